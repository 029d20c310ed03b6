/*
 * Drives the settings screen: the constructor binds itself to the view and registers a listener
 * with the shared SettingManager, and detach removes that listener and drops the view. Simple
 * reads go straight to SettingManager or UserManager. Gender, user level and update checks run
 * asynchronously and report back through view setters; the callbacks in toggleUserLevel,
 * loadUserLevel and checkUpdate check view for null first. The nested listener holds the presenter
 * through a weak reference and relays gender and auto-danmaku changes to the view. userLevelOpen
 * caches the last known user-level switch and flips only on a confirmed server reply.
 */
package com.drarario.daily.settings.presenter;

import android.app.Dialog;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.drarario.daily.AppContextHolder;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.User;
import com.drarario.daily.hello.DrararioHelloAdapter;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.offline.TransformStorage;
import com.drarario.daily.logic.setting.Setting;
import com.drarario.daily.logic.setting.SettingManager;
import com.drarario.daily.logic.setting.UpdateChecker;
import com.drarario.daily.settings.contract.SettingContract;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.util.Logger;
import com.drarario.xiaozu.R;
import com.yy.huanju.clearcache.ClearCacheUtil;
import com.yy.huanju.commonModel.cache.InfoCacheBaseUtil;
import com.yy.huanju.commonModel.cache.UserLevelUtil;
import com.yy.huanju.outlets.AppUserLet;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.LinkdLet;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.sdk.protocol.userinfo.PCS_GetUserLevelInfoRes;
import com.yy.sdk.service.IIntResultListener;

import java.lang.ref.WeakReference;

import sg.bigo.common.ToastUtils;

/**
 * 设置页的的Present的实现类
 */

public final class SettingPresenterImpl implements SettingContract.SettingPresenter {

    /**
     * Package-private, so SettingChangeListener reads it directly through presenter.view.
     */
    SettingContract.SettingView view;
    SettingManager settingManager;
    /**
     * False until loadUserLevel gets a reply; toggleUserLevel asks the server for the opposite of
     * this value.
     */
    boolean userLevelOpen;

    // 自动弹弹屏监听
    private SettingManager.SettingListenerAdapter settingListener = new SettingChangeListener(this);

    public SettingPresenterImpl(SettingContract.SettingView view) {
        this.view = view;
        this.settingManager = SettingManager.getInstance();
        // The view receives its presenter before any listener is registered.
        view.setPresenter(this);

        // 注册设置项的监听器
        SettingManager manager = SettingManager.getInstance();
        SettingManager.SettingListenerAdapter listener = this.settingListener;
        // The contains check keeps at most one entry for this presenter's listener in the
        // manager's list.
        if (listener != null && !manager.listeners.contains(listener)) {
            manager.listeners.add(listener);
        }
    }

    @Override
    public void detach() {
        // 注销设置项的监听器
        SettingManager manager = SettingManager.getInstance();
        SettingManager.SettingListenerAdapter listener = this.settingListener;
        // The removal must come before the field is nulled below; afterwards the entry could no
        // longer be found in the manager's list.
        if (listener != null && manager.listeners.contains(listener)) {
            manager.listeners.remove(listener);
        }
        if (null != settingListener) {
            settingListener = null;
        }
        if (null != view) {
            view = null;
        }
    }

    @Override
    public boolean isNotifyEnabled() {
        return settingManager.isAutoDanmaku();
    }

    @Override
    public void toggleNotify() {
        boolean open = settingManager.isAutoDanmaku();
        settingManager.setAutoDanmaku(!open);
    }

    @Override
    public boolean isVoiceEnabled() {
        return settingManager.isMale();
    }

    @Override
    public int getGender() {
        return UserManager.getInstance().getGender();
    }

    @Override
    public void setGender(int gender) {
        final UserManager userManager = UserManager.getInstance();
        // A final copy so the anonymous callback can capture the value.
        final int gender1 = gender;
        InteractionManager.ResultCallback2 callback = new InteractionManager.ResultCallback2() {

            @Override
            public void onResult(boolean succ) {
                // Only on success is the stored setting updated, listeners notified and user info
                // refreshed; on failure nothing changes locally.
                if (succ) {
                    SettingManager.current.sex = gender1;
                    settingManager.notifyListeners(2, SettingManager.current);
                    UserManager.getInstance().refreshUserInfo();
                }
            }
        };
        userManager.setGender(true, gender, callback);
    }


    @Override
    public void showSettings() {
        view.refreshSettings();
    }

