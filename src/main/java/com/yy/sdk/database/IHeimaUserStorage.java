/*
 * Stores user, buddy, friend-request, blacklist and own-profile data received from the server into
 * the local contact, user-info, friend-request and message stores. Batch methods turn each uid's
 * AppUserInfoMap or UserExtraInfo into a ContactInfoStruct plus a ContactStruct, keep only
 * complete entries, and write both lists through ContactInfoUtils and ContactUtils. Entries
 * matching the logged-in uid are also copied into the AppUserData from YYConfig and saved.
 * Friend-request rows carry a handled state (0, 1, 2 or 3) and a type, which the request handlers
 * read and rewrite. Methods that change the contact list send the refresh broadcast afterwards.
 */
package com.yy.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.text.TextUtils;

import com.yy.huanju.contacts.ContactInfoStruct;
import com.yy.huanju.contacts.ContactStruct;
import com.yy.huanju.contacts.FriendRequestData;
import com.yy.huanju.content.FriendRequestProvider;
import com.yy.huanju.content.util.BlackUtil;
import com.yy.huanju.content.util.ChatUtils;
import com.yy.huanju.content.util.ContactInfoUtils;
import com.yy.huanju.content.util.ContactUtils;
import com.yy.huanju.content.util.FriendRequestUtils;
import com.yy.huanju.content.util.MessageUtils;
import com.yy.huanju.datatypes.YYNoticeMessage;
import com.yy.huanju.util.Log;
import com.yy.huanju.util.Pinyin;
import com.yy.huanjulib.R;
import com.yy.sdk.config.AppUserData;
import com.yy.sdk.config.YYConfig;
import com.yy.sdk.module.userinfo.UserExtraInfo;
import com.yy.sdk.module.userinfo.UserInfoConverter;
import com.yy.sdk.proto.appserver.ENUM_ADD_BUDDY_OP;
import com.yy.sdk.protocol.userinfo.AppUserInfoMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import sg.bigo.sdk.message.MessageTableNames;

public class IHeimaUserStorage implements IUserStorage {
    private static final String TAG = "huanju-database";
    private Context mContext;

    public IHeimaUserStorage(Context context) {
        mContext = context;
    }

    /**
     * Copies the own-user fields from a raw info map into AppUserData and saves it; a non-numeric
     * telphone or bind_status throws NumberFormatException before anything is saved.
     */
    private void updateUserInfoToAppUserData(YYConfig config, HashMap<String, String> info) {
        AppUserData aud = config.appUserData();
        String cp = info.get("telphone");
        if (!TextUtils.isEmpty(cp)) {
            aud.phoneNo = Long.parseLong(cp);
        } else {
            aud.phoneNo = 0;
        }
        aud.nickName = info.get("nick_name");
        aud.url = info.get("data1");
        String bstr = info.get("bind_status");
        // When bind_status is missing or empty, huanjuId and email keep their old values; only the
        // bit tests below change them.
        if (!TextUtils.isEmpty(bstr)) {
            aud.bindStatus = Integer.valueOf(bstr);
            // Bit 1 sets huanjuId; bit 2 or 4 sets email, otherwise email is cleared. Example:
            // bind_status "5" sets both, "1" sets huanjuId and clears email.
            if ((aud.bindStatus & 1) != 0) {
                aud.huanjuId = info.get("user_name");
            }
            if ((aud.bindStatus & 4) != 0 || (aud.bindStatus & 2) != 0) {
                aud.email = info.get("account_mail");
            } else {
                aud.email = "";
            }
        }
        UserInfoConverter.parsePrivacySettingJson(aud, info.get("data3"));
        aud.save();
        Log.i(TAG, "AppUserData updated when update my user info:" + aud);
    }

    /**
     * Mirrors the own user's extra info into AppUserData; an isOfficial of -1 leaves the stored
     * officialFlag unchanged.
     */
    private void updateUserExtraInfoToAppUserData(YYConfig config, ContactInfoStruct info) {
        AppUserData aud = config.appUserData();
        aud.nickName = info.name;
        aud.url = info.headIconUrl;
        aud.gender = info.gender;
        aud.helloid = info.helloid;
        aud.homePage = info.homePage;
        if (info.isOfficial != -1) {
            aud.officialFlag = info.isOfficial;
        }
        aud.save();
    }

