/*
 * Checks the server for a newer app build and reacts to the answer. checkUpdate posts
 * doCheckUpdate on a Handler after a delay, and doCheckUpdate logs a stat event and calls
 * DailyApi.checkAppUpdate with the user session. A non-null result.app goes to notifyResponseTrue,
 * which may show a download prompt; an empty result or an error goes to notifyResponseFalse, which
 * logs a stat and may show a toast. Before either path runs, the optional CheckResultCallback
 * learns whether a new version exists. Automatic checks share one preference timestamp in
 * ConfigCache2 that limits their prompt to once a day.
 */
package com.drarario.daily.logic.setting;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.AppResult;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.UpdateInfo;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.cache2.ConfigCache2;
import com.drarario.daily.logic.download.file.DownloadManagerCenter;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.stats.FsEventStatHelper;
import com.drarario.daily.logic.stats.EventStat;
import com.drarario.daily.util.AppInfoUtil;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.NetworkUtils;
import com.drarario.daily.util.StringUtils;
import com.drarario.daily.util.random.RandomUtil;
import com.yy.huanjulib.R;

import sg.bigo.common.ToastUtils;

public class UpdateChecker {

    /**
     * 86,400,000 ms, the shortest gap allowed between two automatic update prompts.
     */
    private final static long ONE_DAY_MILLIS = 24 * 3600 * 1000;
    static final String TAG = UpdateChecker.class.getSimpleName();

    private final String noNewVersionText = "未检测到新版本";
    
    /**
     * Volatile so that other threads see a fully built object after the double-checked lock in
     * getInstance.
     */
    private static volatile UpdateChecker instance;

    public static UpdateChecker getInstance() {
        if (instance == null) {
            synchronized (UpdateChecker.class) {
                if (instance == null) {
                    instance = new UpdateChecker();
                }
            }
        }

        return instance;
    }

    private UpdateChecker() {
    }

    public interface CheckResultCallback {
        void onResult(boolean hasNewVersion);
    }

