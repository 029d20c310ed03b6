/*
 * Holds the string constants used as broadcast intent actions, along with the extra keys read
 * alongside some of them. These cover kick-off, changes of login user, moves to foreground and
 * background, link connection changes, incoming calls, lucky gift events and the log switch. Most
 * actions share one package-style prefix. Names starting with KEY_ or BROADCAST_KEY_ are extra
 * keys, not actions.
 */
package com.yy.huanju.outlets;

public class Broadcast {
    /**
     * Extra keys for the call id of a one-to-one incoming call and the group id of a group
     * incoming call.
     */
    public static final String BROADCAST_KEY_P2P_INCOMINGCALL_CALLID        = "p2pcall_id";
    public static final String BROADCAST_KEY_GROUP_INCOMINGCALL_GID         = "groupcall_gid";

    public static final String ACTION_LINKD_BUSY_STAT               = "com.drarario.xiaozu.action.LINKD_BUSY_STAT";
    /**
     * Extra key paired with ACTION_LINKD_BUSY_STAT.
     */
    public static final String KEY_LINKD_BUSY_STAT                  = "key_linkd_busy_stat";
    // 全局 : 被踢下线
    public static final String KICKOFF                              = "com.drarario.xiaozu.action.KICKOFF";
    public static final String REPORT_HIIDO_STATISTIC               = "com.drarario.xiaozu.action.REPORT_HIIDO_STATISTIC";

    public static final String CONTACT_LIST_NEED_REFRESH            = "com.drarario.xiaozu.action.CONTACT_LIST_NEED_REFRESH";

    // 上报被踢请求
    public static final String REPORT_KICKOFF                       = "com.drarario.xiaozu.action.REPORT_KICKOFF";
    /**
     * Extra keys carried with REPORT_KICKOFF for the warning status and message.
     */
    public static final String BROADCAST_KEY_KICKOFF_WARNING_STATUS = "com.drarario.xiaozu.REPORT_KICKOFF.warning_status";
    public static final String BROADCAST_KEY_KICKOFF_WARNING_MESSAGE= "com.drarario.xiaozu.action.REPORT_KICKOFF.warning_message";

    public static final String INCOMING_CALL                        = "com.drarario.xiaozu.action.INCOMING_CALL";
    public static final String INCOMING_CALL_SYSTEM_AND_HELLO       = "com.drarario.xiaozu.action.INCOMING_CALL_SYSTEM_AND_HELLO";
    /**
     * Extra keys for the count and uid paired with NOTIFY_USER_GET_LUCKY_GIFT_REWARD.
     */
    public static final String KEY_USER_GET_LUCKY_GIFT_REWARD_COUNT = "user_get_lucky_gift_reward_count";
    public static final String KEY_USER_GET_LUCKY_GIFT_REWARD_UID   = "user_get_lucky_gift_reward_uid";
    public static final String NOTIFY_USER_GET_LUCKY_GIFT_REWARD    =   "com.drarario.xiaozu.NOTIFY_USER_GET_LUCKY_GIFT_REWARD";
    public static final String LOGIN_USER_CHANGED                   = "com.drarario.xiaozu.action.LOGIN_USER_CHANGED";
    /**
     * Extra key paired with NOTIFY_RETURN_LUCKYGIFT_MONEY.
     */
    public static final String KEY_RETURN_LUCKYGIFT_MONEY           = "return_luckygift_money";
    public static final String NOTIFY_RETURN_LUCKYGIFT_MONEY        = "com.drarario.xiaozu.NOTIFY_RETURN_LUCKYGIFT_MONEY";

    public static final String ACTION_LOCAL_LOGOUT                  = "com.drarario.xiaozu.action.LOCAL_LOGOUT";
    /**
     * Actions for the app moving to the background and returning to the foreground.
     */
    public static final String ACTION_APP_ENTER_BACKGROUND          = "com.drarario.xiaozu.action_enter_background";
    public static final String ACTION_APP_BECOME_FOREGROUND         = "com.drarario.xiaozu.action_become_foreground";

    public static final String LINKD_CONN_CHANGE                    = "com.drarario.xiaozu.action.LINKD_CONN_CHANGE";

    /** 开启打印xlog日志的开关action*/
    public static final String XLOG_SWITCH_CONFIG_ACTION            = "xlog_switch_config_action";
    /**
     * Extra key paired with XLOG_SWITCH_CONFIG_ACTION, which unlike most actions has no package
     * prefix.
     */
    public static final String KEY_XLOG_SWITCH_CONFIG               = "key_xlog_switch_config";

    public static final String NOTIFY_KICK_USER_FROM_GROUP_CHAT         = "com.drarario.xiaozu.action.NOTIFY_KICK_USER_FROM_GROUP_CHAT";
    /** 恢复联系人列表option menu 广播  */
    public static final String NOTIFY_RESUME_CONTACTINFO_OPTION_MENU = "com.drarario.xiaozu.NOTIFY_RESUME_CONTACTINFO_OPTION_MENU";
}
