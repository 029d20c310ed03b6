/*
 * Requests numbered configuration sections from the server through ServerConfigLet.pullAppConfig,
 * parses the JSON string handed to each success callback, and writes the values into
 * SharePrefManager or passes them to a caller's listener. One lazily created instance holds the
 * application context that every preference write uses. pullAppConfig fetches the main bundle and
 * sends each JSON key to a private init method. The other pull methods each ask for one or two ids
 * and report through the listener interfaces declared at the end. checkShouldPullAppModuleEntry
 * repeats the main pull until a success callback has set mHasPullSucceed.
 */
package com.yy.huanju.fgservice;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.yy.huanju.MyApplication;
import com.yy.huanju.commonModel.Downloader;
import com.yy.huanju.outlets.ServerConfigLet;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.huanju.util.Log;
import com.yy.huanju.util.StorageManager;
import com.yy.huanju.utils.CookiesUtil;
import com.yy.sdk.service.IStringResultListener;
import com.yy.sdk.service.StringResultListenerWrapper;
import com.yy.sdk.util.Daemon;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.web.jsbridge.JSBridgeManager;

/**
 * 拉取APP相关配置管理工具类
 */
public class AppCfgFetcher {

    /**
     * Shared instance, created once under the class lock in getInstance.
     */
    private static AppCfgFetcher s_Instance = null;
    private static final String TAG = "AppCfgFetcher";
    // 确保拉取模块入口配置有效
    private boolean mHasPullSucceed = false;
    /**
     * The application context from getInstance, used for every SharePrefManager call made with
     * mContext.
     */
    private Context mContext;

    private AppCfgFetcher(Context context) {
        mContext = context;
    }

    /**
     * The first call creates the instance, and the context given on later calls is ignored. The
     * application context is stored rather than the caller's, so an Activity passed in is not held
     * by the singleton.
     */
    public static AppCfgFetcher getInstance(Context context) {
        synchronized (AppCfgFetcher.class) {
            if (s_Instance == null) {
                s_Instance = new AppCfgFetcher(context.getApplicationContext());
            }
        }
        return s_Instance;
    }

    /**
     * Pulls again only while no success callback has finished. A failed request leaves the flag
     * false, so the next call retries.
     */
    public void checkShouldPullAppModuleEntry() {
        if (!mHasPullSucceed) {
            // 拉取
            pullAppConfig();
        }
    }

    /**
     * 1. 聊天室公告，聊天CD
     * 3. 语音聊天，音乐，麦克风滑块值的配置
     */
    public void pullAppConfig() {
        // Each id selects a config section on the server, and the response holds one JSON key per
        // section, which the success callback reads below.
        List<Integer> lists = new ArrayList<Integer>();
        lists.add(1);//聊天室配置
        lists.add(2);//麦克风、音乐配置
        lists.add(8);//游戏组队配置
        lists.add(9);//MenuExpand配置
        lists.add(4);//低内存配置
        lists.add(12);//官方逻辑icon
        lists.add(16); // 排行榜入口配置
        lists.add(20);
        lists.add(27);

        ServerConfigLet.pullAppConfig(lists, new StringResultListenerWrapper(new IStringResultListener() {
            @Override
            public void onGetSuccess(String data) throws RemoteException {
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                // chat_room is read with getString, so a missing key throws and skips every later
                // section. The other keys use optString or optJSONArray, which give an empty
                // string or null and let each init method decide what to do.
                try {
                    JSONObject json = new JSONObject(data);

                    // 0.聊天室配置
                    String chatRoomCfg = json.getString("chat_room");
                    initChatRoomCfg(chatRoomCfg);

                    // 1. 麦克风、音乐配置
                    String micAndMusicCfg = json.optString("volume");
                    // A missing volume key gives "", which passes the null check in
                    // initChatRoomMicAndMusicValue and then fails to parse there, so nothing is
                    // saved.
                    initChatRoomMicAndMusicValue(micAndMusicCfg);


                    // 2.游戏组队配置
                    String gameTeamCfg = json.optString("game_team");
                    initChatRoomGameTeamCfg(gameTeamCfg);

                    // 3.低内存攻略策略配置
                    String memTrimStrategy = json.optString("mem_trim");
                    initMemoryTrimStrategy(memTrimStrategy);

                    //4.官方逻辑配置
                    String officialIcon = json.optString("official_icon");
                    initOfficialIcon(officialIcon);

                    // 4，排行榜入口配置
                    String rankEntry = json.optString("activity_ranking_2");
                    // Passed through unparsed, so an absent key stores an empty string.
                    initRankRightEntry(rankEntry);

                    //5.WebView JS Bridge接口白名单配置
                    JSONArray whiteList = json.optJSONArray("domain_white_list");
                    // A null array, when the key is absent, makes initWebWiewJSWhiteConfig do
                    // nothing.
                    initWebWiewJSWhiteConfig(whiteList);

                    //好玩频道菜单设置
                    initMenuActivity(json);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Set at the end of any callback with non-empty data, including one where a
                // JSONException stopped parsing partway, so checkShouldPullAppModuleEntry will not
                // pull again.
                mHasPullSucceed = true;
            }

            // Nothing is recorded, and mHasPullSucceed stays false.
            @Override
            public void onGetFailed(int reason) throws RemoteException {

            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        }));
    }

    /**
     * For each domain string, adds it to the JS bridge whitelist and registers it as a cookie
     * domain both bare and with a leading dot. For example, "a.com" registers "a.com" and
     * ".a.com". A null array is ignored.
     */
    public void initWebWiewJSWhiteConfig(JSONArray jsonArray) {
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                //增加 jsbridge 白名单
                JSBridgeManager.SingletonHolder.getInstance().addWhitelist(new String[]{jsonArray.optString(i)});
                //增加cookie 域名
                CookiesUtil.addDomain(jsonArray.optString(i));
                CookiesUtil.addDomain("." + jsonArray.optString(i));
                CookiesUtil.addDomain(jsonArray.optString(i));
                CookiesUtil.addDomain("." + jsonArray.optString(i));
            }
        }
    }

