/*
 * Pairs the settings screen's presenter and view: the presenter serves reads and toggles for
 * notifications, user level, gender, cache, updates and push, and sends results back through the
 * view's setters.
 */
package com.drarario.daily.settings.contract;

import com.drarario.daily.api.model.User;
import com.drarario.daily.base.LegacyListener;
import com.drarario.daily.base.MvpView;

/**
 * 设置的MVP委派转包类
 */

public interface SettingContract {

    interface SettingPresenter extends LegacyListener {

        void toggleNotify();

        void loadUser();

        boolean isNotifyEnabled();

        void toggleUserLevel();

        boolean isVoiceEnabled();

        void loadUserLevel();

        void clearCache();

        /**
         * byUser separates a check the user asked for from an automatic one.
         */
        void checkUpdate(boolean byUser);

        void showSettings();

        void loadPushSwitch();

        void togglePushSwitch();

        int getGender();

        void setGender(int gender);

    }

    interface SettingView extends MvpView<SettingPresenter> {

        void showUser(User user);

        void setNotifyChecked(boolean open);

        void setVoiceChecked(boolean open);

        void setUserLevelChecked(boolean open);

        void setGenderText(int gender);

        void setUpdateChecked(boolean open);

        void refreshSettings();

        void setPushEnabled(boolean enabled);

        void setDisturbEnabled(boolean enabled);
    }
    /**
     * Declares no methods; DefaultSettingMarker implements it as a plain tag type.
     */
    interface SettingMarker {
    }
}
