/*
 * Defines statistics-report identifiers as compile-time constants, with no methods or state: int
 * URI codes for the report channels, String event ids, parameter key names and fixed parameter
 * values. Callers pass these values to reporting code; nothing here checks that they are unique,
 * and several String ids share one value. Every field is static final and set from a literal, so
 * javac copies the value into each class that reads it, and a changed value only reaches classes
 * that are recompiled.
 */
package com.yy.sdk.bigostat;

/**
 * Holds only static constants and is read through the class name; an instance would carry no
 * state.
 */
public class BLiveStatisEvent {

    /**
     * A lone int with value 1, kept apart from the six-digit URI codes below, so it should not be
     * mixed into that set.
     */
    public static final int STATICS_SVID = 1;


    //版本公共体系
    public static final int BIGO_INSTATLL_URI = 256001;
    /**
     * This int URI and the String event id EV_ID_DAILY_REPORT near the end are separate
     * identifiers of different types, so neither can stand in for the other.
     */
    public static final int BIGO_DAILYREPORT_URI = 256769;

    /**
     * Each URI is a plain int literal, not derived from any other, so a new URI needs a value not
     * already listed; the compiler does not reject two fields with the same int.
     */
    public static final int BIGO_REGISTER_URI = 256257;
    public static final int BIGO_LOGIN_URI = 256513;

    /**
     * Declaration order is not value order (261121 here, then 259841 on the next line), so finding
     * a free value means checking the whole file, not the neighbours.
     */
    public static final int BIGO_CHAT_URI = 261121;
    public static final int BIGO_WHO_LIKED_ME_URI = 259841;
    public static final int BIGO_LIKE_URI = 259585;
    public static final int BIGO_SUPER_LIKE_URI = 260097;
    public static final int BIGO_LIKESHEART_SEND_URI = 260865;
    public static final int BIGO_SUPERLIKE_SEND_URI = 260353;
    /**
     * Listed with the chat-related URIs although its value, 264705, sits far above the others in
     * this group.
     */
    public static final int BIGO_RECENT_CHAT_LIST_URI = 264705;
    public static final int BIGO_MATCH_RESULT_URI = 259329;
    public static final int BIGO_FRIEND_REQUEST_LIST_URI = 261377;
    public static final int BIGO_FRIEND_REQUEST_URI = 261633;


    //gvideo 相关
    public static final int BIGO_IM_PICTURE_UPLOAD_URI = 266497;
    public static final int BIGO_IM_PICTURE_DOWNLOAD_URI = 266753;
    /**
     * The gvideo block mixes values below the picture URIs (257025) and above them (266753), so
     * the grouping follows the comment heading, not numeric ranges.
     */
    public static final int BIGO_IM_VIDEO_RECORD_URI = 257025;
    public static final int BIGO_IM_VIDEO_SETTING_URI = 257281;
    public static final int BIGO_IM_VIDEO_SEND_URI = 257793;
    public static final int BIGO_IM_VIDEO_DOWNLOAD_URI = 258049;
    public static final int BIGO_IM_VIDEO_WATCH_URI = 257537;


    //下面都是各种 party 服务的 URI
    public static final int BIGO_PARTY_LIVE_STAT_URI = 262145;
    /**
     * Party URIs share the int type of every other URI; nothing ties this block to a numeric
     * range, and BIGO_PROFILE_USE_URI at 258305 sits inside it.
     */
    public static final int BIGO_PARTY_UNITROOM_URI = 262657;
    public static final int BIGO_PARTY_ROOM_URI = 262401;
    public static final int BIGO_PARTY_FRIENDS_URI = 262913;
    public static final int BIGO_PROFILE_USE_URI = 258305;
    public static final int BIGO_PARTY_NOTI_URI = 263169;
    public static final int BIGO_PARTY_PARTY_LIST_URI = 263425;
    public static final int BIGO_PARTY_SAY_HI_URI = 263681;
    public static final int BIGO_NEW_FRIEND_URI = 261889;

