/*
 * Builds and handles the chat-room pop-up menus: taps on another user's mic seat, on your own
 * seat, on the owner's seat, on names in the timeline, and the "more" menus for owners and
 * ordinary users. It also runs the gift, face-gift, share, kick, lock and exit flows those menus
 * lead to. Each entry point checks that the host activity can still show a dialog, reads live room
 * state from RoomSessionManager and the IMicSeatComponent found through mManager, fills a
 * CommonPopupDialog, and sends the chosen item to mic-seat status changes, room requests,
 * activities or stat events. Menus that offer a follow item first wait for updateSeatUserIsFollow
 * to answer asynchronously. Link state arriving through onLinkdConnStat sets mNetError, which
 * blocks timeline menus and room unlocking while it is true.
 */
package com.yy.huanju.component.popmenue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.RemoteException;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwner;

import com.drarario.daily.BooleanModel;
import com.drarario.daily.HelloExtraAttacher;
import com.drarario.daily.RoomActions;
import com.yy.huanju.R;
import com.yy.huanju.bigostat.BigoStatUtil;
import com.yy.huanju.cache.ConfigCache;
import com.yy.huanju.chatroom.ChatroomActivity;
import com.yy.huanju.chatroom.FaceGiftDialog;
import com.yy.huanju.chatroom.PCS_PullGroupChatForbidRes;
import com.yy.huanju.chatroom.RoomReport;
import com.yy.huanju.chatroom.internal.ChatRoomLockActivity;
import com.yy.huanju.chatroom.internal.ChatRoomModifyNameActivity;
import com.yy.huanju.chatroom.internal.ChatRoomReportActivity;
import com.yy.huanju.chatroom.internal.IShare;
import com.yy.huanju.chatroom.internal.ShareManager;
import com.yy.huanju.chatroom.internal.ShareQQ;
import com.yy.huanju.chatroom.internal.ShareUtils;
import com.yy.huanju.chatroom.internal.ShareWeChat;
import com.yy.huanju.chatroom.model.MicSeatData;
import com.yy.huanju.chatroom.presenter.CRMainCtrl;
import com.yy.huanju.chatroom.view.ICRClickMemberView;
import com.yy.huanju.commonModel.AlertDialogHelper;
import com.yy.huanju.commonModel.Downloader;
import com.yy.huanju.commonModel.HttpSdkProtocolUtil;
import com.yy.huanju.commonModel.bbst.ChatRoomReqHelper;
import com.yy.huanju.commonModel.cache.UserInfoUtil;
import com.yy.huanju.commonView.FragmentContainerActivity;
import com.yy.huanju.component.bus.ComponentBusEvent;
import com.yy.huanju.component.micseat.IMicSeatComponent;
import com.yy.huanju.component.wrapper.IActivityServiceWrapper;
import com.yy.huanju.component.wrapper.MvpComponentUtil;
import com.yy.huanju.contacts.SimpleContactStruct;
import com.yy.huanju.content.util.GiftUtils;
import com.yy.huanju.gift.DefaultGiftResultListener;
import com.yy.huanju.gift.GiftBoardFragment;
import com.yy.huanju.gift.GiftSelectListenerV2;
import com.yy.huanju.gift.LocalGiftManager;
import com.yy.huanju.gift.halfscreen.GiftBoardFragmentV2;
import com.yy.huanju.gift.model.CurrentSelectedGift;
import com.yy.huanju.manager.micseat.MicSeatManager;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.GiftLet;
import com.yy.huanju.outlets.HelloApp;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.huanju.slidemenu.MenuConfig;
import com.yy.huanju.widget.dialog.ChatRoomShareDialog;
import com.yy.huanju.widget.dialog.CommonPopupDialog;
import com.yy.sdk.module.gift.FacePacketInfo;
import com.yy.sdk.module.gift.GiftInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.common.AppContext;
import sg.bigo.common.ResourceUtils;
import sg.bigo.common.ToastUtils;
import sg.bigo.core.component.AbstractComponent;
import sg.bigo.core.component.ComponentHost;
import sg.bigo.core.component.registry.MutableRegistry;
import sg.bigo.core.mvp.presenter.Presenter;
import sg.bigo.core.mvp.view.MvpView;
import sg.bigo.log.Logger;
import sg.bigo.hello.room.RoomInfo2;
import sg.bigo.sdk.blivestat.BLiveStatSdk;
import sg.bigo.svcapi.RequestUICallback;
import sg.bigo.svcapi.linkd.LinkdConnListener;

/**
 * Registered in the component registry under IPopMenuComponent. It is also the
 * GiftSelectListenerV2 handed to the gift board in showGiftBoardDialog, so gift choices made there
 * come back through onGiftSelected.
 */
