/*
 * Records the trail of pages viewed in one session, with the dwell time of each, and reports it to
 * BLiveStat through a process-wide singleton. markViewPage is called whenever a page is shown; it
 * closes the previous page's entry as "stayMillis_code" and joins entries with "|". When a page is
 * marked while the trail is still empty, it stamps the begin time and a session id.
 * reportViewPageTrack closes the open page, reports the trail with status 1 and clears it.
 * reportAppFg sends a foreground event with status 0, and the entry cause set by markFrom resets
 * to FROM_NORMAL after each trail report.
 */
package com.yy.huanju.statistics;

import android.text.TextUtils;

import com.yy.huanju.cache.ConfigCache;

import java.util.HashMap;
import java.util.Locale;

import sg.bigo.sdk.blivestat.BLiveStatSdk;

/**
 * 页面浏览会话轨迹的统计。
 */
public final class ViewPageTrackStatHelper {

    private static final String TAG = "ViewPageTrackStatHelper";
    private static final String INNER_DIVIDER = "_";
    private static final String PG_END = "end";

    public static final String FROM_NORMAL = "0";
    public static final String FROM_IM_NOTIFICATION = "1";
    public static final String FROM_PUSH = "2";

    /**
     * This is a format pattern that markViewPage(String, int) fills with a two-digit inner code,
     * so innerCode 3 gives "T100103".
     */
    public static final String PG_MAIN_PAGE_GAME_TAB = "T1001%02d";    // 主页游戏子tab，int 位
    public static final String PG_MAIN_PAGE_ROOM_TAB = "T1002%02d";    // 主页房间子tab，int 位
    public static final String PG_MAIN_PAGE_SOCIAL = "T1003";    // 主页社交子tab

    public static final String PG_BANNER_WEB = "T2001";        // Banner web页面
    public static final String PG_OWNER_ROOM = "T2002";        // 自己的房间内页面
    public static final String PG_OTHER_ROOM = "T2003";        // 其他人的房间内页面
    public static final String PG_CREATE_ROOM = "T2004";        // 主播开播页面
    public static final String PG_OTHER_PROFILE = "T2005";        // 视角：其他人的资料页面
    public static final String PG_RECOMMEND_ROOM = "T2006";        // 随机推荐房间页面
    public static final String PG_CONTACT_FRIEND = "T2007";     //好友页面
    public static final String PG_SEARCH_ROOM = "T2008";        // 找房间主页
    public static final String PG_OCTOPUS_PLANET = "T2009";        // 求关注页面
    public static final String PG_MESSAGE = "T2010";        // 消息中心
    public static final String PG_MY_CENTER = "T2011";        // 我的中心
    public static final String PG_WELFARE_CENTER = "T2012";        // 福利中心
    public static final String PG_ACTIVITY_CENTER = "T2013";    // 活动中心
    public static final String PG_MINI_GAME_LIST = "T2014";        // 小游戏列表页面
    public static final String PG_RANK_LIST_GLAMOUR_WEEK = "T2015";        // 排行榜页面，魅力周榜语义页
    public static final String PG_ROOM_MAY_LIKE = "T2016";            // 可能喜欢的房间
    public static final String PG_RECOMMEND_FRIEND = "T2017";    //推荐好友
    public static final String PG_ACTIVITY_H5 = "T3012";   // 活动中心H5
    public static final String PG_OWNER_PROFILE = "T2018";  // 自己的资料页

    public static final String PG_NEAR_BY = "T2019"; //附近的人

    public static final String PG_GIFT_RECORD_IN_ROOM = "T3002";

    public static final String PG_CAR_DRIVE = "T3007";      // 跑车炫耀页面

