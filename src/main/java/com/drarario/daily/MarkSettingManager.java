/*
 * Keeps a single in-memory Setting of one-time usage flags and persists it through ConfigCache2.
 * The constructor loads the stored Setting. If none comes back, it keeps the defaults and saves
 * them at once. Each setter changes the shared Setting and then saves the whole object, so any one
 * call writes every flag's current value. Getters read only the in-memory copy and never reload
 * from the cache. Callers reach all of this through getInstance.
 */
package com.drarario.daily;

import java.io.Serializable;

import com.drarario.daily.cache2.ConfigCache2;
import com.drarario.daily.util.Logger;

public class MarkSettingManager {
    
    /**
     * volatile so that the double-checked locking in getInstance cannot let another thread see a
     * manager whose constructor has not finished.
     */
    private static volatile MarkSettingManager instance;
    private static final String TAG = MarkSettingManager.class.getSimpleName();
    /**
     * Public and shared by every caller of the singleton. A direct change to a flag here is only
     * stored once some setter or saveSetting runs.
     */
    public Setting setting;

    private MarkSettingManager() {
        // The field has no initializer, so it is still null here, and the defaults are always
        // created before the load.
        if (setting == null) {
            setting = new Setting();
        }
        Setting loadSetting = loadSetting();
        // A non-null result from the cache replaces the defaults entirely, flag by flag as stored.
        if (null != loadSetting) {
            setting = loadSetting;
        }
        // First run, or nothing stored: the defaults are written back so the next load finds an
        // object.
        if (null == loadSetting) {
            saveSetting(setting);
        }
    }
    
