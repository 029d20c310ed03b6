/*
 * Keeps a fixed list of API paths and reports the timing and success of requests through one
 * registered listener. Request code can ask isPathAllowed which paths to measure, then call
 * reportRequest when a call ends, passing the start time it recorded. The path list and the
 * listener are static, so they are shared by the whole process; the list is filled once in the
 * static block. Until setListener is called, reports are dropped without notice.
 */
package com.drarario.daily.api.request;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据统计监测使用的类,判断是否要使用
 */
public final class ApiMonitor {

    /**
     * The single static sink; setListener replaces it, and setting null turns reporting off.
     */
    private static StatsListener listener = null;

    /**
     * Matched by exact string equality in isPathAllowed, so entries must use the same form as the
     * caller's path, e.g. profile/info.
     */
    private static ArrayList<String> paths = new ArrayList<String>();

    static {
        paths.add("loadpageadv");    // 开机界面
        paths.add("option");         // 自动弹框
        paths.add("followingtag");         // 用户关注tag
        paths.add("newfollowingtag");      // 用户关注tag
        paths.add("room_banner");       // 房间列表 banner
        paths.add("postdetail");       // 文章详情
        paths.add("userinfo");       // 用户信息
        paths.add("lunbo");
        paths.add("recommend_smallbanner");
        paths.add("recommend_line");
        paths.add("userposts");
        paths.add("taginfo");
        paths.add("zhiding");       // 置顶
        paths.add("tag_themeline");
        paths.add("profile/info");       // 用户个人信息接口
        paths.add("profile/getalbum");        // 相册
        paths.add("profile/gettabs");        // 个人标签
        paths.add("profile/delalbums");
        paths.add("profile/medal");        // 勋章
        paths.add("emoticon/category");        // 表情组
        paths.add("emoticon/getemoticon");        // 表情
        paths.add("emoticon/unlock");        // 表情解锁
        paths.add("room/hot");
        paths.add("room/recommenduser");
        paths.add("room/recommendroom");
        paths.add("match/flow/room");
        paths.add("match/nearby/list");
        paths.add("match/flow/quickmatch");
        paths.add("match/flow/audiomatch");
        paths.add("match/info/user");
        paths.add("match/info/analysecard");        // 分析
        paths.add("match/info/card");
        paths.add("match/flow/init");
        paths.add("match/set/filter");        // 保存匹配条件
        paths.add("match/info/filter");        // 查询匹配条件
        paths.add("match/face/init");
        paths.add("match/face/list");
        paths.add("match/face/mycard");        // 我的卡片库
        paths.add("upload/position");        // 上传位置
        paths.add("rank/charm");        // 魅力排行榜
    }

    /**
     * 获取路径
     *
     * @return 路径
     */
    public static ArrayList<String> getPaths() {
        // Returns the live list, not a copy, so callers that add or remove entries change what
        // isPathAllowed accepts.
        return paths;
    }

    /**
     * 判断路径
     *
     * @param path path
     * @return 是否在监测列表中
     */
    public static boolean isPathAllowed(String path) {
        // Null or empty paths are rejected first, then an exact contains check runs. For example,
        // "room/hot" is allowed, but "room/hot/" and "ROOM/HOT" are not.
        if (!TextUtils.isEmpty(path) && (paths != null) && paths.contains(path)) {
            return true;
        }
        return false;
    }

    /**
     * 上报数据
     *
     * @param path     路径
     * @param isok     是否成功
     * @param reqStart 开始时间
     */
    public static void reportRequest(String path, boolean isok, long reqStart) {
        // A start time of zero or less is taken to mean no timing was recorded, so nothing is
        // reported.
        if (TextUtils.isEmpty(path) || (reqStart <= 0L)) {
            return;
        }
        if (listener != null) {
            // Keys: f holds the path, succ holds 1 or 0, fStart holds the given start, and fEnd
            // holds the current wall-clock time in milliseconds. reqStart must also come from
            // System.currentTimeMillis for the two times to be comparable.
            Map<String, String> map = new HashMap<>();
            map.put("f", path);
            map.put("succ", "" + (isok ? 1 : 0));
            map.put("fStart", "" + reqStart);
            map.put("fEnd", "" + System.currentTimeMillis());
            listener.report(map);
        }
    }

    public static void setListener(StatsListener listener) {
        ApiMonitor.listener = listener;
    }

    /**
     * Collect Listener
     */
    public static interface StatsListener {
        /**
         * report
         *
         * @param requestinfo request info
         */
        void report(Map<String, String> requestinfo);
    }
}
