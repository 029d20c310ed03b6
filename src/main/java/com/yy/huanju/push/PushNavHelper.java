/*
 * Routes launches from push notifications to activities and reports push statistics. navToActivity
 * finds the target class for an action in a static registry, reports statistics, copies the URI
 * parameters into the intent as extras and sets FLAG_IS_PUSH, which isPush reads later in the
 * opened page. navToSubpage reads nav_to from a Bundle and calls the matching INavToSubpage
 * method. initOfflineIntentData rewrites an incoming intent's data Uri, first from the JSON
 * content of a MiPushMessage and otherwise from the text after key_extra= in a Uri that contains
 * FLAG_HUA_WEI.
 */
package com.yy.huanju.push;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushMessage;
import com.yy.huanju.MainActivity;
import com.yy.huanju.bigostat.BigoStatUtil;
import com.yy.huanju.cache.ConfigCache;
import com.yy.huanju.chat.TimelineActivity;
import com.yy.huanju.chatroom.ChatroomActivity;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.deepLink.DeepLinkWeihuiActivity;
import com.yy.huanju.gift.GiftFragment;
import com.yy.huanju.statistics.PushStatistics;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.sdk.blivestat.BLiveStatSdk;

public class PushNavHelper {
    private static final String TAG = PushNavHelper.class.getSimpleName();

    /**
     * The registry holds one entry, so navToActivity returns false for every action except
     * ACTION_OPEN_MAIN_PAGE.
     */
    private static HashMap<String, Class> mRegistryMap = new HashMap<>();
    static {
        mRegistryMap.put(PushNavHelper.ACTION_OPEN_MAIN_PAGE, MainActivity.class);
    }

    /**
     * The JSON key in the MiPushMessage content that holds the target Uri.
     */
    private static final String PARAM_EXTRA = "key_extra";

    /**
     * The extras key under which the launch intent carries the MiPushMessage.
     */
    private static final String PARAM_XIAO_MI = "key_message";

    // 华为推送
    private static final String FLAG_HUA_WEI = "hellohwpush://push.example/deep_link?key_extra=hello://";
    /**
     * flag 表明此页面是跳转是从push跳转过来
     * 用于统计
     */
    private static final String FLAG_IS_PUSH = "flag_is_push";

    /**
     * The key that names the target page; its value is compared with the ACTION_ constants.
     */
    private static final String KEY_NAV = "nav_to";
    private static final String KEY_UID = "uid";
    public static final String KEY_ONLINE = "key_online";

    /**
     * 打开聊天时间轴页面
     */
    private static final String ACTION_OPEN_TIME_LINE_PAGE = "timeline";
    /**
     * 打开主页面 礼物面板
     */
    private static final String ACTION_OPEN_MAIN_GIFT = "gift";
    /**
     * 进入房间
     */
    private static final String ACTION_OPEN_MAIN_ENTER_ROOM = "enter_room";
    /**
     * 打开首页
     */
    private static final String ACTION_OPEN_MAIN_PAGE = "newmain";


    /**
     * 从注册表中获取 action 指定的activity 并启动
     *
     * @param baseActivity 用于启动目标页面的当前页面
     * @param action       activity 的映射
     * @param uriParams    要携带的参数
     * @param statisUrl push的跳转url，通过这个url来统计跳转页面
     * @return 是否成功跳转
     */
    public static boolean navToActivity(BaseActivity baseActivity,
                                        final String action,
                                        Map<String, String> uriParams,
                                        final String statisUrl,
                                        boolean online) {
        // A null activity or an action missing from the registry returns false before any report
        // or launch. Both reports run before the activity starts.
        Class toClass = mRegistryMap.get(action);
        if (baseActivity == null || toClass == null) {
            return false;
        } else {
            reportPushStatis(baseActivity);
            // This report looks at the parameter values, so for the registered newmain action it
            // sends an event only if some value equals timeline, gift or enter_room.
            reportPushStatis(statisUrl, uriParams, online);
            Intent intent = new Intent(baseActivity, toClass);
            if (uriParams != null && !uriParams.isEmpty()) {
                Set<String> keySet = uriParams.keySet();
                for (String key : keySet) {
                    intent.putExtra(key, uriParams.get(key));
                }
            }
            // Set after the parameters are copied, so this boolean replaces any parameter that
            // uses the same key.
            intent.putExtra(FLAG_IS_PUSH, true);
            baseActivity.startActivity(intent);
        }
        return true;
    }


