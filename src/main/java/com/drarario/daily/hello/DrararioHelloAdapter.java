/*
 * Bridges the hello voice-room SDK and the host app in both directions through one lazily created
 * singleton. Calls from the app, such as login, gifts, room entry and speaker or mic switches, go
 * to the SDK outlets. SDK results come back through small listener classes that turn them into the
 * callback interfaces declared here. The voice-room side calls the RoomActions methods further
 * down, which mostly wrap app API requests in Relay, so each response reaches a DataCallback as
 * either a converted model or an error code. Room events from RoomSessionManager drive listen
 * timing, the pending room entry and the registered RoomUserListeners, while fields such as text
 * callbacks, recorded clicks, page tags and dialog flags live on the singleton and are shared by
 * all callers.
 */
package com.drarario.daily.hello;

import com.drarario.daily.RoomActions;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.drarario.daily.ActionCallback;
import com.drarario.daily.AppContextHolder;
import com.drarario.daily.CountdownHelper;
import com.drarario.daily.ListenTimer;
import com.drarario.daily.PageTracker;
import com.drarario.daily.PluginHook;
import com.drarario.daily.RoomLauncher;
import com.drarario.daily.SwitchState;
import com.drarario.daily.UserModel;
import com.drarario.daily.api.model.hello.HotRecommendRoomsResult;
import com.drarario.daily.api.model.hello.RecommendRoomResult;
import com.drarario.daily.api.model.hello.RecommendUsersResult;
import com.drarario.daily.util.Logger;
import com.yy.huanju.MyApplication;
import com.yy.huanju.R;
import com.yy.huanju.clearcache.ClearCacheUtil;
import com.yy.huanju.commonModel.cache.UserInfoUtil;
import com.yy.huanju.contacts.ContactInfoStruct;
import com.yy.huanju.contacts.SimpleContactStruct;
import com.yy.huanju.content.util.GiftUtils;
import com.yy.huanju.debug.DebugActivity;
import com.yy.huanju.floatchatroom.RomUtils;
import com.yy.huanju.gift.CarBoardListener;
import com.yy.huanju.gift.GiftBoardFragment;
import com.yy.huanju.gift.GiftReqHelper;
import com.yy.huanju.gift.GiftSelectListener;
import com.yy.huanju.gift.LocalGiftManager;
import com.yy.huanju.login.debugoption.DebugOptionActivity;
import com.yy.huanju.login.debugoption.DebugOptionUtil;
import com.yy.huanju.logout.LogoutUtli;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.outlets.AppUserLet;
import com.yy.huanju.outlets.ClientLet;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.GiftLet;
import com.yy.huanju.outlets.HelloApp;
import com.yy.huanju.permission.PermissionUtils;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.huanju.slidemenu.MenuConfig;
import com.yy.huanju.util.Log;
import com.yy.huanju.utils.DeeplinkDispatcher;
import com.yy.sdk.module.chatroom.IGetRoomListViaUserListener;
import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.module.gift.GarageCarInfoV2;
import com.yy.sdk.module.gift.GiftInfo;
import com.yy.sdk.module.userinfo.IGetUserExtraInfoListener;
import com.yy.sdk.module.userinfo.IGetUserLevelInfoListener;
import com.yy.sdk.outlet.GetRoomInfoLet;
import com.yy.sdk.protocol.chatroom.PCS_HelloPullMyRoomInfoRes;
import com.yy.sdk.protocol.groupchat.PMediaUserInfo;
import com.yy.sdk.protocol.userinfo.PCS_GetUserLevelInfoRes;
import com.yy.sdk.service.NotifyUtil;
import com.yy.sdk.util.ChannelUtil;
import com.yy.sdk.util.Utils;
import com.yy.sdk.util.YYDebug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.common.AppContext;
import sg.bigo.common.ToastUtils;
import sg.bigo.hello.room.RoomAdminListener;
import sg.bigo.hello.room.RoomCallback;
import sg.bigo.hello.room.RoomInfo2;
import sg.bigo.svcapi.RequestUICallback;

/**
 * Hello SDK 顶层包装类
 */
public final class DrararioHelloAdapter implements RoomActions, PluginHook, SwitchState, PageTracker, RoomLauncher, CountdownHelper {

    /**
     * OAuth 登录账号前缀
     */
    private static final String accountPrefix = "drarario_";

    private static String logTag = "DrararioCallHelloAdapter";


    /**
     * Listeners told about users joining or leaving the current room. addRoomUserListener fills
     * this list: it rejects null but accepts the same listener twice, and a listener added twice
     * receives each event twice.
     */
    private final List<RoomUserListener> roomUserListeners = new ArrayList<>();

    /**
     * The single room entry waiting for its login result. enterRoomOfUser sets it just before
     * asking to enter, and onLoginRoom clears it once the room id matches. A second
     * enterRoomOfUser before that replaces it, and then only the newer callback hears the result.
     */
    private PendingResult<RoomInfo> pendingRoomEnter;

    /**
     * Registered with RoomSessionManager in the constructor, so it receives room login and logout
     * events for the life of the singleton; only login and logout are acted on.
     */
    private RoomCallback roomStatusListener = new RoomCallback() {

        @Override
        public void onCreateRoom(int ret, long roomID) {
        }

        // Only a login for the same room as the pending entry resolves it; a login for another
        // room leaves the pending entry in place.
        @Override
        public void onLoginRoom(int ret, long roomID, boolean isMute) {
            /**登陆房间监听*/
            if (pendingRoomEnter != null && pendingRoomEnter.value.roomId == roomID) {
                /**通知等待进入房间的回调*/
                if (ret == 0) {
                    // Success hands the caller the RoomInfo captured in enterRoomOfUser; any
                    // non-zero ret is passed on as the failure code.
                    pendingRoomEnter.deliverValue();
                } else {
                    pendingRoomEnter.onFailed(ret);
                }
                // Cleared after either branch, so a later login to the same room cannot deliver a
                // second result to the same caller.
                pendingRoomEnter = null;
            }

            /**开始听房统计*/
            HelloCallDrararioAdapter.SingletonHolder.getInstance();
            // Listen tracking starts on every room login while listen timing is enabled, whether
            // or not ret is 0 and whether or not an entry was pending.
            // startListening schedules the first one-second tick itself.
            if (mListenEnabled) {
                ListenTimeTracker.getInstance().startListening();
            }
        }

        @Override
        public void onLogoutRoom(boolean killed, long roomID) {
            /**退出房间*/
            HelloCallDrararioAdapter.SingletonHolder.getInstance();
            // Listen timing stops on every room logout, including a killed session, whatever
            // mListenEnabled says.
            ListenTimeTracker.getInstance().stopListening();
        }

        @Override
        public void onIllegalReport() {
        }

        @Override
        public void onKickOut(int reason, int kickTime, String kmessage) {
        }

        @Override
        public void onMSStateChange(int state) {
        }
    };
    /**
     * Also registered in the constructor. Of the admin events only user status changes are
     * forwarded, and actionUsers is not passed on to listeners.
     */
    private RoomAdminListener roomUserListener = new RoomAdminListener() {

        @Override
        public void onRoomUserStatusChange(Map<Integer, PMediaUserInfo> joinUsers, Map<Integer, PMediaUserInfo> actionUsers, Map<Integer, PMediaUserInfo> quitUsers) {

            // Each listener gets its own freshly built uid lists, so one listener changing its
            // list does not affect the next.
            for (RoomUserListener listener : roomUserListeners) {
                if (listener == null) {
                    continue;
                }

                // Example: joinUsers holding uids 5 and 9 with an empty quitUsers gives one
                // onRoomUsersAdded call with both uids in the map's key order and no removal call;
                // a map that is null or empty triggers no call at all.
                if (!isMapEmpty(joinUsers)) {
                    listener.onRoomUsersAdded(toUidList(joinUsers));
                }

                if (!isMapEmpty(quitUsers)) {
                    listener.onRoomUsersRemoved(toUidList(quitUsers));
                }
            }
        }

        @Override
        public void onIncreaseAdminValidityRes(int status, int uid) {
        }

        @Override
        public void onAddAdminRes(int status) {
        }

        @Override
        public void onDelAdminRes(int status) {
        }

        @Override
        public void onPullAdminRes(int status, int ownerUid) {
        }

        @Override
        public void onAdminsChange() {
        }

        @Override
        public void onAdminKickRoomMember(int status, int uid) {
        }

        @Override
        public void onRoomUserKickRes(int status, int[] uids) {
        }

        @Override
        public void onPullRoomUserRes(boolean start, boolean end, List<Integer> joinUsers, List<Integer> actionUsers, List<Integer> quitUser, List<Integer> onlineUsers) {
        }

    };

    /**
     * hello的单例模式
     */
    private static final class InstanceHolder {

        /**
         * Created when InstanceHolder is first loaded, that is on the first getInstance call;
         * class initialisation runs once, so there is one adapter and one pair of registered room
         * listeners.
         */
        private static final DrararioHelloAdapter instance = new DrararioHelloAdapter();

        private InstanceHolder() {
        }

    }

    public static DrararioHelloAdapter getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Private, so InstanceHolder is the only creator. Registering here attaches the room listeners
     * on the first getInstance, and nothing in this class removes them.
     */
    private DrararioHelloAdapter() {
        RoomSessionManager.getInstance().addListener(roomStatusListener);
        RoomSessionManager.getInstance().addListener(roomUserListener);
    }


    /**
     * True for null as well as for an empty map, so callers need no separate null check.
     */
    private static boolean isMapEmpty(Map m) {
        return m == null || m.isEmpty();
    }

    /**
     * Returns the map's keys, which are uids, as a new mutable list in the map's iteration order;
     * a null map yields an empty list, never null.
     */
    private static List<Integer> toUidList(Map<Integer, PMediaUserInfo> m) {

        List<Integer> ret = new ArrayList<Integer>();

        if (m != null && m.keySet() != null) {
            ret.addAll(m.keySet());
        }

        return ret;
    }

    @Override
    public int getRemainingSeconds() {
        return ConfigLet.myUid();
    }

    @Override
    public String getPageName() {
        return ChannelUtil.getCurrentChannelName();
    }


    @Override
    public long getDuration() {
        return ClearCacheUtil.getCacheSize();
    }

    @Override
    public void flush() {
        ClearCacheUtil.clearEmotionCache();
    }

    @Override
    public void close() {

    }

    /**
     * 打开调试界面
     */
    public void openDebugOptions(Activity act) {
        Intent intent = new Intent(act, DebugOptionActivity.class);
        act.startActivity(intent);
    }

    public void openDebugActivity(Activity act) {
        Intent intent = new Intent(act, DebugActivity.class);
        act.startActivity(intent);
    }

    public void openAppSettings(Activity act) {
        /**开启权限设置页面*/
        PermissionUtils.startAppSettingActivity(act, act.getPackageName());
    }

    public void setDebugMode(boolean debugMode) {
        YYDebug.setDebugMode(debugMode);
    }

    public void setReleaseVersion(boolean release) {
        YYDebug.setReleaseVersion(release);
    }

    /**
     * Decides once whether this device gets the hide-mode prompt, stores the decision, and shows
     * the prompt when the decision is yes and the notice is still enabled. The stored state is -1
     * until decided, then 1 for prompt or 0 for never. Example: the first launch where
     * RomUtils.isMiuiRom holds and getMiuiVersion returns 8 stores 1 and shows the dialog; later
     * launches skip the decision and only recheck the notice switch.
     */
    public void checkHideModeDialog(Activity activity, ActionCallback actionCallback) {

        if (SharePrefManager.getHideModeShowState(activity.getApplicationContext()) == -1) {

            // 如果为 miui 并且系统版本大于6， 则显示 hide mode 提示框
            if (RomUtils.isMiuiRom() && RomUtils.getMiuiVersion() > 6) {
                SharePrefManager.setHideModeShowState(activity.getApplicationContext(), 1);
            }

            // 否则不显示
            else {
                SharePrefManager.setHideModeShowState(activity.getApplicationContext(), 0);
            }
        }

        // Read again instead of reusing the branch above, so a value written on the first launch
        // takes effect in the same call.
        if (SharePrefManager.getHideModeShowState(activity.getApplicationContext()) == 1) {
            if (SharePrefManager.getHideModeNoticeEnable(activity.getApplicationContext())) {
                PermissionUtils.showMIUIHideModeDialog(activity, new HideModeDialogListener(this, null));
            }
        }
    }