    /**
     * 更多功能红点配置拉取接口
     */
    public void pullMorefunctionRedStarConfig(final onGetMorefunctionRedStarResult listener) {
        // Ids 14 and 15, whose response carries the activity_msg_v2 and hq_v2 keys read below.
        List<Integer> lists = new ArrayList<Integer>();
        lists.add(14);
        lists.add(15);//更多活动红点和vip领取
        ServerConfigLet.pullAppConfig(lists, new StringResultListenerWrapper(new IStringResultListener() {
            @Override
            public void onGetSuccess(String data) throws RemoteException {
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                // Both init methods get the same listener and each may call onResult(true), so one
                // response can notify it twice. Each catches its own JSONException, so a bad
                // activity_msg_v2 does not stop the hq_v2 handling.
                try {
                    JSONObject json = new JSONObject(data);
                    //新版更多功能菜单活动
                    initNewMenuExpand(json, listener);
                    //新版678
                    initNewHQCfg(json, listener);
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onGetFailed(int reason) throws RemoteException {

            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        }));
    }

    /**
     * 好玩频道天头
     */
    private void initMenuActivity(JSONObject json) {
        // The value of huya_entrance_icon is itself a JSON string holding url and version. If that
        // inner parse fails, version stays -1 and url stays null, so nothing is downloaded and the
        // stored version is kept.
        try {
            String data = json.getString("huya_entrance_icon");
            if (data != null) {
                String url = null;
                int version = -1;
                try {
                    JSONObject object = new JSONObject(data);
                    url = object.getString("url");
                    version = object.getInt("version");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Example: stored 3, server 4 queues a download into the folder for version 4 and
                // then stores 4. With stored 4 and server 4, a download happens only if
                // isHelloActivityExist(4) is false.
                int currenVerSion = SharePrefManager.getHelloActivityIconVersion(mContext);
                // When the config parsed, a download is queued if the server version differs from
                // the stored one, or if the file for the stored version is absent. This also
                // re-fetches an icon that was deleted locally.
                if (version > 0 && url != null
                        && (currenVerSion != version || !Downloader.isHelloActivityExist(currenVerSion))) {
                    // url and version are reassigned above, so copies are needed for the Runnable
                    // to capture them.
                    int onlineVersion = version;
                    String onlineUrl = url;
                    // The download runs on the handler from Daemon.iconHandler(), not inside this
                    // callback.
                    Daemon.iconHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Each version gets its own download folder, which is why the
                            // existence check above takes the stored version.
                            String fileName = StorageManager.getDownloadFolder(onlineVersion)
                                    + File.separator + "hello_activity.png";
                            Downloader.download(onlineUrl, fileName);
                        }
                    });
                }
                // The version is saved as soon as it is positive, without waiting for the
                // download. The existence check on the next pull re-queues an icon whose file is
                // missing.
                if (version > 0) {
                    SharePrefManager.setHelloActivityIconVersion(mContext, version);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更多菜单中活动的图标更新
     */
    private void initNewMenuExpand(JSONObject json, onGetMorefunctionRedStarResult listener) {
        // activity_msg_v2 is a JSON string with required logo, title and url. last_activity_title
        // and last_activity_id are optional and default to "" and 0.
        if (json == null) {
            return;
        }
        try {
            JSONObject menuExpand = new JSONObject(json.getString("activity_msg_v2"));
            String iconUrl = menuExpand.getString("logo");
            String title = menuExpand.getString("title");
            String lastActivityTitle = !menuExpand.isNull("last_activity_title") ? menuExpand.getString("last_activity_title") : "";
            int lastActivityId = !menuExpand.isNull("last_activity_id") ? menuExpand.getInt("last_activity_id") : 0;
            int showMorefuntionActivityCenterRedstarId = SharePrefManager.getShowMorefuntionActivityCenterRedstarId(MyApplication.getContext());
            int showMorefuntionLastActivityCenterRedstarId = SharePrefManager.getShowMorefuntionLastActivityCenterRedstarId(MyApplication.getContext());
            // The red star is raised only for an id that matches neither the stored current nor
            // the stored previous id. Example: stored current 5 and previous 4 with server id 6
            // saves 5 as previous and 6 as current, marks it to show, and calls onResult(true). A
            // server id of 5 or 4 changes nothing.
            if (lastActivityId != showMorefuntionActivityCenterRedstarId && lastActivityId != showMorefuntionLastActivityCenterRedstarId) {
                //更新逻辑为，用老的记录数id，当前id， 当前文案，是否展示过，是否展示（今天有数据就一直展示）
                SharePrefManager.setShowMorefuntionActivityCenterRedstarInfo(MyApplication.getContext(), showMorefuntionActivityCenterRedstarId, lastActivityId, lastActivityTitle, true, true);
                if (listener != null) {
                    listener.onResult(true);
                }
            }
            // Saved whether or not the red star changed. A missing url throws here, after any
            // red-star update above has already been written.
            SharePrefManager.setNewMenuExpandInfo(mContext, title, iconUrl, menuExpand.getString("url"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 6-7-8 新版
     */
    private void initNewHQCfg(JSONObject json, onGetMorefunctionRedStarResult listener) {
        // hq_v2 is a JSON string with required icon and title, and an optional version that
        // defaults to 0 when absent or null. An empty value returns before parsing.
        if (json == null) return;
        try {
            String hqRedstarInfo = json.getString("hq_v2");
            if (TextUtils.isEmpty(hqRedstarInfo)) {
                return;
            }
            Log.i(TAG, "initNewHQCfg" + hqRedstarInfo);
            JSONObject hqJson = new JSONObject(hqRedstarInfo);
            String iconUrl = hqJson.getString("icon");
            String title = hqJson.getString("title");
            int version = 0;
            if (!hqJson.isNull("version")) {
                version = hqJson.getInt("version");
            }
            // Title and icon are written only when they differ from the stored values.
            if (!SharePrefManager.getNewMenuHQTitle(mContext).equals(title)) {
                SharePrefManager.setNewMenuHQTitle(mContext, title);
            }
            if (!SharePrefManager.getNewMenuHQIconUrl(mContext).equals(iconUrl)) {
                SharePrefManager.setNewMenuHQIconUrl(mContext, iconUrl);
            }
            int lastRedStarVersion = SharePrefManager.getShowMorefuntionAnwserRedstarVersioncode(MyApplication.getContext());
            // Example: stored version 2 and server 3 saves 3, marks the red star to show, and
            // calls onResult(true). A matching version leaves it alone.
            if (version != lastRedStarVersion) {
                //更新逻辑为， 新的版本号id，当前是否展示过，是否展示
                SharePrefManager.setShowMorefuntionAnwserRedstarInfo(MyApplication.getContext(), version, true, true);
                if (listener != null) {
                    listener.onResult(true);
                }
            }
        } catch (JSONException e) {
            android.util.Log.e(TAG, "initHQCfg: " + e.toString());
        }
    }

    /**
     * 拉取App 6、7、8背景配置信息
     */
    public void pullHQGameCfg(final OnGetConfigListener listener) {
        // Id 10 returns the hq section. The listener is called without a null check, on a change,
        // on a parse error and on failure, so it must not be null.
        List<Integer> lists = new ArrayList<Integer>();
        lists.add(10);//APP 6、7、8背景配置信息
        ServerConfigLet.pullAppConfig(lists, new StringResultListenerWrapper(new IStringResultListener() {
            @Override
            public void onGetSuccess(String data) throws RemoteException {
                Log.i(TAG, "pullHQGameCfg onGetSuccess: " + data);
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                try {
                    JSONObject archive = new JSONObject(data);
                    // An empty data string or an empty hq value returns with no listener call.
                    String hqCfgStr = archive.getString("hq");
                    if (TextUtils.isEmpty(hqCfgStr)) {
                        return;
                    }
                    JSONObject hqCfgObj = new JSONObject(hqCfgStr);
                    //6,7,8视频以及音乐
                    int revivalAdsMax = hqCfgObj.getInt("max_revival");
                    String newBgImage = hqCfgObj.getString("picture");
                    String newBgMusic = hqCfgObj.getString("music");
                    boolean isBgImageChanged = !TextUtils.isEmpty(newBgImage) && !newBgImage.equals(SharePrefManager.getHQBgImagePath(mContext));
                    // onGetConfigSuccess fires only when a non-empty picture differs from the
                    // stored path. An unchanged picture produces no callback at all.
                    if (isBgImageChanged) {
                        SharePrefManager.setHQBgImagePath(mContext, newBgImage);
                        listener.onGetConfigSuccess();
                    }
                    // Saved without a callback, whether or not the picture changed.
                    boolean isMaxRevivalChanged = revivalAdsMax != SharePrefManager.getHQMaxRevival(mContext);
                    if (isMaxRevivalChanged) {
                        SharePrefManager.setHQMaxRevival(mContext, revivalAdsMax);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "pullHQGameCfg onGetSuccess: " + e);
                    listener.onGetConfigFail();
                }
            }

            @Override
            public void onGetFailed(int reason) throws RemoteException {
                Log.i(TAG, "pullHQGameCfg onGetFailed reason=" + reason);
                listener.onGetConfigFail();
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        }));
    }

    /**
     * Used by pullHQGameCfg and pullIndexPreventDefraudCfg, and called on their callback.
     */
    public interface OnGetConfigListener {
        void onGetConfigSuccess();

        void onGetConfigFail();
    }

    /**
     * 初始化 聊天室游戏组队引入页网页地址
     */
    private void initChatRoomGameTeamCfg(String annoJson) {
        // A parse failure or a missing tutorial key leaves url as "", which is still saved and
        // clears any earlier guide URL. For example, an absent game_team key gives "", which fails
        // to parse, and stores "".
        if (annoJson == null) {
            return;
        }
        Log.i(TAG, "initChatRoomGameTeamCfg" + annoJson);
        String url = "";
        try {
            JSONObject json = new JSONObject(annoJson);
            url = json.getString("tutorial");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SharePrefManager.setGameGuideUrl(mContext, url);
    }

    /**
     * 配置聊天室麦克风、音乐滑块的最大值和最小值
     */
    private void initChatRoomMicAndMusicValue(String annoJson) {
        // All four keys are read before anything is saved, so a missing one stops the method with
        // nothing stored.
        if (annoJson == null) {
            return;
        }
        Log.i(TAG, "initChatRoomMicAndMusicValue" + annoJson);
        int music_max = 0;
        int music_min = 0;
        int mic_max = 0;
        int mic_min = 0;
        try {
            JSONObject json = new JSONObject(annoJson);

            music_max = json.getInt("music_max");
            music_min = json.getInt("music_min");
            mic_max = json.getInt("mic_max");
            mic_min = json.getInt("mic_min");

            //加个判断避免json解析有问题
            if (music_min < music_max) {
                SharePrefManager.setChatRoomMusicMaxValue(mContext, music_max);
                SharePrefManager.setChatRoomMusicMinValue(mContext, music_min);
            }

            if (mic_min < mic_max) {
                SharePrefManager.setChatRoomMicMaxValue(mContext, mic_max);
                SharePrefManager.setChatRoomMicMinValue(mContext, mic_min);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 官方逻辑缺省图
     */
    private void initOfficialIcon(String icon_json) {
        // A missing img key stores an empty URL, but an empty or unparsable string stores nothing.
        if (TextUtils.isEmpty(icon_json)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(icon_json);
            String url = json.optString("img");
            SharePrefManager.setOfficialIconUrl(mContext, url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 排行榜入口标识
     */
    private void initRankRightEntry(String rank_right_entry) {
        SharePrefManager.setRankEntry(mContext, rank_right_entry);
    }

    /**
     * 低内存攻略策略
     */
    private void initMemoryTrimStrategy(String annoJson) {
        // The three values are saved together only after the JSON parses. Missing keys fall back
        // to ratio 10 and both flags false.
        if (TextUtils.isEmpty(annoJson)) {
            return;
        }
        Log.i(TAG, "initMemoryTrimStrategy: " + annoJson);
        int ratio = 10;
        boolean enableDeepTrim = false;
        boolean enableRatio = false;
        try {
            JSONObject json = new JSONObject(annoJson);
            ratio = json.optInt("ratio", 10);
            enableDeepTrim = json.optBoolean("is_deep_trim", false);
            enableRatio = json.optBoolean("use_ratio", false);
            SharePrefManager.setLowMemRatio(mContext, ratio);
            SharePrefManager.setEnableMemDeepTrim(mContext, enableDeepTrim);
            SharePrefManager.setEnableMemRatio(mContext, enableRatio);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 云鱼头使用说明配置
     */
    public void pullFishBallInstruction(final DefaultGetShareInfoListener listener) {
        // Id 6. The success path needs a non-null listener and a nested addition_msg object, and a
        // failure only logs without calling the listener.
        Log.i(TAG, "pullFishBallInstrction");
        List<Integer> lists = new ArrayList<Integer>();
        lists.add(6);//云鱼头使用说明配置
        ServerConfigLet.pullAppConfig(lists, new StringResultListenerWrapper(new IStringResultListener() {
            @Override
            public void onGetSuccess(String data) throws RemoteException {
                if (TextUtils.isEmpty(data) || listener == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(data);
                    // getJSONObject requires a JSON object here, unlike the other sections, which
                    // arrive as strings and are parsed again.
                    JSONObject object = json.getJSONObject("addition_msg");
                    int visible = object.getInt("visible");
                    String title = object.getString("title");
                    String content = object.getString("content");
                    listener.onGetFishBallInstructionSuccess(visible, title,
                            content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onGetFailed(int reason) throws RemoteException {
                Log.i(TAG, "pullFishBallInstruction onGetFailed reason=" + reason);

            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        }));
    }

    /**
     * 房间内分享图片配置
     */
    public void pullShareImage(final DefaultGetShareInfoListener listener) {
        // Id 5. A parse error only logs, while a request failure calls onGetShareImageFail when a
        // listener is present.
        List<Integer> lists = new ArrayList<Integer>();
        lists.add(5);//房间内分享图片配置
        ServerConfigLet.pullAppConfig(lists, new StringResultListenerWrapper(new IStringResultListener() {
            @Override
            public void onGetSuccess(String data) throws RemoteException {
                Log.i(TAG, "pullShareImage  onGetSuccess data=" + data);
                if (!TextUtils.isEmpty(data) && listener != null) {
                    try {
                        JSONObject json = new JSONObject(data);
                        String url = json.getString("share_img_url");
                        listener.onGetShareImageSuccess(url);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(TAG, "onGetSuccess:JSONException pullShareImage " + e.toString());
                    }
                }
            }

            @Override
            public void onGetFailed(int reason) throws RemoteException {
                Log.i(TAG, "pullShareImage onGetFailed reason=" + reason);
                if (listener != null) {
                    listener.onGetShareImageFail(reason);
                }
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        }));
    }

    /**
     * 聊天室公告，聊天CD
     */
    private void initChatRoomCfg(String annoJson) {
        // announcement is assigned before chat_cd is read, so {"announcement":"hi"} still saves
        // the text. cdTime then stays -1 and is not saved, because only positive values are
        // stored.
        if (annoJson == null) {
            return;
        }
        Log.i(TAG, "initChatRoomCfg " + annoJson);
        String announcement = null;
        int cdTime = -1;
        try {
            JSONObject json = new JSONObject(annoJson);
            announcement = json.getString("announcement");
            cdTime = json.getInt("chat_cd");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (announcement != null) {
            SharePrefManager.setChatRoomAnnouncement(mContext, announcement);
        }
        if (cdTime > 0) {
            SharePrefManager.setChatRoomChatCDTime(mContext, cdTime);
        }
    }

    /**
     * 防诈骗提升配置拉取
     * json结构：{"force_on_top"：{
     *       "enable"：1, //enable=0表示关闭状态，enable=1表示开启状态
     *       "version"：2, //版本号
     *       "text"："..."，//描述
     *       "url":"..."//地址
     * }
     * }
     */
    public void pullIndexPreventDefraudCfg(final OnGetConfigListener listener) {
        // Id 17. The listener is called without a null check on success, on a parse error and on
        // failure.
        List<Integer> lists = new ArrayList<Integer>();
        lists.add(17);
        ServerConfigLet.pullAppConfig(lists, new StringResultListenerWrapper(new IStringResultListener() {
            @Override
            public void onGetSuccess(String data) throws RemoteException {
                Log.i(TAG, "pullIndexPreventDefraudCfg onGetSuccess: " + data);
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                try {
                    JSONObject archive = new JSONObject(data);
                    String cfgStr = archive.getString("force_on_top");
                    if (TextUtils.isEmpty(cfgStr)) {
                        return;
                    }
                    JSONObject hqCfgObj = new JSONObject(cfgStr);
                    int enable = hqCfgObj.getInt("enable");
                    int version = hqCfgObj.getInt("version");
                    String text = hqCfgObj.getString("text");
                    String url = hqCfgObj.getString("url");

                    //如果存储有的配置项的版本号和 本次获取的版本号不一样，就强制展示弹窗
                    int localVersion = SharePrefManager.getIndexPreventDefraudVersion
                            (mContext.getApplicationContext());
                    // Example: local version 1 and server version 2 reset the shown flag to false,
                    // so the popup appears again. A matching version keeps the flag.
                    if (version != localVersion) {
                        SharePrefManager.setIndexPreventDefraudHasShow(mContext
                                .getApplicationContext(), false);
                    }

                    // Saved on every successful parse, with enable turned into a boolean that is
                    // true only for the value 1.
                    SharePrefManager.setIndexPreventDefraudInfo(mContext.getApplicationContext(), enable == 1, version, text, url);
                    listener.onGetConfigSuccess();
                } catch (JSONException e) {
                    Log.e(TAG, "pullIndexPreventDefraudCfg onGetSuccess: " + e);
                    listener.onGetConfigFail();
                }
            }

            @Override
            public void onGetFailed(int reason) throws RemoteException {
                Log.i(TAG, "pullIndexPreventDefraudCfg onGetFailed reason=" + reason);
                listener.onGetConfigFail();
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        }));
    }


    /**
     * Callbacks for pullFishBallInstruction and pullShareImage, which take the
     * DefaultGetShareInfoListener class below rather than this interface.
     */
    public interface OnGetShareInfoListener {
        void onGetFishBallInstructionSuccess(int visible, String title, String content);

        void onGetShareImageSuccess(String url);

        void onGetShareImageFail(int reason);
    }

    /**
     * Empty implementations, so a caller overrides only the callbacks it needs.
     */
    public static class DefaultGetShareInfoListener implements
            OnGetShareInfoListener {

        @Override
        public void onGetFishBallInstructionSuccess(int visible, String title,
                                                    String content) {
        }

        @Override
        public void onGetShareImageSuccess(String url) {
        }

        @Override
        public void onGetShareImageFail(int reason) {

        }
    }

    /**
     * The code here only ever calls onResult with true, when a red star is newly marked to show.
     */
    public interface onGetMorefunctionRedStarResult {
        void onResult(boolean isSuccess);
    }
}