    @Override
    public void toggleUserLevel() {
        // Needs a bound service and a live link connection; otherwise an error toast is shown and
        // no dialog opens.
        if (YYGlobals.isBound() && LinkdLet.isConnected()) {
            DialogUtils.showAlertDialogSimple(view.getAttachActivity(), 1,
                    sg.bigo.common.AppContext.getContext().getString(R.string.wait_for_three_minute), true,
                    //@formatter:off
                    new DialogUtils.NoticeChoiceCallback() {
                        @Override
                        public void onNeutralClick() {
                            //@formatter:on
                            int user_level_switch = !userLevelOpen ? 1 : 0;
                            // Sends the opposite of the cached switch: with userLevelOpen true
                            // this sends 0. The request starts only from the dialog's neutral
                            // button; the other two do nothing.
                            AppUserLet.setUserLevelSwitch(user_level_switch,
                            //@formatter:off
                                    new IIntResultListener() {
                                        @Override
                                        public void onGetIntSuccess(int opCode) throws RemoteException {
                                            // Only opCode 1 counts as success; it flips the cached
                                            // flag, drops UserLevelUtil's cached info and updates
                                            // the view.
                                            if (opCode == 1) {
                                                userLevelOpen = !userLevelOpen;
                                                UserLevelUtil.getIns().clearCache();
                                                if (view != null) {
                                                    view.setUserLevelChecked(userLevelOpen);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onGetIntFailed(int reason) throws RemoteException {
                                            ToastUtils.show(com.yy.huanju.R.string.s_status_tip_error, Toast.LENGTH_SHORT);
                                        }

                                        @Override
                                        public IBinder asBinder() {
                                            return null;
                                        }
                                    });
                        }
                        // 一切点击事件不处理
                        @Override
                        public void onPositiveClick(Dialog dialog) {
                        }

                        // 一切点击事件不处理
                        @Override
                        public void onNegativeClick(Dialog dialog) {
                        }
                    });
        } else {
            //@formatter:on
            ToastUtils.show(com.yy.huanju.R.string.s_status_tip_error, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void loadUserLevel() {
        try {
            // Loads the level info for the current uid; an IllegalStateException is printed and
            // leaves userLevelOpen unchanged.
            UserLevelUtil.getIns().getInfo(ConfigLet.myUid(), false,
                    //@formatter:off
                    new InfoCacheBaseUtil.GetInfoCallBack() {

                        @Override
                        public void onGetInfo(Object obj) {
                            //@formatter:on
                            PCS_GetUserLevelInfoRes mUserLevelInfo = (PCS_GetUserLevelInfoRes) obj;
                            // has response
                            if (null != mUserLevelInfo) {
                                // Only is_open_lv equal to 1 means open; any other value is
                                // treated as closed.
                                userLevelOpen = (mUserLevelInfo.is_open_lv == 1);
                                if (view != null) {
                                    view.setUserLevelChecked(userLevelOpen);
                                }
                            }
                        }
                    });
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadUser() {
        // With no user loaded the view is left untouched.
        User user = UserManager.getInstance().getUser();
        if (null != user) {
            view.showUser(user);
        }
    }

    @Override
    public void clearCache() {
        ImageDisplayer2.clearAllCache();
        DrararioHelloAdapter.getInstance();
        // The cache size is logged in bytes before clearEmotionCache runs, so it shows the size
        // being removed.
        Logger.debug("Hello", "Hello Cache：" + ClearCacheUtil.getCacheSize() + "B");
        DrararioHelloAdapter.getInstance();
        ClearCacheUtil.clearEmotionCache();
        TransformStorage.getInstance().clearOfflinePosts();
    }

    @Override
    public void checkUpdate(boolean byUser) {
        // Without an attached activity no check runs, since UpdateChecker is handed that activity.
        if (view.getAttachActivity() == null) {
            return;
        }

        // A user-started check shows a toast and passes no callback; the automatic check is silent
        // and feeds its result to the view's update indicator.
        if (byUser) {
            ToastUtils.show(AppContextHolder.appContext.getString(R.string.s_dialog_check_update), Toast.LENGTH_SHORT);
            UpdateChecker.getInstance().checkUpdate(view.getAttachActivity(), false, true, true, 100, null);
        } else {
            UpdateChecker.getInstance().checkUpdate(view.getAttachActivity(), false, false, false, 100,
                    //@formatter:off
                    new UpdateChecker.CheckResultCallback() {
                        @Override
                        public void onResult(boolean hasNewUpdate) {
                            //@formatter:on
                            if (view != null) {
                                view.setUpdateChecked(hasNewUpdate);
                            }
                        }
                    });
        }

    }


    @Override
    public void loadPushSwitch() {
        // The push switch reflects only whether a user is logged in.
        boolean enabled = UIHelper.isLoggedIn();
        view.setPushEnabled(enabled);
    }

    @Override
    public void togglePushSwitch() {
        // Logs out first, so the login state read next reflects the logout.
        UIHelper.logout();
        boolean enabled = UIHelper.isLoggedIn();
        view.setDisturbEnabled(enabled);
    }


    /**
     * 设置变更监听器
     */
    static final class SettingChangeListener extends SettingManager.SettingListenerAdapter {

        /**
         * A weak reference, so the manager's listener list alone does not keep the presenter
         * reachable.
         */
        private final WeakReference<SettingPresenterImpl> presenterRef;

        private SettingChangeListener(SettingPresenterImpl presenter) {
            super();
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onSettingChanged(Setting newSetting) {
            SettingPresenterImpl presenter = presenterRef.get();
            // Once the presenter has been collected, events are ignored.
            if (null == presenter) {
                return;
            }
            // Shows the gender from the new setting's sex field.
            presenter.view.setGenderText(newSetting.sex);
        }

        @Override
        public void onAutoDanmakuChanged() {
            SettingPresenterImpl presenter = presenterRef.get();
            if (null == presenter) {
                return;
            }
            // Reads the current auto-danmaku flag from SettingManager rather than from the event.
            presenter.view.setNotifyChecked(SettingManager.isAutoDanmaku());
        }
    }
}