    /**
     * Stands alone between groups; like the rest it is only an int literal with no grouping in
     * code.
     */
    public static final int BIGO_REQUEST_TO_RECENT_URI = 264961;

    //引导页
    public static final int BIGO_PARTY_GUIDE_URI = 264449;
    /**
     * The mixed-case name is used as it stands by callers, so renaming it changes every reference.
     */
    public static final int BIGO_Intimacy_Detail_URI = 265217;
    public static final int BIGO_SELECT_CARD_URI = 258817;
    public static final int BIGO_SELECT_CARD_RESULT_URI = 259073;
    public static final int BIGO_MESSAGE_SEND_URI = 258561;


    //Video相关统计信息
    public static final int BIGO_VIDEO_TIME = 267521;
    public static final int BIGO_VIDEO_ACTIVE = 267265;
    public static final int BIGO_VIDEO_LIST = 267777;
    public static final int BIGO_VIDEO_PRODUCE = 268289;
    public static final int BIGO_VIDEO_DETAIL = 268545;
    public static final int BIGO_VIDEO_UPLOAD = 268033;
    public static final int BIGO_VIDEO_VPSDK = 269313;
    /**
     * A different value from BIGO_MEDIA_STAT_URI (265729 against 272385), so the two report to
     * separate URIs.
     */
    public static final int BIGO_PARTY_MEDIA_STAT_URI = 265729;



    public static final int BIGO_PARTY_INVITE_LIST_URI = 264193;
    public static final int BIGO_MIC_LINK_SESSION_URI = 260609;
    public static final int BIGO_PARTY_FEATURE_ACTIVE_URI = 263937;

    /**
     * Mixed-case name like BIGO_Intimacy_Detail_URI; the int value is all that reaches callers.
     */
    public static final int BIGO_Block_Click_URI = 265473;
    //BIGO_BLOCK_THREAD_STAT_URI 代表 anr 和 watchdog 统计所使用的 URI.
    public static final int BIGO_BLOCK_THREAD_STAT_URI = 266241;
    /**
     * 272129 and the next value 272385 are the highest URIs here, listed after lower ones.
     */
    public static final int BIGO_ROOM_STAT_URI = 272129;
    public static final int BIGO_MEDIA_STAT_URI = 272385;

    /**
     * Appears apart from BIGO_MIC_LINK_SESSION_URI (260609) even though both names mention mic
     * links.
     */
    public static final int BIGO_MIC_PAGE_LINK_CLICK_URI = 267009;


    /**
     * BIGO_COMMON_EVENT_URI and BIGO_COMMON_STATS_URI hold different values, so a report sent to
     * one is not sent to the other.
     */
    public static final int BIGO_COMMON_EVENT_URI = 268801;
    public static final int BIGO_COMMON_STATS_URI = 269057;

    /**
     * No _URI suffix, but it is the same int kind of code as the others.
     */
    public static final int BIGO_INSTALLED_APPS = 269569;


    //钻石充值打点
    public static final String EV_ID_CHARGE_DIAMOND = "0100045";
    /**
     * Analytics 启动
     */
    public static final String EV_ID_AUTO_START_STATISTIC = "050101013";
    /**
     * Event ids are Strings, not ints, so leading zeros survive: "050101014" would become 50101014
     * as a number. Ids are matched as whole text, so length matters too: these run nine characters
     * while EV_ID_CHARGE_DIAMOND runs seven.
     */
    public static final String EV_ID_AUTO_START_MAIN_PAGE_STATISTIC = "050101014";
    public static final String EV_ID_AUTO_START_ATTENTION_STATISTIC = "050101015";
    /**
     * 开机耗时
     */
    public static final String EV_ID_BOOT_TIME_STAT = "050101028";

    /**
     * 创建房间 AB 实验
     */
    public static final String EV_ID_ABTEST_CREATE_ROOM = "102091";

    /**
     *  推送统计
     */
    public static final String EV_ID_PUSH_STATISTIC = "050101012";