    /**
     * Incomplete entries are skipped for storage, yet the own-user copy below still runs for them,
     * because that check is outside the completeness test.
     */
    public void updateUserInfos(YYConfig config, HashMap<Integer, AppUserInfoMap> userInfoMap) {
        int uid;
        ContactStruct buddy;
        ArrayList<ContactInfoStruct> infos = new ArrayList();
        ArrayList<ContactStruct> buddys = new ArrayList();
        for (Map.Entry<Integer, AppUserInfoMap> e : userInfoMap.entrySet()) {
            uid = e.getKey().intValue();
            AppUserInfoMap userInfo = e.getValue();
            ContactInfoStruct userinfo = UserInfoConverter.convertToContactInfoStruct(uid, userInfo);
            if (userinfo.isComplete()) {
                infos.add(userinfo);
                buddy = UserInfoConverter.convertToContactStruct(this.mContext, uid, userInfo);
                buddys.add(buddy);
            }
            if (config.uid() == uid) {
                updateUserInfoToAppUserData(config, userInfo.infos);
            }
        }
        if (!infos.isEmpty()) {
            ContactInfoUtils.addOrUpdateUserInfos(this.mContext, infos, false);
            // Contacts are only updated, never created here, so users who are not already contacts
            // get just their user info stored.
            ContactUtils.batchUpdateContactsIfExist(this.mContext, buddys);
        }
    }

    /**
     * Unlike updateUserInfos, stores every entry without a completeness check and adds missing
     * contacts as well as updating existing ones.
     */
    public void updateBuddyList(HashMap<Integer, AppUserInfoMap> userInfoMap) {
        ArrayList<ContactInfoStruct> infos = new ArrayList();
        ArrayList<ContactStruct> buddys = new ArrayList();
        for (Map.Entry<Integer, AppUserInfoMap> e : userInfoMap.entrySet()) {
            int uid = e.getKey().intValue();
            AppUserInfoMap userInfo = e.getValue();
            ContactStruct buddy = UserInfoConverter.convertToContactStruct(this.mContext, uid, userInfo);
            infos.add(UserInfoConverter.convertToContactInfoStruct(uid, userInfo));
            buddys.add(buddy);
        }
        ContactUtils.addOrUpdateContacts(this.mContext, buddys);
        ContactInfoUtils.addOrUpdateUserInfos(this.mContext, infos, false);
    }

    /**
     * Each entry is routed through handleBuddyRecommended with reason as the type and weight 0, so
     * entries without a nick_name are skipped there.
     */
    public void updateSuggestUserList(HashMap<Integer, AppUserInfoMap> userInfoMap, int reason) {
        for (Map.Entry<Integer, AppUserInfoMap> e : userInfoMap.entrySet()) {
            int uid = e.getKey().intValue();
            AppUserInfoMap userInfo = e.getValue();
            handleBuddyRecommended(uid, userInfo.infos.get("nick_name"), reason, userInfo, 0);
        }
    }

    /**
     * Builds a contact from the already stored user info; returns false, with nothing written,
     * when no info exists for the uid.
     */
    public boolean addBuddyFromExitingInfo(int uid, boolean isAccepted) {
        ContactInfoStruct uinfo = ContactInfoUtils.contactInfoByUid(this.mContext, uid);
        if (uinfo == null) {
            return false;
        }
        ArrayList<ContactStruct> buddys = new ArrayList();
        ContactStruct b = new ContactStruct();
        b.uid = uid;
        b.phone = uinfo.phone;
        b.name = uinfo.name;
        b.pinyin = Pinyin.getPinYin(uinfo.name);
        buddys.add(b);
        // The existing contact is read before the write so the notice message below is only
        // created when the uid was not already a contact.
        ContactStruct c = ContactUtils.contactByUid(this.mContext, uid);
        ContactUtils.addOrUpdateContacts(this.mContext, buddys);
        if (c == null) {
            saveFriendVerificationAsYYNoticeMessage(uid, isAccepted);
        }
        this.mContext.sendBroadcast(new Intent("com.drarario.xiaozu.action.CONTACT_LIST_NEED_REFRESH"));
        return true;
    }