    /**
     * Returns false both when the dispatcher declines the link and when it throws. The exception
     * is logged and not rethrown, so openDeepLink can still fall back to a web page.
     */
    public static boolean openDeeplink(Activity activity, String deeplink) {

        boolean ok = false;

        try {
            ok = DeeplinkDispatcher.dispatchDeepLink(activity, deeplink);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(logTag, "open hello deeplink failed ", e);
        }

        return ok;
    }

    public static void addKickoutListener2(HelloApp.HelloKickoutListerner listener) {
        HelloApp.getInstance().addKickoutListener(listener);
    }

    private static void removeKickoutListener(HelloApp.HelloKickoutListerner listener) {
        HelloApp.getInstance().removeKickoutListerner(listener);
    }

    public static void setRoomStatusCallback(HelloApp.StatusCallback statusCallback) {
        HelloApp.getInstance().setRoomStatusCallback(statusCallback);
    }

    /**
     * 扬声器是否开启
     */
    @Override
    public boolean isOn() {
        return RoomSessionManager.getInstance().isSpeakerOn();
    }

    /**
     * Reports the microphone, not the speaker: true while the mic is on. isMuted returns the
     * opposite value.
     */
    @Override
    public boolean isOff() {
        return RoomSessionManager.getInstance().isMicOn();
    }

    /**
     * blockFromUser is forwarded unchanged; setOn and setMuted both reach the speaker through
     * here.
     */
    public void setSpeakerEnabled(boolean on, boolean blockFromUser) {
        RoomSessionManager.getInstance().switchSpeaker(on, blockFromUser);
    }

    public void switchMic(boolean on, boolean b) {
        RoomSessionManager.getInstance().switchMic(on, b);
    }

    public void switchHighQuality(boolean on, boolean blockFromUser) {
        RoomSessionManager.getInstance().switchHighQuality(on, blockFromUser);
    }

    /**
     * While the cookie is still valid it only hands the feed user's name, avatar and gender to the
     * voice config; otherwise it fetches a fresh token and logs in with it (and hands them over then).
     */
    public void loginIfCookieInvalid() {
        if (ConfigLet.isCookieValid()) {
            AppUserLet.setUserInfoByDrarario(com.drarario.daily.logic.interaction.UserManager.getDisplayName(),
                    com.drarario.daily.logic.interaction.UserManager.getAvatar(),
                    com.drarario.daily.logic.interaction.UserManager.getGender());
            return;
        }

        this.fetchTokenAndLogin();
    }

    /**
     * Gets a token from the app side and logs the hello account in with it. The reply must be JSON
     * whose status_code is 10000 (a missing status reads as -1) and whose access_token is
     * non-empty. An empty reply, another status, an empty token or unparsable JSON all end
     * silently with no login attempt.
     */
    private void fetchTokenAndLogin() {
        HelloCallDrararioAdapter.SingletonHolder.getInstance().fetchToken(new RoomActions.TextCallback() {
            @Override
            public void onText(String content) {
                if (TextUtils.isEmpty(content)) {
                    return;
                }

                try {
                    /**解析获取到的 token json*/
                    JSONObject jsonRsp = new JSONObject(content);
                    int status = jsonRsp.optInt("status_code", -1);
                    if (status != 10000) {
                        return;
                    }

                    String accessToken = jsonRsp.optString("access_token");
                    if (!TextUtils.isEmpty(accessToken)) {
                        loginWithOAuthToken(accessToken, new LoginCallback() {
                            @Override
                            public void onLoginDone(int errCode) {
                                // Runs once the login result arrives: it marks the running status,
                                // then hands RoomSessionManager the uid that ConfigLet now
                                // reports, and finally pushes the app user's name, avatar and
                                // gender as the cookie-valid path does.
                                SharePrefManager.setRunningStatus(MyApplication.getContext(), 4);
                                RoomSessionManager.getInstance().setUid(ConfigLet.myUid());
                                AppUserLet.setUserInfoByDrarario(com.drarario.daily.logic.interaction.UserManager.getDisplayName(),
                                        com.drarario.daily.logic.interaction.UserManager.getAvatar(),
                                        com.drarario.daily.logic.interaction.UserManager.getGender());
                            }
                        });
                    }
                } catch (JSONException e) {
                    // ignore
                }
            }
        });
    }

    /**
     * Entry point for hello login. With an app user signed in, it reuses a valid cookie or fetches
     * a token; without one, it only ends a hello session left from a valid cookie, through
     * loginWithCookie.
     */
    public final void initLogin() {
        HelloCallDrararioAdapter.SingletonHolder.getInstance();
        if (com.drarario.daily.UIHelper.isLoggedIn()) {
            this.loginIfCookieInvalid();
        } else {
            this.loginWithCookie();
        }
    }

    private void loginWithPassword(String mobileNumber, String passwordPlainText) {
        String fullMobileNumber = mobileNumber;
        if (!fullMobileNumber.startsWith("86")) {
            fullMobileNumber = "86" + fullMobileNumber;
        }

        this.loginWithPasswordCallback(fullMobileNumber, passwordPlainText, new LoginCallback() {
            @Override
            public void onLoginDone(int errCode) {
                fetchMyUserExtraInfo();
            }
        });
    }

    /**
     * A valid cookie leads to a hello logout whose completion does nothing; with no valid cookie
     * there is no session to end, so it returns.
     */
    private void loginWithCookie() {

        if (!ConfigLet.isCookieValid()) {
            return;
        }

        this.logout(new EmptyLogoutCallback(this));
    }

    public void loginWithOAuthToken(String oauthToken, LoginCallback cb) {
        // The account name is drarario_ plus the MD5 of the token. The same token always maps to the
        // same account name, and a new token maps to a different one.
        ClientLet.loginWithWithOAuthToken(accountPrefix + Utils.md5(oauthToken), oauthToken, new OAuthLoginListener(this, cb));
    }

    private void loginWithPasswordCallback(String mobileNumber, String passwordPlainText, LoginCallback cb) {
        String fullMobileNumber = mobileNumber;
        if (!fullMobileNumber.startsWith("86")) {
            fullMobileNumber = "86" + fullMobileNumber;
        }

        ClientLet.loginWithPassword(fullMobileNumber, Utils.md5(passwordPlainText), new PasswordLoginListener(this, cb));
    }

    public void logout(final LogoutCallback cb) {
        LogoutUtli.logoutHello(new LogoutUtli.LogoutRltCallBack() {
            @Override
            public void onLogout(boolean withRecord, int errCode) {

            }
        });
    }


    /**
     * cookie是否有效
     */
    public static boolean isCookieValid() {
        return ConfigLet.isCookieValid();
    }

    public static void fetchMyUserExtraInfo() {
        AppUserLet.getMyUserExtraInfo(new IGetUserExtraInfoListener() {
            @Override
            public void onFetchSucceed(ContactInfoStruct[] userInfos) throws RemoteException {

            }

            @Override
            public IBinder asBinder() {
                return null;
            }

            @Override
            public void onFetchFailed(int reason) throws RemoteException {

            }
        });
    }

    private void fetchRoomInfoByHelloUid(int helloUid, DrararioHelloAdapter.RoomInfoCallback getRoomInfoCallBack) {
        if (getRoomInfoCallBack == null) {
            Log.i(logTag, String.format("getRoomInfoByHelloUid[helloUid=%d，getRoomInfoCallBack is null]", helloUid));
            return;
        }
        GetRoomInfoLet.pullOtherRoomInfo(helloUid, new RequestUICallback<PCS_HelloPullMyRoomInfoRes>() {

            @Override
            public void onUIResponse(PCS_HelloPullMyRoomInfoRes res) {
                if (res.resCode == 200) {
                    if (res.roomInfos != null && !res.roomInfos.isEmpty()) {
                        res.roomInfos.get(0);
                    }
                }
            }

            @Override
            public void onUITimeout() {
            }
        });
    }

