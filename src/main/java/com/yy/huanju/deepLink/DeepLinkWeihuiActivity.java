/*
 * Trampoline screen that receives an external deep link and forwards it to another screen or
 * action. onCreate builds the parameter-to-main-action map and passes the intent to PushNavHelper.
 * It also stores the link host, its parameter and the login state in fields that handleIntent, run
 * from onYYCreate, depends on. When logged in, handleIntent offers the link to PushNavHelper, then
 * to DeepLinkNavHelper, and otherwise matches the host against its own constants to open a screen,
 * a URL or a room. When not logged in, it keeps only a search key, shows a toast and finishes. The
 * activity finishes itself on pause, on room login and on a repeated resume.
 */
package com.yy.huanju.deepLink;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.drarario.daily.RoomActions;
import com.yy.huanju.MainActivity;
import com.yy.huanju.MyApplication;
import com.yy.huanju.R;
import com.yy.huanju.chat.TimelineActivity;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.commonView.FragmentContainerActivity;
import com.yy.huanju.content.util.ChatUtils;
import com.yy.huanju.gift.CarBoardFragment;
import com.yy.huanju.im.IMTask;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.outlets.HelloApp;
import com.yy.huanju.outlets.LinkdLet;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.huanju.push.PushNavHelper;
import com.yy.huanju.settings.DeepLinkTipDialogActivity;
import com.yy.huanju.settings.WebPageActivity;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.huanju.slidemenu.MenuConfig;
import com.yy.huanju.util.DeepLinkUtil;
import com.yy.huanju.util.ToastUtil;
import com.yy.sdk.module.chatroom.IGetRoomListListener;
import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.outlet.GetRoomInfoLet;
import com.yy.sdk.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.common.ToastUtils;
import sg.bigo.hello.room.RoomInfo2;
import sg.bigo.sdk.message.dbutil.ThreadChecks;

public class DeepLinkWeihuiActivity extends BaseActivity {

    private static final String TAG = "DeepLinkWeihuiActivity";

    private static final String MAIN_ACTIVITY = "main";
    public static final String USER_PROFILE = "profile";

    public static final String CAR_BOARD = "carenter";
    private static final String CHATLINE_ACTIVITY = "chatline";
    public static final String DEEP_LINK_CALL_LOG = "CALL_LOG";

    public static final String MY_HOME_PAGE = "spreadProfile";
    private static final String ENTER_SEARCH_ACTIVITY = "entersearch";
    public static final String ENTER_ROOM_ACTIVITY = "enterroom";
    public static final String LOGIN_IN = "login";
    public static final String RANKING_ACTIVITY = "ranking";
    private static final String WEBPAGE_ACTIVITY = "webpage";
    private static final String ROOMLIST_ACTIVITY = "roomlist";
    private static final String FEEDBACK_BUG_ACTIVITY = "feedbackbug";
    private static final String FEEDBACK_FUNCTION_ACTIVITY = "feedbackfunction";
    private static final String ROOMENTER_ACTIVITY = "roomenter";
    private static final String SETTING_ACTIVITY = "setting";
    private static final String USERINFO_ACTIVITY = "userinfo";
    public static final String YY_CHANEL_WITHDRAW = "yychannelwithdraw";
    public static final String MY_ACCOUNT_ACTIVITY = "myaccount";
    public static final String MY_RECHARGE_ACTIVITY = "recharge";
    public static final String MY_GIFT_ACTIVITY = "mygift";
    public static final String PARAM_PAGE_ID = "page_id";

    private String action;
    /**
     * This is the launching intent; the webpage branch retargets and reuses this same object.
     */
    private Intent intent;
    /**
     * A single value taken from the link. Each host branch parses it differently: as a room id,
     * chat id, uid, URL or search text.
     */
    private String parameter;
    private String mParameterName;
    private String linkActivity;
    private boolean isNeedFinish = true;
    /**
     * Starts true so the first onResume passes through. onResume then sets it false, so any later
     * resume redirects to the recent-rooms page.
     */
    private boolean isDeepLinkSkip = true;

    /**
     * True only when the stored running status is 4 (see getDeepLinkParameter).
     */
    private boolean mIsAlreadyLogin = false;

    /**
     * Holds all link parameters from the intent. handleIntent also adds link_activity to it before
     * calling DeepLinkNavHelper.
     */
    private Map<String, String> parameters = new HashMap<>();

    /**
     * Maps an upper-case parameter of the main host to the action set on the MainActivity intent.
     */
    private Map<String, String> mLinkMainActivityMap = new HashMap<>();