    /**
     * Writes a local incoming notice message into the uid's chat, worded by isAccepted, falling
     * back to the unknown-name string when no user info is stored. Storage exceptions are printed
     * and swallowed, so callers never see a failure.
     */
    public void saveFriendVerificationAsYYNoticeMessage(int uid, boolean isAccepted) {
        YYNoticeMessage msg = new YYNoticeMessage();
        msg.uid = uid;
        msg.direction = 1;
        msg.time = System.currentTimeMillis();
        msg.chatId = ChatUtils.genChatIdByUid(uid);
        msg.seq = 0;
        ContactInfoStruct uinfo = ContactInfoUtils.contactInfoByUid(this.mContext, uid);
        String uname = uinfo == null ? this.mContext.getString(R.string.unknow) : uinfo.name;
        if (isAccepted) {
            msg.setText(this.mContext.getString(R.string.msg_add_buddy_accept, new Object[]{uname}));
        } else {
            msg.setText(this.mContext.getString(R.string.msg_add_me_accept, new Object[]{uname}));
        }
        try {
            MessageUtils.createNewMsgWithChatId(this.mContext, msg, msg.chatId);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always writes the contact, the user info and the notice message, even when the uid is
     * already a contact, unlike addBuddyFromExitingInfo.
     */
    public void addBuddyFromInfoMap(int uid, AppUserInfoMap userInfo, boolean isAccepted) {
        ArrayList<ContactStruct> buddys = new ArrayList();
        ArrayList<ContactInfoStruct> infos = new ArrayList();
        ContactStruct buddy = UserInfoConverter.convertToContactStruct(this.mContext, uid, userInfo);
        ContactInfoStruct info = UserInfoConverter.convertToContactInfoStruct(uid, userInfo);
        buddys.add(buddy);
        infos.add(info);
        ContactUtils.addOrUpdateContacts(this.mContext, buddys);
        ContactInfoUtils.addOrUpdateUserInfos(this.mContext, infos, false);
        saveFriendVerificationAsYYNoticeMessage(uid, isAccepted);
        this.mContext.sendBroadcast(new Intent("com.drarario.xiaozu.action.CONTACT_LIST_NEED_REFRESH"));
    }

    /**
     * Same flow as addBuddyFromInfoMap, but the contact is derived from an existing
     * ContactInfoStruct instead of a raw info map.
     */
    public void addBuddyFromContactInfoStruct(int uid, ContactInfoStruct info, boolean isAccepted) {
        ArrayList<ContactStruct> buddys = new ArrayList();
        ArrayList<ContactInfoStruct> infos = new ArrayList();
        ContactStruct buddy = new ContactStruct();
        buddy.fromContactInfoStruct(this.mContext, info);
        buddys.add(buddy);
        infos.add(info);
        ContactUtils.addOrUpdateContacts(this.mContext, buddys);
        ContactInfoUtils.addOrUpdateUserInfos(this.mContext, infos, false);
        saveFriendVerificationAsYYNoticeMessage(uid, isAccepted);
        this.mContext.sendBroadcast(new Intent("com.drarario.xiaozu.action.CONTACT_LIST_NEED_REFRESH"));
    }

    /**
     * Treats the map as the full official-user list: complete entries are stored with type 1, and
     * previously stored official uids absent from the map are deleted.
     */
    public void updateOfficialUserList(HashMap<Integer, AppUserInfoMap> userInfoMap) {
        Log.i(TAG, "IStorage.updateOfficialUserList." + userInfoMap);
        int uid;
        ContactStruct buddy;
        ArrayList<ContactInfoStruct> infos = new ArrayList();
        ArrayList<ContactStruct> buddys = new ArrayList();
        for (Map.Entry<Integer, AppUserInfoMap> e : userInfoMap.entrySet()) {
            uid = e.getKey().intValue();
            AppUserInfoMap userInfo = e.getValue();
            ContactInfoStruct userinfo = UserInfoConverter.convertToContactInfoStruct(uid, userInfo);
            if (userinfo.isComplete()) {
                userinfo.type = 1;
                infos.add(userinfo);
                buddy = UserInfoConverter.convertToContactStruct(this.mContext, uid, userInfo);
                buddys.add(buddy);
            }
        }
        List<Integer> existingUids = ContactInfoUtils.loadOfficialUserUids(this.mContext);
        boolean flag = false;
        if (!existingUids.isEmpty()) {
            List<Integer> deletedUids = new ArrayList();
            // The check uses the raw map, so an incomplete entry still protects its uid from
            // deletion even though it is not stored.
            for (int i = 0; i < existingUids.size(); i++) {
                // Uids missing from the fetched map are removed from the contacts.
                if (!userInfoMap.containsKey(existingUids.get(i))) {
                    deletedUids.add(existingUids.get(i));
                }
            }
            if (deletedUids.size() > 0) {
                flag = true;
                ContactUtils.batchDeleteContacts(this.mContext, deletedUids);
            }
        }
        if (!infos.isEmpty()) {
            flag = true;
            ContactInfoUtils.addOrUpdateUserInfos(this.mContext, infos, false);
            ContactUtils.addOrUpdateContacts(this.mContext, buddys);
        }
        // The broadcast goes out only if something was deleted or written; an unchanged, empty
        // result sends nothing.
        if (flag) {
            this.mContext.sendBroadcast(new Intent("com.drarario.xiaozu.action.CONTACT_LIST_NEED_REFRESH"));
        }
    }

    /**
     * Records an incoming friend request; an empty leave message is stored as null in both the new
     * and existing cases.
     */
    public void handleAddMeReq(int uid, String nick, String leaveMsg) {
        FriendRequestData fq = FriendRequestUtils.friendRequestDataByInvitor(this.mContext, uid);
        if (fq == null) {
            fq = new FriendRequestData();
            fq.mUid = uid;
            fq.mName = nick;
            if (TextUtils.isEmpty(leaveMsg)) {
                fq.mLeaveMsg = null;
            } else {
                fq.mLeaveMsg = leaveMsg;
            }
            fq.mHasHandled = 0;
            fq.mIsReaded = 0;
            fq.mType = 0;
            FriendRequestUtils.addFriendReqInfo(this.mContext, fq);
            return;
        }
        if (TextUtils.isEmpty(leaveMsg)) {
            fq.mLeaveMsg = null;
        } else {
            fq.mLeaveMsg = leaveMsg;
        }
        // A previous handled state of 1 or 3 becomes 1 and any other becomes 0. Example: a request
        // left at 2 by a deny is reopened as 0, while one at 3 becomes 1.
        if (fq.mHasHandled == 1 || fq.mHasHandled == 3) {
            fq.mHasHandled = 1;
        } else {
            fq.mHasHandled = 0;
        }
        fq.mIsReaded = 0;
        fq.mName = nick;
        fq.mType = 0;
        FriendRequestUtils.updateFriendReqInfo(this.mContext, fq);
    }

    /**
     * Maps the operation to a handled state (DENY 2, ACCEPT 1, anything else 0) and writes it by
     * uid without loading the row.
     */
    public void updateFriendReqInfo(int uid, ENUM_ADD_BUDDY_OP op) {
        int status = 0;
        switch (op) {
            case DENY:
                status = 2;
                break;
            case ACCEPT:
                status = 1;
                break;
            default:
                status = 0;
                break;
        }
        FriendRequestUtils.updateFriendReqInfo(this.mContext, uid, status);
    }

    /**
     * Same mapping as the two-argument version, but loads the row first, also sets the read flag,
     * and does nothing when no request exists for the uid.
     */
    public void updateFriendReqInfo(int uid, ENUM_ADD_BUDDY_OP op, boolean hasRead) {
        FriendRequestData fq = FriendRequestUtils.friendRequestDataByInvitor(this.mContext, uid);
        if (fq != null) {
            fq.mIsReaded = hasRead ? 1 : 0;
            switch (op) {
                case DENY:
                    fq.mHasHandled = 2;
                    break;
                case ACCEPT:
                    fq.mHasHandled = 1;
                    break;
                default:
                    fq.mHasHandled = 0;
                    break;
            }
            FriendRequestUtils.updateFriendReqInfo(this.mContext, fq);
        }
    }

    public boolean hasAcceptBefore(int uid) {
        FriendRequestData fq = FriendRequestUtils.friendRequestDataByInvitor(this.mContext, uid);
        return fq != null && fq.mHasHandled == 1;
    }

    /**
     * Chat messages, the chat and the friend request are cleared only when removing the contact
     * succeeds; otherwise nothing else changes and no broadcast is sent.
     */
    public void handleDelBuddy(int srcUid) {
        if (ContactUtils.removeContactByUid(this.mContext, srcUid)) {
            long chatId = ChatUtils.genChatIdByUid(srcUid);
            MessageTableNames.clearMessageByChatId(chatId);
            MessageTableNames.deleteChat(chatId);
            ChatUtils.removeChat(this.mContext, chatId);
            FriendRequestUtils.deleteFriendReqInfo(this.mContext, srcUid);
            this.mContext.sendBroadcast(new Intent("com.drarario.xiaozu.action.CONTACT_LIST_NEED_REFRESH"));
        }
    }

    /**
     * Stores the user info before the type check, so a type 5 recommendation still updates user
     * info but creates no request row.
     */
    public void handleBuddyRecommended(int uid, String nick, int type, AppUserInfoMap userInfo, int position) {
        if (TextUtils.isEmpty(nick)) {
            // The uid is masked to its unsigned 32-bit value for logging, e.g. uid -1 is logged as
            // 4294967295.
            Log.e(TAG, "IStorage.handleBuddyRecommended buddy(uid:" + (((long) uid) & 4294967295L) + ") nickName is empty!!! ignored.");
            return;
        }
        if (userInfo != null) {
            ArrayList<ContactInfoStruct> infos = new ArrayList();
            infos.add(UserInfoConverter.convertToContactInfoStruct(uid, userInfo));
            ContactInfoUtils.addOrUpdateUserInfos(this.mContext, infos, false);
        }
        if (type == 5) {
            Log.e(TAG, "IStorage.handleBuddyRecommended invalid recommend type:" + type);
            return;
        }
        FriendRequestData fq = FriendRequestUtils.friendRequestDataByInvitor(this.mContext, uid);
        // An existing row of type 0, or one whose handled state is 3, blocks the recommendation;
        // other existing rows are overwritten by the insert below.
        if (fq != null) {
            if (fq.mType == 0) {
                Log.e(TAG, "IStorage.handleBuddyRecommended ignore recommend when a request is exiting,buddy:" + nick);
                return;
            } else if (fq.mHasHandled == 3) {
                Log.w(TAG, "IStorage.handleBuddyRecommend ignore recommend when a request is waiting response,buddy:" + nick);
                return;
            }
        }
        ContentValues values = new ContentValues();
        values.put("uid", Integer.valueOf(uid));
        values.put("name", nick);
        values.put("hasHandled", Integer.valueOf(0));
        values.put("isReaded", Integer.valueOf(0));
        values.put("type", Integer.valueOf(type));
        values.put("weight", Integer.valueOf(position));
        // The row is written straight through the content resolver with the
        // __sql_insert_or_replace__ flag set for FriendRequestProvider, with handled and read
        // reset to 0 and position stored as weight.
        values.put("__sql_insert_or_replace__", Boolean.valueOf(true));
        this.mContext.getContentResolver().insert(FriendRequestProvider.CONTENT_URI, values);
    }

    /**
     * Records that this user sent a request to uid: the row gets handled state 3 and is marked
     * read.
     */
    public void handleAddBuddyReqAck(int uid, String nick, String leaveMsg) {
        if (TextUtils.isEmpty(nick)) {
            Log.e(TAG, "IStorage.handleAddBuddyReqAck buddy(uid:" + (((long) uid) & 4294967295L) + ") nickName is empty!!! ignored.");
            return;
        }
        FriendRequestData fq = FriendRequestUtils.friendRequestDataByInvitor(this.mContext, uid);
        // A missing row or one of type 0 is replaced by a fresh object, dropping any other stored
        // fields; a row of another type is updated in place and keeps its type.
        if (fq == null || fq.mType == 0) {
            fq = new FriendRequestData();
            fq.mUid = uid;
            fq.mName = nick;
            fq.mLeaveMsg = leaveMsg;
            fq.mHasHandled = 3;
            fq.mIsReaded = 1;
            fq.mType = 0;
            FriendRequestUtils.addOrUpdateFriendReqInfo(this.mContext, fq);
            return;
        }
        fq.mUid = uid;
        fq.mName = nick;
        fq.mLeaveMsg = leaveMsg;
        fq.mHasHandled = 3;
        fq.mIsReaded = 1;
        FriendRequestUtils.updateFriendReqInfo(this.mContext, fq);
    }

    /**
     * Returns one ContactInfoStruct per input, in input order and including incomplete ones, or
     * null when the array is null or empty; only complete ones are stored.
     */
    public ContactInfoStruct[] updateUserExtraInfos(YYConfig config, UserExtraInfo[] userExraInfoArr, boolean isRemove) {
        ArrayList<ContactInfoStruct> infos = new ArrayList();
        ArrayList<ContactStruct> buddys = new ArrayList();
        ContactInfoStruct[] userInfoArr = null;
        if (userExraInfoArr != null) {
            if (userExraInfoArr.length > 0) {
                int index = 0;
                userInfoArr = new ContactInfoStruct[userExraInfoArr.length];
                int length = userExraInfoArr.length;
                int i = 0;
                while (i < length) {
                    UserExtraInfo userExraInfo = userExraInfoArr[i];
                    ContactInfoStruct userinfo = new ContactInfoStruct();
                    userinfo.fromUserExtraInfo(userExraInfo);
                    int index2 = index + 1;
                    userInfoArr[index] = userinfo;
                    if (userinfo.isComplete()) {
                        infos.add(userinfo);
                        ContactStruct buddy = new ContactStruct();
                        buddy.fromContactInfoStruct(this.mContext, userinfo);
                        buddys.add(buddy);
                    }
                    // A null config skips the own-user copy; with a config, the matching uid's
                    // data is copied whether or not it is complete.
                    if (config != null && userExraInfo.mUid == config.uid()) {
                        updateUserExtraInfoToAppUserData(config, userinfo);
                    }
                    i++;
                    index = index2;
                }
                if (!infos.isEmpty()) {
                    ContactInfoUtils.addOrUpdateUserInfos(this.mContext, infos, isRemove);
                    // isRemove is only forwarded to addOrUpdateUserInfos; contacts are updated
                    // only where they already exist.
                    ContactUtils.batchUpdateContactsIfExist(this.mContext, buddys);
                }
            }
        }
        return userInfoArr;
    }

    /**
     * An update of 1 passes 1 to batchUpdateBlackList and any other value passes 2; the broadcast
     * is sent even when uids is null or empty.
     */
    public void handleBlacklistChanged(Vector<Integer> uids, byte update) {
        if (uids != null && uids.size() > 0) {
            if (update == (byte) 1) {
                BlackUtil.batchUpdateBlackList(this.mContext, uids, 1);
            } else {
                BlackUtil.batchUpdateBlackList(this.mContext, uids, 2);
            }
        }
        this.mContext.sendBroadcast(new Intent("com.drarario.xiaozu.action.CONTACT_LIST_NEED_REFRESH"));
    }

    /**
     * Clears the stored blacklist first, so a null or empty result leaves it empty, then adds the
     * received uids as an update of 1.
     */
    public void handleGetBlackListRes(Vector<Integer> uids) {
        BlackUtil.cleanBlackList(this.mContext);
        handleBlacklistChanged(uids, (byte) 1);
    }
}
