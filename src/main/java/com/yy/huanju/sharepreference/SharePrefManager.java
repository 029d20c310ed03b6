/*
 * Keeps the app's small persistent values in Android SharedPreferences, with a static setter and
 * getter for each value and a batch editor for many "userinfo" switches at once. Values are spread
 * over named preference files, mainly "userinfo", "setting_pref", "app_status" and
 * "chatroom_info", and a getter only sees a value when it opens the same file name and key that
 * its setter wrote. Most setters queue one change and call apply(), which updates the in-memory
 * copy at once and writes the file in the background. The banner setters call commit() instead.
 * Every getter passes a default for a key that was never written, so a fresh install reads those
 * defaults. A few values go through MultiprocessSharedPreferences, and the new-user flag is kept
 * only in memory.
 */
package com.yy.huanju.sharepreference;

import android.content.Context;
import com.yy.huanju.MyApplication;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.yy.huanju.location.LocationInfo;

import sg.bigo.common.AppContext;
import sg.bigo.core.pref.MultiprocessSharedPreferences;

/**
 * Has only static members plus the nested UserInfoEditor. Each call opens its preference file by
 * name, so no state is held here except isNewUser.
 */
public class SharePrefManager {
    private static final String TAG = "SharePrefManager";
    /**
     * Lives only in this process's memory and is never written to a preference file. It starts as
     * false every time the process starts, and setIsNewUser is the only way to change it.
     */
    private static boolean isNewUser = false;

    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000, which fits in an int.
     * setAdvertFetchStamp and needAdvertFetch divide the current time by it to get a whole hour
     * number, so the advert check moves on once per clock hour.
     */
    public final static int MIN_SYNC_IDS_INTERVAL = 60 * 60 * 1000;

    /**
     * The private constructor keeps the class from being instantiated; all access goes through the
     * static methods.
     */
    private SharePrefManager() {
    }

    public static void setIsNewUser(boolean isNew) {
        isNewUser = isNew;
    }

    public static boolean isNewUser() {
        return isNewUser;
    }

    /**
     * 保存程序运行的状态
     */
    public static void setRunningStatus(Context context, int status) {
        // "app_status" also holds the per-uid timestamps, the crash-in-room flag and the hide-mode
        // values below. Only one int is kept here, and each call replaces the previous status.
        String filename = "app_status";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt("running_status", status);
        editor.apply();
    }
    
    /**
     * 恢复程序运行的状态
     */
    public static int loadRunningStatus(Context context) {
        String filename = "app_status";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        // Returns 0 both before any setRunningStatus call and when 0 was stored, so callers can't
        // tell those two cases apart.
        return preference.getInt("running_status", 0);
    }

    /**
     * The key is built per account by appending the uid. For example, uid 1234 writes
     * "last_login_reward_fetch_time_1234", so each account on the device keeps its own time. A
     * negative uid simply adds a minus sign to the key.
     */
    public static void setLastLoginRewardFetchTime(Context context, int uid, long time) {
        String filename = "app_status";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putLong("last_login_reward_fetch_time_" + uid, time);
        editor.apply();
    }

    /**
     * Must be called with the same uid that was used in the setter. A uid that never had a time
     * stored reads as 0.
     */
    public static long getLastLoginRewardFetchTime(Context context, int uid) {
        String filename = "app_status";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getLong("last_login_reward_fetch_time_" + uid, 0);
    }

    /**
     * Reads the key that saveAlertVersoin writes in "userinfo". It returns 0 when no version code
     * was ever saved, so any real version code compares as newer than an unset one.
     */
    public static int loadAlertVersoin(Context mContext) {
        String filename = "userinfo";
        SharedPreferences preference = mContext.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getInt("version_code_alerted", 0);
    }