    /**
     * auto marks a background check, dialog allows the update prompt, and toast allows the
     * no-update message. An automatic check with no network returns without calling the callback.
     * Handler() binds to the calling thread's Looper, so call this from a thread that has one;
     * doCheckUpdate then runs on that thread after delayMillis.
     */
    public final void checkUpdate(final Activity activity, final boolean auto, final boolean dialog, final boolean toast,
            long delayMillis, final CheckResultCallback callback) {
        if (auto && !NetworkUtils.isNetworkAvailable(activity)) {
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                doCheckUpdate(activity, auto, dialog, toast, callback);
            }
        }, delayMillis);
    }

    private void doCheckUpdate(final Activity activity, final boolean auto, final boolean dialog, final boolean toast,
            final CheckResultCallback callback) {
        // Logs the start of every check before the request is sent, so failed requests are counted
        // too.
        EventStat event = new EventStat();
        event.userId = UserManager.getInstance().getId();
        event.auto = auto;
        event.hasCallback = callback == null ? false : true;
        event.tag = "check";
        event.version = AppInfoUtil.getVersionName();
        FsEventStatHelper.onEvent("990398001", event.build());
        
        Logger.debug(TAG, "check Update: auto = " + auto + ", dialog = " + dialog + ", toast = " + toast);
        DailyApi.checkAppUpdate(UserManager.getInstance().getSession(), new ApiListener() {
            @Override
            public final void onResponse(Object response) {
                AppResult result = (AppResult) response;
                handleResult(result);
            }

            private void handleResult(AppResult result) {
                // Only result.app decides the outcome; a response without it counts as no update,
                // the same as an error.
                if (result == null || result.app == null) {
                    notifyCallback(false, callback);
                    notifyResponseFalse("未检测到新版本", auto, toast, callback);
                    return;
                }
                // The callback hears true even if dialog is false or the daily limit later hides
                // the prompt.
                notifyCallback(true, callback);

                final UpdateInfo info = result.app;
                notifyResponseTrue(activity, info, auto, dialog, callback);
            }

            @Override
            public final void onErrorResponse(VolleyError error) {
                notifyCallback(false, callback);
                notifyResponseFalse("未检测到新版本", auto, toast, callback);
            }
        });
    }

    /**
     * Returns early unless dialog is set. A manual check then shows the prompt while the activity
     * is alive; an automatic one also needs a full day since the last automatic prompt.
     */
    private void notifyResponseTrue(final Activity activity, final UpdateInfo info, final boolean auto, boolean dialog, final CheckResultCallback callback) {
        Logger.debug(TAG, "check Update, notifyResponseTrue, dialog -> " + dialog);
        if (!dialog) {
            return;
        }

        String msg = "新版本";
        msg += info.version + "\n\n";
        msg += info.news;

        ConfigCache2 cc2 = ConfigCache2.getInstance();
        // A missing key reads as 0, so the first automatic check passes. Example: a stamp 10 hours
        // old gives intv 36,000,000, below 86,400,000, so only a stat is logged.
        long intv = System.currentTimeMillis() - cc2.prefs.getLong("fs_upgrade_check_mills", 0L);
        Logger.debug(TAG, "intv = " + intv);
        if (auto && intv < ONE_DAY_MILLIS) {
            Logger.debug(TAG, "check Update, notifyResponseTrue, INTERVAL error.");
            EventStat event = new EventStat();
            event.userId = UserManager.getInstance().getId();
            event.auto = auto;
            event.hasCallback = callback == null ? false : true;
            event.tag = info.version;
            event.version = AppInfoUtil.getVersionName();
            FsEventStatHelper.onEvent("990398004", event.build());
            return;
        }
        // Only automatic checks write the stamp, so manual checks leave the daily allowance alone.
        // The stamp is written before the activity check, so a gone activity still uses up the
        // day.
        if (auto) {
            long currentTimeMillis = System.currentTimeMillis();
            cc2.editor.putLong("fs_upgrade_check_mills", currentTimeMillis);
            cc2.editor.commit();
        }

        if (UIHelper.isActivityAlive(activity)) {
            DialogUtils.showAlertDialogSimple(activity, 2, msg, true, new DialogUtils.NoticeChoiceCallback() {
                @Override
                public final void onPositiveClick(Dialog alertDialog) {
                    // A blank url downloads nothing, but the accept stat is still logged.
                    if (!StringUtils.isBlank(info.url)) {
                        Post post = new Post();
                        // The download entry gets a random id and the app name as its title rather
                        // than coming from a real post.
                        int id = RandomUtil.randomInt(1, Integer.MAX_VALUE);
                        post.id = id;
                        post.title = activity.getString(R.string.app_name);
                        DownloadManagerCenter.getInstance().startDownload(post, info.url, 0);
                    }
                    EventStat event = new EventStat();
                    event.userId = UserManager.getInstance().getId();
                    event.auto = auto;
                    event.hasCallback = callback == null ? false : true;
                    event.tag = info.version;
                    event.version = AppInfoUtil.getVersionName();
                    FsEventStatHelper.onEvent("990398002", event.build());
                }

                @Override
                public final void onNegativeClick(Dialog alertDialog) {
                    EventStat event = new EventStat();
                    event.userId = UserManager.getInstance().getId();
                    event.auto = auto;
                    event.hasCallback = callback == null ? false : true;
                    event.tag = info.version;
                    event.version = AppInfoUtil.getVersionName();
                    FsEventStatHelper.onEvent("990398003", event.build());
                }

                @Override
                public final void onNeutralClick() {

                }
            });
        }
    }

    /**
     * Logs the none stat for every empty or failed result; msg is shown only when toast is set.
     */
    private static void notifyResponseFalse(String msg, boolean auto, boolean toast, CheckResultCallback callback) {
        Logger.debug(TAG, "check Update, notifyResponseFalse, toast -> " + toast);
        EventStat event = new EventStat();
        event.userId = UserManager.getInstance().getId();
        event.auto = auto;
        event.hasCallback = callback == null ? false : true;
        event.tag = "none";
        event.version = AppInfoUtil.getVersionName();
        FsEventStatHelper.onEvent("990398005", event.build());
        if (toast) {
            ToastUtils.show(msg, Toast.LENGTH_SHORT);
        }
    }

    private static void notifyCallback(boolean hasNewVersion, CheckResultCallback callback) {
        if (callback != null) {
            callback.onResult(hasNewVersion);
        }
    }
}
