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
import com.drarario.daily.PageTracker;
import com.drarario.daily.PluginHook;
import com.drarario.daily.RoomLauncher;
import com.drarario.daily.SwitchState;
import com.drarario.daily.UserModel;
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
public final class DrararioHelloAdapter implements PluginHook, SwitchState, PageTracker, RoomLauncher, CountdownHelper {

    /**
     * OAuth 登录账号前缀
     */
    private static final String accountPrefix = "drarario_";

    /**
     * Tag for both the static helpers and the instance methods, so all log output from this
     * adapter can be filtered together.
     */
    private static String logTag = "DrararioCallHelloAdapter";


    /**
     * Filled only through addRoomUserListener, which rejects null. It is iterated on every room
     * user status change, and null entries are still skipped there.
     */
    private final List<RoomUserListener> roomUserListeners = new ArrayList<>();

    /**
     * At most one room entry waits for its login result. A second enterRoomOfUser call made before
     * the first login arrives replaces the first, and the first callback is then never called.
     */
    private PendingResult<RoomInfo> pendingRoomEnter;

    /**
     * Registered once, in the private constructor, and kept for the life of the singleton.
     */
    private RoomCallback roomStatusListener = new RoomCallback() {

        @Override
        public void onCreateRoom(int ret, long roomID) {
        }

        // The pending entry is resolved only when the login is for the same room it asked for. A
        // ret of 0 means success; any other ret goes to onFailed unchanged.
        @Override
        public void onLoginRoom(int ret, long roomID, boolean isMute) {
            /**登陆房间监听*/
            if (pendingRoomEnter != null && pendingRoomEnter.value.roomId == roomID) {
                /**通知等待进入房间的回调*/
                if (ret == 0) {
                    pendingRoomEnter.deliverValue();
                } else {
                    pendingRoomEnter.onFailed(ret);
                }
                // Cleared after one delivery, so a later login to the same room does not call the
                // callback again.
                pendingRoomEnter = null;
            }

            /**开始听房统计*/
            HelloCallDrararioAdapter.SingletonHolder.getInstance();
            // Listen tracking starts on every room login, whether or not ret is 0 and whether or
            // not an entry was pending.
            // startListening schedules the first one-second tick itself.
            ListenTimeTracker.getInstance().startListening();
        }

        @Override
        public void onLogoutRoom(boolean killed, long roomID) {
            /**退出房间*/
            HelloCallDrararioAdapter.SingletonHolder.getInstance();
            // Listening stops on every room logout, whether or not killed is set.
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
     * Only the join and quit maps are forwarded; actionUsers is not passed on.
     */
    private RoomAdminListener roomUserListener = new RoomAdminListener() {

        @Override
        public void onRoomUserStatusChange(Map<Integer, PMediaUserInfo> joinUsers, Map<Integer, PMediaUserInfo> actionUsers, Map<Integer, PMediaUserInfo> quitUsers) {

            // Each listener gets the added list before the removed list. An empty or null map
            // produces no call at all, so listeners never receive an empty list.
            for (RoomUserListener listener : roomUserListeners) {
                if (listener == null) {
                    continue;
                }

                if (!isMapEmpty(joinUsers)) {
                    // A new list is built for each listener, so one listener changing its list
                    // does not affect the next.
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
         * The holder class is initialised by the JVM on first access to getInstance. Construction,
         * and with it listener registration, therefore happens once and lazily.
         */
        private static final DrararioHelloAdapter instance = new DrararioHelloAdapter();

        private InstanceHolder() {
        }

    }

    public static DrararioHelloAdapter getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Both listeners are added here and never removed, so room events reach this adapter for as
     * long as the process lives.
     */
    private DrararioHelloAdapter() {
        RoomSessionManager.getInstance().addListener(roomStatusListener);
        RoomSessionManager.getInstance().addListener(roomUserListener);
    }


    /**
     * A null map counts as empty.
     */
    private static boolean isMapEmpty(Map m) {
        return m == null || m.isEmpty();
    }

    /**
     * Returns the uids, which are the map keys, in the map's own key order. Never returns null; a
     * null map gives an empty list.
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
        // Started from the caller's Activity, so no new-task flag is needed. act must be non-null.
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

    public void checkHideModeDialog(Activity activity, ActionCallback actionCallback) {

        // -1 means not yet decided. The first call stores 1 on MIUI above version 6 and 0
        // otherwise, and later calls reuse the stored value without checking the ROM again.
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

        // Read again after the possible write above, so the very first call can already show the
        // dialog. It also needs the notice to be enabled.
        if (SharePrefManager.getHideModeShowState(activity.getApplicationContext()) == 1) {
            if (SharePrefManager.getHideModeNoticeEnable(activity.getApplicationContext())) {
                // The listener is given null as its action callback, so actionCallback is not
                // reached from this dialog.
                PermissionUtils.showMIUIHideModeDialog(activity, new HideModeDialogListener(this, null));
            }
        }
    }

    /**
     * Never throws: any exception from dispatching is logged and reported as false.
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

    @Override
    public boolean isOff() {
        return RoomSessionManager.getInstance().isMicOn();
    }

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
     * Does nothing while the cookie is still valid; otherwise it fetches a fresh token and logs in
     * with it.
     */
    public void loginIfCookieInvalid() {
        if (ConfigLet.isCookieValid()) {
            return;
        }

        this.fetchTokenAndLogin();
    }

    private void fetchTokenAndLogin() {
        // An empty response, a status_code other than 10000 (a missing code reads as -1), an empty
        // access_token, or malformed JSON all end quietly with no login attempt.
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
                                // Runs for both success and failure, since errCode is not checked.
                                // The running status and uid are set either way.
                                SharePrefManager.setRunningStatus(MyApplication.getContext(), 4);
                                RoomSessionManager.getInstance().setUid(ConfigLet.myUid());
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
     * If already logged in, re-login happens only when the cookie has expired. If not logged in, a
     * cookie that is still valid leads to a logout.
     */
    public final void initLogin() {
        HelloCallDrararioAdapter.SingletonHolder.getInstance();
        if (com.drarario.daily.UIHelper.isLoggedIn()) {
            this.loginIfCookieInvalid();
        } else {
            this.loginWithCookie();
        }
    }

    /**
     * Prefixes 86 unless the number already starts with it; for example, 13800000000 becomes
     * 8613800000000. The callee repeats the check, and since the result already starts with 86, it
     * is not prefixed twice.
     */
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

    private void loginWithCookie() {

        // With no valid cookie there is nothing to clear, so it returns without logging out.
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

        // Only the MD5 of the password is passed on, never the plain text.
        ClientLet.loginWithPassword(fullMobileNumber, Utils.md5(passwordPlainText), new PasswordLoginListener(this, cb));
    }

    /**
     * cb is not invoked by this method, and the result from logoutHello is dropped, so callers
     * cannot wait on onLogoutDone.
     */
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
            // A null callback is logged and no request is sent.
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
        if (callback == null) {
            Log.i(logTag, String.format("batchJudgeUserInRoom[callBack is null]"));
            return;
        }
        GetRoomInfoLet.pullRoomsViaUsersList(uids, new IGetRoomListViaUserListener() {

            @Override
            public void onGetRoomListViaUserReturn(Map roomInfo) throws RemoteException {
                HashMap result = new HashMap<Integer, Boolean>();
                // The map is cast to a HashMap keyed by uid. A null map marks every uid false.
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

    public void fetchGiftsByUid(int uid, final DrararioHelloAdapter.GiftListCallback callback) {
        GiftLet.batchGetGiftsByUid(uid, new GiftListListener(this, callback));
    }

    public void fetchGarageCarList(int uid, final DrararioHelloAdapter.GarageCarListCallback callback) {
        GiftLet.getGetGarageCarList(uid, new GarageCarListListener(this, callback));
    }

    /**
     * Returns null, showing nothing, when activity is null or finishing, or when toUser is null.
     * Otherwise a new board is built each call and returned even if it was not shown.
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
                // Every selection goes through the balance check and confirmation dialogs before
                // anything is sent.
                sendGiftWithConfirm(activity, board, toUser, fromRoom, cb, resultCallback, giftInfo, count, ensure);
            }
        });

        // Only the exact CAR_LIST value switches the board to car mode.
        if (carList == GiftBoardFragment.CAR_LIST) {
            board.setIsSendCar(true);
        } else {
            board.setIsSendCar(false);
        }
        // A null display name is shown as an empty string.
        board.setSendTo(TextUtils.isEmpty(toUser.displayName) ? "" : toUser.displayName);
        // helloUid is narrowed to int here, so values beyond the int range wrap.
        board.setGiveUid((int) toUser.helloUid);
        board.setFromRoom(fromRoom);
        board.setCarBoardLisenter(carBoardListener);

        if (!board.isAdded() && !board.isShowing()) {
            SharePrefManager.setJumpToGiftPanelSourcve(activity, 103);
            // With a parent fragment the board is shown through the parent's fragment manager;
            // otherwise through the activity's support fragment manager.
            if (parent != null) {
                board.show(parent.getFragmentManager(), null);
            } else {
                board.show(activity.getSupportFragmentManager(), null);
            }
        }

        return board;
    }

    /**
     * Without a current room there is no room id, so it returns without calling the callback.
     * Group 4 gifts use the limit-gift request; all others use giveGiftV2 with the room id and a
     * room flag of 1.
     */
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
     * Stores one local gift record. The time is the current epoch milliseconds as a decimal
     * string, and giftIsCalled starts at 0.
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

    private void sendGiftV2(UserModel toUser, DrararioHelloAdapter.ResultCallback2<GiftInfo> callback, GiftInfo giftInfo, int count, boolean ensure) {
        // Outside a room the room id passed is 0 and the room flag is 0.
        GiftLet.giveGiftV2(new int[]{(int) toUser.helloUid}, giftInfo.mTypeId, count, 0, (byte) 0, ensure ? (byte) 1 : (byte) 0, new PlainGiftResultListener(this, callback, giftInfo));
    }


    /**
     * When the balance is short and ensure is false, a dialog is shown and no gift is sent. When
     * ensure is true the balance check is skipped entirely. The room path matches sendLimitGift.
     */
    private void sendGiftWithConfirm(final FragmentActivity activity, final GiftBoardFragment fragment, final UserModel toUser, final boolean isFromRoom, final DrararioHelloAdapter.GiftConfirmCallback cb,
                                     final DrararioHelloAdapter.ResultCallback2<GiftInfo> callback, final GiftInfo giftInfo, final int count, boolean ensure) {

        if (LocalGiftManager.getInstance().isUnderMoney(giftInfo, count, 1) && !ensure) {
            // Money type 1 gets the golden wording and a positive action that reports onConfirmed.
            // Other types get the plain wording and a positive action that reports onDeclined.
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

            // Reports failure with 1000 right away, before the user answers the dialog.
            if (callback != null) {
                callback.onFailed(1000);
            }

        } else {
            // A room gift with no current room returns without telling the callback.
            if (isFromRoom) {
                final RoomInfo2 curRoomInfo = RoomSessionManager.getInstance().getCurrentRoom();
                if (curRoomInfo == null) {
                    // 房间礼物没有curRoomInfo就没有roomId， 不处理
                    return;
                }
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

    /**
     * Builds the same dialog as the money type 1 branch of sendGiftWithConfirm.
     */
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

    /**
     * Builds the same dialog as the other money type branch of sendGiftWithConfirm.
     */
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
     * callback must be non-null; success and failure are both passed straight to it.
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
     * Looks up toUser's current room. If one is found, it enters that room and leaves the callback
     * to be answered by onLoginRoom. If none is found, it shows a toast and fails with 1000.
     * activity and toUser must be non-null; callback may be null.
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
                        SharePrefManager.setJumpToRoomSource(activity, 6);
                    }

                    // Set before enterRoom, so the login result can find it even if it arrives
                    // right away.
                    pendingRoomEnter = new PendingResult<>(callback, roomInfo2);
                    RoomSessionManager.getInstance().enterRoom(roomInfo2);
                } else {
                    String name = toUser.displayName;
                    String message = activity.getString(com.drarario.xiaozu.R.string.hello_nearby_user_not_in_room);
                    // The cached room info for this uid is dropped only when the user has a
                    // display name.
                    if (!TextUtils.isEmpty(name)) {
                        message = activity.getString(com.drarario.xiaozu.R.string.hello_user_not_in_room, name);
                        HelloCallDrararioAdapter.SingletonHolder.getInstance();
                        HelloRoomInfoManager.getInstance().removeRoomInfo(uid);
                    }

                    // Falls back to the generic enter-room failure text only if the looked-up
                    // message is empty.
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
     * Holds the caller's callback and the room it asked for until the login result arrives. A null
     * callback is allowed and simply skipped.
     */
    static final class PendingResult<T> implements ResultCallback2<T> {

        ResultCallback2<T> callback;

        T value;

        public PendingResult(ResultCallback2<T> cb, T val) {
            this.callback = cb;
            this.value = val;
        }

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
     * resultCallback may be null. The broadcast goes out as soon as the refresh is requested, not
     * after it completes.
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
     * Null is ignored. Duplicates are kept, so a listener added twice is notified twice and needs
     * two removals.
     */
    public void addRoomUserListener(final RoomUserListener cb) {
        if (cb == null) {
            return;
        }

        this.roomUserListeners.add(cb);
    }

    public void removeRoomUserListener(final RoomUserListener cb) {
        this.roomUserListeners.remove(cb);
    }

    /**
     * Both methods receive uid lists that are never empty.
     */
    interface RoomUserListener {

        void onRoomUsersAdded(List<Integer> uids);

        void onRoomUsersRemoved(List<Integer> uids);
    }

    public interface LoginCallback {
        void onLoginDone(int errCode);
    }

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

    public interface GiftConfirmCallback {
        void onConfirmed();

        void onDeclined();
    }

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

    public long onForegroundDuration(long l) {
        // Returns the given duration unchanged.
        return l;
    }

    public long onBackgroundDuration(long l) {
        // Returns the given duration unchanged.
        return l;
    }

    public boolean isStub() {
        return false;
    }

    // 以下为拆分出的接口方法，按签名对应到上面的同一操作

    @Override
    public void setOn(boolean checked, boolean animate) {
        setSpeakerEnabled(checked, animate);
    }

    @Override
    public void setOff(boolean checked, boolean animate) {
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
}
