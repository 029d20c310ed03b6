/*
 * Holds no switch state of its own: every getter and toggle goes through setting(), which reads
 * the shared SettingManager.current and creates it when it is null. A toggle flips one int field,
 * saves the whole Setting through SettingManager, then reads the value back and pushes it to the
 * view while one is attached.
 */
package com.drarario.daily.settings.presenter;

import com.drarario.daily.logic.setting.Setting;
import com.drarario.daily.logic.setting.SettingManager;
import com.drarario.daily.settings.contract.MessageSettingContract;
import com.drarario.daily.util.Logger;

/**
 * 消息推送设置：总开关、互动、私信、更新四个推送开关。
 * The states live in SettingManager's current Setting; every toggle writes the setting back
 * through SettingManager and then tells the view the new state.
 */
public final class MessageSettingPresenter implements MessageSettingContract.Presenter {

    private static final String TAG = MessageSettingPresenter.class.getSimpleName();

    /** No listener action: notifyListeners only writes the setting. */
    private static final int ACTION_SAVE_ONLY = -1;

    /**
     * Not final because detach clears it. Every toggle checks it for null, so a toggle after
     * detach still saves but updates no view.
     */
    private MessageSettingContract.View view;
    private final SettingManager settingManager;

    public MessageSettingPresenter(MessageSettingContract.View view) {
        this.view = view;
        // getInstance loads SettingManager.current.
        this.settingManager = SettingManager.getInstance();
        view.setPresenter(this);
    }

    /**
     * Lazily fills the static SettingManager.current with a default Setting, so every later read
     * and toggle works on that same shared object.
     */
    private static Setting setting() {
        if (SettingManager.current == null) {
            SettingManager.current = new Setting();
        }
        return SettingManager.current;
    }

    private void save(Setting setting) {
        Logger.debug(TAG, "save push setting: " + setting);
        settingManager.notifyListeners(ACTION_SAVE_ONLY, setting);
    }

    /**
     * Anything not equal to Setting.ON becomes ON: ON gives OFF, OFF gives ON, and any other
     * stored value also gives ON.
     */
    private static int flip(int value) {
        return Setting.ON == value ? Setting.OFF : Setting.ON;
    }

    @Override
    public boolean isGlobalPushEnabled() {
        return Setting.ON == setting().pushGlobal;
    }

    @Override
    public boolean isHudongPushEnabled() {
        return Setting.ON == setting().pushAction;
    }

    @Override
    public boolean isImPushEnabled() {
        return Setting.ON == setting().pushIM;
    }

    @Override
    public boolean isUpdatePushEnabled() {
        return Setting.ON == setting().pushUpdate;
    }

    @Override
    public void toggleGlobalPush() {
        Setting setting = setting();
        setting.pushGlobal = flip(setting.pushGlobal);
        save(setting);
        boolean enabled = isGlobalPushEnabled();
        if (view != null) {
            view.setGlobalPushChecked(enabled);
            // Visibility takes the same value as the global switch; for example, after flipping ON
            // to OFF both calls receive false.
            view.setContainerVisible(enabled);
        }
    }

    @Override
    public void toggleHudongPush() {
        Setting setting = setting();
        setting.pushAction = flip(setting.pushAction);
        save(setting);
        if (view != null) {
            view.setHudongPushChecked(isHudongPushEnabled());
        }
    }

    @Override
    public void toggleImPush() {
        Setting setting = setting();
        setting.pushIM = flip(setting.pushIM);
        save(setting);
        if (view != null) {
            view.setImPushChecked(isImPushEnabled());
        }
    }

    @Override
    public void toggleUpdatePush() {
        Setting setting = setting();
        setting.pushUpdate = flip(setting.pushUpdate);
        save(setting);
        if (view != null) {
            view.setUpdatePushChecked(isUpdatePushEnabled());
        }
    }

    @Override
    public void detach() {
        view = null;
    }
}