    /**
     * A String event id, separate from the int BIGO_BLOCK_THREAD_STAT_URI; the four ids here are
     * not in value order (071, 077, 072, 078).
     */
    public static final String EVENT_BLOCK_STAT = "050101071";
    public static final String EVENT_SLOW_METHOD_STAT = "050101077";
    public static final String EVENT_FOREGROUND_ANR_STAT = "050101072";
    public static final String EVENT_MEM_INFO_STAT = "050101078";

    /**
     * 设备指纹统计
     */
    @Deprecated
    private static final String EVENT_DEVICE_FINGER_PRINT_ID = "050101008";


    /**
     * 设备扫描环境
     */
    public static final String EVENT_DEVICE_SCAN_ENV_ID = "050101010";

    /**
     * 返回
     */
    public static final String EV_ID_BACK = "0100027";

    /**
     * 房间全屏播放
     */
    public static final String EVENT_ID_ROOM_FULL_SCREEN_PLAY = "05011001";

    /**
     * 绑定YY号
     */
    public static final String EV_ID_BIND_YY = "0100060";

    /**
     * 页面浏览追踪
     */
    public static final String EV_ID_VIEW_PAGE_TRACK = "0100163";
    /**
     * 私信进入页面
     */
    public static final String EV_ID_ENTER_IM_CHAT = "0100054";
    /**
     * 进入添加好友
     */
    public static final String EV_ID_TO_ADD_FRIEND = "0100055";
    /**
     * 进入新朋友
     */
    public static final String EV_ID_ENTER_NEW_FRIEND = "0100057";
    /**
     * 切换关注
     */
    public static final String EV_ID_SWITCH_ATTENTION = "0100056";

    /**
     * 进入分享
     */
    public static final String EV_ID_ENTER_SHARE = "0100058";
    /**
     * 离线IM推送开关
     */
    public static final String EV_ID_PUSH_OFFLINE_SWITCH_IM = "0100003";
    /**
     * 来电设置
     */
    public static final String EV_ID_COMING_CALL_SETTING = "0100062";
    /**
     * 完善资料
     */
    public static final String EV_ID_COMPLETE_PROFILE = "0100059";

    /**
     * 兑换收益
     */
    public static final String EV_ID_CONVERT_COMMISSION = "0100051";
    /**
     * 获取金币
     */
    public static final String EV_ID_GAIN_COIN = "0100044";
    /**
     * 进入座驾
     */
    public static final String EV_ID_ENTER_CARS = "0100013";
    /**
     * Same string as EV_ID_ENTER_CARS, "0100013"; reports under either name carry one identical
     * id, and editing one literal leaves the other unchanged.
     */
    public static final String EV_ID_ENTER_CAR_BOARD = "0100013";
    /**
     * 进入通话记录
     */
    public static final String EV_ID_ENTER_CALL_LOG = "0100053";
    /**
     * 切换到金币
     */
    public static final String EV_ID_SWITCH_TO_COIN = "0100052";