    public static MarkSettingManager getInstance(){
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each building a manager.
        if(instance == null){
            synchronized (MarkSettingManager.class) {
                if(instance == null){
                    instance = new MarkSettingManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * Pattern shared by every setter: update the in-memory flag, then save the full Setting
     * synchronously.
     */
    public final void setSubscribeTopicUsed(boolean isSubscribeTopicUsed) {
        setting.isSubscribeTopicUsed = isSubscribeTopicUsed;
        saveSetting(setting);
    }

    public final boolean isSubscribeTopicUsed() {
        return setting.isSubscribeTopicUsed;
    }

    public final void setNewUserLogin(boolean isNewUserLogin) {
        setting.isNewUserLogin = isNewUserLogin;
        saveSetting(setting);
    }

    public final boolean isNewUserLogin() {
        return setting.isNewUserLogin;
    }

    public final void setMatchTest(boolean isMatchTest) {
        setting.isMatchTest = isMatchTest;
        saveSetting(setting);
    }

    public final boolean isMatchTest() {
        return setting.isMatchTest;
    }

    public final void setUserInfoPerfect(boolean isUserInfoPerfect) {
        setting.isUserInfoPerfect = isUserInfoPerfect;
        saveSetting(setting);
    }

    public final boolean isUserInfoPerfect() {
        return setting.isUserInfoPerfect;
    }

    /**
     * Marks the sex-and-interest selection screen as done.
     */
    public final void setInterestSelected(boolean selected) {
        // Writes the same flag as setSexAndInterestSetUsed, so the two methods have the same
        // effect.
        setting.isSexAndInterestSetUsed = selected;
        saveSetting(setting);
    }

    /**
     * Marks the sex selection as done.
     */
    public final void setSexSelected(boolean selected) {
        // Writes the same flag as setSexSetUsed, so the two methods have the same effect.
        setting.isSexSetUsed = selected;
        saveSetting(setting);
    }

    /**
     * Serialized form of the flags. The fixed serialVersionUID lets objects saved earlier still
     * deserialize after fields are added. Deprecated fields stay part of that stored form.
     */
    public static class Setting implements Serializable {
        private static final long serialVersionUID = -5703020387403663585L;
        public boolean isKaiCheUsed = false;
        public boolean isSexSetUsed = false;
        public boolean isVideoUsed = false;
        public boolean isSexAndInterestSetUsed = false;
        public boolean isSubscribeTopicUsed = false;
        public boolean isNewUserLogin = false;
        public boolean isMatchTest = false;
        public boolean isUserInfoPerfect = false;
        public boolean isVideoShow = false;
        
        @Deprecated
        public boolean isXueYuanV2Used = false;
        @Deprecated
        public boolean isXueYuanUsed = false;
        @Deprecated
        public boolean isXueYuanInnerUsed = false;
        
        /**
         * Prints only the three flags listed below, between separator lines. It is used by
         * logSetting for debug output.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("\n=============================================\n");
            builder.append(new StringBuilder().append("isKaiCheUsed -> " + isKaiCheUsed).append("\n"));
            builder.append(new StringBuilder().append("isSexSetUsed -> " + isSexSetUsed).append("\n"));
            builder.append(new StringBuilder().append("isVideoUsed -> " + isVideoUsed).append("\n"));
            builder.append("\n\n\n");
            
            return builder.toString();
        }

    }

    /**
     * Gets the cache instance before calling the static load. The constructor treats a null return
     * as "no stored setting".
     */
    private static Setting loadSetting() {
        ConfigCache2.getInstance();
        return ConfigCache2.loadMarkSetting();
    }

    /**
     * Public and static, so code can persist any Setting object directly, not only this manager's
     * own.
     */
    public static void saveSetting(Setting setting) {
        ConfigCache2.getInstance().saveMarkSetting(setting);
    }

    private void setKaiCheUsed(boolean isKaiCheUsed) {
        setting.isKaiCheUsed = isKaiCheUsed;
        saveSetting(setting);
    }

    private boolean isKaiCheUsed() {
        return setting.isKaiCheUsed;
    }

    public final void setSexSetUsed(boolean isSexSetUsed) {
        setting.isSexSetUsed = isSexSetUsed;
        saveSetting(setting);
    }

    private boolean isSexSetUsed() {
        return setting.isSexSetUsed;
    }

    public final void setSexAndInterestSetUsed(boolean isSexAndInterestSetUsed) {
        setting.isSexAndInterestSetUsed = isSexAndInterestSetUsed;
        saveSetting(setting);
    }

    private boolean isSexAndInterestSetUsed() {
        return setting.isSexAndInterestSetUsed;
    }

    private void setVideoShow(boolean isVideoShow) {
        setting.isVideoShow = isVideoShow;
        saveSetting(setting);
    }

    private boolean isVideoShow() {
        return setting.isVideoShow;
    }

    private void setVideoUsed(boolean isVideoUsed) {
        setting.isVideoUsed = isVideoUsed;
        saveSetting(setting);
    }

    private boolean isVideoUsed() {
        return setting.isVideoUsed;
    }

    @Deprecated
    private void setXueYuanV2Used(boolean isXueYuanV2Used) {
        setting.isXueYuanV2Used = isXueYuanV2Used;
        saveSetting(setting);
    }

    @Deprecated
    private boolean isXueYuanV2Used() {
        return setting.isXueYuanV2Used;
    }

    @Deprecated
    private void setXueYuanUsed(boolean isXueYuanUsed) {
        setting.isXueYuanUsed = isXueYuanUsed;
        saveSetting(setting);
    }

    @Deprecated
    private boolean isXueYuanUsed() {
        return setting.isXueYuanUsed;
    }

    @Deprecated
    private void setXueYuanInnerUsed(boolean isXueYuanInnerUsed) {
        setting.isXueYuanInnerUsed = isXueYuanInnerUsed;
        saveSetting(setting);
    }

    @Deprecated
    private boolean isXueYuanInnerUsed() {
        return setting.isXueYuanInnerUsed;
    }
    
    /**
     * Guards against null so that logging works even before a Setting exists.
     */
    private void logSetting(){
        Logger.debug(TAG, null == setting ? "NULL" : setting.toString());
    }

}
