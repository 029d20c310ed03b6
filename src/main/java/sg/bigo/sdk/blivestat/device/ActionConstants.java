/*
 * Broadcast action suffixes; StatsCollector prepends the app package name to each one before
 * registering its receiver.
 */
package sg.bigo.sdk.blivestat.device;

public interface ActionConstants {

    /**
     * 进入后台通知广播action
     */
    String ACTION_ENTER_BACKGROUND = ".action_enter_background";

    /**
     * 进入前台通知广播action
     */
    String ACTION_BECOME_FOREGROUND = ".action_become_foreground";


    /**
     * 本地的主动退出广播
     */
    String ACTION_LOCAL_LOGOUT = ".action.LOCAL_LOGOUT";

    /**
     * 被踢的广播
     */
    String ACTION_KICKOFF = ".action.KICKOFF";
}