    /**
     * Each String id is compared as text, so "0100008" and "100008" are different ids.
     */
    public static final String EV_ID_ENTER_ROOM = "0100008";
    /**
     * "0100031" is also the value of EV_ID_HQ_DIALOG_ELIMINATE, so the two events share one id.
     */
    public static final String EV_ID_SEND_GIFT = "0100031";
    /**
     * 表示从推送点击关注
     */
    public static final String EV_ID_PUSH_CLICK_ATTENTION = "0103012";
    /**
     * 表示从收到关注推送
     */
    public static final String EV_ID_PUSH_RECEIVED_ATTENTION = "0100009";
    /**
     * 点击IM推送
     */
    public static final String EV_ID_PUSH_CLICK_IM = "0100004";
    /**
     * 收到IM推送
     */
    public static final String EV_ID_PUSH_RECEIVED_IM = "0100007";
    /**
     * 表示从推送点击送礼物
     */
    public static final String EV_ID_PUSH_CLICK_GIFT = "0100005";
    /**
     * 收到礼物推送
     */
    public static final String EV_ID_PUSH_RECEIVED_GIFT = "0100006";
    /**
     * 表示送出的是哪个礼物
     */
    public static final String EV_ID_SEND_SELECTED_GIFT = "0100068";
    /**
     * 幸运礼物tab
     */
    public static final String EV_ID_SWITCH_TO_FOUTUNE_GIFT = "0100042";
    /**
     * 车辆tab
     */
    public static final String EV_ID_SWITCH_TO_CAR_LIST = "0100043";
    /**
     * 车库tab
     */
    public static final String EV_ID_SWITCH_TO_CHE_KU = "0100049";
    /**
     * 进入我的座驾
     */
    public static final String EV_ID_ENTER_MY_CAR = "0102025";
    /**
     * 添加好友
     */
    public static final String EV_ID_ADD_FRIEND = "0104035";
    /**
     * 取消关注
     */
    public static final String EV_ID_DELETE_FOLLOW = "0104094";
    /**
     * 使用 native 交换密钥
     */
    public static final String EV_ID_USE_NATIIVE_EXCHANGEKEY  = "0301015";
    /**
     * 拨打通话
     */
    public static final String EV_ID_MAKE_CALL = "0100041";
    /**
     * 贡献榜tab
     */
    public static final String EV_ID_SWITCH_TO_GONGXIANG = "0100046";
    /**
     * 人气榜tab
     */
    public static final String EV_ID_SWITCH_TO_RENQI = "0100047";
    /**
     * 魅力总榜tab
     */
    public static final String EV_ID_SWITCH_TO_MEILI_ZONG = "0100048";
    /**
     * 请求添加好友
     */
    public static final String EV_ID_REQUEST_ADD_FRIEND = "0104001";
    /**
     * 进入扫一扫
     */
    public static final String EV_ID_ENTER_SWEEP = "0100061";
    /**
     * 点击扫一扫
     */
    public static final String EV_ID_SCAN = "0100061";

    /**
     * Feedback, logout and search ids follow in no numeric order; EV_ID_SEARCH carries a 0102
     * prefix while its neighbours use 0100.
     */
    public static final String EV_ID_FEEDBACK = "0100065";
    public static final String EV_ID_LOGOUT = "0100066";
    public static final String EV_ID_SEARCH_HISTORY_KEY_WORD = "0100067";
    public static final String EV_ID_SEARCH_USER = "0100038";
    public static final String EV_ID_SEARCH_KEY_WORD = "0100039";
    /**
     * The only search id here starting "0102"; the others start "0100".
     */
    public static final String EV_ID_SEARCH = "0102005";
    public static final String EV_ID_WEB_ENTER_SEARCH = "0100092";
    public static final String EV_ID_MAIN_PAGE_LIST_HOT_SEARCH = "0100089";
    public static final String EV_ID_MAIN_PAGE_LIST_INTERESTED = "0100090";

    //联系人搜索
    public static final String EVENT_CONTACT_SEARCH = "0100016";
    /**
     * The contact-search ids are not contiguous: 0100016 to 0100018, then 0100036 and 0100037,
     * then 0100079 and 0100080.
     */
    public static final String EVENT_CONTACT_SEARCH_VIEW_MORE_FRIEND = "0100017";
    public static final String EVENT_CONTACT_SEARCH_VIEW_MORE_FOLLOW = "0100018";
    public static final String EVENT_CONTACT_SEARCH_HIS_CLICK = "0100036";
    public static final String EVENT_CONTACT_SEARCH_HIS_CLEAR_CLICK = "0100037";
    public static final String EVENT_CONTACT_SEARCH_RESULT = "0100079";
    public static final String EVENT_CONTACT_SEARCH_HIS_CLEAR_CONTAIN = "0100080";

    //附近筛选
    public static final String EVENT_NEARBY_FILTER_OPEN = "0100081";
    /**
     * The four nearby-filter ids are consecutive, 0100081 to 0100084.
     */
    public static final String EVENT_NEARBY_FILTER_SUBMIT = "0100082";
    public static final String EVENT_NEARBY_FILTER_CLEAR_LOCATION = "0100083";
    public static final String EVENT_NEARBY_FILTER_MY_LOCATION = "0100084";