    /**
     * Closes the trampoline once any room login result arrives, whatever resCode or connected
     * hold. This ends the roomenter flow after fetchRoomInfo calls enterRoom.
     */
    @Override
    public void onLoginRoom(int resCode, long roomId, boolean connected) {
        super.onLoginRoom(resCode, roomId, connected);
        finish();
    }

    @Override
    public void onYYCreate() {
        super.onYYCreate();
        handleIntent();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map and the fields set by getDeepLinkParameter must be ready before handleIntent
        // reads them.
        initLinkMainActivityMap();
        PushNavHelper.initOfflineIntentData(getIntent());
        getDeepLinkParameter();
    }

    private void getDeepLinkParameter() {
        intent = getIntent();
        action = intent.getAction();

        // Only the connected running status counts as logged in.
        int curStatus = SharePrefManager.loadRunningStatus(this);
        if (curStatus == 4) {
            mIsAlreadyLogin = true;
        } else if (curStatus == 3) {
            mIsAlreadyLogin = false;
        } else if (curStatus == 0) {
            mIsAlreadyLogin = false;
        } else {
            Log.e(TAG, "DeepLinkWeihuiActivity.onCreate() unknown running status:" + curStatus);
        }
        parameter = DeepLinkUtil.getParameterFromIntent(intent);
        // The parameter name and host are read through DeepLinkUtil; the name is used here only in
        // the log line.
        mParameterName = DeepLinkUtil.getParameterNameFromIntent(intent);
        linkActivity = DeepLinkUtil.getHostFromIntent(intent);
        com.yy.huanju.util.Log.i(TAG, "get parameter,linkActivity:" + linkActivity + " parameter:" + parameter
                + " mParameterName:" + mParameterName);

        // Fills parameters, the map that both routers in handleIntent receive.
        DeepLinkUtil.genParameterSFromIntent(parameters, intent);
    }