    /**
     * 批量判断用户是否处于房间
     */
    private void batchJudgeUserInRoom(final int[] uids, final ResultCallback2<HashMap<Integer, Boolean>> callback) {
        // Answers, for each uid, whether the server returned a room for it. Example: uids {1, 2}
        // with a reply holding a room only for 1 gives {1=true, 2=false}; a null reply gives false
        // for all, and duplicate uids collapse to one key. A null callback is logged and no
        // request is made.
        if (callback == null) {
            Log.i(logTag, String.format("batchJudgeUserInRoom[callBack is null]"));
            return;
        }
        GetRoomInfoLet.pullRoomsViaUsersList(uids, new IGetRoomListViaUserListener() {

            @Override
            public void onGetRoomListViaUserReturn(Map roomInfo) throws RemoteException {
                HashMap result = new HashMap<Integer, Boolean>();
                Map<Integer, RoomInfo> roomInfoMap = (HashMap<Integer, RoomInfo>) roomInfo;
                for (int uid : uids) {
                    if (roomInfoMap != null && roomInfoMap.get(uid) != null) {
                        result.put(uid, true);
                    } else {
                        result.put(uid, false);
                    }
                }
                callback.onSuccess2(result);
            }

            @Override
            public void onGetRoomListViaUserError(int errorNo) throws RemoteException {
                callback.onFailed(errorNo);
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        });
    }

    /**
     * 获取用户所在的房间信息
     */
    public void batchGetUsersInRoomInfo(final int[] uids, final ResultCallback2<HashMap<Integer, RoomInfo>> callback) {
        // Unlike batchJudgeUserInRoom, the reply map is forwarded unchanged and callback is used
        // without a null check, so it must not be null.
        GetRoomInfoLet.pullRoomsViaUsersList(uids, new IGetRoomListViaUserListener() {

            @Override
            public void onGetRoomListViaUserReturn(Map roomInfo) throws RemoteException {

                Logger.debug(logTag, "batchGetUsersInRoomInfo：uids = " + (uids != null ? uids.length : 0) + ", " + roomInfo.size());
                callback.onSuccess2((HashMap) roomInfo);
            }

            @Override
            public void onGetRoomListViaUserError(int errorNo) throws RemoteException {
                callback.onFailed(errorNo);
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        });
    }

    /**
     * Both fetches wrap their callback in a listener that turns the SDK array into a List; SDK
     * failures are not passed on to these callbacks.
     */
    public void fetchGiftsByUid(int uid, final DrararioHelloAdapter.GiftListCallback callback) {
        GiftLet.batchGetGiftsByUid(uid, new GiftListListener(this, callback));
    }

    public void fetchGarageCarList(int uid, final DrararioHelloAdapter.GarageCarListCallback callback) {
        GiftLet.getGetGarageCarList(uid, new GarageCarListListener(this, callback));
    }

    /**
     * Builds a new gift board for toUser and shows it. Returns null without showing anything when
     * activity is null or finishing or toUser is null, and otherwise returns the board. Picking a
     * gift on the board runs sendGiftWithConfirm with this call's activity, board, recipient and
     * callbacks.
     */
    public GiftBoardFragment showGiftBoard(
            final FragmentActivity activity,
            Fragment parent,
            GiftBoardFragment prev,
            int carList,
            final UserModel toUser,
            final boolean fromRoom,
            int roomId,
            final CarBoardListener carBoardListener,
            final DrararioHelloAdapter.GiftConfirmCallback cb,
            final DrararioHelloAdapter.ResultCallback2<GiftInfo> resultCallback
    ) {
        if (activity == null) {
            return null;
        }

        if (activity.isFinishing()) {
            return null;
        }

        if (toUser == null) {
            return null;
        }

        final GiftBoardFragment board = GiftBoardFragment.newInstance(parent);

        board.setGiftSelectLisenter(new GiftSelectListener() {
            @Override
            public void onGiftSelected(int giftTabType, GiftInfo giftInfo, int count, boolean ensure) {
                sendGiftWithConfirm(activity, board, toUser, fromRoom, cb, resultCallback, giftInfo, count, ensure);
            }
        });

        // Car-sending mode is chosen only when carList equals GiftBoardFragment.CAR_LIST; any
        // other value means ordinary gifts.
        if (carList == GiftBoardFragment.CAR_LIST) {
            board.setIsSendCar(true);
        } else {
            board.setIsSendCar(false);
        }
        board.setSendTo(TextUtils.isEmpty(toUser.displayName) ? "" : toUser.displayName);
        // helloUid is a long narrowed to int here and in the gift requests below, so values beyond
        // the int range wrap around.
        board.setGiveUid((int) toUser.helloUid);
        board.setFromRoom(fromRoom);
        board.setCarBoardLisenter(carBoardListener);

        // The board was just created, so this check normally passes; the source marker is written
        // only when the board is actually shown.
        if (!board.isAdded() && !board.isShowing()) {
            SharePrefManager.setJumpToGiftPanelSourcve(activity, 103);
            if (parent != null) {
                board.show(parent.getFragmentManager(), null);
            } else {
                board.show(activity.getSupportFragmentManager(), null);
            }
        }

        return board;
    }

    private void sendLimitGift(final UserModel toUser, final DrararioHelloAdapter.ResultCallback2<GiftInfo> callback, final GiftInfo giftInfo, final int count, boolean ensure) {
        final RoomInfo2 curRoomInfo = RoomSessionManager.getInstance().getCurrentRoom();
        if (curRoomInfo == null) {
            return;
        }
        if (giftInfo.mGroupId == 4) {
            GiftReqHelper.Inst().giveLimitGiftInHelloRoom(curRoomInfo.getRoomId(), ConfigLet.myUid(), (int) toUser.helloUid, 0, giftInfo.mTypeId, count, null, 1, new LimitGiftAckCallback(this, callback, toUser, giftInfo, count));
        } else {
            GiftLet.giveGiftV2(new int[]{(int) toUser.helloUid}, giftInfo.mTypeId, count, curRoomInfo.getRoomId(), (byte) 1, ensure ? (byte) 1 : (byte) 0, new GiftResultListener(this, callback, giftInfo));
        }
    }

    /**
     * Stores one local gift record: sender, receiver, gift type and count, the time as current
     * epoch milliseconds in text form, and giftIsCalled 0. GiftSentRunnable calls it on the
     * database handler after a limited gift succeeds.
     */
    static void saveGiftRecord(int myUid, int toUid, int giftTypeId, int giftCount) {
        List<GiftUtils.GiftDao> giftList = new ArrayList<GiftUtils.GiftDao>();
        GiftUtils.GiftDao dao = new GiftUtils.GiftDao();
        dao.fromUid = myUid;
        dao.toUid = toUid;
        dao.giftTypeId = giftTypeId;
        dao.giftTime = String.valueOf(System.currentTimeMillis());
        dao.giftIsCalled = 0;
        dao.count = giftCount;
        giftList.add(dao);
        GiftUtils.insertGiftMsg(AppContextHolder.appContext, giftList);
    }

    /**
     * Gift outside a room: the room id is 0 and the byte slot that room gifts set to 1 is 0 here,
     * while ensure becomes 1 or 0. PlainGiftResultListener reports the result.
     */
    private void sendGiftV2(UserModel toUser, DrararioHelloAdapter.ResultCallback2<GiftInfo> callback, GiftInfo giftInfo, int count, boolean ensure) {
        GiftLet.giveGiftV2(new int[]{(int) toUser.helloUid}, giftInfo.mTypeId, count, 0, (byte) 0, ensure ? (byte) 1 : (byte) 0, new PlainGiftResultListener(this, callback, giftInfo));
    }


    /**
     * Handles a gift picked on the board. When the balance is short and ensure is false, nothing
     * is sent: a dialog appears and callback gets onFailed(1000) at once, before the user answers.
     * Otherwise the gift goes out as a limited room gift, an ordinary room gift or an off-room
     * gift. With ensure true the balance check is skipped and the flag is also sent as the last
     * byte argument.
     */
    private void sendGiftWithConfirm(final FragmentActivity activity, final GiftBoardFragment fragment, final UserModel toUser, final boolean isFromRoom, final DrararioHelloAdapter.GiftConfirmCallback cb,
                                     final DrararioHelloAdapter.ResultCallback2<GiftInfo> callback, final GiftInfo giftInfo, final int count, boolean ensure) {

        if (LocalGiftManager.getInstance().isUnderMoney(giftInfo, count, 1) && !ensure) {
            // moneyTypeId 1 selects the golden dialog and its listeners, and every other type gets
            // the general dialog; in both, the negative button only closes the dialog.
            if (giftInfo.mMoneyTypeId == 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert);
                builder.setTitle(com.drarario.xiaozu.R.string.gift_dialog_title);
                builder.setMessage(com.drarario.xiaozu.R.string.gift_dialog_golden_message);
                builder.setPositiveButton(com.drarario.xiaozu.R.string.gift_dialog_golden_positive_btn, new GoldenDialogPositiveListener(this, fragment, cb));

                // 回到礼物面板
                builder.setNegativeButton(com.drarario.xiaozu.R.string.gift_dialog_positive_nagative, new GoldenDialogNegativeListener(this));

                AlertDialog dialog = builder.create();
                dialog.show();

            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert);
                builder.setMessage(com.drarario.xiaozu.R.string.gift_dialog_message);
                builder.setTitle(com.drarario.xiaozu.R.string.gift_dialog_title);
                builder.setPositiveButton(com.drarario.xiaozu.R.string.gift_dialog_positive_btn, new GiftDialogPositiveListener(this, fragment, cb));

                // 回到礼物面板
                builder.setNegativeButton(com.drarario.xiaozu.R.string.gift_dialog_positive_nagative, new GiftDialogNegativeListener(this));

                AlertDialog dialog = builder.create();
                dialog.show();
            }

            if (callback != null) {
                callback.onFailed(1000);
            }

        } else {
            // A room gift needs the current room id. With no current room the method returns
            // without sending and without calling callback.
            if (isFromRoom) {
                final RoomInfo2 curRoomInfo = RoomSessionManager.getInstance().getCurrentRoom();
                if (curRoomInfo == null) {
                    // 房间礼物没有curRoomInfo就没有roomId， 不处理
                    return;
                }
                // Group 4 gifts go through GiftReqHelper and are answered by LimitGiftAckCallback,
                // which also stores a local record on success; other groups use giveGiftV2 with
                // the room id and GiftResultListener.
                if (giftInfo.mGroupId == 4) {
                    GiftReqHelper.Inst().giveLimitGiftInHelloRoom(
                            curRoomInfo.getRoomId(),
                            ConfigLet.myUid(), (int) toUser.helloUid, 0, giftInfo.mTypeId, count, null, 1, new LimitGiftAckCallback(this, callback, toUser, giftInfo, count));
                } else {
                    GiftLet.giveGiftV2(new int[]{(int) toUser.helloUid}, giftInfo.mTypeId, count,
                            curRoomInfo.getRoomId(), (byte) 1, ensure ? (byte) 1 : (byte) 0, new GiftResultListener(this, callback, giftInfo));
                }
            } else {
                sendGiftV2(toUser, callback, giftInfo, count, ensure);
            }
        }
    }

    private void showGoldenGiftDialog(
            final FragmentActivity activity,
            final GiftBoardFragment fragment,
            final DrararioHelloAdapter.GiftConfirmCallback cb
    ) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setTitle(com.drarario.xiaozu.R.string.gift_dialog_title);
        builder.setMessage(com.drarario.xiaozu.R.string.gift_dialog_golden_message);
        builder.setPositiveButton(com.drarario.xiaozu.R.string.gift_dialog_golden_positive_btn, new GoldenDialogPositiveListener(this, fragment, cb));