    //首页及各入口
    public static final String EV_ID_ENTER_MY_ROOM = "0100002";
    /**
     * EV_ID_ENTER_SHOP and EV_ID_ENTER_STORE hold the same "0100011".
     */
    public static final String EV_ID_ENTER_SHOP = "0100011";
    public static final String EV_ID_ENTER_STORE = "0100011";
    public static final String EV_ID_ENTER_MY_PROFILE = "0100014";
    public static final String EV_ID_ENTER_PROFILE = "0100023";
    public static final String EV_ID_ENTER_GIFT_SEND = "0100040";
    public static final String EV_ID_EDIT_PROFILE = "0100050";
    public static final String EV_ID_MODIFY_PW = "0100064";
    public static final String EV_ID_ENTER_INTEREST_ROOM = "0100069";
    public static final String EV_ID_ENTER_ACTIVITY_CENTER = "0102001";
    public static final String EV_ID_ENTER_OCTOPUS_PLANET = "0102002";
    /**
     * EV_ID_ENTER_HOME_NEARBY and EV_ID_ENTER_NEARBY hold the same "0102003".
     */
    public static final String EV_ID_ENTER_HOME_NEARBY = "0102003";
    public static final String EV_ID_ENTER_NEARBY = "0102003";
    public static final String EV_ID_ENTER_HOME_HOT = "0102004";
    public static final String EV_ID_HOME_MORE_OPERATION = "0102006";
    public static final String EV_ID_HOME_SIDEBAR = "0102007";
    public static final String EV_ID_CREATE_ROOM = "0102009";
    public static final String EV_ID_ENTER_MY_GIFT = "0102010";
    public static final String EV_ID_ENTER_ROOMLIST_BANNER = "0102011";
    public static final String EV_ID_ENTER_RANKING = "0102012";
    /**
     * 0102013 and 0102014 are skipped between EV_ID_ENTER_RANKING and this id.
     */
    public static final String EV_ID_ENTER_HOME_NEW = "0102015";
    public static final String EV_ID_ENTER_MY_ACCOUNT = "0102016";
    public static final String EV_ID_ENTER_MESSAGE = "0102017";
    public static final String EV_ID_ENTER_CONTACTS = "0102018";
    public static final String EV_ID_ENTER_ACTIVITY_RANKING = "0102019";
    public static final String EV_ID_ENTER_MY_KTV = "0102020";
    public static final String EV_ID_ENTER_REWARD = "0102021";
    public static final String EV_ID_ENTER_SETTING = "0102022";
    public static final String EV_ID_CLOSE_ROOMLIST_BANNER = "0102023";
    public static final String EV_ID_CHANGE = "0102024";

    //排行榜
    public static final String EV_ID_ENTER_RANKING_LIST = "0100085";
    /**
     * 0100087 between these ranking ids belongs to EV_ID_REMARK_SWITCH further down.
     */
    public static final String EV_ID_ENTER_RANKING_LIST_BANNER = "0100086";
    public static final String EV_ID_ENTER_RANKING_LIST_WEEK = "0100088";

    //音乐
    public static final String EV_ID_PLAY_MUSIC = "0100070";
    /**
     * Music ids 0100070 to 0100072 run consecutively, then jump to 0100077 and 0100078.
     */
    public static final String EV_ID_SEARCH_MUSIC = "0100071";
    public static final String EV_ID_DOWNLOAD_MUSIC = "0100072";
    public static final String EV_ID_ENTER_MUSIC_UPLADER_PAGE = "0100077";
    public static final String EV_ID_CLICK_UPLOADER_MUSIC = "0100078";

    //游戏链接
    public static final String EV_ID_CREATE_GAME_LINK = "0100073";
    /**
     * Game-link ids 0100073 to 0100075 fill the gap between the music ids.
     */
    public static final String EV_ID_CLICK_GAME_LINK = "0100074";
    public static final String EV_ID_RE_SEND_GAME_LINK = "0100075";

