/*
 * Builds MemberViewItem objects for a clicked chat-room member and forwards them to registered
 * ICRClickMemberView views. Each builder fills in the uid and then calls setMemberItemStatus. That
 * method ORs in bit flags drawn from the current room session, the config, the contact pool and a
 * face-gift preference read once in the constructor. The bits for the local user's own rights
 * depend on mMyUid, so setMyUid must be called before items are built, or those checks run with
 * uid 0.
 */
package com.yy.huanju.chatroom.presenter;

import com.yy.huanju.chatroom.model.MicSeatData;
import com.yy.huanju.chatroom.view.ICRBaseView;
import com.yy.huanju.chatroom.view.ICRClickMemberView;
import com.yy.huanju.contacts.processor.ContactPool;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.sharepreference.SharePrefManager;

import sg.bigo.hello.room.RoomInfo2;

public class CRClickMemberCtrl extends CRBaseCtrl<ICRClickMemberView> {
    private static final String TAG = "CRClickMemberCtrl";
    private int mMyUid;
    /**
     * Loaded once at construction, so later preference changes do not reach this instance.
     */
    private boolean mIsShowFaceGift = false;

    public CRClickMemberCtrl() {
        mIsShowFaceGift = SharePrefManager.getEnableModuleFacePacket(mContext.getApplicationContext());
    }

    /**
     * A null micSeatData still yields an item, with uid 0 and a null seat, so this method always
     * returns a non-null item.
     */
    public ICRClickMemberView.MemberViewItem getMemberViewItemFromMicSeatData(MicSeatData micSeatData) {
        ICRClickMemberView.MemberViewItem item = new ICRClickMemberView.MemberViewItem();
        item.micSeatData = micSeatData;
        if(micSeatData != null) {
            item.mUid = micSeatData.getUid();
        } else {
            item.mUid = 0;
        }
        setMemberItemStatus(item);
        return item;
    }

    /**
     * Unlike the seat variant, a uid of 0 returns null instead of an item.
     */
    public ICRClickMemberView.MemberViewItem getMemberViewItemFromUid(int uid) {
        if(uid == 0) {
            return null;
        }
        ICRClickMemberView.MemberViewItem item = new ICRClickMemberView.MemberViewItem();
        item.mUid = uid;
        setMemberItemStatus(item);
        return item;
    }


    @Override
    public void register() {
    }

    @Override
    public void unRegister() {
    }

    private void handleClickError(int errcode) {
        for (ICRBaseView item : mIViewList) {
            if (item instanceof ICRClickMemberView) {
                ((ICRClickMemberView) item).onCallBackError(errcode);
            }
        }
    }

    /**
     * With uid 0, views receive null rather than an item, so each view must handle a missing
     * member.
     */
    public void memberClickTimeline(int uid, String name) {
        if (uid != 0) {
            ICRClickMemberView.MemberViewItem item = new ICRClickMemberView.MemberViewItem();
            item.mUid = uid;
            item.mName = name;
            setMemberItemStatus(item);

            for (ICRBaseView crClickMemberCtrlItem : mIViewList) {
                if (crClickMemberCtrlItem instanceof ICRClickMemberView) {
                    ((ICRClickMemberView) crClickMemberCtrlItem).memberClickTimeline(item);
                }
            }
        } else {
            for (ICRBaseView crClickMemberCtrlItem : mIViewList) {
                if (crClickMemberCtrlItem instanceof ICRClickMemberView) {
                    ((ICRClickMemberView) crClickMemberCtrlItem).memberClickTimeline(null);
                }
            }
        }
    }

    private boolean isRoomOwner(int uid) {
        RoomInfo2 roomInfo = RoomSessionManager.getInstance().getCurrentRoom();
        if (roomInfo == null) {
            return false;
        } else
            return roomInfo.getRoomType() == uid;
    }

    private boolean isRoomAdmin(int uid) {
        RoomInfo2 roomInfo = RoomSessionManager.getInstance().getCurrentRoom();
        if (roomInfo == null) {
            return false;
        } else {
            return roomInfo.hasFlag(uid);
        }
    }

    /**
     * A uid of 0 never counts as the current user, even if ConfigLet.myUid() also returns 0.
     */
    private boolean isMySelf(int uid) {
        return uid != 0 && uid == ConfigLet.myUid();
    }

    private boolean isFollow(int uid) {
        return ConfigLet.isUidFollowed(uid);
    }

    private boolean isFriend(int uid) {
        return ContactPool.getInstance().isUidFriend(uid);
    }

    // Sets bit flags describing the clicked member and the current user's own room rights
    private void setMemberItemStatus(ICRClickMemberView.MemberViewItem item) {
        if (item == null) {
            return;
        }

        // Flag bits: 1 friend, 2 followed, 4 and 8 from the owner and admin checks on the member,
        // 0x10 self, 0x20 face gift enabled, and 0x40 and 0x80 from the same owner and admin
        // checks on mMyUid. Bits are only ORed in, never cleared. A followed friend seen with face
        // gifts on gets 1 | 2 | 0x20 = 0x23.
        if (isRoomAdmin(item.mUid)) {
            item.mMemberStatus |= 8;
        }

        if (isRoomOwner(item.mUid)) {
            item.mMemberStatus |= 4;
        }

        if (isMySelf(item.mUid)) {
            item.mMemberStatus |= 0x10;
        }


        if (isFollow(item.mUid)) {
            item.mMemberStatus |= 2;
        }

        if (isFriend(item.mUid)) {
            item.mMemberStatus |= 1;
        }

        if (mIsShowFaceGift) {
            item.mMemberStatus |= 0x20;
        }

        if (isRoomAdmin(mMyUid)) {
            item.mMemberStatus |= 0x80;
        }
        if (isRoomOwner(mMyUid)) {
            item.mMemberStatus |= 0x40;
        }
    }

    /**
     * Returns this so the call can be chained after construction, as in new
     * CRClickMemberCtrl().setMyUid(uid).
     */
    public CRClickMemberCtrl setMyUid(int uid) {
        mMyUid = uid;
        return this;
    }

}
