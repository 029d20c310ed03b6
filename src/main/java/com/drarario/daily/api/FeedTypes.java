/*
 * String constants for feed item and post types, post styles, modules, list controls and feed
 * variants, matched by exact, case-sensitive text.
 */
package com.drarario.daily.api;

public final class FeedTypes {

    // ==================== 基础类型 ====================

    public static final String ZHIDING = "zhiding";

    public static final String ARTICLE = "article";

    public static final String REPOST = "repost";

    public static final String PHOTO = "photo";

    /**
     * IMAGE and PHOTO are separate values; a check against one does not match the other.
     */
    public static final String IMAGE = "image";

    public static final String ALBUM = "album";

    /**
     * Same text as ContentTypes.VIDEO, so the two compare equal.
     */
    public static final String VIDEO = "video";

    public static final String AUDIO = "audio";

    public static final String GIF = "gif";

    public static final String MUSIC = "music";

    // ==================== 帖子样式 ====================

    public static final String TIEZI = "tiezi";
        /**
         * Post style variants append 0, 1, 2 or N to the TIEZI text.
         */
        public static final String TIEZI0 = "tiezi0";
        public static final String TIEZI1 = "tiezi1";
        public static final String TIEZI2 = "tiezi2";
        /**
         * The N is uppercase, so tiezin does not equal TIEZI_N under equals.
         */
        public static final String TIEZI_N = "tieziN";

    // ==================== 内容模块 ====================

    public static final String MODULE_RECOMMEND_TAG = "module_recommend_tag";
    /**
     * All four module constants start with module_, so one startsWith test covers them.
     */
    public static final String MODULE_AD_SMALL = "module_ad_small";
    public static final String MODULE_AD_LARGE = "module_ad_large";
    public static final String MODULE_AD_GUANGDIANTONG = "module_ad_guangdiantong";

    // ==================== 列表页控制 ====================

    public static final String PULL_DOWN_MORE = "pull_down_more";
    public static final String JINGXUAN_DATE = "jingxuan_date";
    /**
     * HISTORY_DATE also starts with HISTORY_PREFIX, so a startsWith(HISTORY_PREFIX) check alone
     * matches it too.
     */
    public static final String HISTORY_DATE = "history_date";
    public static final String PUSH_REMIND = "push_remind";
    public static final String TOP_POST = "top_post";
    public static final String TOPIC_STICKY_HEAD = "topic_sticky_head";

    // ==================== 历史帖子 ====================

    public static final String HISTORY_PREFIX = "history_";

    /**
     * Replacing {RealType} with VIDEO gives history_video; stripping the eight-character
     * HISTORY_PREFIX gives video back.
     */
    public static final String HISTORY_TEMPLATE = "history_{RealType}";

    // ==================== 信息流变体 ====================

    public static final String ITEM_WITH_SUBSCRIBE_BIG = "item_with_subscribe_big";

    /**
     * Most variants share the item_with_ prefix; ITEM_TOPIC_TEAM (item_topic_team) does not, so an
     * item_with_ prefix test misses it.
     */
    public static final String ITEM_WITH_SUBSCRIBE_SMALL = "item_with_subscribe_small";

    public static final String ITEM_WITH_CHECK = "item_with_check";

    public static final String ITEM_WITH_GROUP = "item_with_group";

    public static final String ITEM_WITH_GROUP_RECOMMEND = "item_with_group_recommend";

    public static final String ITEM_WITH_SUBSCRIBE_ZHIDING = "item_with_subscribe_zhiding";

    public static final String ITEM_WITH_RANKING = "item_with_ranking";

    public static final String ITEM_TOPIC_TEAM = "item_topic_team";

    public static final String RELATED_TOPIC_TYPE = "related_topic_type";

    public static final String TEAM_TOPIC_TYPE = "team_topic_type";
}