    //HQ 答题
    public static final String EV_ID_HQ_MENU_ENTRANCE = "0100024";
    /**
     * HQ ids run 0100024 to 0100033 but skip 0100027, which is EV_ID_BACK.
     */
    public static final String EV_ID_HQ_MENU_TOP = "0100025";
    public static final String EV_ID_HQ_CLICK_MIN = "0100026";
    public static final String EV_ID_HQ_CLICK_ANSWER_PACK_UP = "0100028";
    public static final String EV_ID_HQ_CLICK_BTN_RELIVE = "0100029";
    public static final String EV_ID_HQ_DIALOG_IS_RELIVE = "0100030";
    /**
     * Shares "0100031" with EV_ID_SEND_GIFT.
     */
    public static final String EV_ID_HQ_DIALOG_ELIMINATE = "0100031";
    public static final String EV_ID_HQ_CLICK_ENTER_RECOMMEND_ROOM = "0100032";
    public static final String EV_ID_HQ_CLICK_RECOMMEND_ROOM_MORE = "0100033";

    //房间内操作
    public static final String EV_ID_CHAT_ROOM_HIGH_QUALITY_SWITCH = "0103001";
    /**
     * In-room ids use the 0103 prefix, same as the PK ids and EV_ID_PUSH_CLICK_ATTENTION.
     */
    public static final String EV_ID_CHAT_ROOM_HIGH_QUALITY_CONFIRM = "0103002";
    public static final String EV_ID_CHANGE_MUSIC_PLAY_MODE = "0103013";
    public static final String EVENT_CHAT_ROOM_SHARE = "0103014";
    public static final String EVENT_CHAT_ROOM_SHARE_COPY_TO_GAME = "0103015";
    public static final String EVENT_CHAT_ROOM_SHARE_CLICK = "0103016";
    public static final String EVENT_CHAT_ROOM_SHARE_CHANNEL = "0103017";
    public static final String EV_ID_ENTER_CONTACT_FROM_MUSICUPLOADER = "0103023";
    public static final String EV_ID_ENTER_MEMBER_LIST = "0103025";
    public static final String EV_ID_ROOM_RIGHT_MENU = "0103026";
    public static final String EV_ID_ENTER_MUSIC_LIST = "0103028";
    public static final String EV_ID_ENTER_TAPE_CHAT = "0103029";
    public static final String EV_ID_ENTER_MANAGER = "0103030";
    /**
     * 0103031 is absent between EV_ID_ENTER_MANAGER and this id.
     */
    public static final String EV_ID_EXIT_ROOM = "0103032";
    public static final String EV_ID_MODIFY_ROOM_NAME = "0103033";
    public static final String EV_ID_LOCK_ROOM = "0103034";

    //PK
    public static final String EV_ID_CLICK_PK_BTN_IN_ROOM = "0103073";
    /**
     * The PK ids follow EV_ID_CLICK_PK_BTN_IN_ROOM consecutively, 0103074 to 0103077.
     */
    public static final String EV_ID_CREATE_PK_RESULT = "0103074";
    public static final String EV_ID_CLICK_MIN_PK = "0103075";
    public static final String EV_ID_CREATE_PK_AGAIN = "0103076";
    public static final String EV_ID_PK_END = "0103077";

    /**
     * Registration ids use the 0101 prefix, as do the login and sign-up click ids further down.
     */
    public static final String EV_ID_REGISTER_DONE = "0101001";

    /**
     *  直播间资源预加载成功率
     */
    public static final String EV_ID_ROOM_RESOURCE_PRELOAD_RATE_REPORT = "0500052";

	/**
     * 聊天设置-设置备注
     */
    public static final String EV_ID_REMARK_SETTING = "0104088";
    /**
     * 备注开关
     */
    public static final String EV_ID_REMARK_SWITCH = "0100087";

    /**
     * Directly precedes EV_ID_DELETE_FOLLOW's value, "0104094".
     */
    public static final String EV_ID_ADD_FOLLOW = "0104093";
    public static final String EV_ID_PROFILE_REPORT_PERSON = "0104036";