    /**
     * 指定intent是否要紧急立刻处理
     */
    public static boolean isImmediate(Intent intent) {
        if (intent == null) {
            return false;
        }
        // Only the timeline action counts as immediate. A missing nav_to extra gives null, which
        // equals nothing.
        return ACTION_OPEN_TIME_LINE_PAGE.equals(intent.getStringExtra(KEY_NAV));
    }

    /**
     * 指定 action 跳转到指定的子页面
     * @param target 根据 target 判断要去哪个子页面
     * @param namedActions 命名参数 在此方法中主要需要 nav_to 字段 去哪个页面
     *                    , 在根据其他字段 区分同属于这个页面的不同状态
     */
    public static void navToSubpage(INavToSubpage target, Bundle namedActions) {
        // Each branch calls equals on the constant, so a missing nav_to matches no branch and
        // nothing is called.
        if (target == null || namedActions == null) {
            return;
        }
        if (ACTION_OPEN_MAIN_GIFT.equals(namedActions.getString(KEY_NAV))) {
            target.onNavToGiftFragment();
        } else if (ACTION_OPEN_MAIN_ENTER_ROOM.equals(namedActions.get(KEY_NAV))) {
            String uid = namedActions.getString(KEY_UID);
            if (TextUtils.isEmpty(uid)) {
                return;
            }
            // The uid is parsed as a long, then narrowed to int: "4294967297" becomes 1. Text that
            // is not a number makes Long.valueOf throw NumberFormatException, which is not caught
            // here.
            target.onNavToChatRoomActivity(((int) (long) Long.valueOf(uid)));
        } else if (ACTION_OPEN_TIME_LINE_PAGE.equals(namedActions.get(KEY_NAV))) {
            // The timeline branch reads its id from extra_chat_id rather than from uid.
            String chatId = namedActions.getString("extra_chat_id");
            if (TextUtils.isEmpty(chatId)) {
                return;
            }
            target.onNavToTimeLineActivity(Long.valueOf(chatId));
        }
    }

    /**
     * 判断此界面是否是push跳转过来的
     */
    public static boolean isPush(Intent currentPageIntent) {
        if (currentPageIntent == null) {
            return false;
        }
        // A page opened without the flag defaults to false.
        return currentPageIntent.getBooleanExtra(FLAG_IS_PUSH, false);
    }

    /**
     * Every method is empty, so an implementer overrides only the subpages it handles.
     */
    public static class DefaultNavToSubpage implements INavToSubpage {

        @Override
        public void onNavToGiftFragment() {

        }

        @Override
        public void onNavToChatRoomActivity(int roomId) {

        }

        @Override
        public void onNavToTimeLineActivity(long chatId) {

        }
    }

    public interface INavToSubpage {
        void onNavToGiftFragment();

        void onNavToChatRoomActivity(int roomId);

        void onNavToTimeLineActivity(long chatId);
    }

    /**
     * The MiPushMessage payload is tried first, and the FLAG_HUA_WEI Uri is checked only when that
     * returns false.
     */
    public static void initOfflineIntentData(Intent extra) {
        if (extra == null) {
            Log.w(TAG, "initOfflineIntentData: intent is null");
            return;
        }
        if (parseXiaoMi(extra)) {

        } else {
            parseHuaWei(extra);
        }
    }