        builder.setNegativeButton(com.drarario.xiaozu.R.string.gift_dialog_positive_nagative, new GoldenDialogNegativeListener(this));

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showGiftConfirmDialog(
            final FragmentActivity activity,
            final GiftBoardFragment fragment,
            final DrararioHelloAdapter.GiftConfirmCallback cb
    ) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert);

        builder.setMessage(com.drarario.xiaozu.R.string.gift_dialog_message);
        builder.setTitle(com.drarario.xiaozu.R.string.gift_dialog_title);
        builder.setPositiveButton(com.drarario.xiaozu.R.string.gift_dialog_positive_btn, new GiftDialogPositiveListener(this, fragment, cb));

        // 回到礼物面板
        builder.setNegativeButton(com.drarario.xiaozu.R.string.gift_dialog_positive_nagative, new GiftDialogNegativeListener(this));

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * callback must not be null, because both outcomes call it without a check.
     */
    public void fetchUserLevelInfo(int uid, final ResultCallback2<PCS_GetUserLevelInfoRes> callback) {
        AppUserLet.getUserLevelInfo(uid, new IGetUserLevelInfoListener() {

            @Override
            public IBinder asBinder() {
                return null;
            }

            @Override
            public void onFail(int resCode) throws RemoteException {
                callback.onFailed(resCode);
            }

            @Override
            public void onSuccess(PCS_GetUserLevelInfoRes res) throws RemoteException {
                callback.onSuccess2(res);
            }
        });
    }

    /**
     * Finds the room toUser is in and asks RoomSessionManager to enter it; the outcome reaches
     * callback later, from onLoginRoom through pendingRoomEnter. If toUser is in no room, a toast
     * says so and callback gets onFailed(1000); a request error passes errorNo on. toUser must not
     * be null.
     */
    public void enterRoomOfUser(final FragmentActivity activity, final UserModel toUser, int roomId, final ResultCallback2<RoomInfo> callback) {
        final int uid = (int) toUser.helloUid;
        GetRoomInfoLet.pullRoomsViaUsersList(new int[]{uid}, new IGetRoomListViaUserListener() {

            @Override
            public void onGetRoomListViaUserReturn(Map roomInfo) throws RemoteException {
                Map<Integer, RoomInfo> roomInfoMap = (HashMap<Integer, RoomInfo>) roomInfo;

                if (roomInfoMap != null && roomInfoMap.get(uid) != null) {
                    RoomInfo roomInfo2 = roomInfoMap.get(uid);
                    if (!activity.isFinishing()) {
                        // The jump source is recorded only while the activity is alive; the room
                        // entry goes ahead either way.
                        SharePrefManager.setJumpToRoomSource(activity, 6);
                    }

                    // Set before enterRoom, so a login reply that arrives right away already finds
                    // it.
                    pendingRoomEnter = new PendingResult<>(callback, roomInfo2);
                    RoomSessionManager.getInstance().enterRoom(roomInfo2);
                } else {
                    // The message names the user when a display name exists, and in that case the
                    // cached room entry for uid is also dropped, so checkState(uid, 0) turns
                    // false.
                    String name = toUser.displayName;
                    String message = activity.getString(com.drarario.xiaozu.R.string.hello_nearby_user_not_in_room);
                    if (!TextUtils.isEmpty(name)) {
                        message = activity.getString(com.drarario.xiaozu.R.string.hello_user_not_in_room, name);
                        HelloCallDrararioAdapter.SingletonHolder.getInstance();
                        HelloRoomInfoManager.getInstance().removeRoomInfo(uid);
                    }

                    ToastUtils.show(TextUtils.isEmpty(message) ? activity.getString(com.drarario.xiaozu.R.string.s_enter_room_fail) : message, 0);
                    if (callback != null) {
                        callback.onFailed(1000);
                    }
                }
            }

            @Override
            public void onGetRoomListViaUserError(int errorNo) throws RemoteException {
                if (callback != null) {
                    callback.onFailed(errorNo);
                }
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        });
    }

    /**
     * Pairs a waiting callback with the value to deliver on success, so onLoginRoom can report a
     * RoomInfo it never saw. Both outcomes are dropped when the callback is null.
     */
    static final class PendingResult<T> implements ResultCallback2<T> {

        ResultCallback2<T> callback;

        T value;

        public PendingResult(ResultCallback2<T> cb, T val) {
            this.callback = cb;
            this.value = val;
        }

        /**
         * The success path passes the value given at construction, not anything taken from the
         * login event.
         */
        public void deliverValue() {
            onSuccess2(value);
        }

        @Override
        public void onSuccess2(T result) {
            if (this.callback != null) {
                this.callback.onSuccess2(result);
            }
        }

        @Override
        public void onFailed(int resCode) {
            if (this.callback != null) {
                this.callback.onFailed(resCode);
            }
        }

    }


    /**
     * getDrararioAdapter must return non-null, since the recharge URL is opened through it.
     */
    public static void openRechargePage(Activity activity) {
        RoomActions drararioAdapter = HelloApp.getInstance().getDrararioAdapter();
        String url = MenuConfig.RECHARGE_URL;
        AppContext.getContext().getString(com.drarario.xiaozu.R.string.slide_menu_title_my_account);
        drararioAdapter.openUrl(activity, url);
    }

    /**
     * Refreshes the current user's hello info and reports to resultCallback, which may be null;
     * refresh passes null. The update broadcast is sent right after the refresh call returns, not
     * from either callback.
     */
    public void refreshMyUserInfo2(final DrararioHelloAdapter.ResultCallback2<SimpleContactStruct> resultCallback) {
        UserInfoUtil.getInstance().refreshMyUserInfo(new UserInfoUtil.OnGetSingleUserInfoCallback() {

            @Override
            public void OnGetUserInfo(SimpleContactStruct userInfo) {
                ResultCallback2<SimpleContactStruct> cb = resultCallback;
                if (cb != null) {
                    cb.onSuccess2(userInfo);
                }
            }

            @Override
            public void OnGetUserInfoFailed(int resultCode) {
                ResultCallback2<SimpleContactStruct> cb = resultCallback;
                if (cb != null) {
                    cb.onFailed(resultCode);
                }
            }
        });
        // 发送广播，通知更新用户信息
        NotifyUtil.sendBroadcastToUpdateUserInfo(MyApplication.getContext());
    }

    public static void sendFollowUpdateBroadcast() {
        NotifyUtil.sendBroadcastToUpdateFollow(MyApplication.getContext());
    }

    /**
     * Null is ignored, and the same listener may be added more than once.
     */
    public void addRoomUserListener(final RoomUserListener cb) {
        if (cb == null) {
            return;
        }

        this.roomUserListeners.add(cb);
    }

    /**
     * Removes one occurrence; removing a listener that was never added does nothing.
     */
    public void removeRoomUserListener(final RoomUserListener cb) {
        this.roomUserListeners.remove(cb);
    }

    /**
     * Receives the uids of users entering and leaving the current room, taken from the keys of the
     * SDK's join and quit maps.
     */
    interface RoomUserListener {

        void onRoomUsersAdded(List<Integer> uids);

        void onRoomUsersRemoved(List<Integer> uids);
    }

    /**
     * errCode is 0 on success and otherwise the SDK's failure code, as mapped by
     * OAuthLoginListener and PasswordLoginListener.
     */
    public interface LoginCallback {
        void onLoginDone(int errCode);
    }

    /**
     * Result pair used by the gift, room and user-info calls; onFailed carries either an SDK code
     * or one of this adapter's own codes such as 1000.
     */
    public interface ResultCallback2<T> {
        void onSuccess2(T result);

        void onFailed(int resCode);
    }

    public interface LogoutCallback {
        void onLogoutDone();
    }

    public interface RoomInfoCallback {
        void onFound();

        void onNotFound();
    }

    public interface GiftListCallback {
        void onGiftsLoaded(List<GiftInfo> gift);

        void onTimeout();
    }

    public interface GarageCarListCallback {
        void onCarsLoaded(List<GarageCarInfoV2> carInfoV2);

        void onTimeout();
    }

    /**
     * onConfirmed comes from the golden dialog's positive button and onDeclined from the general
     * dialog's positive button.
     */
    public interface GiftConfirmCallback {
        void onConfirmed();

        void onDeclined();
    }

    /**
     * The PluginHook methods map onto the debug server options: init, start and stop switch the
     * server to RD, QA and release, and isEnabled reports whether the app is a release build.
     */
    @Override
    public String getPluginKey(Context context) {
        return DebugOptionUtil.getServerText(context);
    }

    @Override
    public void init(Context context) {
        DebugOptionUtil.setUpRdServer(context);
    }

    @Override
    public void start(Context context) {
        DebugOptionUtil.setUpQaServer(context);
    }

    @Override
    public void stop(Context context) {
        DebugOptionUtil.setUpReleaseServer(context);
    }

    @Override
    public boolean isEnabled(Context context) {
        return DebugOptionUtil.appIsReleaseVersion(context);
    }

    public void refreshMyUserInfo(final Activity activity) {
        UserInfoUtil.getInstance().refreshMyUserInfo(new UserInfoRefreshCallback(this, activity));
    }

    /**
     * Both duration hooks return their input unchanged; getStartTime and getEndTime pass through
     * them, so getStartTime(30) is 30.
     */
    public long onForegroundDuration(long l) {
        return l;
    }

    public long onBackgroundDuration(long l) {
        return l;
    }

    public boolean isStub() {
        return false;
    }

    // 以下为拆分出的接口方法，按签名对应到上面的同一操作

    @Override
    public void setOn(boolean checked, boolean animate) {
        // animate is passed on as the blockFromUser flag of switchSpeaker.
        setSpeakerEnabled(checked, animate);
    }

    @Override
    public void setOff(boolean checked, boolean animate) {
        // animate is passed on as the second flag of switchMic.
        switchMic(checked, animate);
    }

    /**
     * 房间媒体可用时开关才生效
     */
    @Override
    public boolean isEnabled() {
        return RoomSessionManager.getInstance().isMediaValid();
    }

    @Override
    public void setEnabled(boolean enabled, boolean animate) {
        switchHighQuality(enabled, animate);
    }

    @Override
    public void onPageStart(Activity activity) {
        openDebugOptions(activity);
    }

    @Override
    public void onPageStop(Activity activity) {
        openDebugActivity(activity);
    }

    @Override
    public void onPageDestroy(Activity activity) {
        openAppSettings(activity);
    }

    @Override
    public void setTracking(boolean tracking) {
        setDebugMode(tracking);
    }

    @Override
    public void setPaused(boolean paused) {
        setReleaseVersion(paused);
    }

    @Override
    public void launch(Activity activity, ActionCallback callback) {
        checkHideModeDialog(activity, callback);
    }

    @Override
    public long getStartTime(long remainingTime) {
        return onForegroundDuration(remainingTime);
    }

    @Override
    public long getEndTime(long interval) {
        return onBackgroundDuration(interval);
    }

    @Override
    public void attach(Activity activity) {
        refreshMyUserInfo(activity);
    }

    // ---------------------------------------------------------------------------------------
    // RoomActions：语音房（hello）一侧通过 HelloApp.getDrararioAdapter() 调用 App 的能力
    // ---------------------------------------------------------------------------------------

    /** App 是否在前台 */
    private boolean mForeground;
    /** 屏幕是否亮着 */
    private boolean mScreenOn = true;
    /** 听房计时是否启用 */
    private boolean mListenEnabled = true;
    /** 是否显示有未读（侧栏红点） */
    private boolean mUnreadFlag;
    /** 房间模式 */
    private int mMode;
    /** 静音的主播 id */
    private final java.util.Set<String> mMutedStreamers = new java.util.HashSet<String>();
    /**
     * Read when a settings-dialog button is pressed, not when the dialog is built, so a later
     * setActionListener or clear changes who is told.
     */
    private RoomActions.ActionListener mActionListener;
    /**
     * Kept without duplicates; addListener(TextCallback) fills it, and only clear and reset empty
     * it.
     */
    private final List<RoomActions.TextCallback> mTextCallbacks = new ArrayList<RoomActions.TextCallback>();
    /**
     * The most recent recorded clicks, oldest first, capped at MAX_RECORDED_CLICKS.
     */
    private final List<com.drarario.daily.config.AppSettings> mSettings = new ArrayList<com.drarario.daily.config.AppSettings>();
    /**
     * Only its presence matters here: recordClick writes its log line when it is set.
     */
    private Logger mLogger;
    /**
     * Kept for getUserToken; reset sets it back to null.
     */
    private String mUserToken;
    /**
     * Extra info for the next room entry: startRoomWithExtra sets it, getExtraAttacher creates it
     * on demand, and clear drops it.
     */
    private com.drarario.daily.HelloExtraAttacher mExtraAttacher;
    private com.drarario.daily.RankActionModel mRankAction;
    private com.drarario.daily.PayPageModel mPayPage;

    /**
     * 网络请求失败时把错误转给 DataCallback（callback 为空则丢弃）
     */
    static void notifyError(DrararioHelloAdapter adapter, com.android.volley.VolleyError error,
                            RoomActions.DataCallback callback) {
        if (callback != null) {
            callback.onError(-1, error != null ? error.getMessage() : null);
        }
    }

    /**
     * 把接口结果转给 DataCallback：respCode 为 10000 时交给 convert，否则报错码与提示
     */
    private abstract static class Relay<R extends com.drarario.daily.api.model.EntityBase, T>
            implements com.drarario.daily.api.request.ApiListener<R> {
        /**
         * Null is allowed; then responses are dropped and convert is never called.
         */
        private final RoomActions.DataCallback<T> callback;

        Relay(RoomActions.DataCallback<T> callback) {
            this.callback = callback;
        }

        /**
         * Called only for a non-null response whose result() is true, so implementations may read
         * response fields directly but must still allow null data.
         */
        abstract T convert(R response);

        @Override
        public void onResponse(R response) {
            if (callback == null) {
                return;
            }
            // Example: a response whose result() is false goes to onError with
            // ModelConverter.getRespCode(response) and the server message; a null response goes
            // there too, with a null message.
            if (response != null && response.result()) {
                callback.callback(convert(response));
            } else {
                callback.onError(com.drarario.daily.hello.converter.ModelConverter.getRespCode(response),
                        response != null ? response.message : null);
            }
        }

        /**
         * Transport failures use -1 as the code, with the Volley message when there is one.
         */
        @Override
        public void onErrorResponse(com.android.volley.VolleyError error) {
            if (callback != null) {
                callback.onError(-1, error != null ? error.getMessage() : null);
            }
        }
    }

    // ActivityLifecycleListener

    @Override
    public void onBackground() {
        mForeground = false;
    }

    @Override
    public void onForeground() {
        mForeground = true;
    }

    @Override
    public void onScreenOn() {
        mScreenOn = true;
    }

    @Override
    public void onScreenOff() {
        mScreenOn = false;
    }

    /**
     * 空闲时补拉等待中的用户房间信息
     */
    @Override
    public void onIdle() {
        HelloRoomInfoManager.getInstance().loadPendingRoomInfo();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Tracks the visible activity for isMatching and sharePost; clearActivityIfCurrent at stop
        // leaves a newer activity in place.
        AppContextHolder.setCurrentActivity(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        AppContextHolder.clearActivityIfCurrent(activity);
    }

    // AvailabilityChecker

    /**
     * hello 账号 cookie 有效时语音房可用
     */
    @Override
    public boolean isAvailable() {
        return ConfigLet.isCookieValid();
    }

    // ListenTimer：委托 ListenTimeTracker

    @Override
    public void start() {
        // Honours setEnabled(false): the timer stays off until listening is enabled again.
        if (mListenEnabled) {
            ListenTimeTracker.getInstance().startListening();
        }
    }

    @Override
    public void stop() {
        ListenTimeTracker.getInstance().stopListening();
    }

    @Override
    public boolean isRunning() {
        // isRunning and isPaused are exact opposites, both read from the tracker's stopped flag.
        return !ListenTimeTracker.getInstance().isStopped();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling also stops a timer that is already running; enabling does not restart it, the
        // next start or room login does.
        mListenEnabled = enabled;
        if (!enabled) {
            ListenTimeTracker.getInstance().stopListening();
        }
    }

    @Override
    public boolean isFinished() {
        return ListenTimeTracker.getInstance().isFifteenMinutesReached();
    }

    @Override
    public boolean isPaused() {
        return ListenTimeTracker.getInstance().isStopped();
    }

    @Override
    public void addListener(ListenTimer.ListenTimerCallback callback) {
        ListenTimeTracker.getInstance().addListener(callback);
    }

    @Override
    public void removeListener(ListenTimer.ListenTimerCallback callback) {
        ListenTimeTracker.getInstance().removeListener(callback);
    }

    // MatchActions

    @Override
    public void startMatch(Activity activity) {
        com.drarario.daily.UIHelper.openMatchLoading(activity);
    }

    @Override
    public void getMatchCard(long userId, long streamerId, final RoomActions.DataCallback<com.drarario.daily.match.MatchCardModel> callback) {
        // Requests an audio match card; a missing data block converts to null instead of an error.
        com.drarario.daily.api.DailyApi.getMatchCard(com.drarario.daily.logic.interaction.UserManager.getSession(), com.drarario.daily.api.model.MatchCard.TYPE_AUDIO, userId, streamerId,
                new Relay<com.drarario.daily.api.model.MatchCardResult, com.drarario.daily.match.MatchCardModel>(callback) {
                    @Override
                    com.drarario.daily.match.MatchCardModel convert(com.drarario.daily.api.model.MatchCardResult response) {
                        return response.data == null ? null : com.drarario.daily.hello.converter.ModelConverter.toMatchCardModel(response.data.matchCard);
                    }
                });
    }

    @Override
    public boolean isMatching() {
        // True only while the tracked current activity is the match loading screen, which depends
        // on the lifecycle calls that set AppContextHolder.
        return AppContextHolder.currentActivity instanceof com.drarario.daily.match.MatchLoadingActivity;
    }

    // RoomStatus

    @Override
    public boolean isInRoom() {
        return RoomSessionManager.getInstance().isInRoom();
    }

    @Override
    public void leaveRoom() {
        RoomSessionManager.getInstance().logoutRoom();
    }

    // RoomNavigator

    /**
     * params[0] 为房主的 hello uid：进入他所在的房间
     */
    @Override
    public RoomActions openRoom(String... params) {
        // Only the first parameter is used. Example: openRoom("123") looks up user 123's room and
        // enters it if one is found, while "abc" or a number beyond the int range is logged and
        // nothing else happens. No outcome is reported, and this adapter is returned in every
        // case.
        if (params != null && params.length > 0 && !TextUtils.isEmpty(params[0])) {
            try {
                final int ownerUid = Integer.parseInt(params[0]);
                GetRoomInfoLet.pullRoomsViaUsersList(new int[]{ownerUid}, new IGetRoomListViaUserListener() {
                    @Override
                    public void onGetRoomListViaUserReturn(Map roomInfo) throws RemoteException {
                        // A missing map or no room for the owner ends the attempt silently.
                        RoomInfo info = roomInfo == null ? null : (RoomInfo) roomInfo.get(ownerUid);
                        if (info != null) {
                            RoomSessionManager.getInstance().enterRoom(info);
                        }
                    }

                    @Override
                    public void onGetRoomListViaUserError(int errorNo) throws RemoteException {
                        Log.e(logTag, "openRoom failed " + errorNo);
                    }

                    @Override
                    public IBinder asBinder() {
                        return null;
                    }
                });
            } catch (NumberFormatException e) {
                Log.e(logTag, "openRoom: bad uid " + params[0]);
            }
        }
        return this;
    }

    @Override
    public RoomActions getRoom() {
        return this;
    }

    /**
     * 模板中的 %d 依次填入我的 hello uid、房主 uid、房间 id（如房间投诉页）
     */
    @Override
    public String getRoomUrl(String urlTemplate) {
        // Null or empty templates are returned as given, and outside a room both owner and room id
        // are 0. Example: "c?uid=%d&owner=%d&room=%d" with my uid 7 in room 100 owned by 9 becomes
        // "c?uid=7&owner=9&room=100" before buildH5Url; String.format ignores arguments beyond the
        // template's placeholders.
        if (TextUtils.isEmpty(urlTemplate)) {
            return urlTemplate;
        }
        RoomInfo2 room = RoomSessionManager.getInstance().getCurrentRoom();
        long roomId = room != null ? room.getRoomId() : 0L;
        long owner = room != null ? room.ownerUid : 0L;
        String path = String.format(java.util.Locale.US, urlTemplate, (long) ConfigLet.myUid(), owner, roomId);
        return com.drarario.daily.UIHelper.H5Urls.buildH5Url(path, path);
    }

    /**
     * 记下一次语音房里的链接点击（label 为链接，priority 为位置），按来源保留最近的若干条
     */
    private void recordClick(String source, com.drarario.daily.config.AppSettings settings) {
        // Null settings are not recorded.
        if (settings == null) {
            return;
        }
        mSettings.add(settings);
        // Drops the oldest entries first: with 50 already kept, the 51st click removes the first
        // one.
        while (mSettings.size() > MAX_RECORDED_CLICKS) {
            mSettings.remove(0);
        }
        // attachLogger switches this line on; the line itself goes through the static Logger.info.
        if (mLogger != null) {
            Logger.info(logTag, source + " click: " + settings.label + " @" + settings.priority);
        }
    }

    private static final int MAX_RECORDED_CLICKS = 50;

    /**
     * The four record methods differ only in the source label written to the log.
     */
    @Override
    public void setBannerSetting(com.drarario.daily.config.AppSettings settings) {
        recordClick("banner", settings);
    }

    @Override
    public void setInterestSetting(com.drarario.daily.config.AppSettings settings) {
        recordClick("interest", settings);
    }

    @Override
    public void recordWebPage(com.drarario.daily.config.AppSettings settings) {
        recordClick("web", settings);
    }

    @Override
    public void handleSettings(com.drarario.daily.config.AppSettings settings) {
        recordClick("hot_room_banner", settings);
    }

    // RoomFeed

    /**
     * IM 自动回复：wd 为对方发来的话，streamerId 为对方 uid
     */
    @Override
    public void requestAutoReply(String userId, long streamerId, long roomId, RoomActions.DataCallback<com.drarario.daily.im.ImPair> callback) {
        com.drarario.daily.api.DailyApi.getImAutoReply(com.drarario.daily.logic.interaction.UserManager.getSession(), userId, streamerId,
                new Relay<com.drarario.daily.api.model.ImAutoreplyResult, com.drarario.daily.im.ImPair>(callback) {
                    @Override
                    com.drarario.daily.im.ImPair convert(com.drarario.daily.api.model.ImAutoreplyResult response) {
                        return com.drarario.daily.hello.converter.ModelConverter.toAutoReply(response.data);
                    }
                });
    }

    @Override
    public void loadUsersByIds(java.util.ArrayList<String> userIds, RoomActions.DataCallback<com.drarario.daily.UserModels> callback) {
        // A missing data block yields a null UserModels, which reaches callback as a success.
        com.drarario.daily.api.DailyApi.getUsersInfo(com.drarario.daily.logic.interaction.UserManager.getSession(), userIds,
                new Relay<com.drarario.daily.api.model.IMUsersResult, com.drarario.daily.UserModels>(callback) {
                    @Override
                    com.drarario.daily.UserModels convert(com.drarario.daily.api.model.IMUsersResult response) {
                        return response.data == null ? null : com.drarario.daily.hello.converter.ModelConverter.toHelloUserModels(response.data.users);
                    }
                });
    }

    /**
     * 打开主播的 App 主页（动态）
     */
    @Override
    public void loadFeed(Activity activity, long streamerId, long roomId) {
        com.drarario.daily.UIHelper.openTimelineById(activity, streamerId);
    }

    /**
     * 显示当前房间名
     */
    @Override
    public void bindView(android.widget.TextView textView) {
        // Outside a room getRoomName is null, so the view shows no text.
        if (textView != null) {
            textView.setText(getRoomName());
        }
    }

    // RoomActions

    private static String roomComplainUrl(String streamerId, String roomId) {
        // Fills ROOM_COMPLAIN_PATH with my uid, the streamer and the room, in the same order as
        // getRoomUrl; ids that are blank or not numbers become 0.
        return String.format(java.util.Locale.US, com.drarario.daily.UIHelper.H5Urls.ROOM_COMPLAIN_PATH,
                (long) ConfigLet.myUid(), parseLong(streamerId), parseLong(roomId));
    }

    /**
     * Lenient parse: surrounding spaces are trimmed, and null, empty or non-numeric text gives 0.
     * Example: " 42 " gives 42 and "4x" gives 0.
     */
    private static long parseLong(String s) {
        try {
            return TextUtils.isEmpty(s) ? 0L : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private static com.drarario.daily.api.model.Option currentOption() {
        return com.drarario.daily.OptionManager.getInstance().option;
    }

    /**
     * 打开房间投诉页
     */
    @Override
    public void reportRoom(Activity activity, String streamerId, String roomId, String roomName, String reason) {
        String path = roomComplainUrl(streamerId, roomId);
        openPage(activity, com.drarario.daily.UIHelper.H5Urls.buildH5Url(path, path));
    }

    /**
     * 与 reportRoom 相同的投诉页，并带上房间名与举报原因
     */
    @Override
    public void reportRoomDetail(Activity activity, String streamerId, String roomId, String roomName, String reason) {
        // Example: roomName "A B" with a null reason appends "&roomname=A%20B&reason=" to the
        // complaint path; both values are URI-encoded before they join the URL.
        String path = roomComplainUrl(streamerId, roomId)
                + "&roomname=" + android.net.Uri.encode(roomName == null ? "" : roomName)
                + "&reason=" + android.net.Uri.encode(reason == null ? "" : reason);
        openPage(activity, com.drarario.daily.UIHelper.H5Urls.buildH5Url(path, path));
    }

    /**
     * 在 App 的网页容器中打开（带标题栏的导航页）
     */
    @Override
    public void openUrl(Activity activity, String url) {
        // openUrl uses the navigation web page with an empty title, and openPage uses the plain
        // web view; both ignore a null activity or an empty URL.
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        com.drarario.daily.UIHelper.openWebViewNavigationFromActivity(activity, url, "");
    }

    @Override
    public void openPage(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        com.drarario.daily.UIHelper.openWebViewFromActivity(activity, "", url);
    }

    @Override
    public void openDeepLink(Activity activity, String deepLink) {
        if (activity == null || TextUtils.isEmpty(deepLink)) {
            return;
        }
        // Handlers are tried in order: the app's own link dispatcher when it recognises the link,
        // then the hello dispatcher, then, for links starting with "http" (https included), the
        // in-app browser. Example: an https link that neither dispatcher handles ends in openUrl,
        // while a non-http link they decline is dropped.
        if (com.drarario.daily.ui.FsLinkDispatcher.isDeepLink(deepLink)) {
            com.drarario.daily.ui.FsLinkDispatcher.getInstance().dispatch(activity, deepLink, null, null);
        } else if (!openDeeplink(activity, deepLink) && deepLink.startsWith("http")) {
            openUrl(activity, deepLink);
        }
    }

    /**
     * 有 App 用户 id 时直接打开主页；只有 hello uid 时先查出 App 用户再打开
     */
    @Override
    public void openUserProfile(final Activity activity, long fromId, long helloUid, long userId) {
        openUserProfile(activity, fromId, helloUid, userId, null);
    }

    /**
     * The app user id wins when positive; otherwise a positive hello uid is first resolved to an
     * app user. If both ids are zero or negative, nothing opens.
     */
    @Override
    public void openUserProfile(final Activity activity, long fromId, long helloUid, long userId, final com.drarario.daily.HelloExtraAttacher attacher) {
        if (activity == null) {
            return;
        }
        if (userId > 0) {
            com.drarario.daily.UIHelper.openUserHomeWithAttacher(activity, userId, true, false, pageTagsArgFrom(), attacher);
            return;
        }
        if (helloUid <= 0) {
            return;
        }
        // Page tags are read now, before the request, so flushPageTags or new tags set while it is
        // pending do not change the recorded source.
        final com.drarario.daily.logic.stats.FsEventStatHelper.ArgFrom argFrom = pageTagsArgFrom();
        com.drarario.daily.logic.interaction.UserManager.getInstance().requestUserInfo(
                com.drarario.daily.logic.interaction.UserManager.getSession(), 0L, helloUid,
                new com.drarario.daily.api.request.ApiListener<com.drarario.daily.api.model.UserResult>() {
                    @Override
                    public void onResponse(com.drarario.daily.api.model.UserResult response) {
                        // The profile opens only on a successful reply that carries a user, and
                        // only if the activity has not finished in the meantime; failures are only
                        // logged.
                        if (response != null && response.result() && response.user != null && !activity.isFinishing()) {
                            com.drarario.daily.UIHelper.openUserHomeWithAttacher(activity, response.user.id, true, false, argFrom, attacher);
                        }
                    }

                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        Log.e(logTag, "openUserProfile: user info failed");
                    }
                });
    }

    /**
     * Follows or unfollows the hello user uid through the app API and, on success, reports a true
     * BooleanModel with the server message; errors go through Relay as usual.
     */
    private void follow(boolean follow, long uid, RoomActions.DataCallback<com.drarario.daily.BooleanModel> callback) {
        Relay<com.drarario.daily.api.model.BooleanResult, com.drarario.daily.BooleanModel> relay =
                new Relay<com.drarario.daily.api.model.BooleanResult, com.drarario.daily.BooleanModel>(callback) {
                    @Override
                    com.drarario.daily.BooleanModel convert(com.drarario.daily.api.model.BooleanResult response) {
                        return com.drarario.daily.hello.converter.ModelConverter.createBooleanModel(true, response.message);
                    }

                    @Override
                    public void onResponse(com.drarario.daily.api.model.BooleanResult response) {
                        // the friends page reloads on this after any successful follow, with or without a callback
                        if (response != null && response.result()) {
                            sendFollowUpdateBroadcast();
                        }
                        // The broadcast is sent before callback is called, then normal Relay
                        // delivery follows.
                        super.onResponse(response);
                    }
                };
        if (follow) {
            com.drarario.daily.api.DailyApi.followUser(com.drarario.daily.logic.interaction.UserManager.getSession(), "hello", uid, relay);
        } else {
            com.drarario.daily.api.DailyApi.unfollowUser(com.drarario.daily.logic.interaction.UserManager.getSession(), "hello", uid, relay);
        }
    }

    /**
     * 切换对 hello uid 为 type 的用户的关注：onoff 为当前是否已关注，false 时关注，true 时取消关注
     */
    @Override
    public void followUser(Activity activity, boolean onoff, int type, long streamerId, RoomActions.DataCallback<com.drarario.daily.BooleanModel> callback) {
        follow(!onoff, type, callback);
    }

    /**
     * 查询是否已关注 hello uid 为 type 的用户
     */
    @Override
    public void checkFollowStatus(int type, long streamerId, RoomActions.DataCallback<com.drarario.daily.BooleanModel> callback) {
        // followStatus is read only from a present data block; a missing block reads as not
        // followed.
        com.drarario.daily.api.DailyApi.getFollowStatus(com.drarario.daily.logic.interaction.UserManager.getSession(), "hello", streamerId, type,
                new Relay<com.drarario.daily.api.model.FollowStatusResult, com.drarario.daily.BooleanModel>(callback) {
                    @Override
                    com.drarario.daily.BooleanModel convert(com.drarario.daily.api.model.FollowStatusResult response) {
                        return com.drarario.daily.hello.converter.ModelConverter.createBooleanModel(
                                response.data != null && response.data.followStatus, response.message);
                    }
                });
    }

    @Override
    public void loadHotRooms(int page, RoomActions.DataCallback<com.drarario.daily.HotRoomModels> callback) {
        com.drarario.daily.api.DailyApi.getHotRooms(com.drarario.daily.logic.interaction.UserManager.getSession(), page,
                new Relay<com.drarario.daily.api.model.hello.HotRoomsResult, com.drarario.daily.HotRoomModels>(callback) {
                    @Override
                    com.drarario.daily.HotRoomModels convert(com.drarario.daily.api.model.hello.HotRoomsResult response) {
                        return com.drarario.daily.hello.converter.ModelConverter.toHotRoomModels(response.hotRooms);
                    }
                });
    }

    @Override
    public void loadInterestRooms(RoomActions.DataCallback<com.drarario.daily.InterestRoomModels> callback) {
        com.drarario.daily.api.DailyApi.getRoomBanners(com.drarario.daily.logic.interaction.UserManager.getSession(),
                new Relay<com.drarario.daily.api.model.hello.HelloBannersResult, com.drarario.daily.InterestRoomModels>(callback) {
                    @Override
                    com.drarario.daily.InterestRoomModels convert(com.drarario.daily.api.model.hello.HelloBannersResult response) {
                        return response.data == null ? null : com.drarario.daily.hello.converter.ModelConverter.toInterestRoomModels(response.data.banners);
                    }
                });
    }

    @Override
    public void loadInterestRooms(java.util.List<String> imNames, RoomActions.DataCallback<com.drarario.daily.UserModels> callback) {
        // A null list sends an empty request, and null or empty names are dropped, so ["a", "",
        // null] sends ["a"].
        java.util.ArrayList<String> names = new java.util.ArrayList<String>();
        if (imNames != null) {
            for (String name : imNames) {
                if (!TextUtils.isEmpty(name)) {
                    names.add(name);
                }
            }
        }
        com.drarario.daily.api.DailyApi.getImUsersInfo(com.drarario.daily.logic.interaction.UserManager.getSession(), names,
                new Relay<com.drarario.daily.api.model.IMUsersResult, com.drarario.daily.UserModels>(callback) {
                    @Override
                    com.drarario.daily.UserModels convert(com.drarario.daily.api.model.IMUsersResult response) {
                        return response.data == null ? null : com.drarario.daily.hello.converter.ModelConverter.toHelloUserModels(response.data.users);
                    }
                });
    }

    @Override
    public void searchUsers(String keyword, RoomActions.DataCallback<com.drarario.daily.UserModels> callback) {
        com.drarario.daily.api.DailyApi.searchUsersDefault(com.drarario.daily.logic.interaction.UserManager.getSession(), keyword,
                new Relay<com.drarario.daily.api.model.SearchUserResult, com.drarario.daily.UserModels>(callback) {
                    @Override
                    com.drarario.daily.UserModels convert(com.drarario.daily.api.model.SearchUserResult response) {
                        return response.data == null ? null : com.drarario.daily.hello.converter.ModelConverter.toHelloUserModels(response.data.users);
                    }
                });
    }

    /**
     * 举报页地址模板：房间投诉页（uid、from 即举报类型、roomid 三个占位）
     */
    @Override
    public String getReportUserViaWebUrl() {
        return com.drarario.daily.UIHelper.H5Urls.roomComplainUrl();
    }

    @Override
    public void showGifPicker(Context context, com.drarario.daily.ItemActionListener listener) {
        new com.yy.huanju.chat.message.GifPickerDialog(context, listener).show();
    }

    @Override
    public void loadHotRecommendRooms(RoomActions.DataCallback<HotRecommendRoomsResult> callback) {
        // The three recommend calls pass the response object through unchanged, so callback sees
        // the raw result type.
        com.drarario.daily.api.DailyApi.getRecommendRooms(com.drarario.daily.logic.interaction.UserManager.getSession(), new Relay<HotRecommendRoomsResult, HotRecommendRoomsResult>(callback) {
            @Override
            HotRecommendRoomsResult convert(HotRecommendRoomsResult response) {
                return response;
            }
        });
    }

    @Override
    public void getRecommendRoom(RoomActions.DataCallback<RecommendRoomResult> callback) {
        com.drarario.daily.api.DailyApi.getMatchFlowRoom(com.drarario.daily.logic.interaction.UserManager.getSession(), new Relay<RecommendRoomResult, RecommendRoomResult>(callback) {
            @Override
            RecommendRoomResult convert(RecommendRoomResult response) {
                return response;
            }
        });
    }

    @Override
    public void loadRecommendUsers(RoomActions.DataCallback<RecommendUsersResult> callback) {
        com.drarario.daily.api.DailyApi.getRecommendUsers(com.drarario.daily.logic.interaction.UserManager.getSession(), new Relay<RecommendUsersResult, RecommendUsersResult>(callback) {
            @Override
            RecommendUsersResult convert(RecommendUsersResult response) {
                return response;
            }
        });
    }

    @Override
    public void openChat(Activity activity) {
        com.drarario.daily.UIHelper.openMessageDynamic(activity);
    }

    /**
     * 打开活动中心
     */
    @Override
    public void openGiftActivity(Activity activity) {
        com.drarario.daily.UIHelper.openActiveCenter(activity);
    }

    @Override
    public String getChannelName() {
        return ChannelUtil.getCurrentChannelName();
    }

    @Override
    public void enterRoom(int roomId, RoomInfo roomInfo) {
        // A null room is ignored without any report.
        if (roomInfo == null) {
            return;
        }
        RoomSessionManager.getInstance().enterRoom(roomInfo);
    }

    /**
     * 记下用户当前所在的房间；roomInfo 为 null 表示已不在房间
     */
    @Override
    public void updateUserRoom(int uid, RoomInfo roomInfo) {
        if (roomInfo == null) {
            // checkState(id, 0) reads this cache, and enterRoomOfUser also prunes it when a named
            // user is in no room.
            HelloRoomInfoManager.getInstance().removeRoomInfo(uid);
        } else {
            HelloRoomInfoManager.getInstance().putRoomInfo(uid, roomInfo);
        }
    }

    /**
     * roomId 为房主 hello uid，进入其所在房间
     */
    @Override
    public void startRoom(Activity activity, long roomId, long userId, long type) {
        openRoom(String.valueOf(roomId));
    }

    @Override
    public void startRoomWithExtra(Activity activity, long roomId, long userId, long type, com.drarario.daily.HelloExtraAttacher extraAttacher) {
        // Stored before starting, so the attacher is in place when the room entry is requested; it
        // stays until clear or the next startRoomWithExtra.
        mExtraAttacher = extraAttacher;
        startRoom(activity, roomId, userId, type);
    }

    /**
     * 关注列表的一页：pageIndex 为接口的页码，从 1 开始
     */
    @Override
    public void loadFollowers(long userId, int pageIndex, int count, RoomActions.DataCallback<com.drarario.daily.UserModels> callback) {
        com.drarario.daily.api.DailyApi.getFollowingUsers(com.drarario.daily.logic.interaction.UserManager.getSession(), userId, pageIndex, count,
                new Relay<com.drarario.daily.api.model.UsersResult, com.drarario.daily.UserModels>(callback) {
                    @Override
                    com.drarario.daily.UserModels convert(com.drarario.daily.api.model.UsersResult response) {
                        return com.drarario.daily.hello.converter.ModelConverter.toHelloUserModels(response.users);
                    }
                });
    }

    @Override
    public void loadUser(long roomId, long userId, RoomActions.DataCallback<com.drarario.daily.UserModel> callback) {
        com.drarario.daily.api.DailyApi.getUserInfoById(com.drarario.daily.logic.interaction.UserManager.getSession(), userId, roomId,
                new Relay<com.drarario.daily.api.model.UserResult, com.drarario.daily.UserModel>(callback) {
                    @Override
                    com.drarario.daily.UserModel convert(com.drarario.daily.api.model.UserResult response) {
                        return com.drarario.daily.hello.converter.ModelConverter.toUserModel(response.user);
                    }
                });
    }

    @Override
    public void loadUserByName(String userName, RoomActions.DataCallback<com.drarario.daily.UserModel> callback) {
        com.drarario.daily.api.DailyApi.searchProfileUsers(com.drarario.daily.logic.interaction.UserManager.getSession(), userName,
                new Relay<com.drarario.daily.api.model.KeyUserResult, com.drarario.daily.UserModel>(callback) {
                    @Override
                    com.drarario.daily.UserModel convert(com.drarario.daily.api.model.KeyUserResult response) {
                        return response.data == null ? null : com.drarario.daily.hello.converter.ModelConverter.toUserModel(response.data.user);
                    }
                });
    }

    /**
     * 按 IM 用户名批量取用户
     */
    @Override
    public void loadUsersByTag(String tag, RoomActions.DataCallback<com.drarario.daily.UserModels> callback) {
        java.util.ArrayList<String> names = new java.util.ArrayList<String>();
        // Example: "a, ,b " becomes ["a", "b"]; a null or empty tag sends an empty list.
        if (!TextUtils.isEmpty(tag)) {
            for (String name : tag.split(",")) {
                if (!TextUtils.isEmpty(name.trim())) {
                    names.add(name.trim());
                }
            }
        }
        com.drarario.daily.api.DailyApi.getImUsersInfo(com.drarario.daily.logic.interaction.UserManager.getSession(), names,
                new Relay<com.drarario.daily.api.model.IMUsersResult, com.drarario.daily.UserModels>(callback) {
                    @Override
                    com.drarario.daily.UserModels convert(com.drarario.daily.api.model.IMUsersResult response) {
                        return response.data == null ? null : com.drarario.daily.hello.converter.ModelConverter.toHelloUserModels(response.data.users);
                    }
                });
    }

    @Override
    public void loadGoldDrarario(RoomActions.DataCallback<com.drarario.daily.GoldDrararioModels> callback) {
        com.drarario.daily.api.DailyApi.getRoomCoinGoods(com.drarario.daily.logic.interaction.UserManager.getSession(),
                new Relay<com.drarario.daily.api.model.hello.GoldFanshusResult, com.drarario.daily.GoldDrararioModels>(callback) {
                    @Override
                    com.drarario.daily.GoldDrararioModels convert(com.drarario.daily.api.model.hello.GoldFanshusResult response) {
                        // Without data there is nothing to convert, and the coin balance is copied
                        // only when the converter returns models.
                        if (response.data == null) {
                            return null;
                        }
                        com.drarario.daily.GoldDrararioModels models = com.drarario.daily.hello.converter.ModelConverter.toGoldDrararioModels(response.data.goods);
                        if (models != null) {
                            models.coin = response.data.coins;
                        }
                        return models;
                    }
                });
    }

    /**
     * roomId 为轮播位置（如 roomlist）
     */
    @Override
    public void loadBanners(String roomId, RoomActions.DataCallback<com.drarario.daily.RoomBannerModels> callback) {
        com.drarario.daily.api.DailyApi.getBanners(com.drarario.daily.logic.interaction.UserManager.getSession(), roomId,
                new Relay<com.drarario.daily.api.model.BannersResult, com.drarario.daily.RoomBannerModels>(callback) {
                    @Override
                    com.drarario.daily.RoomBannerModels convert(com.drarario.daily.api.model.BannersResult response) {
                        return response.data == null ? null : com.drarario.daily.hello.converter.ModelConverter.toRoomBannerModels(response.data.banners);
                    }
                });
    }

    /**
     * roomId 为榜单接口路径，socreType 为榜单类型
     */
    @Override
    public void fetchRankList(String roomId, String socreType, RoomActions.DataCallback<com.drarario.daily.RankUserModels> callback) {
        com.drarario.daily.api.DailyApi.getRankUsers(roomId, socreType, com.drarario.daily.logic.interaction.UserManager.getSession(),
                new Relay<com.drarario.daily.api.model.hello.RankUsersResult, com.drarario.daily.RankUserModels>(callback) {
                    @Override
                    com.drarario.daily.RankUserModels convert(com.drarario.daily.api.model.hello.RankUsersResult response) {
                        return com.drarario.daily.hello.converter.ModelConverter.toRankUserModels(response.rankUsers);
                    }
                });
    }

    /**
     * id 为 hello uid：查询该用户是否在房间里
     */
    @Override
    public void queryState(String id, final RoomActions.DataCallback<com.drarario.daily.BooleanModel> callback) {
        // id is parsed leniently, so bad text gives 0, and is narrowed to int. The answer is true
        // only when the room check found a room for that uid; a missing entry reads as false.
        final int uid = (int) parseLong(id);
        batchJudgeUserInRoom(new int[]{uid}, new ResultCallback2<HashMap<Integer, Boolean>>() {
            @Override
            public void onSuccess2(HashMap<Integer, Boolean> result) {
                if (callback != null) {
                    callback.callback(com.drarario.daily.hello.converter.ModelConverter.createBooleanModel(Boolean.TRUE.equals(result.get(uid)), null));
                }
            }

            @Override
            public void onFailed(int resCode) {
                if (callback != null) {
                    callback.onError(resCode, null);
                }
            }
        });
    }

    /**
     * 用房间金币兑换商品
     */
    @Override
    public void exchangeDrarario(String itemId, RoomActions.DataCallback<com.drarario.daily.BooleanModel> callback) {
        com.drarario.daily.api.DailyApi.exchangeRoomCoinItem(com.drarario.daily.logic.interaction.UserManager.getSession(), itemId,
                new Relay<com.drarario.daily.api.model.BooleanResult, com.drarario.daily.BooleanModel>(callback) {
                    @Override
                    com.drarario.daily.BooleanModel convert(com.drarario.daily.api.model.BooleanResult response) {
                        // Any successful exchange reports true with the server message.
                        return com.drarario.daily.hello.converter.ModelConverter.createBooleanModel(true, response.message);
                    }
                });
    }

    /**
     * type 非 0 时关注 roomId（hello uid），为 0 时取消关注
     */
    @Override
    public void setRoomFlag(int type, long roomId, RoomActions.DataCallback<com.drarario.daily.BooleanModel> callback) {
        follow(type != 0, roomId, callback);
    }

    /**
     * 房间里发给某人的文字交给已登记的 TextCallback
     */
    @Override
    public void sendToRoom(long streamerId, String toUserId, String text) {
        // Iterates over a copy, so a callback may register another one during delivery without
        // breaking the loop.
        for (RoomActions.TextCallback cb : new ArrayList<RoomActions.TextCallback>(mTextCallbacks)) {
            cb.onText(text);
        }
    }

    @Override
    public void setActionListener(RoomActions.ActionListener listener) {
        mActionListener = listener;
    }

    @Override
    public void addListener(final RoomActions.TextCallback callback) {
        // Null and already registered callbacks are ignored; no method removes a single callback,
        // only clear and reset empty the list.
        if (callback != null && !mTextCallbacks.contains(callback)) {
            mTextCallbacks.add(callback);
        }
    }

    @Override
    public void attachLogger(Context context, Logger logger) {
        mLogger = logger;
    }

    /**
     * 左键为取消、右键为确定；同时通知 ActionListener
     */
    @Override
    public void showSettingDialog(Context context, String text, boolean cancel, final android.view.View.OnClickListener leftListener, final android.view.View.OnClickListener rightListener) {
        // Built with the default dialog theme and cancellable as cancel says. Cancel calls
        // leftListener and then onSecondary, OK calls rightListener and then onPrimary, and the
        // view listeners receive a null view.
        if (context == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(text);
        builder.setCancelable(cancel);
        builder.setNegativeButton(android.R.string.cancel, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                if (leftListener != null) {
                    leftListener.onClick(null);
                }
                if (mActionListener != null) {
                    mActionListener.onSecondary();
                }
            }
        });
        builder.setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                if (rightListener != null) {
                    rightListener.onClick(null);
                }
                if (mActionListener != null) {
                    mActionListener.onPrimary();
                }
            }
        });
        builder.create().show();
    }

    /**
     * messages 依次为：内容、标题、确定按钮文字、取消按钮文字，空的不显示
     */
    @Override
    public void showAlertDialog(Context context, String... messages) {
        // Example: ("Saved", "", "OK") shows "Saved" with no title and an OK button that only
        // closes the dialog, since no button has a click listener.
        if (context == null || messages == null || messages.length == 0) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(messages[0]);
        if (messages.length > 1 && !TextUtils.isEmpty(messages[1])) {
            builder.setTitle(messages[1]);
        }
        if (messages.length > 2 && !TextUtils.isEmpty(messages[2])) {
            builder.setPositiveButton(messages[2], null);
        }
        if (messages.length > 3 && !TextUtils.isEmpty(messages[3])) {
            builder.setNegativeButton(messages[3], null);
        }
        builder.create().show();
    }

    /**
     * 房间里的动画：显示并播放，或停止并隐藏
     */
    @Override
    public void setInRoomAnimation(android.view.View view, boolean visible) {
        // Non-Lottie views only switch between VISIBLE and GONE, and null is ignored. A Lottie
        // view is made visible before its animation starts and is hidden only after the animation
        // stops.
        if (!(view instanceof com.airbnb.lottie.LottieAnimationView)) {
            if (view != null) {
                view.setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
            }
            return;
        }
        com.airbnb.lottie.LottieAnimationView lottie = (com.airbnb.lottie.LottieAnimationView) view;
        if (visible) {
            lottie.setVisibility(android.view.View.VISIBLE);
            HelloLottieAnimationHelper.startInRoomLottieAnimation(lottie);
        } else {
            HelloLottieAnimationHelper.stopInRoomLottieAnimation(lottie);
            lottie.setVisibility(android.view.View.GONE);
        }
    }

    /**
     * 仅拍照时 albumListener 为空
     */
    @Override
    public void showActionDialog(Activity activity, int requestCode, android.view.View.OnClickListener cameraListener) {
        showActionDialog(activity, requestCode, cameraListener, null);
    }

    @Override
    public void showActionDialog(final Activity activity, final int requestCode, final android.view.View.OnClickListener cameraListener, final android.view.View.OnClickListener albumListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Index 0 is always the take-photo item; index 1 exists only when albumListener is given.
        final boolean withAlbum = albumListener != null;
        String[] items = withAlbum
                ? new String[]{activity.getString(com.drarario.xiaozu.R.string.picture_viewer_take_photo), activity.getString(com.drarario.xiaozu.R.string.picture_viewer_pick_from_disk)}
                : new String[]{activity.getString(com.drarario.xiaozu.R.string.picture_viewer_take_photo)};
        new AlertDialog.Builder(activity).setItems(items, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                if (which == 0) {
                    if (cameraListener != null) {
                        cameraListener.onClick(null);
                    }
                } else if (withAlbum) {
                    albumListener.onClick(null);
                } else {
                    com.drarario.daily.UIHelper.openAlbumForResult(activity, 1, "hello", requestCode);
                }
            }
        }).create().show();
    }

    @Override
    public boolean checkPermission(Activity activity, String permission) {
        return hasPermissions(activity, permission);
    }

    @Override
    public boolean hasPermissions(Context context, String... permissions) {
        // A null context gives false, while null or empty permissions count as all granted.
        // Example: two permissions with the second one denied give false at the second check.
        if (context == null) {
            return false;
        }
        if (permissions != null) {
            for (String permission : permissions) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void sharePost(com.drarario.daily.api.model.Post post, String source) {
        // Needs a tracked current activity; without one, or with a null post, nothing opens.
        Activity activity = AppContextHolder.currentActivity;
        if (activity != null && post != null) {
            com.drarario.daily.UIHelper.openPostById(activity, post.id, null);
        }
    }

    /**
     * 用系统下载器下载安装包
     */
    @Override
    public void downloadApk(com.drarario.daily.api.model.Post post, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Context context = AppContext.getContext();
        // Without a download service nothing is queued. The request shows a notification during
        // and after the download and marks the file as an Android package.
        android.app.DownloadManager dm = (android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (dm == null) {
            return;
        }
        android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(android.net.Uri.parse(url));
        request.setNotificationVisibility(android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType("application/vnd.android.package-archive");
        dm.enqueue(request);
    }

    @Override
    public void setMode(int mode) {
        mMode = mode;
    }

    @Override
    public boolean isMuted() {
        // The opposite of isOff, which reports whether the mic is on.
        return !RoomSessionManager.getInstance().isMicOn();
    }

    @Override
    public void setFlag(boolean flag) {
        mUnreadFlag = flag;
    }

    /**
     * 静音当前房间房主时同时关闭扬声器
     */
    @Override
    public void setMuted(String streamerId, boolean muted) {
        // The muted set only records ids; the audible effect applies only when streamerId equals
        // the current room owner. Example: in a room owned by 123, setMuted("123", true) turns the
        // speaker off and setMuted("123", false) turns it back on, while "456" only updates the
        // set.
        if (muted) {
            mMutedStreamers.add(streamerId);
        } else {
            mMutedStreamers.remove(streamerId);
        }
        RoomInfo2 room = RoomSessionManager.getInstance().getCurrentRoom();
        if (room != null && String.valueOf(room.ownerUid).equals(streamerId)) {
            setSpeakerEnabled(!muted, true);
        }
    }

    /**
     * type 为 0：hello uid 为 id 的用户是否在房间里；其他：id 是否为当前登录用户
     */
    @Override
    public boolean checkState(long id, int type) {
        if (type == 0) {
            return HelloRoomInfoManager.getInstance().hasRoomInfo(id);
        }
        return com.drarario.daily.logic.interaction.UserManager.getInstance().isUserId(id);
    }

    @Override
    public boolean isOnline() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        // False when there is no connectivity service, no active network, or an active network
        // that is not connected.
        return info != null && info.isConnected();
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return com.drarario.daily.UIHelper.isLollipopOrLater();
    }

    @Override
    public boolean isRedDiamondEnabled() {
        // True exactly when getRedDiamondUrl would return a non-empty URL.
        return !TextUtils.isEmpty(com.drarario.daily.UIHelper.H5Urls.redDiamondUrl());
    }

    @Override
    public void showToast(String message, boolean longDuration) {
        ToastUtils.show(message, longDuration ? android.widget.Toast.LENGTH_LONG : android.widget.Toast.LENGTH_SHORT);
    }

    @Override
    public void toLogin(Activity activity) {
        com.drarario.daily.UIHelper.openLoginFragment(activity);
    }

    @Override
    public void onActivityCreate(Activity activity) {
        AppContextHolder.setCurrentActivity(activity);
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        AppContextHolder.clearActivityIfCurrent(activity);
    }

    @Override
    public String getMainActivityClassName() {
        return com.drarario.daily.FSMain.class.getName();
    }

    @Override
    public String getUserGuideUrl() {
        return com.drarario.daily.UIHelper.H5Urls.playUrl();
    }

    @Override
    public String getHowGetFsUrl() {
        return com.drarario.daily.UIHelper.H5Urls.drararioHelpUrl();
    }

    @Override
    public String getRedDiamondUrl() {
        return com.drarario.daily.UIHelper.H5Urls.redDiamondUrl();
    }

    @Override
    public String getRechargeUrl() {
        return com.drarario.daily.UIHelper.H5Urls.rechargeUrl();
    }

    @Override
    public String getRechargeAgreementUrl() {
        return com.drarario.daily.UIHelper.H5Urls.payUrl();
    }

    @Override
    public void finishActivity(Activity activity) {
        // Null and already finishing activities are left alone, so a second call does nothing.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public String getRoomId() {
        // The current-room getters here and below return null outside a room and turn values into
        // text with String.valueOf.
        RoomInfo2 room = RoomSessionManager.getInstance().getCurrentRoom();
        return room != null ? String.valueOf(room.getRoomId()) : null;
    }

    @Override
    public String getRoomTitle() {
        return getRoomName();
    }

    /**
     * 当前房间的投诉页地址
     */
    @Override
    public String getRoomUrl() {
        // Uses the same complaint path and argument order as reportRoom, filled in for the current
        // room.
        return getRoomUrl(com.drarario.daily.UIHelper.H5Urls.ROOM_COMPLAIN_PATH);
    }

    @Override
    public String getRoomOwner() {
        RoomInfo2 room = RoomSessionManager.getInstance().getCurrentRoom();
        return room != null ? String.valueOf(room.ownerUid) : null;
    }

    @Override
    public String getRoomTag() {
        RoomInfo2 room = RoomSessionManager.getInstance().getCurrentRoom();
        return room != null ? String.valueOf(room.getRoomType()) : null;
    }

    @Override
    public String getUserName() {
        return com.drarario.daily.logic.interaction.UserManager.getDisplayName();
    }

    @Override
    public long getUserId() {
        return com.drarario.daily.logic.interaction.UserManager.getId();
    }

    @Override
    public String getUserToken() {
        return mUserToken;
    }

    @Override
    public void setUserToken(String userToken) {
        mUserToken = userToken;
    }

    @Override
    public boolean isLoggedIn() {
        return com.drarario.daily.UIHelper.isLoggedIn();
    }

    @Override
    public UserModel getUserModel() {
        return com.drarario.daily.hello.converter.ModelConverter.toUserModel(com.drarario.daily.logic.interaction.UserManager.getUser());
    }

    @Override
    public com.drarario.daily.RankActionModel getRankActionModel() {
        com.drarario.daily.api.model.Option option = currentOption();
        // Null when OptionManager holds no option.
        return option != null ? com.drarario.daily.hello.converter.ModelConverter.toRankActionModel(option.optionRankAction) : null;
    }

    /**
     * 清掉语音房一侧登记的回调、设置与进房附加信息
     */
    @Override
    public void clear() {
        // Leaves the hello login, the muted set, page tags, the listen setting and the dialog
        // flags as they are; reset also clears the token and the muted set and logs the hello
        // account out.
        mTextCallbacks.clear();
        mSettings.clear();
        mExtraAttacher = null;
        mActionListener = null;
    }

    /**
     * 退出 hello 账号并清空状态
     */
    @Override
    public void reset() {
        clear();
        mUserToken = null;
        mMutedStreamers.clear();
        // Logout runs after local state is cleared, and its completion does nothing.
        logout(new EmptyLogoutCallback(this));
    }

    @Override
    public void refresh() {
        // Refresh with no caller callback; only the user-info refresh and its broadcast happen.
        refreshMyUserInfo2(null);
    }

    @Override
    public com.drarario.daily.PayPageModel getPayPageModel() {
        com.drarario.daily.api.model.Option option = currentOption();
        return option != null ? com.drarario.daily.hello.converter.ModelConverter.toPayPageModel(option.payPageOption) : null;
    }

    /**
     * 当前房间的公告
     */
    @Override
    public String getRoomNotice() {
        return com.yy.huanju.component.note.model.NoteDataSource.getInstance().getNoteContent();
    }

    @Override
    public String getRoomCover() {
        RoomInfo2 room = RoomSessionManager.getInstance().getCurrentRoom();
        return room != null ? room.getCover() : null;
    }

    @Override
    public String getRoomName() {
        RoomInfo2 room = RoomSessionManager.getInstance().getCurrentRoom();
        return room != null ? room.getName() : null;
    }

    /**
     * 尚未关注 hello uid 为 uid 的用户时弹框提示关注，确定后关注并把结果交给 callback
     */
    @Override
    public void showFollowGuide(final Activity activity, final int uid, final RoomActions.DataCallback<com.drarario.daily.BooleanModel> callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // If the user is already followed, no dialog appears and callback is not called; an error
        // in the status check goes to callback.
        checkFollowStatus(uid, 0L, new RoomActions.DataCallback<com.drarario.daily.BooleanModel>() {
            @Override
            public void callback(com.drarario.daily.BooleanModel followed) {
                if (followed != null && followed.result) {
                    return;
                }
                // Checked again because the activity may have finished while the status request
                // was pending.
                if (activity.isFinishing()) {
                    return;
                }
                new AlertDialog.Builder(activity)
                        .setMessage(com.drarario.xiaozu.R.string.chatroom_more_follow)
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(android.content.DialogInterface dialog, int which) {
                                // Only confirming follows; cancelling closes the dialog without
                                // calling callback.
                                follow(true, uid, callback);
                            }
                        })
                        .create().show();
            }

            @Override
            public void onError(int errCode, String errMessage) {
                if (callback != null) {
                    callback.onError(errCode, errMessage);
                }
            }
        });
    }

    /**
     * 没有进房附加信息时新建一个，调用方会直接改它的字段
     */
    @Override
    public com.drarario.daily.HelloExtraAttacher getExtraAttacher() {
        // The same instance is returned until clear drops it, so changes made through one caller
        // are seen by later ones.
        if (mExtraAttacher == null) {
            mExtraAttacher = new com.drarario.daily.HelloExtraAttacher();
        }
        return mExtraAttacher;
    }

    /** 房间里的礼物面板是否已打开过 */
    private boolean mGiftPanelShowing;
    /** 退出房间前的关注提示是否已显示过 */
    private boolean mExitConfirmShown;

    @Override
    public ShareAppKeys getShareAppKeys() {
        return ShareAppKeys.fromBuildConfig();
    }

    @Override
    public String getShareUrl() {
        return com.drarario.daily.UIHelper.H5Urls.shareUrl();
    }

    @Override
    public void openProfileEditor(Activity activity) {
        com.drarario.daily.UIHelper.openUserEditInfo(activity, pageTagsArgFrom());
    }

    @Override
    public void setGiftPanelShowing(boolean showing) {
        mGiftPanelShowing = showing;
    }

    @Override
    public boolean isSkipFollowCheck() {
        // Reports whether the gift panel was marked showing through setGiftPanelShowing; nothing
        // else sets it.
        return mGiftPanelShowing;
    }

    @Override
    public boolean shouldConfirmExit() {
        // True until showExitRoomConfirm has shown its prompt once; clear and reset do not restore
        // it.
        return !mExitConfirmShown;
    }

    @Override
    public void showExitRoomConfirm(Activity activity, final int ownerUid, final android.view.View.OnClickListener exitListener, final android.view.View.OnClickListener followListener) {
        // Without a usable activity, exit happens at once and the flag stays unset, so the prompt
        // can still appear later.
        if (activity == null || activity.isFinishing()) {
            if (exitListener != null) {
                exitListener.onClick(null);
            }
            return;
        }
        // Marked before showing, so shouldConfirmExit turns false as soon as the prompt appears,
        // however it is answered.
        mExitConfirmShown = true;
        new AlertDialog.Builder(activity)
                .setMessage(com.drarario.xiaozu.R.string.chatroom_more_follow)
                .setNegativeButton(android.R.string.cancel, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        if (exitListener != null) {
                            exitListener.onClick(null);
                        }
                    }
                })
                .setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        // The follow request is fired without a callback and exit does not wait
                        // for it; follow still sends the follow-update broadcast on success.
                        follow(true, ownerUid, null);
                        if (followListener != null) {
                            followListener.onClick(null);
                        }
                        if (exitListener != null) {
                            exitListener.onClick(null);
                        }
                    }
                })
                .create().show();
    }

    /** 下一个打开的 App 页面的来源页 */
    private String[] mPageTags;

    @Override
    public String buildPageTag(String pageName) {
        return pageName;
    }

    @Override
    public void setPageTags(String[] tags) {
        // Stored as given and used by every later profile or editor opening until flushPageTags or
        // new tags replace it.
        mPageTags = tags;
    }

    @Override
    public void flushPageTags() {
        mPageTags = null;
    }

    /**
     * 由 setPageTags 设下的来源页生成 ArgFrom；没有时为 null
     */
    private com.drarario.daily.logic.stats.FsEventStatHelper.ArgFrom pageTagsArgFrom() {
        // Read once into a local, so a concurrent flushPageTags cannot null the array between the
        // checks and its use. Example: ["room", "gift"] gives from1 "room" and paths [room, gift];
        // null or empty tags give null.
        String[] tags = mPageTags;
        if (tags == null || tags.length == 0) {
            return null;
        }
        com.drarario.daily.logic.stats.FsEventStatHelper.ArgFrom argFrom = new com.drarario.daily.logic.stats.FsEventStatHelper.ArgFrom();
        argFrom.from1 = tags[0];
        argFrom.paths.addAll(java.util.Arrays.asList(tags));
        return argFrom;
    }
}