	/**
	 * The GEE ids are not in value order: 0301005 to 0301008 come first, then 0301003, 0301004,
	 * 0301002 and 0301009.
	 */
	public static final String EV_ID_GEE_API1_REQUEST_REPORT = "0301005";
    public static final String EV_ID_GEE_API1_RESPONSE_REPORT = "0301006";
    public static final String EV_ID_GEE_GOTO_FAIL_BACK = "0301007";
    public static final String EV_ID_GEE_VALID_VERIFY_REPORT = "0301008";
    public static final String EV_ID_GEE_ERR_CAPTCHA = "0301003";
    public static final String EV_ID_GEE_ERR_VALIDATE = "0301004";
    public static final String EV_ID_GEE_REPORT = "0301002";
    public static final String EV_ID_GEE_VERIFY_TYPE_REPORT = "0301009";

    //传感器上报
    public static final String EV_ID_SENSOR_SUMMARY_REPORT = "0301000";
    /**
     * Directly follows EV_ID_SENSOR_SUMMARY_REPORT, "0301000", and directly precedes
     * EV_ID_GEE_REPORT's value, "0301002".
     */
    public static final String EV_ID_SENSOR_REPORT = "0301001";

    public static final String EV_ID_ROOM_LIST_FIRST_LOAD_TIME = "0301012";
    public static final String EV_ID_HTTP_DNS_REPORT = "0301013";
    public static final String EV_ID_MEDIA_AUDIO_RECORD_ALL_ZERO = "0301018";
    public static final String EV_ID_MEDIA_SDK_QUALITY_REPORT = "0302001";
    /**
     * Unlike its 0301 and 0302 neighbours, this id starts "0300".
     */
    public static final String EV_ID_WEB_LOAD_STAT = "0300192";

    /**
     * "0100063" falls between EV_ID_COMING_CALL_SETTING (0100062) and EV_ID_MODIFY_PW (0100064).
     */
    public static final String EV_ID_USER_GUIDE = "0100063";
    /**
     * 关注推送开关
     */
    public static final String EV_ID_PUSH_ATTENTION_SWITCH = "0104002";

    public static final String EV_ID_REPORT_ROOM = "0103037";

    /**
     * The open and close music-permission ids are consecutive, 0103038 and 0103039.
     */
    public static final String EV_ID_OPEN_MUSIC_PERMISSION = "0103038";
    public static final String EV_ID_CLOSE_MUSIC_PERMISSION = "0103039";

    /**
     * Login-click ids 0101076 to 0101078 lead straight into the sign-up ids 0101079 to 0101085.
     */
    public static final String EV_ID_CLICK_YY_LOGIN = "0101076";
    public static final String EV_ID_CLICK_WX_LOGIN = "0101077";
    public static final String EV_ID_CLICK_QQ_LOGIN = "0101078";

    public static final String EV_ID_CLICK_SIGN_UP = "0101079";
    public static final String EV_ID_SIGN_UP_NEXT_STEP = "0101080";
    public static final String EV_ID_SMS_SEND = "0101081";
    public static final String EV_ID_SMS_RESEND = "0101082";
    public static final String EV_ID_SIGNUP_UPLOAD_AVATAR = "0101083";
    public static final String EV_ID_SIGNUP_SELECT_MALE = "0101084";
    public static final String EV_ID_SIGNUP_SELECT_FEMALE = "0101085";

    /**
     * The spacing before "=" is layout only; the value is just the literal.
     */
    public static final String EV_ID_BIND_MEDIA_FAIL_AS_NOT_RELEASE_LAST_MEDIA  =      "0301014";

    public static final String EV_ID_CRYPT_WATCHDOG_ERROR                       =      "0301016";



    //麦序外露位置
    public static final String EVENT_ID_DYNAMIC_MICSEAT_DEC                =   "01011008";
    /**
     * Eight-character ids, one shorter than the 050101 group, so they cannot be padded or trimmed
     * to match others.
     */
    public static final String EVENT_ID_ROOM_AND_MICSEAT                   =   "01011009";