    /**
     * All three custom-ring strings default to "". Passing null to a SaveCustomCallRing* setter
     * removes the key, so the getter also returns "" after a null save.
     */
    public static String loadCustomCallRing(Context context) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getString("custom_call_ring", "");
    }

    public static String loadCustomCallRingBack(Context context) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getString("custom_call_ringback", "");
    }

    public static String loadCustomCallRingName(Context context) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getString("custom_call_ring_name", "");
    }

    /**
     * The dial sound and dial vibrate switches both default to true, so they read as on until
     * saveDialSound or saveDialVibrate stores false.
     */
    public static boolean loadDialSound(Context context) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("dial_sound", true);
    }

    public static boolean loadDialVibrate(Context context) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("dial_vibrate", true);
    }

    /**
     * Unlike the two dial switches, vibrate on a received call defaults to false until
     * saveReceivedCallVibrate stores true.
     */
    public static boolean loadReceivedCallVibrate(Context context) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("received_call_vibrate", false);
    }

    /**
     * Both system-default ring switches default to true when they were never saved. They are
     * independent of the custom ring strings, and nothing here clears one when the other changes.
     */
    public static boolean loadUseSystemDefaultRing(Context context) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("use_system_default_ring", true);
    }

    public static boolean loadUseSystemDefaultRingBack(Context context) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("use_system_default_ringback", true);
    }

    /**
     * Writes the same "version_code_alerted" key that loadAlertVersoin reads. A later call
     * overwrites the earlier code; nothing compares the old and new values.
     */
    public static void saveAlertVersoin(Context context, int verCode) {
        String filename = "userinfo";
        SharedPreferences pref = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("version_code_alerted", verCode);
        editor.apply();
    }

    /**
     * A null CustomRing removes the key, since putString with null acts as a remove.
     * loadCustomCallRing then returns its "" default.
     */
    public static void SaveCustomCallRing(Context context, String CustomRing) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("custom_call_ring", CustomRing);
        editor.apply();
    }

    public static void SaveCustomCallRingBack(Context context, String CustomRingBack) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("custom_call_ringback", CustomRingBack);
        editor.apply();
    }

    public static void SaveCustomCallRingName(Context context, String CustomRingName) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("custom_call_ring_name", CustomRingName);
        editor.apply();
    }

    /**
     * Each toggle setter writes a single boolean with apply(). The loader above sees the new value
     * at once because apply() updates the in-memory map before the background disk write.
     */
    public static void saveDialSound(Context context, boolean isOpen) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("dial_sound", isOpen);
        editor.apply();
    }

    public static void saveDialVibrate(Context context, boolean isOpen) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("dial_vibrate", isOpen);
        editor.apply();
    }

    /*save phoneNo to userInfo*/
    public static void savePhoneNo(Context context, String phoneNo) {
        // Stored in "userinfo" under "phoneNo". The "+" rule below decides the exact string that
        // is saved.
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        // A "+" is added only when the number contains none anywhere. For example, "8613800000000"
        // becomes "+8613800000000", while "+8613800000000" is kept as is. A null phoneNo throws
        // NullPointerException on this call, before anything is put on the editor.
        if (!phoneNo.contains("+")) {
            phoneNo = "+" + phoneNo;
        }
        editor.putString("phoneNo", phoneNo);
        editor.apply();
    }

    public static void saveReceivedCallVibrate(Context context, boolean isOpen) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("received_call_vibrate", isOpen);
        editor.apply();
    }

    public static void SaveUseSystemDefaultRing(Context context, boolean isOpen) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("use_system_default_ring", isOpen);
        editor.apply();
    }

    public static void SaveUseSystemDefaultRingBack(Context context, boolean isOpen) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("use_system_default_ringback", isOpen);
        editor.apply();
    }

    /**
     * Keeps a single uid in its own "account_info_setting" file under "account_is_setting_info".
     * Calling it again replaces the earlier uid.
     */
    public static void setAccountInfo(Context context, int uid) {
        SharedPreferences preferences = context.getSharedPreferences("account_info_setting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("account_is_setting_info", uid);
        editor.apply();
    }

    /**
     * Returns the uid saved by setAccountInfo, or 0 when none was saved. Callers must treat 0 as
     * "no account" because the file holds no other marker.
     */
    public static int getAccountInfoAsUid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("account_info_setting",
                Context.MODE_PRIVATE);
        return preferences.getInt("account_is_setting_info", 0);
    }
    
    /**
     * The caller supplies both the key and the default, so each tutorial flag lives under its own
     * key in "setting_pref". A flag that was never written returns whatever default this call
     * passes, and that default may differ between call sites.
     */
    public static boolean isNeedShowTutorial(Context context, String first_use_flag, boolean defalt) {
    	SharedPreferences preferences = context.getSharedPreferences( "setting_pref" , Context.MODE_PRIVATE);
        return preferences.getBoolean(first_use_flag , defalt);
    }
    
    /**
     * Writes to the same file and key that isNeedShowTutorial reads. Once a flag is stored, the
     * caller's default no longer matters; for example, storing false makes later reads return
     * false even when they pass true.
     */
    public static void setNeedShowTutorial(Context context, String first_use_flag, boolean isNeed) { 
    	SharedPreferences preferences =  context.getSharedPreferences( "setting_pref" , Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = preferences.edit();
    	editor.putBoolean(first_use_flag, isNeed);
    	editor.apply();
    }
    
    /**
     * Latitude and longitude go into one Editor and one apply(), so both in-memory values change
     * together. The two getters below still read them in separate calls.
     */
    public static void setMyLocation(Context context, int lat, int lon) {
    	SharedPreferences.Editor editor = context.getSharedPreferences("mylocation", Context.MODE_PRIVATE).edit();
		editor.putInt("mylocation_latitude", lat);
		editor.putInt("mylocation_longitude", lon);
		editor.apply();
    }
    
    /**
     * Both coordinates default to 0, so a location that was never saved reads as 0, 0. They are
     * kept in the "mylocation" file, apart from the fuller LocationInfo in "location_info".
     */
    public static int getMyLocationLat(Context context) {
    	SharedPreferences preferences = context.getSharedPreferences("mylocation", Context.MODE_PRIVATE);
        return preferences.getInt("mylocation_latitude", 0);
    }
    
    public static int getMyLocationLng(Context context) {
    	SharedPreferences preferences = context.getSharedPreferences("mylocation", Context.MODE_PRIVATE);
        return preferences.getInt("mylocation_longitude", 0);
    }

    /**
     * Unlike most string getters here, the default is null. Callers get null both before
     * setKickOffWarningMessage and after clearKickOffWarningMessage has removed the key, and must
     * handle that.
     */
    public static String loadKickOffWarningMessage(Context context) {
        String file = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        return preference.getString("com.drarario.xiaozu.action.REPORT_KICKOFF.warning_message", null);
    }

    public static void setKickOffWarningMessage(Context context, String message) {
        String file = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("com.drarario.xiaozu.action.REPORT_KICKOFF.warning_message", message);
        editor.apply();
    }

    /**
     * Removing the key, rather than storing an empty string, is what lets
     * loadKickOffWarningMessage return null again.
     */
    public static void clearKickOffWarningMessage(Context context) {
        String file = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.remove("com.drarario.xiaozu.action.REPORT_KICKOFF.warning_message");
        editor.apply();
    }

    /**
     * When the key is absent, either never set or removed by clearGloblaKickOffReason, the default
     * 18 is returned instead of 0.
     */
    public static int loadGloblaKickOffReason(Context context) {
        String file = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        return preference.getInt("com.drarario.xiaozu.GLOBAL_KICKOFF.reason", 18);
    }

    public static void setGloblaKickOffReason(Context context, int reason) {
        String file = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt("com.drarario.xiaozu.GLOBAL_KICKOFF.reason", reason);
        editor.apply();
    }

    /**
     * After this removal, loadGloblaKickOffReason falls back to its default of 18 rather than to
     * the last reason stored.
     */
    public static void clearGloblaKickOffReason(Context context) {
        String file = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.remove("com.drarario.xiaozu.GLOBAL_KICKOFF.reason");
        editor.apply();
    }

    /**
     * Kept in its own "nearbySplash" file. It reads false until setNearbyNeedShowSplash stores
     * true.
     */
    public static boolean getNearbyNeedShowSplash(Context context) {
        String file = "nearbySplash";
        SharedPreferences preference = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        return preference.getBoolean("nearby_need_splash", false);
    }

    public static void setNearbyNeedShowSplash(Context context, boolean need) {
        String file = "nearbySplash";
        SharedPreferences preference = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("nearby_need_splash", need);
        editor.apply();
    }

    /**
     * Shares "userinfo" with the module switches. Only one source is kept, so each call replaces
     * the last, and getJumpToGiftPanelSourcve returns 0 when none was stored.
     */
    public static void setJumpToGiftPanelSourcve(Context context, int source) {
        String file = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt("jump_to_gift_panel_source", source);
        editor.apply();
    }

    public static int getJumpToGiftPanelSourcve(Context context) {
        String file = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        return preference.getInt("jump_to_gift_panel_source", 0);
    }

    public static void setEnableModuleFacePacket(Context context, boolean enable) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("module_enable_face_packet", enable);
        editor.apply();
    }

    /**
     * Flag in "userinfo" that isFirstReceivePKNotifyForUser reads back. It defaults to false when
     * never written.
     */
    public static void setFirstReceivePKNotifyForUser(Context context, boolean first){
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("vote_first_receive_pk_notify_for_user", first);
        editor.apply();
    }

    public static boolean isFirstReceivePKNotifyForUser(Context context){
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("vote_first_receive_pk_notify_for_user", false);
    }

    /**
     * Uses a chained edit().putBoolean().apply(), which behaves the same as the separate Editor
     * form used elsewhere. isVotePlusRedStarPressed returns this value and reads false until it is
     * set.
     */
    public static void setVotePlusRedStar(Context context,boolean showed){
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename,Context.MODE_PRIVATE);
        preference.edit().putBoolean("vote_plus_red_star", showed).apply();
    }

    public static boolean isVotePlusRedStarPressed(Context context){
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename,Context.MODE_PRIVATE);
        return preference.getBoolean("vote_plus_red_star", false);
    }

    /**
     * Writes "vote_red_star", which isVoteRedStarPressed reads. This key is separate from
     * "vote_plus_red_star" and "vote_guide_red_star", so the three flags change independently.
     */
    public static void setVoteRedStar(Context context,boolean showed){
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename,Context.MODE_PRIVATE);
        preference.edit().putBoolean("vote_red_star", showed).apply();
    }

    public static boolean isVoteRedStarPressed(Context context){
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename,Context.MODE_PRIVATE);
        return preference.getBoolean("vote_red_star", false);
    }

    /**
     * Writes "vote_guide_red_star", which isVoteGuidePressed reads. It defaults to false.
     */
    public static void setVoteGuide(Context context,boolean showed){
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename,Context.MODE_PRIVATE);
        preference.edit().putBoolean("vote_guide_red_star", showed).apply();
    }

    public static boolean isVoteGuidePressed(Context context){
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename,Context.MODE_PRIVATE);
        return preference.getBoolean("vote_guide_red_star", false);
    }

    /**
     * Stores the vote time condition as an int. getVoteTimeCondition returns 30 when nothing was
     * stored, not 0.
     */
    public static void setVoteTimeCondition(Context context,int time){
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename,Context.MODE_PRIVATE);
        preference.edit().putInt("vote_condition_time", time).apply();
    }

    public static int getVoteTimeCondition(Context context){
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename,Context.MODE_PRIVATE);
        return preference.getInt("vote_condition_time", 30);
    }

    /**
     * getVoteTypeCondition returns 0 when no type was stored.
     */
    public static void setVoteTypeCondition(Context context,int type){
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename,Context.MODE_PRIVATE);
        preference.edit().putInt("vote_condition_type", type).apply();
    }

    public static int getVoteTypeCondition(Context context){
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename,Context.MODE_PRIVATE);
        return preference.getInt("vote_condition_type",0);
    }

    /**
     * The note module reads as enabled until false is stored, either here or through
     * UserInfoEditor.setEnableNote, which writes the same key. This differs from most module
     * switches in this file, which default to false.
     */
    public static void setEnableNote(Context context, boolean enable) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("module_enable_note", enable);
        editor.apply();
    }

    public static boolean getEnableNote(Context context) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("module_enable_note", true);
    }

    /**
     * Also written by UserInfoEditor.setEnableAdmin. getEnableAdmin reads false until one of them
     * stores true.
     */
    public static void setEnableAdmin(Context context, boolean enable) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("module_enable_admin", enable);
        editor.apply();
    }

    public static boolean getEnableAdmin(Context context) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("module_enable_admin", false);
    }

    /**
     * Same key as UserInfoEditor.setEnableHighQuality. A batched write and this direct write both
     * land on "module_enable_high_quality", and whichever is applied last wins.
     */
    public static void setEnableHighQuality(Context context, boolean enable){
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("module_enable_high_quality", enable);
        editor.apply();
    }

    /**
     * Same key as UserInfoEditor.setEnableFloatWindow. getEnableFloatWindow reads false when
     * neither has stored a value.
     */
    public static void setEnableFloatWindow(Context context, boolean enable){
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("module_enable_float_window", enable);
        editor.apply();
    }

    public static boolean getEnableHighQuality(Context context) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("module_enable_high_quality", false);
    }

    public static boolean getEnableFloatWindow(Context context) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("module_enable_float_window", false);
    }

    /**
     * Within this class, only UserInfoEditor.enableMusicCenter writes this key. The music center
     * reads as enabled (true) until that editor stores false.
     */
    public static boolean isEnableMusicCenter(Context context) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("module_enable_music_center", true);
    }

    /**
     * The mic seat switch, its red-point flag and its last red-point time are three separate
     * "userinfo" keys. They default to false, false and 0L, and each has its own setter below.
     */
    public static boolean isMicSeatDecSwitchOpen(Context context){
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("module_enable_micseatdec_switch", false);
    }

    public static long getMicSeatDecRedPointLastTime(Context context){
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getLong("module_enable_micseatdec_redpoint_lasttime",0l);
    }

    public static boolean getMicSeatDecRedPointShow(Context context){
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("module_enable_micseatdec_redpoint_show", false);
    }

    /**
     * The three mic seat setters below each use a chained edit().put...().apply(). Calling two of
     * them back to back makes two separate applies, not one batch.
     */
    public static void setMicSeatDecSwitch(Context context,boolean open){
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        preference.edit().putBoolean("module_enable_micseatdec_switch", open).apply();
    }

    public static void setMicSeatDecRedPointLastTime(Context context,long lastTime){
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        preference.edit().putLong("module_enable_micseatdec_redpoint_lasttime", lastTime).apply();
    }

    public static void setMicSeatDecShowRedPoint(Context context,boolean show){
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        preference.edit().putBoolean("module_enable_micseatdec_redpoint_show", show).apply();
    }

    /**
     * Takes no Context and opens the file through AppContext.getContext(), so it can be called
     * where no Context is at hand. It writes the same "userinfo" file as the Context-based
     * methods.
     */
    public static void setCarShowRedPoint(boolean show){
        String filename = "userinfo";
        SharedPreferences preference = AppContext.getContext().getSharedPreferences(filename, Context.MODE_PRIVATE);
        preference.edit().putBoolean("module_enable_car_redpoint_show", show).apply();
    }

    /**
     * The car red point defaults to true, unlike the mic seat red point, so it shows until
     * setCarShowRedPoint(false) is stored.
     */
    public static boolean getCarShowRedPoint(){
        String filename = "userinfo";
        SharedPreferences preference = AppContext.getContext().getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("module_enable_car_redpoint_show", true);
    }

    /**
     * Reads "module_enable_remark" in "userinfo", which only UserInfoEditor.enableRemark writes,
     * and defaults to true. This is separate from the "remark" key in "setting_pref" that
     * getRemarkBtnState reads.
     */
    public static boolean isEnableRemark(Context context) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("module_enable_remark", true);
    }

    /**
     * Also written by UserInfoEditor.enableYYBind. getEnableYYBind reads false until true is
     * stored.
     */
    public static void setEnableYYBind(Context context, boolean enable) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("module_enable_yy_bind_phone", enable);
        editor.apply();
    }

    public static boolean getEnableYYBind(Context context) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("module_enable_yy_bind_phone", false);
    }

    /**
     * In this class, only UserInfoEditor.setEnablePopMusic writes "module_enable_pop_music". This
     * getter defaults to false.
     */
    public static boolean getEnablePopMusic(Context context) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("module_enable_pop_music", false);
    }

    /**
     * Same key as UserInfoEditor.enableGameLink, so either path changes what getEnableGameLink
     * returns.
     */
    public static void setEnableGameLink(Context context, boolean enable) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("module_enable_game_link", enable);
        editor.apply();
    }

    // enable游戏入口
    public static boolean getEnableGameLink(Context context) {
        // Defaults to false when neither setEnableGameLink nor the batch editor has stored a
        // value.
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("module_enable_game_link", false);
    }

    /**
     * Only UserInfoEditor.enableNotifyInMi writes this key here. It defaults to true, so the
     * switch reads as on until that editor stores false.
     */
    public static boolean getEnableNotifyInMi(Context context) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("module_enable_notify_in_mi", true);
    }

    /**
     * Only UserInfoEditor.enableExpand writes "module_enable_expand". It defaults to false.
     */
    public static boolean getEnablExpand(Context context) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("module_enable_expand", false);
    }

    /**
     * Defaults to true, so the first check after install reports a first download. It stays true
     * until setIsFirstDownloadMusic stores false.
     */
    public static boolean isFirstDownloadMusic(Context context) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("is_first_download_music", true);
    }

    public static void setIsFirstDownloadMusic(Context context, boolean isFirst) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("is_first_download_music", isFirst);
        editor.apply();
    }

    /**
     * The key string is exactly the one that UserInfoEditor.enableRoomListRecommendBTest writes,
     * spelling included. A change to either string must be made in both places, or this getter
     * falls back to false.
     */
    public static boolean isEnableRoomListRecommendBTest(Context context) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("enable_rooomlist_recommend_ab_test", false);
    }

    /**
     * Written only by UserInfoEditor.enableCreateRoomABTest and defaults to false.
     */
    public static boolean isEnableCreateRoomABTest(Context context) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("enable_create_room_ab_test", false);
    }

    /**
     * Same key as UserInfoEditor.setEnableRecomendGameMatch. The getter below defaults to false.
     */
    public static void setEnableRecomendGameMatch(Context context, boolean enable) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("module_enable_recommend_game_match", enable);
        editor.apply();
    }

    public static boolean getEnableRecomendGameMatch(Context context) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("module_enable_recommend_game_match", false);
    }

    /**
     * Same key as UserInfoEditor.enableHotSearch, even though the method names differ.
     */
    public static void setEnableRecomendHotSearch(Context context, boolean enable) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("module_enable_recommend_hot_search", enable);
        editor.apply();
    }

    public static boolean getEnableRecomendHotSearch(Context context) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("module_enable_recommend_hot_search", false);
    }

    /**
     * Same key as UserInfoEditor.enableUserAlbum. Unlike most module switches, getEnableUserAlbum
     * defaults to true.
     */
    public static void setEnableUserAlbum(Context context, boolean enable) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("module_enable_useralbum", enable);
        editor.apply();
    }

    public static boolean getEnableUserAlbum(Context context) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("module_enable_useralbum", true);
    }

    /**
     * Same key as UserInfoEditor.setEnableSearchGameMatch. getEnableSearchGameMatch reads false
     * until true is stored.
     */
    public static void setEnableSearchGameMatch(Context context, boolean enable) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("module_enable_search_game_match", enable);
        editor.apply();
    }

    public static boolean getEnableSearchGameMatch(Context context) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("module_enable_search_game_match", false);
    }

    /**
     * This switch lives in "setting_pref", not "userinfo". That is why UserInfoEditor keeps a
     * second Editor for setEnableBugly.
     */
    public static void setEnableBugly(Context context, boolean enable) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("module_enable_bugly", enable);
        editor.apply();
    }

    /**
     * Reads the "setting_pref" key that setEnableBugly and UserInfoEditor.setEnableBugly write,
     * and defaults to false.
     */
    public static boolean getEnableBugly(Context context) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("module_enable_bugly", false);
    }

    /**
     * Reads "module_enable_search_game_tip" in "userinfo". It defaults to false until
     * setEnableSearchGameTip stores true.
     */
    public static boolean getEnableSearchGameTip(Context context) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("module_enable_search_game_tip", false);
    }

    public static void setEnableSearchGameTip(Context context, boolean enable) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("module_enable_search_game_tip", enable);
        editor.apply();
    }

    public static boolean getEnableApplyPermissionTip(Context context) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("module_enable_search_game_tip", false);
    }

    public static void setEnableApplyPermissionTip(Context context, boolean enable) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("module_enable_search_game_tip", enable);
        editor.apply();
    }

    /**
     * Same key as UserInfoEditor.setEnableYuanBao. getEnableYuanBao defaults to false.
     */
    public static void setEnableYuanBao(Context context, boolean enable) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("module_enable_yuan_bao", enable);
        editor.apply();
    }

    public static boolean getEnableYuanBao(Context context) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("module_enable_yuan_bao", false);
    }

    // 表情包模块总是关闭
    public static boolean getEnableModuleFacePacket(Context context) {
        String filename = "userinfo";
        context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return false;
    }
    
    /**
     * "chatroom_info" holds the room-related values from here down to the HQ and novice settings.
     * The announcement getter returns "" when nothing was stored or when a null was put.
     */
    public static void setChatRoomAnnouncement(Context context, String announcement) {
    	String filename = "chatroom_info";
    	SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = preference.edit();
    	editor.putString("key_chatroom_announcement", announcement);
    	editor.apply();
    }
    
    public static String getChatRoomAnnouncement(Context context) {
    	String filename = "chatroom_info";
    	SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
    	return preference.getString("key_chatroom_announcement", "");
    }
    
    /**
     * Stores the chat cool-down time as an int. The value is used as given; nothing here checks
     * its range.
     */
    public static void setChatRoomChatCDTime(Context context, int time) {
    	String filename = "chatroom_info";
    	SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = preference.edit();
    	editor.putInt("key_chatroom_chat_cd_time", time);
    	editor.apply();
    }
    
    public static int getChatRoomChatCDTime(Context context) {
    	String filename = "chatroom_info";
    	SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
    	return preference.getInt("key_chatroom_chat_cd_time", 3); // default 3s CD time
    }

    /**
     * Values stored under the hide-mode show-state key in "app_status". getHideModeShowState
     * returns HIDE_MODE_UNSET (-1) when nothing was stored, which keeps "never recorded" apart
     * from HIDE_MODE_UNSUPPORT (0).
     */
    public static final int HIDE_MODE_UNSET = -1;
    public static final int HIDE_MODE_SUPPORT = 1;
    public static final int HIDE_MODE_UNSUPPORT = 0;

    /**
     * Records which hour the last advert fetch for this title happened in. When needTypedArray is
     * false the stamp stays 0, and because the current hour number is never 0, needAdvertFetch
     * then returns true on its next call, which forces a new fetch.
     */
    public static void setAdvertFetchStamp(Context context, String title, boolean needTypedArray) {
        int stamp = 0;
        if (needTypedArray) {
            // Integer division truncates to whole hours since the epoch. For example,
            // 1,700,000,000,000 ms / 3,600,000 = 472,222. The int cast is safe because hour counts
            // are far below Integer.MAX_VALUE.
            stamp = (int) (System.currentTimeMillis() / MIN_SYNC_IDS_INTERVAL);
        }
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        // The title is used as a key prefix, so each title keeps its own stamp, for example
        // "banner" + "advert_fetch_stamp". A null or empty title maps to the bare
        // "advert_fetch_stamp" key, so all such titles share one stamp.
        editor.putInt((TextUtils.isEmpty(title) ? "" : title) + "advert_fetch_stamp", stamp);
        editor.apply();
    }

    /**
     * Must be called with the same title as setAdvertFetchStamp so that both build the same key. A
     * title that was never stamped reads 0, so it always needs a fetch.
     */
    public static boolean needAdvertFetch(Context context, String title) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        int lastStamp = preference.getInt((TextUtils.isEmpty(title) ? "" : title) + "advert_fetch_stamp", 0);
        // Computed the same way as in setAdvertFetchStamp, so a fetch and a check made in the same
        // clock hour give equal numbers.
        int curStamp = (int) (System.currentTimeMillis() / MIN_SYNC_IDS_INTERVAL);

        // Compares hour buckets, not elapsed time. A stamp taken at 10:59 and a check at 11:00
        // differ by one and return true after a single minute, while a check at 10:01 after a
        // 10:00 stamp returns false.
        return curStamp != lastStamp;
    }

    /**
     * Only one room-jump source is kept; each call replaces the last, and getJumpToRoomSource
     * returns 0 when none was stored.
     */
    public static void setJumpToRoomSource(Context context, int source) {
        String file = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt("jump_to_room_source", source);
        editor.apply();
    }

    public static int getJumpToRoomSource(Context context) {
        String file = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        return preference.getInt("jump_to_room_source", 0);
    }
    
    /**
     * Unlike getShowActivityEntry, this setter does not test context for null, so a null context
     * throws NullPointerException here.
     */
    public static void setShowActivityEntry(Context context, boolean show) {
        context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
            .putBoolean("show_activity_entry", show).apply();
    }

    /**
     * All three menu strings are queued on one Editor and applied together, so their in-memory
     * values change at the same time. A null argument removes that key, and its getter then
     * returns "".
     */
    public static void setNewMenuExpandInfo(Context context, String menuName, String iconUrl, String linkUrl) {
        String file = "newui_menu_expand_info";
        SharedPreferences preference = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("newui_menu_expand_info_name", menuName);
        editor.putString("newui_menu_expand_info_icon_url", iconUrl);
        editor.putString("newui_menu_expand_info_link_url", linkUrl);
        editor.apply();
    }

    /**
     * Each of the three getters below reads one key from "newui_menu_expand_info" and returns ""
     * when that key is missing.
     */
    public static String getNewMenuExpandInfoName(Context context) {
        String file = "newui_menu_expand_info";
        SharedPreferences preference = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        return preference.getString("newui_menu_expand_info_name", "");
    }

    public static String getNewMenuExpandInfoIconUrl(Context context) {
        String file = "newui_menu_expand_info";
        SharedPreferences preference = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        return preference.getString("newui_menu_expand_info_icon_url", "");
    }

    public static String getNewMenuExpandInfoLink(Context context) {
        String file = "newui_menu_expand_info";
        SharedPreferences preference = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        return preference.getString("newui_menu_expand_info_link_url", "");
    }

    /**
     * A null context returns false without opening any preference file, which is the same result
     * as a flag that was never stored.
     */
    public static boolean getShowActivityEntry(Context context) {
        if(context == null) return false;
        return context.getSharedPreferences("userinfo", Context.MODE_PRIVATE)
            .getBoolean("show_activity_entry", false);
    }

    /**
     * Stores the id as an int in "userinfo". getExpandInviteHelloId returns 0 both for a null
     * context and for an unset value.
     */
    public static void setExpandInviteHelloId(Context context, int helloId) {
        context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
            .putInt("expand_invite_helloid", helloId).apply();
    }

    public static int getExpandInviteHelloId(Context context) {
        if(context == null) return 0;
        return context.getSharedPreferences("userinfo", Context.MODE_PRIVATE)
            .getInt("expand_invite_helloid", 0);
    }

    /**
     * Stores a long timestamp. getExpandExpandInstallTime reads it back and returns 0 on a null
     * context or when nothing was stored.
     */
    public static void setExpandInstallTime(Context context, long installTIme){
        context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
            .putLong("expand_install_time",installTIme).apply();
    }

    public static long getExpandExpandInstallTime(Context context){
        if(context == null) return 0;
        return context.getSharedPreferences("userinfo",Context.MODE_PRIVATE)
            .getLong("expand_install_time",0);
    }

    /**
     * Flag paired with getHasReportInviteHelloId. It reads false until true is stored, and also
     * reads false for a null context.
     */
    public static void setHasReportInviteHelloId(Context context, boolean hasReported) {
        context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
            .putBoolean("is_report_invite_helloid", hasReported).apply();
    }

    public static boolean getHasReportInviteHelloId(Context context) {
        if(context == null) return false;
        return context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).
            getBoolean("is_report_invite_helloid", false);
    }

    /**
     * Same key as UserInfoEditor.setEnableModuleSlotMachine, so either the direct call or the
     * batch editor sets what getEnableModuleSlotMachine returns.
     */
    public static void setEnableModuleSlotMachine(Context context, boolean enable) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("module_enable_slotMachine", enable);
        editor.apply();
    }

    public static boolean getEnableModuleSlotMachine(Context context) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        boolean enable = preference.getBoolean("module_enable_slotMachine", false);
        return enable;
    }

    /**
     * The user guide, HQ reset, contact search and nearby filter switches below are written in
     * this class only through UserInfoEditor's enableModuleUserGuide, enableHQReset,
     * enableContactSearch and enableNearbuFilter. All four read false until the editor stores
     * true.
     */
    public static boolean getEnableModuleUserGuide(Context context) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("module_enable_user_guide", false);
    }

    public static boolean getEnableModuleHQReset(Context context) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("module_enable_hq_reset", false);
    }

    public static boolean getEnableModuleContactSearch(Context context) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("module_enable_contact_search", false);
    }

    public static boolean getEnableModuleNearbyFilter(Context context) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("module_enable_nearby_filter", false);
    }

    /**
     * Stores the source string under "expand_media_source". getExpandMeiaSource returns "" for a
     * null context, for an unset key, or after a null was stored.
     */
    public static void setExpandMeiaSource(Context context, String source) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        preference.edit().putString("expand_media_source", source).apply();
    }

    public static String getExpandMeiaSource(Context context) {
        if(context == null) return "";
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getString("expand_media_source", "");
    }

    /**
     * Separate key from the expand media source. getKTVMediaSource returns "" on a null context or
     * when nothing was stored.
     */
    public static void setKTVMediaSource(Context context, String source) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        preference.edit().putString("ktv_media_source", source).apply();
    }

    public static String getKTVMediaSource(Context context) {
        if(context == null) return "";
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getString("ktv_media_source", "");
    }

    /**
     * Maps a type number to one of five keys. Each case applies its own change, so the shared
     * editor is used at most once per call.
     */
    public static void setExpandAfSub(Context context, int type, String sub) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        // Only types 1 to 5 match a case. For example, type 3 writes "expand_af_sub3", while a
        // type such as 0 or 6 matches none, so nothing is stored and apply() is never called.
        switch (type) {
            case 1:
                editor.putString("expand_af_sub1", sub).apply();
                break;
            case 2:
                editor.putString("expand_af_sub2", sub).apply();
                break;
            case 3:
                editor.putString("expand_af_sub3", sub).apply();
                break;
            case 4:
                editor.putString("expand_af_sub4", sub).apply();
                break;
            case 5:
                editor.putString("expand_af_sub5", sub).apply();
                break;
        }
    }

    /**
     * Must use the same type number as setExpandAfSub. A null context returns "" before the file
     * is opened.
     */
    public static String getExpandAfSub(Context context, int type) {
        if(context == null) return "";
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        String sub = "";
        // Type 2 reads "expand_af_sub2". An unknown type skips every case and returns the initial
        // "", which looks the same as an unset sub value.
        switch (type) {
            case 1:
                sub = preference.getString("expand_af_sub1", "");
                break;
            case 2:
                sub = preference.getString("expand_af_sub2", "");
                break;
            case 3:
                sub = preference.getString("expand_af_sub3", "");
                break;
            case 4:
                sub = preference.getString("expand_af_sub4", "");
                break;
            case 5:
                sub = preference.getString("expand_af_sub5", "");
                break;
        }
        return sub;
    }

    /**
     * Stores the icon version as an int. getHelloActivityIconVersion returns 0 when none was
     * stored, so any stored positive version compares as newer.
     */
    public static void setHelloActivityIconVersion(Context context, int version) {
    	String filename = "userinfo";
    	SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = preference.edit();
    	editor.putInt("key_hello_activity_icon_version", version);
    	editor.apply();
    }
    
    public static int getHelloActivityIconVersion(Context context) {
    	String filename = "userinfo";
    	SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
    	return preference.getInt("key_hello_activity_icon_version", 0);
    }

    /**
     * Keeps one pay channel int in "userinfo". getPayChannel returns 0 when none was stored.
     */
    public static void setPayChannel(Context context, int payChannel) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt("hello_pay_channel", payChannel);
        editor.apply();
    }

    public static int getPayChannel(Context context) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getInt("hello_pay_channel", 0);
    }

    /**
     * Same key as UserInfoEditor.setEnableModuleMicProtect. getEnableModuleMicProtect defaults to
     * false.
     */
    public static void setEnableModuleMicProtect(Context context, boolean enable) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("module_enable_mic_protect", enable);
        editor.apply();
    }

    public static boolean getEnableModuleMicProtect(Context context) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("module_enable_mic_protect", false);
    }

    /**
     * Same key as UserInfoEditor.setEnableModuleEmptyMicDisabled. The getter below defaults to
     * false.
     */
    public static void setEnableModuleEmptyMicDisabled(Context context, boolean enable) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("module_enable_empty_mic_disabled", enable);
        editor.apply();
    }

    public static boolean getEnableModuleEmptyMicDisabled(Context context) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("module_enable_empty_mic_disabled", false);
    }

    /**
     * Each call builds a new editor with its own pair of Editors. Changes queued on one instance
     * are stored only when that same instance's commit() or apply() is called.
     */
    public static UserInfoEditor getUserInfoEditor(Context context) {
        return new UserInfoEditor(context);
    }

    /**
     * Batches writes to the "userinfo" file, and the bugly switch to "setting_pref". Each setter
     * only queues a value on a held Editor, and nothing is stored until commit() or apply() is
     * called. Setters return this so calls can
     * be chained. The key strings match the ones read by the static getters of this class, so a
     * value set here is seen there once the batch is written.
     */
    public static class UserInfoEditor {
        /**
         * The "userinfo" Editor is created once in the constructor and shared by every setter
         * below. Values put on it stay pending until commit() or apply().
         */
        private SharedPreferences.Editor editor;
        /**
         * The "setting_pref" Editor exists because setEnableBugly targets that other file. Both
         * commit() and apply() flush it along with the main Editor, even when nothing was queued
         * on it.
         */
        private SharedPreferences.Editor settingEditor;

        /**
         * Opens both preference files up front, so a non-null Context is needed even if the caller
         * only sets switches in one of them.
         */
        public UserInfoEditor(Context context) {
            String filename = "userinfo";
            SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
            editor = preference.edit();
            settingEditor = context.getSharedPreferences("setting_pref", Context.MODE_PRIVATE).edit();
        }

        public UserInfoEditor setEnableModuleFacePacket(boolean enable) {
            editor.putBoolean("module_enable_face_packet", enable);
            return this;
        }

        public UserInfoEditor setEnableModuleSlotMachine(boolean enable) {
            editor.putBoolean("module_enable_slotMachine", enable);
            return this;
        }

        public UserInfoEditor setEnableModuleMicProtect(boolean enable) {
            editor.putBoolean("module_enable_mic_protect", enable);
            return this;
        }

        public UserInfoEditor setEnableModuleEmptyMicDisabled(boolean enable) {
            editor.putBoolean("module_enable_empty_mic_disabled", enable);
            return this;
        }

        public UserInfoEditor setEnableYuanBao(boolean enable) {
            editor.putBoolean("module_enable_yuan_bao", enable);
            return this;
        }

        public UserInfoEditor setEnableNote(boolean enable) {
            editor.putBoolean("module_enable_note", enable);
            return this;
        }

        public UserInfoEditor setHelloActivityEnable(boolean enable) {
            editor.putBoolean("module_enable_hello_activity", enable);
            return this;
        }

        public UserInfoEditor setEnableAdmin(boolean enable) {
            editor.putBoolean("module_enable_admin", enable);
            return this;
        }

        public UserInfoEditor setEnableRecomendGameMatch(boolean enable) {
            editor.putBoolean("module_enable_recommend_game_match", enable);
            return this;
        }

        public UserInfoEditor setEnableSearchGameMatch(boolean enable) {
            editor.putBoolean("module_enable_search_game_match", enable);
            return this;
        }

        /**
         * The only setter that uses settingEditor. Its value is stored in "setting_pref", where
         * the static getEnableBugly reads it.
         */
        public UserInfoEditor setEnableBugly(boolean enable) {
            settingEditor.putBoolean("module_enable_bugly", enable);
            return this;
        }

        public UserInfoEditor setEnableHighQuality(boolean enable) {
            editor.putBoolean("module_enable_high_quality", enable);
            return this;
        }

        public UserInfoEditor setEnableFloatWindow(boolean enable) {
            editor.putBoolean("module_enable_float_window", enable);
            return this;
        }

        public UserInfoEditor enableMusicCenter(boolean enable) {
            editor.putBoolean("module_enable_music_center", enable);
            return this;
        }

        public UserInfoEditor setEnablePopMusic(boolean enable) {
            editor.putBoolean("module_enable_pop_music", enable);
            return this;
        }

        /**
         * The key spelling must match isEnableRoomListRecommendBTest exactly, or that getter keeps
         * returning its false default.
         */
        public UserInfoEditor enableRoomListRecommendBTest(boolean enable) {
            editor.putBoolean("enable_rooomlist_recommend_ab_test", enable);
            return this;
        }

        public UserInfoEditor enableCreateRoomABTest(boolean enable) {
            editor.putBoolean("enable_create_room_ab_test", enable);
            return this;
        }

        public UserInfoEditor enableExpand(boolean enable) {
            editor.putBoolean("module_enable_expand", enable);
            return this;
        }

        public UserInfoEditor enableGameLink(boolean enable) {
            editor.putBoolean("module_enable_game_link", enable);
            return this;
        }

        public UserInfoEditor enableRemark(boolean enable) {
            editor.putBoolean("module_enable_remark", enable);
            return this;
        }

        public UserInfoEditor enableYYBind(boolean enable) {
            editor.putBoolean("module_enable_yy_bind_phone", enable);
            return this;
        }

        /**
         * Writes the same key as the static setEnableRecomendHotSearch, so
         * getEnableRecomendHotSearch sees the value once the batch is stored.
         */
        public UserInfoEditor enableHotSearch(boolean enable) {
            editor.putBoolean("module_enable_recommend_hot_search", enable);
            return this;
        }

        public UserInfoEditor enableModuleUserGuide(boolean enable) {
            editor.putBoolean("module_enable_user_guide", enable);
            return this;
        }
        
        public UserInfoEditor enableUserAlbum(boolean enable) {
            editor.putBoolean("module_enable_useralbum", enable);
            return this;
        }

        /**
         * Read back by the static getEnableRankList, which returns false until this value is
         * stored.
         */
        public UserInfoEditor enableRankList(boolean enable) {
            editor.putBoolean("module_enable_rank_list", enable);
            return this;
        }

        public UserInfoEditor enableHQReset(boolean enable) {
            editor.putBoolean("module_enable_hq_reset", enable);
            return this;
        }

        public UserInfoEditor enableContactSearch(boolean enable) {
            editor.putBoolean("module_enable_contact_search", enable);
            return this;
        }

        public UserInfoEditor enableNearbuFilter(boolean enable) {
            editor.putBoolean("module_enable_nearby_filter", enable);
            return this;
        }

        public UserInfoEditor enableNotifyInMi(boolean enable) {
            editor.putBoolean("module_enable_notify_in_mi", enable);
            return this;
        }

        /**
         * Writes both files synchronously on the calling thread and reports whether both writes
         * succeeded.
         */
        public boolean commit() {
            // The first result is saved before the second commit runs. The second file is then
            // written even when the first write failed.
            boolean done = editor.commit();
            // settingEditor.commit() is on the left of the && so that it always runs instead of
            // being skipped. For example, if the "userinfo" write returns false and the
            // "setting_pref" write returns true, the result is false.
            return settingEditor.commit() && done;
        }

        /**
         * Returns at once with no result. Both in-memory maps are updated immediately, so the
         * static getters see the new values before the background disk writes finish.
         */
        public void apply() {
            editor.apply();
            settingEditor.apply();
        }
    }

    /**
     * All eight fields go out in one apply(), so they change together in memory. A null
     * locationInfo throws NullPointerException on the first field read. A null string field
     * removes its key, so getLocationInfo later returns "" for it.
     */
    public static void saveLocationInfo(Context context, LocationInfo locationInfo) {
        String filename = "location_info";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("city", locationInfo.city);
        editor.putString("province", locationInfo.province);
        editor.putString("zone", locationInfo.zone);
        editor.putString("address", locationInfo.address);
        editor.putString("citycode", locationInfo.citycode);
        editor.putString("adcode", locationInfo.adcode);
        editor.putInt("latitude", locationInfo.latitude);
        editor.putInt("longitude", locationInfo.longitude);
        editor.apply();
    }

    /**
     * Always returns a new LocationInfo and never null. Missing strings come back as "" and
     * missing coordinates as 0, so a location that was never saved reads as an empty object at 0,
     * 0.
     */
    public static LocationInfo getLocationInfo(Context context) {
        String filename = "location_info";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        LocationInfo info = new LocationInfo();
        info.city = preference.getString("city", "");
        info.province = preference.getString("province", "");
        info.zone = preference.getString("zone", "");
        info.address = preference.getString("address", "");
        info.citycode = preference.getString("citycode", "");
        info.adcode = preference.getString("adcode", "");
        info.latitude = preference.getInt("latitude", 0);
        info.longitude = preference.getInt("longitude", 0);
        return info;
    }

    /**
     * Stores the token under "ktvToken" in "userinfo". getKtvBindToken returns "" when none was
     * stored, so callers must treat "" as "not bound".
     */
    public static void saveKtvBindToken(Context cxt, String token) {
        SharedPreferences preference = cxt.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preference.edit();
        edit.putString("ktvToken", token);
        edit.apply();
    }

    public static String getKtvBindToken(Context cxt) {
        SharedPreferences preference = cxt.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        return preference.getString("ktvToken", "");
    }

    /**
     * The float-window guide flag defaults to false when read by getFloatWindowGuideEnable.
     */
    public static void saveFloatWindowGuideEnable(Context cxt, boolean enable) {
        SharedPreferences.Editor edit = cxt.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit();
        edit.putBoolean("float_window_guide_enable", enable);
        edit.apply();
    }

    public static boolean getFloatWindowGuideEnable(Context cxt) {
        SharedPreferences preference = cxt.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        return preference.getBoolean("float_window_guide_enable", false);
    }

    /**
     * The key is built per account, as with the login reward time. For example, uid 1234 writes
     * "last_upload_s_data_time_1234" in "app_status".
     */
    public static void saveLastUploadSensorDataTime(Context cxt, int uid, long time) {
        SharedPreferences.Editor edit = cxt.getSharedPreferences("app_status", Context.MODE_PRIVATE).edit();
        edit.putLong("last_upload_s_data_time_" + uid, time);
        edit.apply();
    }

    /**
     * Pass the same uid as the setter. A uid that never uploaded reads 0L.
     */
    public static long getLastUploadSensorDataTime(Context cxt, int uid) {
        SharedPreferences preferences = cxt.getSharedPreferences("app_status", Context.MODE_PRIVATE);
        return preferences.getLong("last_upload_s_data_time_" + uid, 0l);
    }

    /**
     * The mic range is stored as two separate keys. getChatRoomMicMaxValue defaults to 90 and
     * getChatRoomMicMinValue to -10, and each setter changes only its own end.
     */
    public static void setChatRoomMicMaxValue(Context context,int max) {
        String filename = "chatroom_info";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt("key_chatroom_chat_mic_max", max);
        editor.apply();
    }

    public static int getChatRoomMicMaxValue(Context context) {
        String filename = "chatroom_info";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getInt("key_chatroom_chat_mic_max", 90);
    }

    public static void setChatRoomMicMinValue(Context context,int min) {
        String filename = "chatroom_info";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt("key_chatroom_chat_mic_min", min);
        editor.apply();
    }

    public static int getChatRoomMicMinValue(Context context) {
        String filename = "chatroom_info";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getInt("key_chatroom_chat_mic_min", -10);
    }

    /**
     * The music range works the same way as the mic range, with defaults of 50 for the maximum and
     * 0 for the minimum.
     */
    public static void setChatRoomMusicMaxValue(Context context,int max) {
        String filename = "chatroom_info";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt("key_chatroom_chat_music_max", max);
        editor.apply();
    }

    public static int getChatRoomMusicMaxValue(Context context) {
        String filename = "chatroom_info";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getInt("key_chatroom_chat_music_max", 50);
    }

    public static void setChatRoomMusicMinValue(Context context,int min) {
        String filename = "chatroom_info";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt("key_chatroom_chat_music_min", min);
        editor.apply();
    }

    public static int getChatRoomMusicMinValue(Context context) {
        String filename = "chatroom_info";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getInt("key_chatroom_chat_music_min", 0);
    }

    /**
     * The music volume progress defaults to 100 when never stored. It is kept apart from the music
     * min and max keys.
     */
    public static void setChatRoomMusicVolumeProgress(Context context, int progress) {
        String filename = "chatroom_info";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt("key_chatroom_music_progress", progress);
        editor.apply();
    }

    public static int getChatRoomMusicVolumeProgress(Context context) {
        String filename = "chatroom_info";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getInt("key_chatroom_music_progress", 100);
    }

    /**
     * Stores the last play position as an int. getLastPlayMusicPosition returns 0 when nothing was
     * stored, which is the same as the start position.
     */
    public static void setLastPlayMusicPosition(Context context, int position) {
        String filename = "chatroom_info";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt("key_chatroom_music_position_recover", position);
        editor.apply();
    }

    public static int getLastPlayMusicPosition(Context context) {
        String filename = "chatroom_info";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getInt("key_chatroom_music_position_recover", 0);
    }

    /**
     * Stores a long timestamp in "chatroom_info". getLatestGiftRevTimeStamp returns 0 until the
     * first value is stored, so any real timestamp compares as later.
     */
    public static void setLatestGiftRevTimeStamp(Context context, long timeStamp) {
        String filename = "chatroom_info";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putLong("key_latest_gift_rev_timestamp", timeStamp);
        editor.apply();
    }

    public static long getLatestGiftRevTimeStamp(Context context) {
        String filename = "chatroom_info";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getLong("key_latest_gift_rev_timestamp", 0);
    }

    /**
     * The hide-mode notice flag defaults to true in getHideModeNoticeEnable, so it reads as
     * enabled until false is stored here.
     */
    public static void setHideModeNoticeEnable(Context context, boolean enable) {
        String filename = "app_status";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("miui_hide_mode_enable", enable);
        editor.apply();
    }

    /**
     * Expected to receive one of the HIDE_MODE_* constants, though any int is stored as given.
     */
    public static void setHideModeShowState(Context context, int state) {
        String filename = "app_status";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt("miui_hide_mode_show_state", state);
        editor.apply();
    }

    /**
     * Returns HIDE_MODE_UNSET (-1) when no state was stored, rather than 0, which is
     * HIDE_MODE_UNSUPPORT.
     */
    public static int getHideModeShowState(Context context) {
        String filename = "app_status";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getInt("miui_hide_mode_show_state", HIDE_MODE_UNSET);
    }

    public static boolean getHideModeNoticeEnable(Context context) {
        String filename = "app_status";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("miui_hide_mode_enable", true);
    }

    /**
     * The novice get-on-mic and novice search flags are separate "chatroom_info" keys, and both
     * default to false.
     */
    public static void setNoviceGetOnMicFlag(Context context, boolean flag) {
        String filename = "chatroom_info";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("novice_get_on_mic_flag", flag);
        editor.apply();
    }

    public static boolean getNoviceGetOnMicFlag(Context context) {
        String filename = "chatroom_info";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("novice_get_on_mic_flag", false);
    }

    public static void setNoviceSearchFlag(Context context, boolean flag) {
        String filename = "chatroom_info";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("novice_search_flag", flag);
        editor.apply();
    }

    public static boolean getNoviceSearchFlag(Context context) {
        String filename = "chatroom_info";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("novice_search_flag", false);
    }

    /**
     * getGameGuideUrl returns "" when no URL was stored. The matching game_guide_flag is written
     * by setGameGuideFlag and read by getGameGuideFlag further down.
     */
    public static void setGameGuideUrl(Context context, String url) {
        String filename = "chatroom_info";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("game_guide_url", url);
        editor.apply();
    }

    public static String getGameGuideUrl(Context context) {
        String filename = "chatroom_info";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getString("game_guide_url", "");
    }

    /**
     * getHQMaxRevival returns 5 when nothing was stored, not 0.
     */
    public static void setHQMaxRevival(Context context, int maxrevival) {
        String filename = "chatroom_info";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt("hq_game_max_revival", maxrevival);
        editor.apply();
    }

    public static int getHQMaxRevival(Context context) {
        String filename = "chatroom_info";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getInt("hq_game_max_revival", 5);
    }


    /**
     * The HQ background image and music paths are stored as plain strings, and each getter returns
     * "" when its path was never stored.
     */
    public static void setHQBgImagePath(Context context, String path) {
        String filename = "chatroom_info";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("hq_game_bg_image", path);
        editor.apply();
    }

    public static String getHQBgImagePath(Context context) {
        String filename = "chatroom_info";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getString("hq_game_bg_image", "");
    }

    public static void setHQBgMusicPath(Context context, String path) {
        String filename = "chatroom_info";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("hq_game_bg_music", path);
        editor.apply();
    }

    public static String getHQBgMusicPath(Context context) {
        String filename = "chatroom_info";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getString("hq_game_bg_music", "");
    }

    /**
     * Its getter, getGameGuideFlag, is further down in the class. It reads the same
     * "chatroom_info" key and defaults to false.
     */
    public static void setGameGuideFlag(Context context, boolean flag) {
        String filename = "chatroom_info";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("game_guide_flag", flag);
        editor.apply();
    }

    /**
     * Stored as a string rather than an int, so version values are compared as text, if they are
     * compared at all. It defaults to "".
     */
    public static String getUserExtraImgVersion(Context context) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getString("user_extra_img_version", "");
    }

    public static void setUserExtraImgVersion(Context context, String version) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("user_extra_img_version", version);
        editor.apply();
    }

    /**
     * Keeps one search key string. setEnterSearchKey replaces it, and this getter returns "" when
     * none was stored.
     */
    public static String getEnterSearchKey(Context context) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getString("enter_search_key", "");
    }

    public static void setEnterSearchKey(Context context, String key) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("enter_search_key", key);
        editor.apply();
    }

    /**
     * The HQ menu icon URL and title are separate "userinfo" keys, each defaulting to "". They are
     * not part of the "newui_menu_expand_info" file.
     */
    public static String getNewMenuHQIconUrl(Context context) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getString("key_newui_menu_hq_icon_url", "");
    }

    public static void setNewMenuHQIconUrl(Context context, String url) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("key_newui_menu_hq_icon_url", url);
        editor.apply();
    }

    public static String getNewMenuHQTitle(Context context) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getString("key_newui_menu_hq_title", "");
    }

    public static void setNewMenuHQTitle(Context context, String title) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("key_newui_menu_hq_title", title);
        editor.apply();
    }

    /**
     * Stored in "setting_pref" and defaults to false in getHasHandleAppsflyer, so it reads as "not
     * yet handled" on a fresh install.
     */
    public static void setHasHandleAppsflyer(Context context, boolean handled) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("has_handle_appsflyer", handled);
        editor.apply();
    }

    public static boolean getHasHandleAppsflyer(Context context) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("has_handle_appsflyer", false);
    }

    /**
     * The special-attention guide defaults to true, so it reads as enabled until false is stored
     * here.
     */
    public static void setSpecialAttentionGuideEnable(Context context, boolean enable) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("special_attention_guide_enable", enable);
        editor.apply();
    }

    public static boolean getSpecialAttentionGuideEnable(Context context) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("special_attention_guide_enable", true);
    }

    public static boolean getGameGuideFlag(Context context) {
        String filename = "chatroom_info";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("game_guide_flag", false);
    }

    /**
     * Uses the "remark" key in "setting_pref", which is separate from "module_enable_remark" in
     * "userinfo". getRemarkBtnState defaults to true.
     */
    public static void setRemarkBtnState(Context context, boolean state) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("remark", state);
        editor.apply();
    }

    public static boolean getRemarkBtnState(Context context) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("remark", true);
    }

    /**
     * Stores whether the shop rate tip was shown, under "reward_rate_tip_has_show". It reads false
     * until true is stored.
     */
    public static void setHasShopRateTipReward(Context context, boolean hasShopRateTip) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("reward_rate_tip_has_show", hasShopRateTip);
        editor.apply();
    }

    public static boolean getHasShopRateTipReward(Context context) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("reward_rate_tip_has_show", false);
    }

    /**
     * Stored under "last_apply_overlay_time", which does not match the method's wording; the
     * getter uses the same key. It defaults to 0L.
     */
    public static void setLastApplyOverdrawPermissionTime(Context context, long time) {
        SharedPreferences preference = context.getSharedPreferences("setting_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putLong("last_apply_overlay_time", time);
        editor.apply();
    }

    public static long getLastApplyOverdrawPermissionTime(Context context) {
        SharedPreferences preference = context.getSharedPreferences("setting_pref", Context.MODE_PRIVATE);
        return preference.getLong("last_apply_overlay_time", 0l);
    }

    /**
     * Opens the "so_encryt" file through MultiprocessSharedPreferences with
     * MyApplication.getContext(). This method can only store true, so isSoLoginSuc reads false
     * until the first call and true from then on.
     */
    public static void setSoLoginSuc(Context context) {
        MultiprocessSharedPreferences.getSharedPreferences(MyApplication.getContext(), "so_encryt", Context.MODE_PRIVATE).edit().putBoolean("key_so_login_suc", true).apply();
    }

    public static boolean isSoLoginSuc(Context context) {
        return MultiprocessSharedPreferences.getSharedPreferences(MyApplication.getContext(), "so_encryt", Context.MODE_PRIVATE).getBoolean("key_so_login_suc", false);
    }

    /**
     * The test, huidu and custom server flags are three separate keys in the multiprocess
     * "setting_pref" file, and each defaults to false. Setting one does not clear the others.
     */
    public static void setUseTestServer(Context context, boolean flag) {
        MultiprocessSharedPreferences.getSharedPreferences(MyApplication.getContext(), "setting_pref", Context.MODE_PRIVATE).edit().putBoolean("useTestLbs", flag).apply();
    }

    public static boolean getUseTestServer(Context context) {
        return MultiprocessSharedPreferences.getSharedPreferences(MyApplication.getContext(), "setting_pref", Context.MODE_PRIVATE).getBoolean("useTestLbs", false);
    }

    /**
     * 是否已经显示过耳机断开连接的气泡。
     **/
    public static void setHasShowEarphoneDisconnectTip(Context context, boolean isSwitch) {
        MultiprocessSharedPreferences.getSharedPreferences(MyApplication.getContext(), "setting_pref", Context.MODE_PRIVATE).edit().putBoolean("has_show_earphone_disconnect_tip", isSwitch).apply();
    }
    public static boolean getHasShowEarphoneDisconnectTip(Context context) {
        return MultiprocessSharedPreferences.getSharedPreferences(MyApplication.getContext(), "setting_pref", Context.MODE_PRIVATE).getBoolean("has_show_earphone_disconnect_tip",false);
    }

    public static void setUseHuiduServer(Context context, boolean flag) {
        MultiprocessSharedPreferences.getSharedPreferences(MyApplication.getContext(), "setting_pref", Context.MODE_PRIVATE).edit().putBoolean("useHuiduLbs", flag).apply();
    }

    public static boolean getUseHuiduServer(Context context) {
        return MultiprocessSharedPreferences.getSharedPreferences(MyApplication.getContext(), "setting_pref", Context.MODE_PRIVATE).getBoolean("useHuiduLbs", false);
    }

    public static void setUseCustomServer(Context context, boolean flag) {
        MultiprocessSharedPreferences.getSharedPreferences(MyApplication.getContext(), "setting_pref", Context.MODE_PRIVATE).edit().putBoolean("useCustomLbs", flag).apply();
    }

    public static boolean getUseCustomServer(Context context) {
        return MultiprocessSharedPreferences.getSharedPreferences(MyApplication.getContext(), "setting_pref", Context.MODE_PRIVATE).getBoolean("useCustomLbs", false);
    }

    /**
     * The server IP defaults to "" and the port to -1, so an unset address reads as an empty host
     * and a port outside the valid range.
     */
    public static void setServerIp(Context context, String ip) {
        MultiprocessSharedPreferences.getSharedPreferences(MyApplication.getContext(), "setting_pref", Context.MODE_PRIVATE).edit().putString("serverIp", ip).apply();
    }

    public static String getServerIp(Context context) {
        return MultiprocessSharedPreferences.getSharedPreferences(MyApplication.getContext(), "setting_pref", Context.MODE_PRIVATE).getString("serverIp", "");
    }

    public static void setServerPort(Context context, int port) {
        MultiprocessSharedPreferences.getSharedPreferences(MyApplication.getContext(), "setting_pref", Context.MODE_PRIVATE).edit().putInt("serverPort", port).apply();
    }

    public static int getServerPort(Context context) {
        return MultiprocessSharedPreferences.getSharedPreferences(MyApplication.getContext(), "setting_pref", Context.MODE_PRIVATE).getInt("serverPort", -1);
    }

    /**
     * A generic boolean lookup in the multiprocess "setting_pref" file. Both the key and the
     * default come from the caller, as with isNeedShowTutorial.
     */
    public static boolean isSwitchOpen(Context context, String key, boolean def) {
        return MultiprocessSharedPreferences.getSharedPreferences(MyApplication.getContext(), "setting_pref", Context.MODE_PRIVATE).getBoolean(key, def);
    }

    /**
     * Writes any caller-named boolean to the multiprocess "setting_pref" file. It can therefore
     * set keys that fixed getters read, such as "offline_contact".
     */
    public static void setSwitchOpen(Context context, String key, boolean flag) {
        MultiprocessSharedPreferences.getSharedPreferences(MyApplication.getContext(), "setting_pref", Context.MODE_PRIVATE).edit().putBoolean(key, flag).apply();
    }

    /**
     * Reads "offline_contact" from the same multiprocess file and defaults to true.
     */
    public static boolean isOfflineSwitchOpen(Context context) {
        return MultiprocessSharedPreferences.getSharedPreferences(MyApplication.getContext(), "setting_pref", Context.MODE_PRIVATE).getBoolean("offline_contact", true);
    }

    /**
     * The low-memory ratio defaults to 10 in getLowMemRatio. The deep-trim and use-ratio switches
     * below are separate "setting_pref" keys that both default to false.
     */
    public static void setLowMemRatio(Context context, int ratio) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt("mem_low_ratio", ratio);
        editor.apply();
    }

    public static int getLowMemRatio(Context context) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getInt("mem_low_ratio", 10);
    }

    public static void setEnableMemDeepTrim(Context context, boolean enable) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("mem_deep_trim", enable);
        editor.apply();
    }

    public static boolean getEnableMemDeepTrim(Context context) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("mem_deep_trim", false);
    }

    public static void setEnableMemRatio(Context context, boolean enable) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("mem_use_ratio", enable);
        editor.apply();
    }

    public static boolean getEnableMemRatio(Context context) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("mem_use_ratio", false);
    }

    /**
     * Reads the key written by UserInfoEditor.enableRankList. There is no single-value setter for
     * it in this class.
     */
    public static boolean getEnableRankList(Context context) {
        String filename = "userinfo";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("module_enable_rank_list", false);
    }

    /**
     * The four banner setters use commit(), which writes the file on the calling thread before
     * returning, unlike the apply() used elsewhere. The boolean result of commit() is not used.
     */
    public static void setBannerImgUrl(Context context, String string) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("banner_image_url", string);
        editor.commit();
    }

    /**
     * Returns "" when no banner image URL was stored. getBannerLink behaves the same way for the
     * link.
     */
    public static String getBannerImgUrl(Context context) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getString("banner_image_url", "");
    }

    public static void setBannerLink(Context context, String string) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("banner_image_link", string);
        editor.commit();
    }

    public static String getBannerLink(Context context) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getString("banner_image_link", "");
    }

    /**
     * getBannerShouldShow defaults to false, so no banner is shown until true has been committed
     * here.
     */
    public static void setBannerShouldShow(Context context, boolean bool) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("banner_should_show", bool);
        editor.commit();
    }

    public static boolean getBannerShouldShow(Context context) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("banner_should_show", false);
    }

    /**
     * getBannerId returns 0 when no id was committed.
     */
    public static void setBannerId(Context context, int n) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt("banner_id", n);
        editor.commit();
    }

    public static int getBannerId(Context context) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getInt("banner_id", 0);
    }

    /**
     * The "show_morefunction_redstar_enable" key is also written by the Anwser, Advert and
     * ActivityCenter info setters below. Whichever of them applies last decides what
     * getShowMorefuntionRedstarEnable returns, and it defaults to true.
     */
    public static void setShowMorefuntionRedstarEnable(Context context, boolean enable) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("show_morefunction_redstar_enable", enable);
        editor.apply();
    }

    public static boolean getShowMorefuntionRedstarEnable(Context context) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("show_morefunction_redstar_enable", true);
    }

    /**
     * Changes only the answer red star. The info setter below also updates the version code and
     * the shared more-function red star in the same apply().
     */
    public static void setShowMorefuntionAnwserRedstarEnable(Context context, boolean enable) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("show_morefunction_anwser_redstar_enable", enable);
        editor.apply();
    }

    /**
     * Three values are queued on one Editor and applied together: the answer red-star version
     * code, the answer red-star flag, and the shared more-function red-star flag.
     */
    public static void setShowMorefuntionAnwserRedstarInfo(Context context, int versionCode, boolean Anwserenable, boolean morefuntionenable) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt("show_morefunction_anwser_redstar_versioncode", versionCode);
        editor.putBoolean("show_morefunction_anwser_redstar_enable", Anwserenable);
        editor.putBoolean("show_morefunction_redstar_enable", morefuntionenable);
        editor.apply();
    }

    /**
     * Returns 0 when no answer red-star version code was stored.
     */
    public static int getShowMorefuntionAnwserRedstarVersioncode(Context context) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getInt("show_morefunction_anwser_redstar_versioncode", 0);
    }

    /**
     * The answer red-star flag defaults to true until one of its setters stores false.
     */
    public static boolean getShowMorefuntionAnwserRedstarEnable(Context context) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("show_morefunction_anwser_redstar_enable", true);
    }

    /**
     * Changes only the advert red star, without touching its version code or the shared flag.
     */
    public static void setShowMorefuntionAdvertRedstarEnable(Context context, boolean enable) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("show_morefunction_advert_redstar_enable", enable);
        editor.apply();
    }

    /**
     * Same pattern as the answer info setter, but it writes the advert version code and flag plus
     * the shared more-function red-star flag in one apply().
     */
    public static void setShowMorefuntionAdvertRedstarInfo(Context context, int versionCode, boolean advertenable, boolean morefuntionenable) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt("show_morefunction_advert_redstar_versioncode", versionCode);
        editor.putBoolean("show_morefunction_advert_redstar_enable", advertenable);
        editor.putBoolean("show_morefunction_redstar_enable", morefuntionenable);
        editor.apply();
    }

    /**
     * Returns 0 when no advert red-star version code was stored. The advert flag below defaults to
     * true.
     */
    public static int getShowMorefuntionAdvertRedstarVersioncode(Context context) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getInt("show_morefunction_advert_redstar_versioncode", 0);
    }

    public static boolean getShowMorefuntionAdvertRedstarEnable(Context context) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("show_morefunction_advert_redstar_enable", true);
    }

    /**
     * The activity-center red star defaults to false, unlike the answer and advert ones.
     */
    public static void setShowMorefuntionActivityCenterRedstarEnable(Context context, boolean enable) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("show_morefunction_activitycenter_redstar_enable", enable);
        editor.apply();
    }

    public static boolean getShowMorefuntionActivityCenterRedstarEnable(Context context) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("show_morefunction_activitycenter_redstar_enable", false);
    }

    /**
     * Five values are applied together. The url argument is stored under the "..._text" key that
     * getShowMorefuntionActivityCenterRedstarText reads. The id keys are spelled
     * "activitycenterr", and the getters use that same spelling.
     */
    public static void setShowMorefuntionActivityCenterRedstarInfo(Context context, int redstarId, int lastId, String url, boolean activitycenterenable, boolean morefuntionenable) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt("show_morefunction_activitycenterr_redstar_id", redstarId);
        editor.putInt("show_morefunction_last_activitycenterr_redstar_id", lastId);
        editor.putString("show_morefunction_activitycenterr_redstar_text", url);
        editor.putBoolean("show_morefunction_activitycenter_redstar_enable", activitycenterenable);
        editor.putBoolean("show_morefunction_redstar_enable", morefuntionenable);
        editor.apply();
    }

    /**
     * The current and last activity-center red-star ids are separate keys, and each defaults to 0
     * when nothing was stored.
     */
    public static int getShowMorefuntionActivityCenterRedstarId(Context context) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getInt("show_morefunction_activitycenterr_redstar_id", 0);
    }

    public static int getShowMorefuntionLastActivityCenterRedstarId(Context context) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getInt("show_morefunction_last_activitycenterr_redstar_id", 0);
    }

    /**
     * Returns the string stored from the url argument of the activity-center info setter, or ""
     * when none was stored.
     */
    public static String getShowMorefuntionActivityCenterRedstarText(Context context) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getString("show_morefunction_activitycenterr_redstar_text", "");
    }

    public static boolean getMusicUploaderGuideEnable(Context context) {
        return false;
    }

    public static void setMusicUploaderGuideEnable(Context context, boolean enable) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("music_uploader_guide_enable", enable);
        editor.apply();
    }

    /**
     * The music-play-in-last-room flag defaults to false in getMusicPlayInLastRoom.
     */
    public static void setMusicPlayInLastRoom(Context context, boolean enable) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("music_play_in_last_room", enable);
        editor.apply();
    }

    public static boolean getMusicPlayInLastRoom(Context context) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("music_play_in_last_room", false);
    }

    /**
     * getNeedUpgradeIM defaults to true, so an upgrade is reported as needed until false is stored
     * here.
     */
    public static void setNeedUpgradeIM(Context context, boolean upgrade) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("need_upgrade_im", upgrade);
        editor.apply();
    }

    public static boolean getNeedUpgradeIM(Context context) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("need_upgrade_im", true);
    }

    /**
     * 是否是第一次发送im消息
     */
    public static boolean getFirstSendIM(Context context) {
        // Defaults to true, so every read reports a first send until clearFirstSendIM runs. In
        // this class, only clearFirstSendIM writes this key, and it only ever writes false.
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("first_send_im_message", true);
    }

    /**
     * 表示已经发送过了im
     */
    public static void clearFirstSendIM(Context context) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        // Storing false, not removing the key, keeps later reads at false instead of falling back
        // to the true default.
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("first_send_im_message", false);
        editor.apply();
    }

    /**
     * Reads "gift_notify" in "setting_pref" and defaults to false. It can be written through
     * setSwitchOpen, which uses a file of the same name.
     */
    public static boolean getBlockGiftNotify(Context context) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("gift_notify", false);
    }

    /**
     * 官方消息头像
     */
    public static void setOfficialIconUrl(Context context, String string) {
        // Stores the icon URL under "official_url". A null string removes the key, so
        // getOfficialIconUrl then returns "".
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("official_url", string);
        editor.apply();
    }

    /**
     * 获取官方消息头像的url
     */
    public static String getOfficialIconUrl(Context context) {
        // Returns "" when no official icon URL was stored.
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getString("official_url", "");
    }

    /**
     * The enable flag, version code, text and URL are queued together and applied in one step, so
     * their in-memory values always change as a set.
     */
    public static void setIndexPreventDefraudInfo(Context context, boolean enable, int versionCode, String textContent, String url) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("index_prevent_defraud_enable", enable);
        editor.putInt("index_prevent_defraud_version", versionCode);
        editor.putString("index_prevent_defraud_text", textContent);
        editor.putString("index_prevent_defraud_url", url);
        editor.apply();
    }

    /**
     * Changes only the enable flag. The version, text and URL keep their last stored values.
     */
    public static void setIndexPreventDefraudEnable(Context context, boolean enable) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("index_prevent_defraud_enable", enable);
        editor.apply();
    }

    /**
     * The version, text and URL getters default to 0, "" and "", and the enable flag below
     * defaults to false.
     */
    public static int getIndexPreventDefraudVersion(Context context) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getInt("index_prevent_defraud_version", 0);
    }

    public static boolean getIndexPreventDefraudEnable(Context context) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("index_prevent_defraud_enable", false);
    }

    public static String getIndexPreventDefraudText(Context context) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getString("index_prevent_defraud_text", "");
    }

    public static String getIndexPreventDefraudUrl(Context context) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getString("index_prevent_defraud_url", "");
    }

    /**
     * The has-shown flag is separate from the four info keys, so setIndexPreventDefraudInfo does
     * not reset it.
     */
    public static void setIndexPreventDefraudHasShow(Context context, boolean enable) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("index_prevent_defraud_has_show", enable);
        editor.apply();
    }

    public static boolean getIndexPreventDefraudHasShow(Context context) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("index_prevent_defraud_has_show", false);
    }

    /**
     * The auto-start permission values live in their own "user_push" file. This flag and the
     * permit and attention flags below all default to false.
     */
    public static void setMainPageAutoStartPermission(Context context, boolean enable) {
        String filename = "user_push";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("permission_auto_start_main_page_tip", enable);
        editor.apply();
    }

    public static boolean getMainPageAutoStartPermission(Context context) {
        String filename = "user_push";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("permission_auto_start_main_page_tip", false);
    }

    /**
     * Stores a long time under "permission_auto_start_app_start_time". getAutoStartAppStartTime
     * returns 0L when nothing was stored.
     */
    public static void setAutoStartAppStartTime(Context context, long time) {
        String filename = "user_push";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putLong("permission_auto_start_app_start_time", time);
        editor.apply();
    }

    public static long getAutoStartAppStartTime(Context context) {
        String filename = "user_push";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getLong("permission_auto_start_app_start_time", 0l);
    }

    public static void setAutoStartPermit(Context context, boolean enable) {
        String filename = "user_push";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("permission_auto_start_is_permit", enable);
        editor.apply();
    }

    public static boolean isAutoStartPermit(Context context) {
        String filename = "user_push";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("permission_auto_start_is_permit", false);
    }

    /**
     * Written under "permission_auto_start_show_when_attention" and read back by
     * getAttentionStartPermission, whose name differs slightly from this setter's.
     */
    public static void setAttentionAutoStartPermission(Context context, boolean enable) {
        String filename = "user_push";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("permission_auto_start_show_when_attention", enable);
        editor.apply();
    }

    public static boolean getAttentionStartPermission(Context context) {
        String filename = "user_push";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("permission_auto_start_show_when_attention", false);
    }

    /**
     * Stores the rank entry as one string. getRankEntry returns "" when none was stored.
     */
    public static void setRankEntry(Context context, String content) {
        String fileName = "setting_pref";
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("rank_entry_content", content);
        editor.apply();
    }

    public static String getRankEntry(Context context) {
        String fileName = "setting_pref";
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return preferences.getString("rank_entry_content", "");
    }

    /**
     * 擦除定位标志位
     */
    public static void setClearUserLocationEnable(Context context, boolean enable) {
        // The clear-location flag and the never-notice flag are separate "setting_pref" keys, and
        // both default to false.
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("clear_user_location_enable", enable);
        editor.apply();
    }

    public static boolean getClearUserLocationEnable(Context context) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("clear_user_location_enable", false);
    }

    public static void setClearLocationNeverNoticeEnable(Context context, boolean enable) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("clear_location_never_notice_enable", enable);
        editor.apply();
    }

    public static boolean getClearLocationNeverNoticeEnable(Context context) {
        String filename = "setting_pref";
        SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preference.getBoolean("clear_location_never_notice_enable", false);
    }

    /**
     * crash时在房间内的标志位
     */
    public static void setCrashInRoomFlag(Context context, boolean flag) {
        // Kept in "app_status" next to the running status. getCrashInRoomFlag reads false until
        // true is stored here.
        SharedPreferences preference = context.getSharedPreferences("app_status", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("flag_record_crash_in_room", flag);
        editor.apply();
    }

    public static boolean getCrashInRoomFlag(Context context) {
        SharedPreferences preference = context.getSharedPreferences("app_status", Context.MODE_PRIVATE);
        return preference.getBoolean("flag_record_crash_in_room", false);
    }
    
    /**
     * 设置，获取，实名认证status
     */
    public static void setRealNameAuthStatus(Context context, int status) {
    	// Stores the status int in "chatroom_info". getRealNameAuthCheckStatus returns 0 when
    	// nothing was stored, so 0 stands for both "unset" and a stored 0.
    	String filename = "chatroom_info";
    	SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = preference.edit();
    	editor.putInt("realname_auth_check_status", status);
    	editor.apply();
    }
    
    public static int getRealNameAuthCheckStatus(Context context) {
    	String filename = "chatroom_info";
    	SharedPreferences preference = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
    	return preference.getInt("realname_auth_check_status", 0);
    }
    
    /**
     * 设置,获取,青少年模式开关
     */
    public static boolean isParentsCtrlOpen(Context context) {
		// The parental-control switch lives in its own "file_user_config" file and reads false
		// until setParentCtrlSwitch stores true.
		return context.getSharedPreferences("file_user_config",
				Context.MODE_PRIVATE).getBoolean("key_is_parents_ctrl_open",
				false);
	}

	public static void setParentCtrlSwitch(Context context, boolean isOpen) {
		SharedPreferences.Editor edit = context.getSharedPreferences("file_user_config",
				Context.MODE_PRIVATE).edit();
		edit.putBoolean("key_is_parents_ctrl_open", isOpen);
		edit.apply();
	}

	/**
	 * Stores a long time in "setting_pref". getLastPopupAdolescentTime returns 0 when none was
	 * stored, so that value is earlier than any real time.
	 */
	public static void setLastPopupAdolescentTime(Context context, long time) {
		context.getSharedPreferences("setting_pref", Context.MODE_PRIVATE).edit().putLong("last_popup_adolescent_time", time).apply();
	}

	public static long getLastPopupAdolescentTime(Context context) {
		return context.getSharedPreferences("setting_pref", Context.MODE_PRIVATE).getLong("last_popup_adolescent_time", 0);
	}

}
