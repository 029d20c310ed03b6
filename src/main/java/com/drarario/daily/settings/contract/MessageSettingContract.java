/*
 * Pairs the push settings view with its presenter. The view calls a toggle method, and the
 * presenter flips the matching stored switch and reports the result back through the view's
 * set...Checked and setContainerVisible methods.
 */
package com.drarario.daily.settings.contract;

import com.drarario.daily.base.LegacyListener;
import com.drarario.daily.base.MvpView;

/**
 * 消息推送设置的MVP委派转包类
 */
public interface MessageSettingContract {

    /**
     * Presenter side of the push settings screen. It owns the four switch states.
     */
    interface Presenter extends LegacyListener {

        boolean isGlobalPushEnabled();

        boolean isHudongPushEnabled();

        boolean isImPushEnabled();

        boolean isUpdatePushEnabled();

        /**
         * Toggles take no value: each one flips the current state, so the view never sends the new
         * state itself.
         */
        void toggleGlobalPush();

        void toggleHudongPush();

        void toggleImPush();

        void toggleUpdatePush();
    }

    interface View extends MvpView<Object> {

        void hideLoading();

        /** 总开关关闭时隐藏其余开关 */
        void setContainerVisible(boolean visible);

        void setGlobalPushChecked(boolean checked);

        void setHudongPushChecked(boolean checked);

        void setImPushChecked(boolean checked);

        void setUpdatePushChecked(boolean checked);
    }
}