    public static final String PG_MINI_GAME_PREPARATION = "T3008";  // 小游戏准备页面
    public static final String PG_MINI_GAME_MESSAGE = "T3009";      // 小游戏消息页
    public static final String PG_TAPE_CHAT = "T3025";              // 录音聊天
    public static final String PG_USER_SEARCH_RESULT = "T3017";
    public static final String PG_CONTACT_SEARCH_RESULT = "T3016";
    public static final String PG_NUM_GAME_CREATION = "T3028";     //数字炸弹

    public static final String PG_ROOM_RENAME = "T3021"; //房间重命名

    public static final String PG_ROOM_MANAGEMENT = "T3023"; // 房间设置页面

    public static final String PG_ROOM_LOCK = "T3022";      //房间加锁页面
    public static final String PG_RANK_LIST_GIFT_WEEK = "T3031";   // 排行榜页面，礼物周榜语义页面
    public static final String PG_RANK_ROOM = "T3050";   // 「房间榜」页面

    public static final String PG_REPORT = "T3044";   // 举报页面
    public static final String PG_GIFT_SHIP_CAR = "T3006";   // 礼物、飞屏、跑车页面
    public static final String PG_MANAGEMENT_LIST = "T3026";   // 管理员列表页面
    public static final String PG_SCAN = "T3032";   // 扫一扫页面
    public static final String PG_IM_CHAT = "T3033";   // 私信聊天页面
    public static final String PG_MY_MUSIC_LIST = "T3024";   // 我的歌曲列表页面
    public static final String PG_RANK_LIST_CONTRIBUTION_WEEK =
            "T3013";   // 排行榜页面，贡献周榜语义页
    public static final String PG_CONTACT_LIKES = "T3014";   // 联系页面点赞
    public static final String PG_MEMBER_LIST = "T3001";   // 房间人员名单
    public static final String PG_PK_CREATION = "T3027";   // PK创建页面
    public static final String PG_CONDITION_SEARCH_RESULT = "T3018";   // 条件搜索结果页
    public static final String PG_SEARCH_ROOM_RESULT = "T3015";   // 搜索房间结果页


    public static final String PG_FRIEND_ADD = "T3019";                 // 添加好友
    public static final String PG_FRIEND_NEW_REQUEST = "T3020";         // 新的朋友


    public static final String PG_ADD_FRIEND = "T3003";   // 添加好友
    public static final String PG_SECURITY_CENTER = "T3037";    // 安全中心
    public static final String PG_SETTING = "T3039";    // 设置

    public static final String PG_NOBILITY = "T3029";    // 自己的爵位
    public static final String PG_OTHER_NOBILITY = "T3046";    // 其他人的爵位的详情页

    public static final String PG_OTHER_PROFILE_ALBUM = "T3004";   // 个人信息-相册
    public static final String PG_OTHER_PROFILE_GAME = "T3005";   // 个人信息-游戏

    //我的中心
    public static final String PG_MY_INFORMATION = "T3034";   // 我的资料
    public static final String PG_MY_GIFT_RECEPTION = "T3035";   // 收到的礼物
    public static final String PG_MY_ROOM_VISITATION = "T3036";   // 最近到访
    public static final String PG_TELEPHONE_BINDING = "T3038";   //电话绑定
    public static final String PG_MY_ACCOUNT = "T3047";   //我的钱包(余额)

    //其他人信息
    public static final String PG_OTHER_GIFT_RECEPTION = "T3045";   //其他人收到的礼物
    public static final String PG_OTHER_INFORMATION_HONOR = "T3040";  //其他人信息荣耀界面
    public static final String PG_OTHER_INFORMATION_BOSOM = "T3048";  //其他人信息贴身界面

    //自己信息
    public static final String PG_OWNER_INFORMATION_ALBUM = "T3041";  //自己信息相册界面
    public static final String PG_OWNER_INFORMATION_GAME = "T3042";  //自己信息游戏界面
    public static final String PG_OWNER_INFORMATION_HONOR = "T3043";  //自己信息荣耀界面
    public static final String PG_OWNER_INFORMATION_BOSOM = "T3049";  //自己信息贴身界面

