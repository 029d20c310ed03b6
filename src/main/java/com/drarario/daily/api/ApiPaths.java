/*
 * String constants naming server API methods, grouped as the section headings show: general,
 * virtual coins, IM, guide page, posts, profile, emoticons, live rooms, rankings, sharing and
 * matching. Passed as the method argument to ApiUrls.buildUrl or buildSecureUrl, a value both
 * selects the host through ApiConfigManager.getUrl and is placed verbatim after the host's slash.
 * Some values are bare or underscore-joined words and form one path segment; others are
 * slash-separated and become nested paths.
 */
package com.drarario.daily.api;

public final class ApiPaths {

    // ==================== 通用 ====================

    public static final String DEFAULT = "default";

    // ==================== 虚拟币 ====================

    public static final String ROOM_COIN_GOODS = "room_coingoods";
    /**
     * Coin, banner and block paths are underscore-joined, so as a buildUrl method
     * room_coinexchange yields host/room_coinexchange, a single path segment.
     */
    public static final String ROOM_COIN_EXCHANGE = "room_coinexchange";
    public static final String USER_COIN_GIVE = "user_coingive";
    public static final String ROOM_BANNER = "room_banner";
    public static final String USER_BLOCK = "user_block";
    public static final String USER_UNBLOCK = "user_unblock";

    // ==================== IM ====================

    public static final String IM_LOGIN = "im_login";
    /**
     * IM paths mostly start with im_, but USER_INFOS below is user_infos, so a startsWith check on
     * im_ does not catch it.
     */
    public static final String IM_CONFIG = "im_config";
    public static final String IM_AUTO_REPLY = "im_autoreply";
    /**
     * IM_AUTO_REPLY_LIST only adds a list suffix to IM_AUTO_REPLY's text, so a startsWith test on
     * im_autoreply matches both values.
     */
    public static final String IM_AUTO_REPLY_LIST = "im_autoreplylist";
    public static final String IM_CONFIG_SAVE = "im_configsave";
    public static final String IM_START = "im_start";
    public static final String IM_AUTO_REPLY_SAVE = "im_autoreplysave";
    /**
     * USER_INFOS (user_infos), USER_INFO (userinfo) and IM_USER_INFO (im_userinfo) are three
     * different strings; swapping one for another names a different method.
     */
    public static final String USER_INFOS = "user_infos";
    public static final String IM_USER_INFO = "im_userinfo";
    public static final String IM_USERNAME = "im_username";

    // ==================== 引导页 ====================

    public static final String LOAD_PAGE_ADV = "loadpageadv";

    // ==================== 帖子 ====================

    public static final String POST_DETAIL = "postdetail";
    /**
     * Post paths are bare words without separators, so each maps to one segment directly after the
     * host.
     */
    public static final String OPTION = "option";
    public static final String FOLLOWING_TAG = "followingtag";
    /**
     * NEW_FOLLOWING_TAG is a separate value, not FOLLOWING_TAG plus a flag.
     */
    public static final String NEW_FOLLOWING_TAG = "newfollowingtag";
    public static final String USER_INFO = "userinfo";
    public static final String LUNBO = "lunbo";
    public static final String RECOMMEND_SMALL_BANNER = "recommend_smallbanner";
    public static final String RECOMMEND_LINE = "recommend_line";
    public static final String USER_POSTS = "userposts";
    public static final String TAG_INFO = "taginfo";
    /**
     * ZHIDING holds the same text as FeedTypes.ZHIDING, so the two compare equal with equals.
     */
    public static final String ZHIDING = "zhiding";
    public static final String TAG_THEME_LINE = "tag_themeline";

    // ==================== 个人主页 ====================