    private void handleIntent() {
        if (mIsAlreadyLogin) {
            boolean isOnline = intent.getBooleanExtra("key_online", false);
            // When PushNavHelper returns true, this method stops without calling finish; onPause
            // later closes the activity.
            if (PushNavHelper.navToActivity(this, linkActivity, parameters, getPageId(), isOnline)) {
                return;
            }

            // 参数需要放进去,用于跳转时拿去参数
            parameters.put(DeepLinkNavConfig.KEY_LINK_ACTIVITY, linkActivity);
            // The put above also makes link_activity one of the extras copied into the target
            // intent.
            if (DeepLinkNavHelper.navToActivity(this, parameters)) {
                return;
            }
            StringBuilder builder2 = new StringBuilder();
            builder2.append("handleIntent: ");
            builder2.append(linkActivity).append(parameter);
            if (linkActivity != null && MAIN_ACTIVITY.equals(linkActivity)) {
                // App will show main activity
                isDeepLinkSkip = true;
                Intent weihuiIntent = new Intent(this, MainActivity.class);
                if (parameter != null) {
                    // Upper-casing makes the lookup case-insensitive: "message" becomes "MESSAGE"
                    // and maps to OPEN_MAIN_MESSAGE. An unmapped value leaves the intent without
                    // an action.
                    parameter = parameter.toUpperCase();
                    String action = mLinkMainActivityMap.get(parameter);
                    StringBuilder builder = new StringBuilder();
                    builder.append("handleIntent: ");
                    builder.append(action);
                    if (!TextUtils.isEmpty(action)) {
                        switch (action) {
                            case "com.drarario.xiaozu.OPEN_MAIN_MESSAGE":
                                // Only the message action forwards the online flag and page id,
                                // and only when the incoming intent carries key_online as true.
                                if (intent.getBooleanExtra("key_online", false)) {
                                    weihuiIntent.putExtra("key_online", true);
                                    weihuiIntent.putExtra(PARAM_PAGE_ID, getPageId());
                                }
                                break;
                            default:
                                break;
                        }
                        weihuiIntent.setAction(action);
                    }
                }
                startActivity(weihuiIntent);
            }else if ("roomenter".equals(linkActivity)) {
                try {
                    // Example: "0" opens recent rooms with a tip, "123" enters or reuses room 123,
                    // and "abc" shows the tip and finishes.
                    long roomId = Long.parseLong(parameter);
                    if (roomId != 0) {
                        RoomInfo2 info = RoomSessionManager.getInstance().getCurrentRoom();
                        if (info != null) {
                            // Already in that room: there is no re-entry, and only the
                            // recent-rooms page is shown.
                            if (roomId == info.getRoomId()) {
                                Intent i = new Intent(DeepLinkWeihuiActivity.this, MainActivity.class);
                                i.setAction("com.drarario.xiaozu.OPEN_MAIN_RECENT_ROOMS");
                                startActivity(i);
                            } else {
                                // Leaves the current room before fetching the new one. The
                                // activity then stays open until onLoginRoom or onPause finishes
                                // it.
                                RoomSessionManager.getInstance().logoutRoom();
                                isNeedFinish = false;// need enterRoom go to room
                                fetchRoomInfo(roomId);
                            }
                        } else {
                            // With no current room, the fetch runs directly without a logout.
                            isNeedFinish = false;// need enterRoom go to room
                            fetchRoomInfo(roomId);
                        }
                    } else {// 房间号为0时拦截，跳转到主界面并提示
                        Intent i = new Intent(DeepLinkWeihuiActivity.this, MainActivity.class);
                        i.setAction("com.drarario.xiaozu.OPEN_MAIN_RECENT_ROOMS");
                        startActivity(i);
                        showCantFindTipDlg(getApplicationContext(),
                                getString(R.string.str_cannot_find_room));
                    }
                } catch (NumberFormatException e) {
                    com.yy.huanju.util.Log.e(TAG, "roomenter invalid parameter:" + parameter);
                    showCantFindTipDlg(getApplicationContext(),
                            getString(R.string.str_cannot_find_room));
                    finish();
                }
            } else if ("enterroom".equals(linkActivity)) {// link to main_page
                Intent i = new Intent(DeepLinkWeihuiActivity.this, MainActivity.class);
                i.setAction("com.drarario.xiaozu.OPEN_MAIN_RECENT_ROOMS");
                try {
                    // A non-numeric parameter is swallowed, and the intent goes out without the
                    // enterroom extra. Large values wrap when narrowed to int.
                    i.putExtra("enterroom", Long.valueOf(parameter).intValue());
                } catch (Exception e) {
                };
                hideProgress();
                startActivity(i);
                finish();
            } else if ("myaccount".equals(linkActivity)) {
                Intent i = new Intent();
                i.setClass(this, FragmentContainerActivity.class);
                i.putExtra("type_fragment_container",
                        FragmentContainerActivity.FragmentEnum.MY_ACCOUNT);
                startActivity(i);
            } else if ("mygift".equals(linkActivity)) {
                Intent i = new Intent();
                i.setClass(this, FragmentContainerActivity.class);
                i.putExtra("type_fragment_container",
                        FragmentContainerActivity.FragmentEnum.MY_GIFT);
                startActivity(i);
            } else if ("recharge".equals(linkActivity)) {
                RoomActions drararioAdapter = HelloApp.getInstance().getDrararioAdapter();
                // The recharge page is opened as a URL through the adapter rather than as an
                // activity.
                String url = MenuConfig.RECHARGE_URL;
                getString(R.string.slide_menu_title_my_account);
                drararioAdapter.openUrl(this, url);
            } else if ("roomlist".equals(linkActivity)) {
                Intent i = new Intent(DeepLinkWeihuiActivity.this, MainActivity.class);
                i.setAction("com.drarario.xiaozu.OPEN_MAIN_RECENT_ROOMS");
                startActivity(i);
            } else if ("carenter".equals(linkActivity)) {
                CarBoardFragment carBoardFragment = new CarBoardFragment();
                if (!carBoardFragment.isAdded() && !carBoardFragment.isShowing()) {
                    carBoardFragment.show(getSupportFragmentManager(), CarBoardFragment.MatchState.NORMAL.name());
                }
            } else if ("login".equals(linkActivity)) {
                HelloApp.getInstance().getDrararioAdapter().clear();
            } else if ("spreadProfile".equals(linkActivity)) {
            } else if (CHATLINE_ACTIVITY.equals(linkActivity)) {
                try {
                    long chatId = Long.parseLong(parameter);
                    // The chat lookup runs on the IM thread, and its result comes back on the main
                    // thread, where the activity is started. A chatId of 0 short-circuits to false
                    // without a lookup.
                    ThreadChecks.runOnImThread(new IMTask<Boolean>(){
                        @Override
                        public Boolean runOnIMThread() {
                            return chatId != 0 && ChatUtils.isChatExist(DeepLinkWeihuiActivity.this, chatId);
                        }

                        @Override
                        public void runOnMainThread(Boolean isHas) {
                            if (isHas) {
                                Intent intent = new Intent(DeepLinkWeihuiActivity.this,
                                        TimelineActivity.class);
                                intent.putExtra("extra_chat_id", chatId);
                                startActivity(intent);
                            } else {
                                showCantFindTipDlg(getApplicationContext(),
                                        getString(R.string.str_cannot_find_chatline));
                            }
                        }
                    });
                } catch (NumberFormatException e) {
                    com.yy.huanju.util.Log.e(TAG, "chatline invalid parameter:" + parameter);
                    showCantFindTipDlg(getApplicationContext(),
                            getString(R.string.str_cannot_find_chatline));
                    finish();
                }
            } else if (WEBPAGE_ACTIVITY.equals(linkActivity)) {
                // The incoming intent is retargeted, so its original data and extras travel to
                // WebPageActivity together with the decoded URL.
                intent.setClass(this, WebPageActivity.class);
                intent.putExtra(WebPageActivity.EXTRA_URL, decodeUrlCode(parameter));
                intent.putExtra("report_uri", 124);
                startActivity(intent);
            } else if (ENTER_SEARCH_ACTIVITY.equals(linkActivity)) {
                Intent i = new Intent(this, MainActivity.class);
                // With an empty parameter the action stays null, and MainActivity opens with no
                // action or search text.
                String action = null;
                if (!TextUtils.isEmpty(parameter)) {
                    i.putExtra("search_room_content", decodeUrlCode(parameter));
                    action = "com.drarario.xiaozu.OPEN_ENTER_SEARCH";
                }
                i.setAction(action);
                startActivity(i);
            } else if (RANKING_ACTIVITY.equals(linkActivity)) {
                Intent i = new Intent();
                i.setClass(this, FragmentContainerActivity.class);
                i.putExtra("type_fragment_container",
                        FragmentContainerActivity.FragmentEnum.GIFT_RANK);
                startActivity(i);
            } else if (USERINFO_ACTIVITY.equals(linkActivity)) {
                try {
                    long uid = Long.parseLong(parameter);
                    // The two leading arguments are passed as zero; only the parsed uid comes from
                    // the link.
                    HelloApp.getInstance().getDrararioAdapter().openUserProfile(this, 0L, 0L, uid);
                } catch (NumberFormatException e) {
                    com.yy.huanju.util.Log.e(TAG, "userinfo invalid parameter:" + parameter);
                    finish();
                }
            } else {
                // Unknown hosts are logged, and the activity closes.
                com.yy.huanju.util.Log.e("huanju-app", "DeepLinkWeihuiActivity: linkActivity not support");
                finish();
            }
        } else {
            // When not logged in, only a search link leaves a trace: its decoded text is stored in
            // SharePrefManager. Every other host is dropped.
            if (ENTER_SEARCH_ACTIVITY.equals(linkActivity)) {
                if (!TextUtils.isEmpty(parameter)) {
                    String searchKey = decodeUrlCode(parameter);
                    SharePrefManager.setEnterSearchKey(MyApplication.getContext(), searchKey);
                }
            }
            // Shows a short toast and closes, whatever the host was.
            ToastUtil.shortShow(getContext(), "\u8bf7\u767b\u5f55\u540e\u91cd\u8bd5");
            finish();
        }
    }