    /**
     * The data string is split on key_extra= and the second piece becomes the new data. If the
     * marker occurs more than once, only the text between its first two occurrences is kept. A Uri
     * without FLAG_HUA_WEI is left as it is.
     */
    private static void parseHuaWei(Intent extra){
        Uri uri = extra.getData();
        if (uri != null) {
            String useful = uri.toString();
            if (useful.contains(FLAG_HUA_WEI)) {
                String[] splits = useful.split("key_extra=");
                if (splits != null && splits.length > 1) {
                    extra.setData(Uri.parse(splits[1]));
                }
            }
        }
    }

    /**
     * Returns true only when the content parses as JSON and has a non-empty key_extra. Content
     * that is not JSON, or that lacks the key, throws JSONException from the constructor or
     * getString; the exception is logged and the method returns false, so the FLAG_HUA_WEI check
     * runs next.
     */
    private static boolean parseXiaoMi(Intent extra) {
        Bundle bundle = extra.getExtras();
        boolean ret = false;
        if (bundle != null ) {
            Object message = bundle.get(PARAM_XIAO_MI);
            if (message != null && (message instanceof MiPushMessage)) {
                MiPushMessage miMessage = (MiPushMessage) message;
                try {
                    JSONObject jsonObject = new JSONObject(miMessage.getContent());
                    String useful = jsonObject.getString(PARAM_EXTRA);
                    if (!TextUtils.isEmpty(useful)) {
                        ret = true;
                        extra.setData(Uri.parse(useful));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        return ret;
    }

    /**
     * Reads the push ids from the activity's launch intent, using 0 for any that are missing, and
     * reports them with the current uid and whether the app is visible.
     */
    public static void reportPushStatis(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null) {
            Log.e(TAG, "reportPushStatis error, intent is null");
            return;
        }
        long seqId = intent.getLongExtra("key_seq_id", 0);
        int pushId = intent.getIntExtra("key_push_id", 0);
        int txtType = intent.getIntExtra("key_txt_type", 0);
        int pushType = intent.getIntExtra("key_push_type", 0);
        int uid = ConfigCache.instance().myUid();
        PushStatistics.reportEvent(activity, uid, seqId, pushId, txtType, pushType, 2, BaseActivity.isApplicationVisible());
    }

    /**
     * Scans the map's values, not its keys, in iteration order, and the first value that equals
     * timeline, gift or enter_room picks the event id and page name. For example, a map with
     * nav_to=gift is reported under GiftFragment's name. When no value matches, nothing is
     * reported.
     */
    public static void reportPushStatis(String pushNavUrl, Map<String, String> uriParams, boolean online) {
        if (pushNavUrl == null || uriParams == null) {
            return;
        }
        Collection<String> values = uriParams.values();
        if (values == null){
            return;
        }
        String actionEventId = "";
        String fromPageName = "";
        for (String action : values) {
            if (ACTION_OPEN_TIME_LINE_PAGE.equals(action)) {
                actionEventId = "0100004";
                fromPageName = TimelineActivity.class.getSimpleName();
                break;
            }
            if (ACTION_OPEN_MAIN_GIFT.equals(action)) {
                actionEventId = "0100005";
                fromPageName = GiftFragment.class.getSimpleName();
                break;
            }
            if (ACTION_OPEN_MAIN_ENTER_ROOM.equals(action)) {
                actionEventId = "0103012";
                fromPageName = ChatroomActivity.class.getSimpleName();
                break;
            }
        }
        if (TextUtils.isEmpty(actionEventId)) {
            return;
        }
        HashMap<String, String> props = BigoStatUtil.setEventMap(pushNavUrl, DeepLinkWeihuiActivity.class, fromPageName, null);
        // The online flag is sent as the string "1" or "0".
        props.put("online", String.valueOf(online ? 1 : 0));
        BLiveStatSdk.getInstance().reportEvent(actionEventId, props);
    }
}