    public static final String PROFILE_INFO = "profile/info";
    /**
     * Profile paths are slash-separated: PROFILE_GET_ALBUM as a buildUrl method gives
     * host/profile/getalbum, and the whole string, slash included, is the key handed to getUrl for
     * the host lookup.
     */
    public static final String PROFILE_GET_ALBUM = "profile/getalbum";
    public static final String PROFILE_EDIT = "profile/edit";
    public static final String PROFILE_UPLOAD_ALBUM = "profile/uploadalbum";
    public static final String PROFILE_GET_TABS = "profile/gettabs";
    public static final String PROFILE_CHANGE_ALBUM_POS = "profile/changealbumpos";
    public static final String PROFILE_DEL_ALBUMS = "profile/delalbums";
    public static final String PROFILE_MEDAL = "profile/medal";
    public static final String PROFILE_SEARCH = "profile/search";

    // ==================== 表情 ====================

    public static final String EMOTICON_CATEGORY = "emoticon/category";
    /**
     * Emoticon paths share the emoticon/ prefix with one segment below it.
     */
    public static final String EMOTICON_GET = "emoticon/getemoticon";
    public static final String EMOTICON_UNLOCK = "emoticon/unlock";

    // ==================== 直播间 ====================

    public static final String ROOM_HOT = "room/hot";
    public static final String ROOM_RECOMMEND_USER = "room/recommenduser";
    public static final String ROOM_RECOMMEND_ROOM = "room/recommendroom";

    // ==================== 排行榜 ====================

    public static final String RANK_CHARM = "rank/charm";
    public static final String RANK_HEROISM = "rank/heroism";

    // ==================== 分享 ====================

    public static final String WECHAT_TOKEN_SHARE = "wechat/tokenshare";
    /**
     * SNS_SHARE_TOKEN has three segments and nests two levels deep; the match paths that follow
     * use the same slash form, mostly match/group/action, with UPLOAD_POSITION outside the match/
     * prefix.
     */
    public static final String SNS_SHARE_TOKEN = "sns/share/token";

    /**
     * 获取附近用户列表
     */
    public static final String MATCH_NEARBY_LIST = "match/nearby/list";

    /**
     * 快速匹配
     */
    public static final String MATCH_FLOW_QUICK = "match/flow/quickmatch";

    /**
     * 语音匹配
     */
    public static final String MATCH_FLOW_AUDIO = "match/flow/audiomatch";

    /**
     * 匹配用户信息
     */
    public static final String MATCH_INFO_USER = "match/info/user";

    /**
     * 匹配分析卡片
     */
    public static final String MATCH_INFO_ANALYSE_CARD = "match/info/analysecard";

    /**
     * 匹配卡片信息
     */
    public static final String MATCH_INFO_CARD = "match/info/card";

    /**
     * 开始匹配
     */
    public static final String MATCH_FLOW_INIT = "match/flow/init";

    /**
     * 设置过滤标签
     */
    public static final String MATCH_SET_FILTER = "match/set/filter";

    /**
     * 获取过滤标签
     */
    public static final String MATCH_INFO_FILTER = "match/info/filter";

    /**
     * 颜值主播列表开始匹配
     */
    public static final String MATCH_FACE_INIT = "match/face/init";

    /**
     * 匹配颜值主播列表
     */
    public static final String MATCH_FACE_LIST = "match/face/list";

    /**
     * 颜值主播可匹配本人信息
     */
    public static final String MATCH_FACE_MY_CARD = "match/face/mycard";

    /**
     * 颜值主播设置封面图接口
     */
    public static final String MATCH_SET_COVER = "match/set/cover";

    /**
     * 用户位置上传
     */
    public static final String UPLOAD_POSITION = "upload/position";

    /**
     * 设置允许匹配状态
     */
    public static final String MATCH_SET_ALLOW_STATUS = "match/set/allowmatchstatus";

    /**
     * 匹配设置信息
     */
    public static final String MATCH_INFO_SETTING = "match/info/setting";

    /**
     * 匹配进入房间
     */
    public static final String MATCH_FLOW_ROOM = "match/flow/room";
}