    /**
     * Entry cause sent as "entertype"; it reverts to FROM_NORMAL after each trail report.
     */
    private String mFrom = FROM_NORMAL;
    /**
     * Code of the page currently open, where empty means no page is open. Its dwell time is
     * appended only when the next page is marked.
     */
    private String mLastViewPageCode = "";
    private long mLastViewPageStartTime;
    /**
     * The low 32 bits last used by genSessionId, kept so that two consecutive ids never share
     * them.
     */
    private long mLastSessionId = 0;
    private long mBeginTime;
    private long mSessionId;
    /**
     * Completed entries such as "3000_T2005|500_T2010", with the oldest first.
     */
    private StringBuilder mViewPageTrackStrBuilder = new StringBuilder();
    /**
     * Set by the first foreground report; after that, reportAppFg sends again only when
     * hasBaseActivityCreated is true.
     */
    private boolean mIsFgReported;

    private ViewPageTrackStatHelper() {

    }
    /**
     * volatile together with the double check in getInstance means only one instance is created
     * and a fully built one is published to other threads.
     */
    public static volatile ViewPageTrackStatHelper sInstance;

    public static ViewPageTrackStatHelper getInstance() {
        if (sInstance == null) {
            synchronized (ViewPageTrackStatHelper.class) {
                if (sInstance == null) {
                    sInstance = new ViewPageTrackStatHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Flushes any pending trail and then drops the singleton. The next getInstance builds a fresh
     * helper, with mIsFgReported false and mLastSessionId 0.
     */
    public final void doLogoutClear() {
        getInstance().reportViewPageTrack();
        getInstance().reset();
    }

    /**
     * After sInstance is nulled, the clearing below still acts on this object, so any caller
     * holding the old reference keeps using it.
     */
    private void reset() {
        sInstance = null;
        mViewPageTrackStrBuilder.setLength(0);
        mLastViewPageCode = "";
    }

    private static long createCurrentTime() {
        return System.currentTimeMillis();
    }

    public final boolean isPageTrackEmpty() {
        return TextUtils.isEmpty(mViewPageTrackStrBuilder);
    }

    /**
     * 记录 会话的起因，notify 点击还是 正常 app 启动
     */
    public final void markFrom(String from) {
        if (from == null) {
            return;
        }
        mFrom = from;
    }

    /**
     * 用 int 参数格式化页面码后记录
     */
    public final void markViewPage(String viewPageCode, int innerCode) {
        // Locale.US keeps the formatted digits ASCII whatever the device locale is.
        markViewPage(String.format(Locale.US, viewPageCode, innerCode));
    }

    public final void markViewPage(String viewPageCode) {
        // Marking the same page again is ignored, so dwell time keeps accumulating on the open
        // page.
        if (TextUtils.equals(mLastViewPageCode, viewPageCode)) {
            return;
        }
        long currentTime = createCurrentTime();
        // Example: marking A at t=1000 appends nothing and, because the trail is empty, sets
        // mBeginTime to 1000 and a new session id. Marking B at 4000 appends "3000_A", and marking
        // C at 4500 appends "|500_B".
        if (!TextUtils.isEmpty(mLastViewPageCode)) {
            if (!TextUtils.isEmpty(mViewPageTrackStrBuilder)) {
                mViewPageTrackStrBuilder.append("|");
            }
            long stayTime = currentTime - mLastViewPageStartTime;
            mViewPageTrackStrBuilder.append(stayTime)
                                    .append(INNER_DIVIDER)
                                    .append(mLastViewPageCode);
        }
        mLastViewPageStartTime = currentTime;
        mLastViewPageCode = viewPageCode;
        // The trail is still empty here only for the first page of a session, so the begin time
        // and session id are fixed once per session.
        if (mViewPageTrackStrBuilder.length() == 0) {
            mBeginTime = currentTime;
            mSessionId = genSessionId(currentTime);
        }
    }

    public final void reportViewPageTrack() {
        // Closes the open page's entry. "end" becomes the last code but is cleared below, so it
        // never enters the trail. With no page open, the trail stays empty and nothing is sent,
        // although genSessionId still runs and updates mLastSessionId.
        markViewPage(PG_END);
        if (!TextUtils.isEmpty(mViewPageTrackStrBuilder)) {
            HashMap<String, String> infoMap = new HashMap<>();
            infoMap.put("entertype", mFrom);
            infoMap.put("action", mViewPageTrackStrBuilder.toString());
            infoMap.put("starttime", String.valueOf(mBeginTime));
            long nowTimeMillis = createCurrentTime();
            infoMap.put("outtime", String.valueOf(nowTimeMillis));
            // The absolute value keeps staytime non-negative if the wall clock moved back during
            // the session.
            infoMap.put("staytime", String.valueOf(Math.abs(nowTimeMillis - mBeginTime)));
            infoMap.put("sessionid", String.valueOf(mSessionId));
            // Status 1 marks this trail report, as opposed to status 0 for the foreground report
            // in reportAppFg.
            infoMap.put("status", String.valueOf(1));
            BLiveStatSdk.getInstance().reportEvent(
                "0100163", infoMap);
        }
        // Clearing both the trail and the open page makes the next markViewPage start a new
        // session with a new begin time and id.
        mViewPageTrackStrBuilder.setLength(0);
        mLastViewPageCode = "";
        mFrom = FROM_NORMAL;
    }

    public final void reportAppFg(boolean hasBaseActivityCreated) {
        // After the first foreground report, calls with hasBaseActivityCreated false are dropped.
        if (mIsFgReported && !hasBaseActivityCreated) {
            return;
        }
        // True when a session is in progress, meaning either a page is open or entries are
        // pending.
        boolean hasDataReported = !TextUtils.isEmpty(mViewPageTrackStrBuilder) ||
                                  !TextUtils.isEmpty(mLastViewPageCode);
        if (hasDataReported || hasBaseActivityCreated) {
            mIsFgReported = true;
            HashMap<String, String> infoMap = new HashMap<>();
            infoMap.put("entertype", mFrom);
            // Reusing the session's start time and id gives the foreground report the same
            // sessionid as the later trail report. Without a session, a one-off id is generated
            // from the current time and is not kept in mSessionId.
            if (hasDataReported) {
                infoMap.put("starttime", String.valueOf(mBeginTime));
                infoMap.put("sessionid", String.valueOf(mSessionId));
            } else {
                long nowTimeMillis = createCurrentTime();
                infoMap.put("starttime", String.valueOf(nowTimeMillis));
                infoMap.put("sessionid", String.valueOf(genSessionId(nowTimeMillis)));
            }
            infoMap.put("status", String.valueOf(0));
            BLiveStatSdk.getInstance().reportEvent(
                "0100163", infoMap);
        }
    }

    /**
     * The high 32 bits are the uid as unsigned, and the low 32 bits are the low half of the
     * millisecond time. For uid 5 and a low time of 16, the id is (5 << 32) | 16 = 21474836496.
     */
    private long genSessionId(long nowTimeMillis) {
        long uid = (long) (ConfigCache.instance().myUid()) & 0x00000000ffffffffL;
        long timeStampIn1msLow32Bit = nowTimeMillis & 0x00000000ffffffffL;
        if (timeStampIn1msLow32Bit == 0) {
            // A low part of 0 is bumped to 1, so the time half of an id is never zero.
            timeStampIn1msLow32Bit += 1;
        }
        if (timeStampIn1msLow32Bit == mLastSessionId) {
            // If the low part equals the previous id's low part, for example two calls in the same
            // millisecond, it is bumped by one so consecutive ids differ.
            timeStampIn1msLow32Bit += 1;
        }
        mLastSessionId = timeStampIn1msLow32Bit;
        return uid << 32 | timeStampIn1msLow32Bit;
    }
}