public class PopMenuComponent extends AbstractComponent<Presenter, ComponentBusEvent, IActivityServiceWrapper>
        implements IPopMenuComponent, GiftSelectListenerV2, MvpView, LinkdConnListener {
    public static final String TAG = "PopMenuComponent";

    /**
     * Receives the follow status that updateSeatUserIsFollow looks up. A failed lookup still
     * reports true, so callers treat the user as already followed and hide the follow item.
     */
    public interface ResultCallback {
        void callback(boolean result);
    }

    /**
     * Item ids for the owner "more" menu. They are passed as the item id to addItemWithIconAndBg
     * and switched on in goToOtherActivity, so each value must stay unique within that menu.
     */
    final private static int OWNER_MAIN_MENU_EXIT = 0;
    final private static int OWNER_MAIN_MENU_MODIFY_NAME = 1;
    final private static int OWNER_MAIN_MENU_LOCK_UNLOCK = 2;
    final private static int OWNER_MAIN_MENU_SHARE_MORE = 3;
    final private static int OWNER_MAIN_MENU_OPEN_CLOSE_ROOM_CHAT = 4;

    /**
     * Item ids for the menu opened on the owner's seat. The same values 0 to 3 are also written as
     * bare literals in performMemClickOtherMicSeat, where case 3 matches COMMON_USER_MAIN_FOLLOW.
     */
    final private static int OWNER_AVATAR_MENU_GIFT = 0;
    final private static int OWNER_AVATAR_MENU_FACE_PACKET = 1;
    final private static int OWNER_AVATAR_MENU_PROFILE = 2;
    final private static int OWNER_AVATAR_MENU_FOLLOW = 3;

    /**
     * Item ids for the ordinary user's "more" menu built in showCommonUserMoreMainMenuItem.
     */
    final private static int COMMON_USER_MAIN_EXIT = 0;
    final private static int COMMON_USER_MAIN_MENU_REPORT = 1;
    final private static int COMMON_USER_MAIN_SHARE = 2;
    final private static int COMMON_USER_MAIN_FOLLOW = 3;

    /**
     * Decides whether face-gift items are offered. It stays false until onViewCreated reads the
     * preference, so a menu opened before that never lists face gifts.
     */
    private boolean isShowFaceGift = false;

    /**
     * Request codes for startActivityForResult. goToOtherActivity uses the modify-name and lock
     * codes; the unlock and topic codes are not used in this class.
     */
    public static final int CHATROOM_MODIFY_ROOM_NAME = 1;
    public static final int CHATROOM_LOCK_ROOM = 2;
    public static final int CHATROOM_UNLOCK_ROOM = 3;
    public static final int CHATROOM_MODIFY_ROOM_TOPIC = 4;

    /**
     * Held weakly so this component does not keep the callback alive. Once the callback has been
     * collected, exitRoom does nothing.
     */
    private WeakReference<PopMenuCallback> popMenuCallbackRef;
    /**
     * Uid of the room owner, fixed at construction. It is used for the owner's follow status,
     * owner-specific menu rules, the report URL and the music-permission report.
     */
    private int mOwUid;
    public long mRoomId;
    /**
     * Uid of the current user, read once in the constructor from ConfigCache. It is compared
     * against target uids to pick self menus and stat event ids.
     */
    private int myUid;
    /**
     * Holds the owner exit dialog while it is open; the dialog's button listener sets it back to
     * null.
     */
    private AlertDialog mOwExitDialog;
    /**
     * Set and cleared only by onLinkdConnStat. While true, timeline taps are ignored and
     * confirming an unlock shows a failure toast instead of sending the request.
     */
    private boolean mNetError;

    public PopMenuComponent(ComponentHost componentHost, PopMenuCallback callback, long roomId, int owUid) {
        super(componentHost);
        popMenuCallbackRef = new WeakReference<>(callback);
        mRoomId = roomId;
        mOwUid = owUid;
        myUid = ConfigCache.instance().myUid();
    }

    @Override
    public void onViewCreated() {
        // Cached once per view creation; later changes to the preference are not seen until the
        // view is created again.
        isShowFaceGift = SharePrefManager.getEnableModuleFacePacket(AppContext.getContext());
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        super.onDestroy(owner);
    }

    @Override
    public void registerComponent(MutableRegistry registry) {
        registry.register(IPopMenuComponent.class, this);
    }

    @Override
    public void unregisterComponent(MutableRegistry registry) {
        registry.unregister(IPopMenuComponent.class);
    }

    @Override
    public void performMemClickOtherMicSeat(MicSeatData seatData) {
        // The menu is built inside the follow-status callback. Because the answer arrives later,
        // shouldShowDialog is checked again there, in case the activity finished while waiting.
        updateSeatUserIsFollow(seatData.getUid(), 0, new ResultCallback() {
            @Override
            public void callback(boolean isFollow) {
                if (!shouldShowDialog()) {
                    return;
                }
                CommonPopupDialog dialog = new CommonPopupDialog(mActivityServiceWrapper.getContext());
                // The follow item is added only while not following. If the follow lookup fails,
                // the callback passes true, so the item stays hidden.
                if (!isFollow) {
                    dialog.addItemWithIconAndBg(R.string.chatroom_more_follow,
                            R.drawable.menu_chatroom_follow, 0, COMMON_USER_MAIN_FOLLOW);
                }
                // Gift, face gift and profile appear only for an occupied seat. An empty seat
                // offers just the follow item (if it is shown) and cancel.
                if (seatData.isOccupied()) {
                    dialog.addItemWithIconAndBg(R.string.room_micseat_menu_gift,
                            R.drawable.menu_chatroom_gift, R.drawable.menu_btn_bg_red, 0);
                    if (isShowFaceGift) {
                        dialog.addItemWithIconAndBg(R.string.room_micseat_menu_face_gift,
                                R.drawable.menu_chatroom_face_packet,
                                R.drawable.menu_btn_bg_green, 1);
                    }
                    dialog.addItemWithIconAndBg(R.string.room_micseat_menu_profile,
                            R.drawable.menu_chatroom_profile, 0, 2);
                }
                dialog.addCancelItem(R.string.cancel);
                dialog.setPopupDialogListener(new CommonPopupDialog.PopupDialogListener() {
                    @Override
                    public void onItemClicked(int which) {
                        // Cases are the ids given to addItemWithIconAndBg above: 0 gift, 1 face
                        // gift, 2 profile, and 3 follow.
                        switch (which) {
                            case 0:
                                {
                                    Map<String, String> map = new HashMap<>();
                                    // The stat map marks gift_panel_source "1" for gift boards
                                    // opened from seat menus; the timeline menu reports "2" for
                                    // the same event.
                                    map.put("action", "10");
                                    map.put("gift_panel_source", "1");
                                    BLiveStatSdk.getInstance().reportEvent("01011009", map);
                                    Logger.info(TAG, "click other mic seat send gift uid= " + seatData.getUid());
                                    showGiftBoardDialog(seatData.getUid(), true);
                                    break;
                                }
                            case 1:
                                // Checked again at click time, although the item itself is added
                                // only when the flag is set.
                                if (isShowFaceGift) {
                                    showFaceGiftDialog(seatData.getUid());
                                }
                                break;
                            case 2:
                                goToContactInfoActivity(seatData.getUid());
                                break;
                            case 3:
                                // isFollow is false whenever this case runs, because the follow
                                // item is only added when isFollow is false.
                                HelloApp.getInstance().getDrararioAdapter().followUser(AppContext.getCurrentActivity(), isFollow, seatData.getUid(), 0, null);
                                break;
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                dialog.show();
            }
        });

    }

    @Override
    public void performCommonItSelfMicSeat() {

        if (!shouldShowDialog()) {
            return;
        }

        // Self menu with two items: leave the mic, which applies status 2 to the user's own seat
        // number from MicSeatManager, and open the user's own profile.
        CommonPopupDialog dialog = new CommonPopupDialog(mActivityServiceWrapper.getContext());
        dialog.addItemWithIconAndBg(R.string.room_micseat_menu_off_mic, R.drawable.menu_chatroom_listen, 0, 0);
        dialog.addItemWithIconAndBg(R.string.room_micseat_menu_my_profile, R.drawable.menu_chatroom_profile, 0, 1);
        dialog.addCancelItem(R.string.cancel);
        dialog.setPopupDialogListener(new CommonPopupDialog.PopupDialogListener() {
            @Override
            public void onItemClicked(int which) {
                switch (which) {
                    case 0:
                    {
                        // Uses the seat number MicSeatManager reports for the current user rather
                        // than a seat passed in, so it acts on whichever seat the user is on when
                        // the item is clicked.
                        MvpComponentUtil.runIfNotNull(mManager, IMicSeatComponent.class, component ->
                        component.updateMicStatusBySeatNum(MicSeatManager.getInstance().getMyMicSeatNum(),
                                (short) 2));
                        break;
                    }
                    case 1:
                        goToContactInfoActivity(myUid);
                        break;
                }
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    @Override
    public void performOwClickMicSeat(MicSeatData seatData, int mSeatNo) {
        if (!shouldShowDialog()) {
            return;
        }

        // Snapshot of the video flag and the uids on mic seats. With no current room, the list
        // stays empty and video counts as off.
        List<Integer> micSeatUids = new ArrayList<>();
        boolean isVideoOn = false;
        RoomInfo2 currentRoom = RoomSessionManager.getInstance().getCurrentRoom();
        if (currentRoom != null) {
            isVideoOn = currentRoom.isVideoOn();
            micSeatUids.addAll(currentRoom.getMicSeatUids());
        }
        CommonPopupDialog dialog = new CommonPopupDialog(mActivityServiceWrapper.getContext());
        // When the owner taps their own seat while video is on, the self menu is shown instead.
        // The dialog created just above is dropped in that case.
        if (seatData.getUid() == myUid && isVideoOn) {
            performCommonItSelfMicSeat();
            return;
        } else {
            // Tag items carry no numeric id. onItemClicked compares the value it receives with
            // string resource ids, so each string resource may appear only once in this menu.
            dialog.addTagItemWithIconAndBg(R.string.room_micseat_menu_gift,
                    R.drawable.menu_chatroom_gift, R.drawable.menu_btn_bg_red);
            if (isShowFaceGift) {
                dialog.addTagItemWithIconAndBg(R.string.room_micseat_menu_face_gift,
                        R.drawable.menu_chatroom_face_packet, R.drawable.menu_btn_bg_green);
            }
            dialog.addTagItemWithIconAndBg(R.string.room_micseat_menu_profile, R.drawable.menu_chatroom_profile, 0);
            // The mic enable or disable item exists only for an occupied seat, and its label
            // follows the seat's current mic state.
            if (seatData.isOccupied()) {
                if (seatData.isMicEnable()) {
                    dialog.addTagItemWithIconAndBg(R.string.room_micseat_menu_disable_mic,
                            R.drawable.menu_chatroom_mis_disable, 0);
                } else {
                    dialog.addTagItemWithIconAndBg(R.string.room_micseat_menu_enable_mic,
                            R.drawable.menu_chatroom_mis_enable, 0);
                }
            }
            // Music items appear only when the music-center preference is on. The label flips on
            // the seat's current music state.
            if (SharePrefManager.isEnableMusicCenter(mActivityServiceWrapper.getContext())) {
                if (seatData.isMusicEnable()) {
                    dialog.addTagItemWithIconAndBg(R.string.room_micseat_menu_disable_play_music, R.drawable.menu_chatroom_music_off_ic, 0);
                } else {
                    dialog.addTagItemWithIconAndBg(R.string.room_micseat_menu_enable_play_music, R.drawable.menu_chatroom_music_on_ic, 0);
                }
            }
            dialog.addTagItemWithIconAndBg(R.string.room_micseat_menu_kick_mic,
                    R.drawable.menu_chatroom_listen, 0);
            // Kick-from-room is offered to the real room owner, or, in a video room, for a target
            // not listed in micSeatUids. Example: video on, seats [1001, 1002], target 1003 gets
            // the kick item from a non-owner; target 1001 does not.
            if (isIamRoomOwner() ||
                    (isVideoOn && !micSeatUids.contains(seatData.getUid()))) {
                dialog.addTagItemWithIconAndBg(R.string.room_micseat_menu_kick,
                        R.drawable.menu_chatroom_kick_off, 0);
            }
            // Disabling the seat is offered in every branch of this menu, whether or not the seat
            // is occupied.
            dialog.addTagItemWithIconAndBg(R.string.room_freeseat_menu_disable,
                    R.drawable.menu_chatroom_seat_disable, 0);
        }
        dialog.addCancelItem(R.string.cancel);
        dialog.setPopupDialogListener(new CommonPopupDialog.PopupDialogListener() {
            @Override
            public void onItemClicked(int linearId) {
                if (linearId == R.string.room_micseat_menu_gift) {
                    Map<String, String> map = new HashMap<>();
                    map.put("action", "10");
                    map.put("gift_panel_source", "1");
                    BLiveStatSdk.getInstance().reportEvent("01011009", map);
                    Logger.info(TAG, "ow click other mic seat send gift uid= " + seatData.getUid());
                    showGiftBoardDialog(seatData.getUid(), true);
                } else if (linearId == R.string.room_micseat_menu_face_gift) {
                    showFaceGiftDialog(seatData.getUid());
                } else if (linearId == R.string.room_micseat_menu_profile) {
                    goToContactInfoActivity(seatData.getUid());
                } else if (linearId == R.string.room_micseat_menu_disable_mic
                        || linearId == R.string.room_micseat_menu_enable_mic) {
                    // Status comes from the seat state at click time: occupied with mic enabled
                    // gives 5, occupied with mic disabled gives 6. The unoccupied branch gives 0,
                    // but the item is only added for occupied seats.
                    final short status;
                    if (seatData.isOccupied()) {
                        status = seatData.isMicEnable() ? (short) 5 : (short) 6;
                    } else {
                        status = (short) 0;
                    }
                    MvpComponentUtil.runIfNotNull(mManager, IMicSeatComponent.class, component ->
                    component.updateMicStatusBySeatNum(mSeatNo, status));
                } else if (linearId == R.string.room_micseat_menu_kick_mic) {
                    MvpComponentUtil.runIfNotNull(mManager, IMicSeatComponent.class, component ->
                    component.updateMicStatusBySeatNum(mSeatNo, (short) 7));
                } else if (linearId == R.string.room_micseat_menu_kick) {
                    // The uid is copied before the lambda. The seat's display name from the mic
                    // seat component is passed as the name shown in the kick confirmation.
                    final int targetUid = seatData.getUid();
                    MvpComponentUtil.runIfNotNull(mManager, IMicSeatComponent.class, component ->
                    performKickUser(targetUid, component.getMicSeatName(mSeatNo)));
                } else if (linearId == R.string.room_freeseat_menu_disable) {
                    MvpComponentUtil.runIfNotNull(mManager, IMicSeatComponent.class, component ->
                    component.updateMicStatusBySeatNum(mSeatNo, (short) 3));
                } else if (linearId == R.string.room_micseat_menu_enable_play_music) {
                    // Enabling music applies status 10 and then reports a grant. Disabling applies
                    // 9 and reports a revoke, so the two reports are always paired with the status
                    // change.
                    MvpComponentUtil.runIfNotNull(mManager, IMicSeatComponent.class, component ->
                    component.updateMicStatusBySeatNum(mSeatNo, (short) 10));
                    reportMusicPermissionToHive(true, mSeatNo);
                } else if (linearId == R.string.room_micseat_menu_disable_play_music) {
                    MvpComponentUtil.runIfNotNull(mManager, IMicSeatComponent.class, component ->
                    component.updateMicStatusBySeatNum(mSeatNo, (short) 9));
                    reportMusicPermissionToHive(false, mSeatNo);
                }
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();

    }

    @Override
    public void performMemberClickOwSeat(final int uid) {
        // Menu for a member tapping the owner's seat. Like the other follow-aware menus, it is
        // built only after the follow lookup for uid answers.
        updateSeatUserIsFollow(uid, 0, new ResultCallback() {
            @Override
            public void callback(boolean isFollow) {

                if (!shouldShowDialog()) {
                    return;
                }
                CommonPopupDialog dialog = new CommonPopupDialog(mActivityServiceWrapper.getContext());
                if (!isFollow) {
                    dialog.addItemWithIconAndBg(R.string.chatroom_more_follow,
                            R.drawable.menu_chatroom_follow, 0, OWNER_AVATAR_MENU_FOLLOW);
                }
                dialog.addItemWithIconAndBg(R.string.room_micseat_menu_gift,
                        R.drawable.menu_chatroom_gift, R.drawable.menu_btn_bg_red, OWNER_AVATAR_MENU_GIFT);
                if (isShowFaceGift) {
                    dialog.addItemWithIconAndBg(R.string.room_micseat_menu_face_gift,
                            R.drawable.menu_chatroom_face_packet,
                            R.drawable.menu_btn_bg_green, OWNER_AVATAR_MENU_FACE_PACKET);
                }
                dialog.addItemWithIconAndBg(R.string.room_micseat_menu_profile,
                        R.drawable.menu_chatroom_profile, 0, OWNER_AVATAR_MENU_PROFILE);
                dialog.addCancelItem(R.string.cancel);
                dialog.setPopupDialogListener(new CommonPopupDialog.PopupDialogListener() {
                    @Override
                    public void onItemClicked(int which) {
                        switch (which) {
                            case OWNER_AVATAR_MENU_GIFT:
                            {
                                Logger.info(TAG, "click owner avatar send gift uid= " + uid);
                                Map<String, String> map = new HashMap<>();
                                map.put("action", "10");
                                map.put("gift_panel_source", "1");
                                BLiveStatSdk.getInstance().reportEvent("01011009", map);
                                showGiftBoardDialog(uid, true);
                                break;
                            }
                            case OWNER_AVATAR_MENU_FACE_PACKET:
                                if (isShowFaceGift) {
                                    showFaceGiftDialog(uid);
                                }
                                break;
                            case OWNER_AVATAR_MENU_PROFILE:
                                goToContactInfoActivity(uid);
                                break;
                            case OWNER_AVATAR_MENU_FOLLOW:
                                // isFollow is false whenever this case runs, because
                                // OWNER_AVATAR_MENU_FOLLOW is only added when isFollow is false.
                                HelloApp.getInstance().getDrararioAdapter().followUser(AppContext.getCurrentActivity(),
                                        isFollow, uid, 0, null);
                                break;
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public void showOwnerMoreMainMenuItem() {
        if (!shouldShowDialog()) {
            return;
        }

        // The owner's "more" menu. Every click goes to goToOtherActivity with the item id, which
        // decides what happens.
        CommonPopupDialog dialog = new CommonPopupDialog(mActivityServiceWrapper.getContext());
        dialog.addItemWithIconAndBg(R.string.chatroom_more_exit,
                R.drawable.menu_chatroom_exit, R.drawable.menu_btn_bg_red, OWNER_MAIN_MENU_EXIT);
        dialog.addItemWithIconAndBg(R.string.chatroom_more_modify_room_name,
                R.drawable.menu_chatroom_name_modify, 0, OWNER_MAIN_MENU_MODIFY_NAME);
        // The label comes from isRoomLock at build time. Both labels share one id, and
        // goToOtherActivity reads the lock state again at click time to choose the action.
        if (isRoomLock()) {
            dialog.addItemWithIconAndBg(R.string.chatroom_more_unlock_room,
                    R.drawable.menu_chatroom_room_unlock, 0, OWNER_MAIN_MENU_LOCK_UNLOCK);
        } else {
            dialog.addItemWithIconAndBg(R.string.chatroom_more_lock_room,
                    R.drawable.menu_chatroom_room_lock, 0, OWNER_MAIN_MENU_LOCK_UNLOCK);
        }
        dialog.addItemWithIconAndBg(R.string.chatroom_invite_friend,
                R.drawable.menu_chatroom_plane, 0, OWNER_MAIN_MENU_SHARE_MORE);
        // Chat open or close follows the same pattern: the label reflects the current state, and
        // the click handler reads the state again and flips it.
        if (CRMainCtrl.Inst().getImCtrl().isRoomChatOpen()) {
            dialog.addItemWithIconAndBg(R.string.chatroom_more_close_room_chat,
                    R.drawable.menu_chatroom_block, 0, OWNER_MAIN_MENU_OPEN_CLOSE_ROOM_CHAT);
        } else {
            dialog.addItemWithIconAndBg(R.string.chatroom_more_open_room_chat,
                    R.drawable.menu_chatroom_unblock, 0, OWNER_MAIN_MENU_OPEN_CLOSE_ROOM_CHAT);
        }
        dialog.addCancelItem(R.string.cancel);
        dialog.setPopupDialogListener(new CommonPopupDialog.PopupDialogListener() {
            @Override
            public void onItemClicked(int which) {
                goToOtherActivity(which);
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    @Override
    public void showCommonUserMoreMainMenuItem() {
        // The follow status looked up here is that of the room owner, since this menu belongs to a
        // non-owner viewer.
        updateSeatUserIsFollow(mOwUid, 0, new ResultCallback() {
            @Override
            public void callback(boolean isFollow) {

                if (!shouldShowDialog()) {
                    return;
                }
                CommonPopupDialog dialog = new CommonPopupDialog(mActivityServiceWrapper.getContext());
                if (!isFollow) {
                    dialog.addItemWithIconAndBg(R.string.chatroom_more_follow,
                            R.drawable.menu_chatroom_follow, 0, COMMON_USER_MAIN_FOLLOW);
                }
                dialog.addItemWithIconAndBg(R.string.chatroom_more_exit,
                        R.drawable.menu_chatroom_exit, R.drawable.menu_btn_bg_red, COMMON_USER_MAIN_EXIT);
                dialog.addItemWithIconAndBg(R.string.chatroom_more_report,
                        R.drawable.menu_chatroom_report, 0, COMMON_USER_MAIN_MENU_REPORT);
                dialog.addItemWithIconAndBg(R.string.chatroom_invite_friend,
                        R.drawable.menu_chatroom_plane, 0, COMMON_USER_MAIN_SHARE);
                dialog.addCancelItem(R.string.cancel);
                dialog.setPopupDialogListener(new CommonPopupDialog.PopupDialogListener() {
                    @Override
                    public void onItemClicked(int which) {
                        switch (which) {
                            case COMMON_USER_MAIN_EXIT: {
                                // An exit confirmation is shown only when the user does not follow
                                // the owner and the adapter asks for confirmation. Confirming runs
                                // the same exit as the direct path; the last argument gives no
                                // extra listener.
                                if (!isFollow && HelloApp.getInstance().getDrararioAdapter().shouldConfirmExit()) {
                                    HelloApp.getInstance().getDrararioAdapter().showExitRoomConfirm(
                                            AppContext.getCurrentActivity(), mOwUid, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    commonUserMoreMainMenuItemExitRoom();
                                                }
                                            },
                                            null);
                                } else {
                                    commonUserMoreMainMenuItemExitRoom();
                                }
                                break;
                            }
                            case COMMON_USER_MAIN_MENU_REPORT: {
                                // Builds the report web URL from the owner uid, a fixed 3 and the
                                // room id, and opens it through the adapter in the current
                                // activity.
                                String commentUrl = HttpSdkProtocolUtil.formatReportViaWebUrl(
                                        mOwUid, 3, mRoomId);
                                HelloApp.getInstance().getDrararioAdapter().openUrl(AppContext.getCurrentActivity(),
                                        commentUrl);
                                BLiveStatSdk.getInstance().reportEvent("0103037", BigoStatUtil
                                .setEventMap(mActivityServiceWrapper.getPageId(), ChatroomActivity.class,
                                        ChatRoomReportActivity.class.getSimpleName(), null));
                                break;
                            }
                            case COMMON_USER_MAIN_SHARE:
                                showMoreSubMenuItem();
                                break;
                            case COMMON_USER_MAIN_FOLLOW:
                                HelloApp.getInstance().getDrararioAdapter().followUser(AppContext.getCurrentActivity(),
                                        isFollow, mOwUid, 0, null);
                                break;
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                dialog.show();
            }
        });

    }

    /**
     * Exit used by non-owners. RESULT_OK is set on the host before the exit callback runs. The
     * owner exit in showOwExitDialog skips both setResult and the 0103032 event, but sends the
     * same RoomReport call.
     */
    private void commonUserMoreMainMenuItemExitRoom() {
        mActivityServiceWrapper.setResult(Activity.RESULT_OK);
        exitRoom();
        BLiveStatSdk.getInstance().reportEvent("0103032", BigoStatUtil
        .setEventMap(mActivityServiceWrapper.getPageId(), ChatroomActivity.class, null, null));
        RoomReport.Companion.report2(2, 11);
    }

    @Override
    public void memberClickTimeline(final ICRClickMemberView.MemberViewItem item) {
        // Ignores taps while the link is marked bad, when the item is null, or when the host is
        // finishing, finished or not running.
        if (mNetError || item == null || mActivityServiceWrapper.isFinishing()
                || mActivityServiceWrapper.isFinished() || !mActivityServiceWrapper.isRunning()) {
            return;
        }
        // When bit 0x10 of the member status is set, the menu is the own-name menu, which only
        // opens myUid's profile, and no forbid status is fetched.
        if ((item.mMemberStatus & 0x10) == 0x10) {
            performClickMyNameInTimeLine();
        } else {
            RoomInfo2 currentRoom = RoomSessionManager.getInstance().getCurrentRoom();
            boolean isVideoOn = currentRoom != null ? currentRoom.isVideoOn() : false;
            // The forbid status is fetched only when the block item could appear: the viewer is
            // owner, or video is on and bits 8 and 4 of the member status are both clear.
            // Otherwise the menu opens at once with isOpen false.
            if (isIamRoomOwner() || (isVideoOn
                              && ((item.mMemberStatus & 8) != 8)
                              && ((item.mMemberStatus & 4) != 4))) {
                ChatRoomReqHelper.Inst().pullUserForbidStatus(mRoomId, item.mUid,
                        new RequestUICallback<PCS_PullGroupChatForbidRes>() {
                    @Override
                    public void onUIResponse(PCS_PullGroupChatForbidRes res) {
                        // The menu opens only on a non-null response with resCode 200. Any other
                        // code or a timeout shows nothing. is_open equal to 1 becomes isOpen true.
                        if (res != null && res.resCode == 200) {
                            boolean isOpen = res.is_open == 1 ? true : false;
                            performClickInTimeLine(item.mUid, item.mName, isOpen);
                        }
                    }

                    @Override
                    public void onUITimeout() {
                    }
                });
            } else {
                performClickInTimeLine(item.mUid, item.mName, false);
            }
        }
    }

    /**
     * Timeline menu for another user. Gift and profile are always listed; the mic, block and kick
     * items depend on ownership, video state and mic seats.
     */
    private void performClickInTimeLine(final int uid, final String nickName, final boolean isOpen) {
        if (!shouldShowDialog()) {
            return;
        }
        List<Integer> micSeatUids = new ArrayList<>();
        boolean isVideoOn = false;
        RoomInfo2 currentRoom = RoomSessionManager.getInstance().getCurrentRoom();
        if (currentRoom != null) {
            isVideoOn = currentRoom.isVideoOn();
            micSeatUids.addAll(currentRoom.getMicSeatUids());
        }
        CommonPopupDialog dialog = new CommonPopupDialog(mActivityServiceWrapper.getContext());
        dialog.addTagItemWithIconAndBg(R.string.room_micseat_menu_gift,
                R.drawable.menu_chatroom_gift, R.drawable.menu_btn_bg_red);
        dialog.addTagItemWithIconAndBg(R.string.room_micseat_menu_profile, R.drawable.menu_chatroom_profile, 0);
        // Extra items need the viewer to be owner or the room to have video on. Get-on-mic is then
        // hidden only when video is on and the target is the owner.
        if (isIamRoomOwner() || isVideoOn) {
            if (!isVideoOn || uid != mOwUid) {
                dialog.addTagItemWithIconAndBg(R.string.room_micseat_menu_geton_mic,
                        R.drawable.menu_chatroom_seat_hold_get_mic, 0);
            }
            // The check reads as isIamRoomOwner() || (not on a seat && not the owner), because &&
            // binds tighter than ||. Example: a non-owner in a video room tapping uid 1003, not
            // seated and not owner, gets block or unblock plus kick.
            if (isIamRoomOwner() || !micSeatUids.contains(uid) && mOwUid != uid) {
                // isOpen comes from the pulled forbid status. A true value offers unblock and a
                // false value offers block, and the click handler sends the opposite of isOpen.
                if (isOpen) {
                    dialog.addTagItemWithIconAndBg(R.string.room_micseat_menu_unblock_chat,
                            R.drawable.menu_chatroom_unblock, R.drawable.menu_btn_bg_block);
                } else {
                    dialog.addTagItemWithIconAndBg(R.string.room_micseat_menu_block_chat,
                            R.drawable.menu_chatroom_block, R.drawable.menu_btn_bg_block);
                }
                dialog.addTagItemWithIconAndBg(R.string.room_micseat_menu_kick,
                        R.drawable.menu_chatroom_kick_off, 0);
            }
        }
        dialog.addCancelItem(R.string.cancel);
        dialog.setPopupDialogListener(new CommonPopupDialog.PopupDialogListener() {
            @Override
            public void onItemClicked(int linearId) {
                if (linearId == R.string.room_micseat_menu_gift) {
                    Logger.info(TAG, "click timeline send gift uid= " + uid);
                    Map<String, String> map = new HashMap<>();
                    map.put("action", "10");
                    map.put("gift_panel_source", "2");
                    BLiveStatSdk.getInstance().reportEvent("01011009", map);
                    showGiftBoardDialog(uid, false);
                } else if (linearId == R.string.room_micseat_menu_profile) {
                    goToContactInfoActivity(uid);
                } else if (linearId == R.string.room_micseat_menu_geton_mic) {
                    // Stops with a toast if the target is already on a mic seat as counted by
                    // isOnMicWithoutOwner. No invite is sent in that case.
                    if (MicSeatManager.getInstance().isOnMicWithoutOwner(uid)) {
                        ToastUtils.show(R.string.chatroom_invite_room_user_on_mic, Toast.LENGTH_SHORT);
                        return;
                    }
                    // findFirstInviteSeat returns -1 when no seat is free, which gives the
                    // no-free-mic toast. Otherwise operation 8 is sent for that seat and target
                    // uid.
                    final int ihelloMic = MicSeatManager.getInstance().findFirstInviteSeat();
                    if (ihelloMic != -1) {
                        MvpComponentUtil.runIfNotNull(mManager, IMicSeatComponent.class, component ->
                        component.micSeatOperate(ihelloMic, 8, uid));
                    } else {
                        ToastUtils.show(R.string.room_no_free_mic, Toast.LENGTH_SHORT);
                    }
                } else if (linearId == R.string.room_micseat_menu_block_chat
                        || linearId == R.string.room_micseat_menu_unblock_chat) {
                    // Passing !isOpen turns the current state around: a user shown with the
                    // unblock item gets false, and one shown with block gets true.
                    CRMainCtrl.Inst().getImCtrl().setChatUserForbid(uid, !isOpen);
                } else if (linearId == R.string.room_micseat_menu_kick) {
                    performKickUser(uid, nickName);
                }
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    /**
     * Menu for tapping one's own name in the timeline: one profile item with id 0, plus cancel.
     */
    private void performClickMyNameInTimeLine() {
        if (!shouldShowDialog()) {
            return;
        }

        CommonPopupDialog dialog = new CommonPopupDialog(mActivityServiceWrapper.getContext());
        dialog.addItemWithIconAndBg(R.string.room_micseat_menu_profile,
                R.drawable.menu_chatroom_profile, 0, 0);
        dialog.addCancelItem(R.string.cancel);
        dialog.setPopupDialogListener(new CommonPopupDialog.PopupDialogListener() {
            @Override
            public void onItemClicked(int which) {
                switch (which) {
                    case 0:
                        goToContactInfoActivity(myUid);
                        break;
                }
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    @Override
    public void goToContactInfoActivity(int uid) {

        // The adapter's extra attacher is marked as coming from a room. Page tags are set before
        // openUserProfile and flushed right after, so they apply only to this navigation.
        RoomActions drararioApi = HelloApp.getInstance().getDrararioAdapter();

        HelloExtraAttacher attacher = drararioApi.getExtraAttacher();
        attacher.isFromRoom = true;
        drararioApi.setPageTags(new String[]{drararioApi.buildPageTag("ChatroomActivity")});
        drararioApi.openUserProfile(AppContext.getCurrentActivity(), 0, uid, 0, attacher);
        drararioApi.flushPageTags();

        String eventID = "0100014";
        // Picks the stat event by target: "0100014" when viewing one's own profile, "0100023" for
        // anyone else.
        if (uid != myUid) {
            eventID = "0100023";
        }

        BLiveStatSdk.getInstance().reportEvent(eventID, BigoStatUtil
        .setEventMap(mActivityServiceWrapper.getPageId(), ChatroomActivity.class, "ContactInfoActivity", null));
    }

    /**
     * Handles owner "more" menu ids. An id matching no case is ignored.
     */
    private void goToOtherActivity(int which) {
        switch (which) {

            case OWNER_MAIN_MENU_EXIT: {
                showOwExitDialog();
                break;
            }
            case OWNER_MAIN_MENU_MODIFY_NAME: {
                Intent intent = new Intent();
                // The current room name is passed so the edit screen can start from it.
                // getRoomName gives an empty string when no room is current.
                intent.putExtra("extra_room_id", mRoomId);
                intent.putExtra("extra_room_name", getRoomName());
                intent.setClass(mActivityServiceWrapper.getContext(), ChatRoomModifyNameActivity.class);
                mActivityServiceWrapper.startActivityForResult(intent, CHATROOM_MODIFY_ROOM_NAME);
                BLiveStatSdk.getInstance().reportEvent("0103033",
                        BigoStatUtil.setEventMap(mActivityServiceWrapper.getPageId(), ChatroomActivity.class,
                        ChatRoomModifyNameActivity.class.getSimpleName(), null));
                break;
            }
            case OWNER_MAIN_MENU_LOCK_UNLOCK: {
                // Lock state is read again at click time. A locked room asks for confirmation
                // before unlocking, and an unlocked room opens the lock screen.
                if (isRoomLock()) {
                    mActivityServiceWrapper.showAlert(R.string.chatroom_more_unlock_room,
                            AppContext.getContext().getString(R.string.chatroom_more_unlock_room_tips),
                            R.string.ok, R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // Confirming while mNetError is set shows a failure
                                            // toast and skips the unlock request.
                                            if (mNetError) {
                                                ToastUtils.show(R.string.toast_ygroup_member_kick_user_fail, Toast.LENGTH_SHORT);
                                                return;
                                            }
                                            handleUnlockChatRoom();
                                            break;
                                    }
                                }
                            });
                } else {
                    Intent intent = new Intent(mActivityServiceWrapper.getContext(), ChatRoomLockActivity.class);
                    intent.putExtra("extra_room_id", mRoomId);
                    // The lock screen gets the room id and an extra_lock_type of 2, and its result
                    // comes back under CHATROOM_LOCK_ROOM.
                    intent.putExtra("extra_lock_type", 2);
                    mActivityServiceWrapper.startActivityForResult(intent, CHATROOM_LOCK_ROOM);
                    BLiveStatSdk.getInstance().reportEvent("0103034",
                            BigoStatUtil.setEventMap(mActivityServiceWrapper.getPageId(), ChatroomActivity.class,
                            ChatRoomLockActivity.class.getSimpleName(), null));
                }
                break;
            }
            case OWNER_MAIN_MENU_SHARE_MORE: {
                showMoreSubMenuItem();
                break;
            }

            case OWNER_MAIN_MENU_OPEN_CLOSE_ROOM_CHAT:
                // Flips the room chat state read from the IM controller at click time.
                if (CRMainCtrl.Inst().getImCtrl().isRoomChatOpen()) {
                    CRMainCtrl.Inst().getImCtrl().setRoomChatOpen(false);
                } else {
                    CRMainCtrl.Inst().getImCtrl().setRoomChatOpen(true);
                }
                break;
        }
    }

    private void showMoreSubMenuItem() {

        if (!shouldShowDialog()) {
            return;
        }

        // Needs the mic seat component for the owner's hello id. If the id is null, no share
        // dialog or stat event is produced.
        MvpComponentUtil.runIfNotNull(mManager, IMicSeatComponent.class, component ->  {
            final String owHelloId = component.getOwHelloId();
            if (owHelloId == null) {
                return;
            }
            BLiveStatSdk.getInstance().reportEvent("0103016", BigoStatUtil.setEventMap(
                    mActivityServiceWrapper.getPageId(), ChatroomActivity.class,
                    ChatroomActivity.class.getSimpleName(), null));
            final ChatRoomShareDialog dialog = new ChatRoomShareDialog(
                    mActivityServiceWrapper.getContext(), owHelloId);
            dialog.setIChatRoomShareListener(
                    new ChatRoomShareDialog.IChatRoomShareListener() {
                        @Override
                        public void onClickShareItem(final String which) {
                            // The share dialog is dismissed before sharing starts. The platform
                            // key string it reports is passed unchanged through
                            // dealWithInviteFriends to goShare.
                            dialog.dismiss();
                            dealWithInviteFriends(which);
                        }

                        @Override
                        public void onClickCancel() {

                            dialog.dismiss();
                        }
                    });
            dialog.show();
        });
    }

    final /*package*/ void dealWithInviteFriends(final String which) {

         // A null photo URL ends the share silently. Otherwise the photo is downloaded first,
         // because goShare builds the share bitmap from the local file.
         final String imageUrl = ConfigLet.photoUrl();
         if (imageUrl == null) {
             return;
         }
         final String pathName = Downloader.getDownloadHeadPhotoPath(imageUrl);
         Downloader.download(
                 imageUrl,
                 pathName,
                 new Downloader.DownloadFileResponseHandler() {
                     @Override
                     public void onSuccess() {
                         // The title is formatted with the current user's nickname. The link comes
                         // from ShareUtils, and the remote image URL is kept for the platform that
                         // needs it.
                         goShare(pathName, ResourceUtils.getString(R.string.chatroom_invite_friend_link_title,
                                 ConfigLet.nickName()), AppContext.getContext()
                                 .getString(R.string.chatroom_invite_friend_link_summary),
                                 ShareUtils.getWeChatInviteFriendUrl(), imageUrl, which);
                     }

                     @Override
                     public void onFailure() {
                        // A failed download only logs; the user sees no share and no toast.
                        Logger.error(TAG, "onShare: onFailure");
                     }
                 });
    }

    private void showOwExitDialog() {

        if (!shouldShowDialog()) {
            return;
        }

        // Not cancelable by back or an outside touch, so only the two buttons close it.
        mOwExitDialog = new AlertDialog.Builder(mActivityServiceWrapper.getContext()).create();
        mOwExitDialog.setTitle(R.string.chatroom_ow_exit_dialog_title);
        mOwExitDialog.setCancelable(false);
        mOwExitDialog.setCanceledOnTouchOutside(false);
        mOwExitDialog.setMessage(AppContext.getContext().getText(R.string.chatroom_ow_exit_dialog_content));
        // One listener serves both buttons. It dismisses, clears mOwExitDialog, and exits only on
        // the positive button.
        final DialogInterface.OnClickListener listener = (dialog, which) -> {
            if (dialog != null) {
                dialog.dismiss();
            }
            mOwExitDialog = null;
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    exitRoom();
                    RoomReport.Companion.report2(2, 11);
                    break;
            }
        };
        mOwExitDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                AppContext.getContext().getText(R.string.chatroom_ow_exit_dialog_positive), listener);
        mOwExitDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                AppContext.getContext().getText(R.string.chatroom_ow_exit_dialog_nagetive), listener);
        mOwExitDialog.show();
    }

    private void handleUnlockChatRoom() {

        // Shows a progress message and then asks RoomSessionManager to change room attribute 4
        // with an empty value.
        mActivityServiceWrapper.showProgress(R.string.chatroom_more_unlock_room_progress);
        RoomSessionManager.getInstance().modifyRoomAttr(4, "");
    }

    /**
     * Maps the platform key to a share target. "1" gives ShareWeChat(false), "2" gives
     * ShareWeChat(true), and "5" gives ShareQQ(false) with the local path and image URL added. "4"
     * reuses the shared ShareQQ instance.
     */
    private void goShare(String fileName, String title, String summary, String url, String localImageUrl, String whichPlatform) {

        ShareManager.ParametersBuilder parametersBuilder = new ShareManager.ParametersBuilder();
        // BitmapFactory.decodeFile returns null when the file cannot be decoded, so the bitmap set
        // here may be null.
        parametersBuilder.buildShareBitmap(BitmapFactory.decodeFile(fileName))
                .buildShareTitle(title)
                .buildShareSummary(summary)
                .buildShareLinkUrl(url);
        IShare sharePlatform = null;
        if ("1".equals(whichPlatform)) {
            boolean shareFriendsMoments = false;
            sharePlatform = new ShareWeChat(shareFriendsMoments);
            sharePlatform.buildParameter(parametersBuilder);
        } else if ("2".equals(whichPlatform)) {
            boolean shareFriendsMoments = true;
            sharePlatform = new ShareWeChat(shareFriendsMoments);
            sharePlatform.buildParameter(parametersBuilder);
        } else if ("5".equals(whichPlatform)) {
            boolean shareQQ = false;
            sharePlatform = new ShareQQ(shareQQ);
            parametersBuilder.buildLocalImagePath(fileName);
            parametersBuilder.buildShareImageUrl(localImageUrl);
            sharePlatform.buildParameter(parametersBuilder);
        } else if ("4".equals(whichPlatform)) {
            // The shared ShareQQ instance is used without buildParameter, so the parameters built
            // above are not handed to it on this path.
            sharePlatform = ShareQQ.getmInstance();
        }
        // An unknown key leaves sharePlatform null, and the method returns without sharing or a
        // toast.
        if (null == sharePlatform) {
            return;
        }
        ShareManager.getSingleInstance().shareMultiText(AppContext.getCurrentActivity(), sharePlatform, new IShare.IShareResponse() {
            @Override
            public void onShareSuccess() {
                ToastUtils.show(R.string.chatroom_share_success, Toast.LENGTH_SHORT);
                BLiveStatSdk.getInstance().reportEvent("0103014",
                        BigoStatUtil.setEventMap(mActivityServiceWrapper.getPageId(), ChatroomActivity.class, ChatroomActivity.class.getSimpleName(), null));
                // Every success reports "0103014". A known key also reports "0103017" with a label
                // chosen for that key.
                if ("1".equals(whichPlatform)) {
                    BLiveStatSdk.getInstance().reportEvent("0103017",
                            BigoStatUtil.setEventMap(mActivityServiceWrapper.getPageId(), ChatroomActivity.class, ChatroomActivity.class.getSimpleName(), "WX MOMENTS"));
                } else if ("2".equals(whichPlatform)) {
                    BLiveStatSdk.getInstance().reportEvent("0103017", BigoStatUtil.setEventMap(mActivityServiceWrapper.getPageId(), ChatroomActivity.class, ChatroomActivity.class.getSimpleName(), "WX"));
                } else if ("5".equals(whichPlatform)) {
                    BLiveStatSdk.getInstance().reportEvent("0103017", BigoStatUtil.setEventMap(mActivityServiceWrapper.getPageId(), ChatroomActivity.class, ChatroomActivity.class.getSimpleName(), "QQ ZONE"));
                } else if ("4".equals(whichPlatform)) {
                    BLiveStatSdk.getInstance().reportEvent("0103017", BigoStatUtil.setEventMap(mActivityServiceWrapper.getPageId(), ChatroomActivity.class, ChatroomActivity.class.getSimpleName(), "QQ"));
                }
            }

            @Override
            public void onShareError() {
                // Every failure shows the same toast; only the logged text depends on the platform
                // key.
                ToastUtils.show(R.string.chatroom_share_fail, Toast.LENGTH_SHORT);
                if ("1".equals(whichPlatform)) {
                    Logger.error(TAG, "WX MOMENTS onShare: onFail");
                } else if ("2".equals(whichPlatform)) {
                    Logger.error(TAG, "WX onShare: onFail");
                } else if ("5".equals(whichPlatform)) {
                    Logger.error(TAG, "WX MONMENTS onShare: onFail");
                } else if ("4".equals(whichPlatform)) {
                    Logger.error(TAG, "WX MONMENTS onShare: onFail");
                }
            }

            @Override
            public void onShareCancel() {

            }
        });
    }

    private boolean shouldShowDialog() {
        // True only when the host is neither finished nor finishing and is still running. Every
        // dialog path checks it before building UI.
        return !(mActivityServiceWrapper.isFinishedOrFinishing() || !mActivityServiceWrapper.isRunning());
    }

    private boolean isRoomLock() {
        RoomInfo2 currentRoom = RoomSessionManager.getInstance().getCurrentRoom();
        // True only when a current room exists and its isOpen() returns true. With no room it is
        // false, so the menu offers locking.
        return currentRoom != null && currentRoom.isOpen();
    }

    private String getRoomName() {
        RoomInfo2 currentRoom = RoomSessionManager.getInstance().getCurrentRoom();
        if (currentRoom != null) {
            return currentRoom.getName();
        } else {
            return "";
        }
    }

    private void performKickUser(final int uid, final String nickName) {
        if (!shouldShowDialog()) {
            return;
        }
        // A null nickname becomes an empty string so the formatted message never receives null.
        String name = nickName == null ? "" :nickName;
        AlertDialog.Builder builder = new AlertDialog.Builder(AppContext.getCurrentActivity());
        builder.setMessage(ResourceUtils.getString(R.string.chatroom_kick_content, name));
        builder.setTitle(R.string.chatroom_kick_title);
        builder.setCancelable(false);
        // On confirm, the target first gets mic status 7 by uid, and then the room kick request is
        // sent.
        builder.setPositiveButton(R.string.chatroom_kick_postitive_btn, (dialog, which) -> {
            dialog.dismiss();
            MvpComponentUtil.runIfNotNull(mManager, IMicSeatComponent.class, component ->
            component.updateMicStatusByUid(uid, (short) 7));
            RoomSessionManager.getInstance().kickRoomUser(uid);
        });
        // A null listener still lets the negative button close the dialog, as AlertDialog buttons
        // dismiss by default.
        builder.setNegativeButton(R.string.chatroom_kick_nagative_btn, null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void reportMusicPermissionToHive(boolean isGranted, int mSeatNo) {
        Map<String, String> map = new HashMap<>();
        // The owner uid is sent as an unsigned value by masking to 32 bits. Example: uid -1 is
        // reported as 4294967295, and uid 1001 stays 1001.
        map.put("ownerid", String.valueOf(mOwUid & 0xFFFFFFFFL));
        map.put("mic_num", String.valueOf(mSeatNo));
        String eventId;
        // A grant uses event "0103038" with a starttime key. A revoke uses "0103039" with an
        // endtime key. Both carry the current time in milliseconds.
        if (isGranted) {
            map.put("starttime", String.valueOf(System.currentTimeMillis()));
            eventId = "0103038";
        } else {
            map.put("endtime", String.valueOf(System.currentTimeMillis()));
            eventId = "0103039";
        }
        BLiveStatSdk.getInstance().reportEvent(eventId, map);
    }

    private boolean isIamRoomOwner() {
        // False when no mic seat component is registered. Otherwise the component's own answer is
        // used.
        if (getMicSeatComponent() == null) {
            return false;
        }
        return getMicSeatComponent().isIamRoomOwner();
    }

    private IMicSeatComponent getMicSeatComponent() {
        return mManager.get(IMicSeatComponent.class);
    }

    @Override
    public void showGiftBoardDialog(int toUid, boolean isNeedShowUserBar) {
        // Snapshot of the target uid for the asynchronous callback below.
        final int toUidSnapshot = toUid;

        // The user-info lookup only gates opening the board; the returned struct is not used. If
        // the lookup fails, no board appears.
        UserInfoUtil.getInstance().getUserInfoByUid(toUidSnapshot, 0, new UserInfoUtil.OnGetSingleUserInfoCallback() {
            @Override
            public void OnGetUserInfo(SimpleContactStruct struct) {
                if (shouldShowDialog()) {
                    GiftBoardFragmentV2 dialog = GiftBoardFragmentV2.newInstance(null);
                    dialog.setGiftSelectListener(PopMenuComponent.this);
                    dialog.setGiveUid(toUidSnapshot);
                    dialog.setFromRoom(true);
                    // Seat and owner menus pass true to show the user bar; the timeline menu
                    // passes false.
                    dialog.setNeedShowUserBar(isNeedShowUserBar);
                    if (!dialog.isAdded() && !dialog.isShowing()) {
                        // Stores source 102 in preferences just before showing the board, then
                        // sends stat "0100031" once it is shown.
                        SharePrefManager.setJumpToGiftPanelSourcve(mActivityServiceWrapper.getContext(), 102);
                        dialog.show(mActivityServiceWrapper.getSupportFragmentManager(), "GiftBoardFragment");
                        BLiveStatSdk.getInstance().reportEvent("0100031",
                                BigoStatUtil.setEventMap(mActivityServiceWrapper.getPageId(), ChatroomActivity.class, GiftBoardFragment.class.getSimpleName(), null));

                    }
                }
            }

            @Override
            public void OnGetUserInfoFailed(int code) {

            }
        });

    }

    private void showFaceGiftDialog(final int uid) {
        showFaceGiftDialog(new int[]{uid});
    }

    private void showFaceGiftDialog(final int[] uids) {
        // Only uids[0] is looked up, for the head icon shown in the dialog. An empty array would
        // throw, but the single-uid overload always passes one element.
        UserInfoUtil.getInstance().getUserInfoByUid(uids[0], 0, new UserInfoUtil.OnGetSingleUserInfoCallback() {

            @Override
            public void OnGetUserInfo(SimpleContactStruct struct) {
                if (shouldShowDialog()) {
                    // A null struct gives a null head URL instead of a crash.
                    String headUrl = struct != null ? struct.headiconUrl : null;
                    new FaceGiftDialog(mActivityServiceWrapper.getContext(), headUrl, new FaceGiftDialog.ISelectListener() {

                        @Override
                        public void onSelect(FacePacketInfo packetInfo) {
                            // The face packet goes from myUid to every uid in the array, in the
                            // current room.
                            GiftLet.giveFaceInChatroom(myUid, uids, packetInfo.id, mRoomId, new DefaultGiftResultListener() {

                                @Override
                                public void onSendFaceAck(int resCode, String message) throws RemoteException {
                                    // Result code 510 and 420 each show their own long toast. Any
                                    // other code shows nothing.
                                    if (resCode == 510) {
                                        ToastUtils.show(R.string.suspicious_user_pause_recharge, Toast.LENGTH_LONG);
                                    } else if (resCode == 420) {
                                        ToastUtils.show(R.string.cannot_send_gift_to_official, Toast.LENGTH_LONG);
                                    }
                                }

                                @Override
                                public void onOpFailed(int resCode) throws RemoteException {
                                    super.onOpFailed(resCode);
                                }

                            });
                        }

                        @Override
                        public void onNoEnoughMoney(FacePacketInfo packetInfo) {
                            // A face packet with vm_typeid 1 leads to the golden dialog; any other
                            // type leads to the diamond recharge dialog.
                            if (packetInfo.vm_typeid == 1) {
                                showUnderGoldenDialog();
                            } else {
                                showUnderDiamondDialog();
                            }

                        }

                    }).show();
                }
            }

            @Override
            public void OnGetUserInfoFailed(int code) {

            }
        });

    }

    /**
     * Shown from sendGift when the server answers 30. Both buttons just close it.
     */
    private void showUnderPkgGiftDialog() {
        if (!shouldShowDialog()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(AppContext.getCurrentActivity());
        builder.setTitle(R.string.gift_dialog_title);
        builder.setMessage(R.string.gift_dialog_pkggift_message);
        AlertDialogHelper.setPositiveButton(builder, R.string.ok, (dialog, which) -> dialog.dismiss());
        AlertDialogHelper.setNegativeButton(builder, R.string.gift_dialog_positive_nagative, (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showUnderGoldenDialog() {
        if (!shouldShowDialog()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(AppContext.getCurrentActivity());
        builder.setTitle(R.string.gift_dialog_title);
        builder.setMessage(R.string.gift_dialog_golden_message);
        // Confirming closes the dialog, opens FragmentContainerActivity on its REWARD fragment,
        // and sends stat "0100044".
        AlertDialogHelper.setPositiveButton(builder, R.string.ok, (dialog, which) -> {
            dialog.dismiss();
            //打开积分中心
            Intent intent = new Intent(mActivityServiceWrapper.getContext(), FragmentContainerActivity.class);
            intent.putExtra("type_fragment_container", FragmentContainerActivity.FragmentEnum.REWARD);
            mActivityServiceWrapper.startActivity(intent);
            BLiveStatSdk.getInstance().reportEvent("0100044", BigoStatUtil.setEventMap(mActivityServiceWrapper.getPageId(), GiftBoardFragment.class, "", null));
        });
        AlertDialogHelper.setNegativeButton(builder, R.string.gift_dialog_positive_nagative, (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showUnderDiamondDialog() {
        if (!shouldShowDialog()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivityServiceWrapper.getContext());
        builder.setMessage(R.string.gift_dialog_message);
        builder.setTitle(R.string.gift_dialog_title);

        builder.setPositiveButton(R.string.gift_dialog_positive_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                RoomActions drararioApi = HelloApp.getInstance().getDrararioAdapter();
                // Confirming opens the recharge URL from MenuConfig through the adapter in the
                // current activity.
                drararioApi.openUrl(AppContext.getCurrentActivity(), MenuConfig.RECHARGE_URL);
            }
        });
        builder.setNegativeButton(R.string.gift_dialog_positive_nagative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alt = builder.create();
        alt.show();
    }

    @Override
    public void onLinkdConnStat(int stat) {
        // Link status 0 marks the network as bad and 2 clears it. Any other value leaves mNetError
        // unchanged.
        if (stat == 0) {
            mNetError = true;
        } else if (stat == 2) {
            mNetError = false;
        }
    }

    @Override
    public void onLinkdConnCookieChanged(int stat, byte[] cookie) {

    }

    @Override
    public ComponentBusEvent[] getEvents() {
        // Subscribes to no bus events, so onEvent is never given one.
        return new ComponentBusEvent[0];
    }

    @Override
    public void onEvent(ComponentBusEvent event, SparseArray<Object> extra) {
    }

    @Override
    public void onCreateView() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void exitRoom() {
        // Exiting goes through the host callback, and only while it is still reachable.
        PopMenuCallback callback = popMenuCallbackRef.get();
        if (callback != null) {
            callback.exitRoomByUser();
        }
    }

    @Override
    public void onGiftSelected(int[] giveUid, GiftInfo gift, int nums, boolean isPkgGift) {

        Logger.info(TAG, "onGiftSelected  nums = " + nums + ", giveUid.length = " + giveUid.length + "," + gift);
        // After a gift is chosen for exactly one recipient, and unless the adapter says to skip
        // the check, a follow guide is shown for that recipient if not yet followed.
        if (!HelloApp.getInstance().getDrararioAdapter().isSkipFollowCheck() && giveUid.length == 1) {
            updateSeatUserIsFollow(giveUid[0], 0, new ResultCallback() {
                @Override
                public void callback(boolean isFollow) {

                    // The guide appears only while ChatroomActivity is the active current activity
                    // and the host is not finished.
                    if (ChatroomActivity.activityIsActive(AppContext.getCurrentActivity()) && !mActivityServiceWrapper.isFinished()) {
                        if (isFollow) {
                            //do nothing
                        } else {
                            HelloApp.getInstance().getDrararioAdapter().showFollowGuide(AppContext.getCurrentActivity(), giveUid[0], null);
                        }
                    }
                }
            });
        }
        // Marks the gift panel as showing on the adapter before the money check.
        HelloApp.getInstance().getDrararioAdapter().setGiftPanelShowing(true);
        // The balance check is skipped for package gifts. Otherwise a shortfall picks the golden
        // dialog for money type 1 and the diamond dialog for any other type, and nothing is sent.
        if (LocalGiftManager.getInstance().isUnderMoney(gift, nums, giveUid.length) && !isPkgGift) {
            if (gift.mMoneyTypeId == 1) {
                showUnderGoldenDialog();
            } else {
                showUnderDiamondDialog();
            }
        } else {
            // The gift goes to every uid in giveUid in this room, with the gift's type id, count
            // and group id.
            sendGift(1, myUid, giveUid,
                    0, gift.mTypeId, nums, gift.mGroupId, mRoomId, isPkgGift);
        }

    }

    private void sendGift(int groupType, int sessTo, int[] toUid, int jumpPageSource, int giftTypeId, final int nums,
            int groupId, long chatroomId, boolean isFromPkgGift) {

        // Gifts from group 4 are refused here, with only a log line and no user feedback.
        if (groupId == 4) {
            Logger.info(TAG, "LIMITED_GIFT_GROUP_ID INVALID ！！！！！！！！！！！！！！！！！！");
            return;
        }
        // The last byte flag is 1 for package gifts and 0 otherwise.
        GiftLet.giveGiftV2(toUid, giftTypeId, nums, chatroomId, (byte)1, isFromPkgGift ? (byte) 1 : (byte) 0,
                new DefaultGiftResultListener() {

            @Override
            public void onGiveGiftV2(int resCode, String message) throws RemoteException {
                if (resCode == 200) {
                    ToastUtils.show("发送礼物成功", Toast.LENGTH_SHORT);
                    if (isFromPkgGift) {
                        CurrentSelectedGift selectGift = GiftBoardFragmentV2.Companion.getMCurrentSelected().getValue();
                        // After a package gift is sent, the selection is cleared once the sent
                        // count uses up the held count. Example: holding 3 and sending 3 clears
                        // it; holding 5 and sending 2 keeps it.
                        if (selectGift != null && selectGift.getPkgGiftCount() <= nums) {
                            GiftBoardFragmentV2.Companion.getMCurrentSelected().setValue(null);
                        }
                    }
                }
            }

            @Override
            public void onOpFailed(int resCode) throws RemoteException {
                // Code 432 starts a GeeTest check, but only when the current activity is a
                // ChatroomActivity. Codes 510, 420, 500 and 13 show long toasts, and 30 opens the
                // package-gift dialog.
                if (resCode == 432) {
                    if (AppContext.getCurrentActivity() instanceof ChatroomActivity) {
                        ((ChatroomActivity) AppContext.getCurrentActivity()).startGeeTest();
                    }
                } else if (resCode == 510) {
                    ToastUtils.show(R.string.suspicious_user_pause_recharge, Toast.LENGTH_LONG);
                } else if (resCode == 420) {
                    ToastUtils.show(R.string.cannot_send_gift_to_official, Toast.LENGTH_LONG);
                } else if (resCode == 500) {
                    ToastUtils.show(R.string.setting_fragment_play_game_getting_token_failed_server, Toast.LENGTH_LONG);
                } else if (resCode == 13) {
                    ToastUtils.show(R.string.error_timeout, Toast.LENGTH_LONG);
                } else if (resCode == 30) {
                    showUnderPkgGiftDialog();
                }
            }

        });

    }

    /**
     * Records one gift entry with the current time, a giftIsCalled of 0 and the given count, and
     * inserts it as a one-element list.
     */
    private void saveGiveLimitedGiftDao(int fromUid, int uid, int typeId, int nums) {
        List<GiftUtils.GiftDao> daoList = new ArrayList<>();

        GiftUtils.GiftDao dao = new GiftUtils.GiftDao();
        dao.fromUid = fromUid;
        dao.toUid = uid;
        dao.giftTypeId = typeId;
        dao.giftTime = String.valueOf(System.currentTimeMillis());
        dao.giftIsCalled = 0;
        dao.count = nums;
        daoList.add(dao);
        GiftUtils.insertGiftMsg(mActivityServiceWrapper.getContext(), daoList);

    }

    @Override
    public void updateSeatUserIsFollow(int uid, long tag, final ResultCallback resultCallback) {
        try {
            // Asks the adapter for the follow status of uid. A null resultCallback makes the
            // lookup run with its answer ignored.
            HelloApp.getInstance().getDrararioAdapter().checkFollowStatus(uid, tag,
                    new RoomActions.DataCallback<BooleanModel>() {

                        @Override
                        public void callback(BooleanModel value) {
                            if (resultCallback != null) {
                                resultCallback.callback(value.result);
                            }
                        }

                        @Override
                        public void onError(int error, String errorMsg) {
                            if (resultCallback != null) {
                                // On error the callback receives true, so every caller acts as if
                                // the user is followed: no follow item, no follow guide, and no
                                // exit confirmation.
                                resultCallback.callback(true);
                            }
                        }

                    });
        } catch (IllegalStateException e) {
            // If the adapter throws IllegalStateException, the callback is never called, so menus
            // that wait on it do not open.
            e.printStackTrace();
        }
    }


}