    //青少年模式与实名认证
    public static final String EVENT_ID_ADOLESCENT_AND_REAL_NAME           =   "01011007";

    /**
     * "0301017" follows EV_ID_CRYPT_WATCHDOG_ERROR's "0301016".
     */
    public static final   String   EV_ID_REQUEST_SHOW_REWARD                = "0301017";




    /**
     * 注册方式
     */
    public static final String PARAM_RESGESTER_TYPE = "registertype";
    /**
     * 登录方式
     */
    public static final String PARAM_LOGIN_TYPE = "logintype";
    /**
     * Parameter keys are plain lowercase strings; case matters, so "Action" would be a different
     * key.
     */
    public static final String PARAM_ACTION = "action";
    /**
     * 是否在后台
     */
    public static final String PARAM_ISBACKGROUND = "isbackground";

    /**
     * 安装类型
     */
    public static final String PARAM_INSTALL_TYPE   = "installtype";

    /**
     * Nothing in code ties keys to values; INSTALL_TYPE_UPDATE and INSTALL_TYPE_INSTALL below are
     * bare strings.
     */
    public static final String PARAM_GOOGLEADID = "googleadid";
    /**
     * Lowercase text; "Update" would not equal this value.
     */
    public static final String INSTALL_TYPE_UPDATE  ="update";
    public static final String INSTALL_TYPE_INSTALL = "install";

    /**
     * String values, not booleans; Boolean.toString(true) gives the same text "true", so either
     * can build the parameter.
     */
    public static final String ISBACKGROUND_TURE = "true";
    public static final String ISBACKGROUND_FALSE = "false";

    // 安全中心相关动作
    public static final String EV_ACTION_ENTER_SAFE_CENTER = "1";
    /**
     * Action codes are Strings; as text "11" sorts before "2", so treat them as labels, not
     * numbers. They are listed out of order: 15 comes before 14, and 12 comes last.
     */
    public static final String EV_ACTION_ENTER_SAFE_CENTER_CLICK_ADOLESCENT_MODE = "2";
    public static final String EV_ACTION_ENTER_SAFE_CENTER_CLICK_REAL_NAME = "3";
    public static final String EV_ACTION_ADOLESCENT_MODE_DIALOG_SHOW = "11";
    public static final String EV_ACTION_ADOLESCENT_MODE_RESULT = "15";
    public static final String EV_ACTION_REAL_NAME_RESULT = "14";
    public static final String EV_ACTION_TIME_LIMIT_DIALOG_SHOW = "12";

    /**
     * 赠送座驾
     */
    public static final String EVENT_ID_SEND_CAR = "060203001";


    //IPC进程通信统计
    /**
     * ipc统计
     */
    public static final String EV_ID_IPC_STAT = "0302007";

    //WebView 不可用
    public static final String EV_ID_WEBVIEW_UNAVAILABLE = "0310041";

    //日报相关事件id
    public static final   String   EV_ID_DAILY_REPORT      =   "0300001";//纯日报 上报
    /**
     * Seven-character id with a 0600 prefix, unlike the nine-character EVENT_ID_SEND_CAR above.
     */
    public static final   String   EV_PERMISSION      =   "0600001";//权限 上报

    /**
     * Shares no value with the int URIs; ids and URIs are separate namespaces.
     */
    public static final   String   EV_ID_XLOG_UPLOAD_REPORT      =   "0303001";





    /**
     * Between EV_ID_FLOAT_WINDOW_ACTION_TYPE_REPORT (0301010) and EV_ID_ROOM_LIST_FIRST_LOAD_TIME
     * (0301012).
     */
    public static final   String   EV_ID_IMG_DOWNLOAD_FAIL_REPORT = "0301011"; //图片下载失败上报

    /**
     * 悬浮窗动作类型上报
     */
    public static final String EV_ID_FLOAT_WINDOW_ACTION_TYPE_REPORT = "0301010";


}