    /**
     * Returns the UTF-8 URL-decoded text, or an empty result for null or malformed input. For
     * example, "a%20b" and "a+b" both give "a b", while "%zz" throws IllegalArgumentException and
     * yields the empty default.
     */
    private String decodeUrlCode(String encoded) {
        String searchKey = "";
        if (encoded == null) {
            return searchKey;
        }
        try {
            searchKey = URLDecoder.decode(encoded, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
            com.yy.huanju.util.Log.e(TAG, "Encode exception", e);
        }
        return searchKey;
    }

    /**
     * Replaces the String extras named in extraKeys with Integer, Long or Short extras under the
     * same key, pairing the two arrays by position; other listed types are left unchanged.
     * Mismatched array lengths do nothing. A missing or non-numeric value makes the parse throw
     * NumberFormatException out of this method.
     */
    private void transferIntentExtra(Intent intent, String[] extraKeys, Class<?>[] extraKeyTypes) {
        if (intent == null || extraKeys == null || extraKeyTypes == null) {
            return;
        }
        if (extraKeys.length != extraKeyTypes.length) {
            return;
        }
        for (int i = 0; i < extraKeyTypes.length; ++i) {
            String extraKey = extraKeys[i];
            // fix type
            if (extraKeyTypes[i] == Integer.class) {
                intent.putExtra(extraKey, Integer.parseInt(intent.getStringExtra(extraKey)));
            } else if (extraKeyTypes[i] == Long.class) {
                intent.putExtra(extraKey, Long.parseLong(intent.getStringExtra(extraKey)));
            } else if (extraKeyTypes[i] == Short.class) {
                intent.putExtra(extraKey, Short.parseShort(intent.getStringExtra(extraKey)));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: the first resume after launch sees true and passes. Coming back to this screen
        // later sees false, opens recent rooms and finishes.
        if (!isDeepLinkSkip) {
            Intent i = new Intent(DeepLinkWeihuiActivity.this, MainActivity.class);
            i.setAction("com.drarario.xiaozu.OPEN_MAIN_RECENT_ROOMS");
            startActivity(i);
            finish();
        }
        isDeepLinkSkip = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Finishing on every pause keeps the trampoline out of the back stack once another screen
        // covers it.
        finish();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void showCantFindTipDlg(Context context, String errorMsg) {
        Intent intent = new Intent(context, DeepLinkTipDialogActivity.class);
        // Callers pass the application context, which is not an activity, so starting an activity
        // from it needs FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("message", errorMsg);
        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fetches one room by id and enters it, but only when the network is available and LinkdLet is
     * connected. Otherwise it shows a failure toast and, if YYGlobals reports bound and the
     * network is up, starts a reconnect without retrying the fetch.
     */
    private void fetchRoomInfo(long roomId) {
        StringBuilder builder = new StringBuilder();
        builder.append("fetchRoomInfo(),roomId = ").append(roomId);
        if (Utils.isNetworkAvailable(this) && LinkdLet.isConnected()) {
            showProgress(R.string.entering_room);
            GetRoomInfoLet.pullRoomInfosReq(new long[] {roomId}, new IGetRoomListListener() {

                // Any error shows the timeout toast, hides the progress and closes the activity.
                @Override
                public void onGetRoomListError(int code) throws RemoteException {
                    StringBuilder builder = new StringBuilder();
                    builder.append("onGetRoomListError(),errorCode: ").append(code);
                    ToastUtils.show(R.string.chatroom_pull_info_timeout, Toast.LENGTH_SHORT);
                    hideProgress();
                    finish();
                }

                @Override
                public void onGetRoomListReturn(List<RoomInfo> roomInfos, Map room, byte retCode)
                        throws RemoteException {
                    StringBuilder builder = new StringBuilder();
                    builder.append("onGetRoomListReturn():").append(retCode);
                    // No rooms, or a null first entry, makes the activity close silently after
                    // hiding progress.
                    if (roomInfos == null || roomInfos.isEmpty()) {
                        hideProgress();
                        finish();
                        return;
                    }

                    final RoomInfo activeRoomInfo = roomInfos.get(0);
                    if (activeRoomInfo == null) {
                        hideProgress();
                        finish();
                    } else {
                        // Records jump source 8 before entering; the activity is later finished by
                        // onLoginRoom.
                        SharePrefManager.setJumpToRoomSource(DeepLinkWeihuiActivity.this, 8);
                        RoomSessionManager.getInstance().enterRoom(activeRoomInfo, true);
                    }
                }

                @Override
                public IBinder asBinder() {
                    return null;
                }

            });
        } else {
            ToastUtils.show(R.string.chatroom_fetch_roominfo_fail, Toast.LENGTH_SHORT);
            if (YYGlobals.isBound() && Utils.isNetworkAvailable(this)) {
                LinkdLet.connect(null);
            }
        }
    }

    /**
     * Keys are upper case because handleIntent upper-cases the parameter before looking it up.
     */
    public void initLinkMainActivityMap() {
        mLinkMainActivityMap.put("MY_PROFILE","com.drarario.xiaozu.OPEN_MAIN_MY_PROFILE");
        mLinkMainActivityMap.put("MAIN_PAGE","com.drarario.xiaozu.OPEN_MAIN_RECENT_ROOMS");
        mLinkMainActivityMap.put(DEEP_LINK_CALL_LOG,"com.drarario.xiaozu.OPEN_MAIN_CALL_LOG");
        mLinkMainActivityMap.put("MESSAGE","com.drarario.xiaozu.OPEN_MAIN_MESSAGE");
        mLinkMainActivityMap.put("FRIEND","com.drarario.xiaozu.OPEN_MAIN_FRIEND");
        mLinkMainActivityMap.put("REWARD","com.drarario.xiaozu.OPEN_MAIN_REWARD");
        mLinkMainActivityMap.put("ACTIVITY","com.drarario.xiaozu.OPEN_MAIN_ACTIVITY");
        mLinkMainActivityMap.put("SETTING","com.drarario.xiaozu.OPEN_MAIN_SETTING");
        mLinkMainActivityMap.put("EXPAND","com.drarario.xiaozu.OPEN_MAIN_EXPAND");
    }
}
