/*
 * Singleton that re-reports a saved crash and then schedules a log upload. resend parses the saved
 * JSON and marks it as not first. It reports the crash only when the version name and crash day
 * match the current ones. It always clears the saved message, and when CrashSwitch is enabled it
 * posts resendTask after 3 seconds. resendTask collects uid and cookie from the CrashReport2
 * callback and the app id from CrashConfig, then has CrashLogUploader zip and upload recent logs.
 * ensureConfigured fills uid, cookie, appId and uploadUrl through refreshConfigInfo, which does
 * nothing until a callback is set.
 */
package sg.bigo.framework.crashlog;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileFilter;
import java.util.Date;
import java.util.Map;

import sg.bigo.common.AppContext;
import sg.bigo.common.AppInfo;
import sg.bigo.common.RunUtils;
import sg.bigo.common.TimeUtils;
import sg.bigo.crashreporter.base.CrashPrefs;
import sg.bigo.crashreporter.base.UnsignedFormat;
import sg.bigo.crashreporter.config.CrashConfig;
import sg.bigo.crashreporter.config.CrashReport2;
import sg.bigo.crashreporter.config.CrashSwitch;
import sg.bigo.log.Log2;
import sg.bigo.sdk.blivestat.BLiveStatSdk;

public final class CrashLogSender {
    public static final  String LOG_TAG    = "CrashLogSender";
    /**
     * Default endpoint, used only when neither baseUrl nor CrashConfig supplies a prefix.
     */
    private static final String UPLOAD_URL = "http://crash.example:8000/logs/upload_log.php?";
    public CrashReport2 callback;
    /** Supplies the client for log uploads; when null CrashLogUploader builds its own. */
    public HttpClientProvider httpClientProvider;

    public interface HttpClientProvider {
        okhttp3.OkHttpClient getHttpClient();
    }
    /**
     * Zero or null here means not yet configured, which is what ensureConfigured tests.
     */
    private long        uid;
    private byte[]      cookie;
    private int         appId;
    private String      uploadUrl;

    public final void setCallback(CrashReport2 callback) {
        this.callback = callback;
    }

    public final CrashReport2 getCallback() {
        return callback;
    }

    private String baseUrl;
    private        void setBaseUrl(String url) {
        baseUrl = url;
    }

    /**
     * Resolves lazily and caches: once baseUrl is non-empty it is returned unchanged on later
     * calls.
     */
    public final String getUploadUrl() {
        if (TextUtils.isEmpty(baseUrl)) {
            if (!TextUtils.isEmpty(CrashConfig.getUploadUrlPrefix()))
                baseUrl = CrashConfig.getUploadUrlPrefix();
            else
                baseUrl = UPLOAD_URL;
        }
        return baseUrl;
    }

    /**
     * INSTANCE is created on first access to this holder, using whatever AppContext.getContext()
     * returns at that moment.
     */
    public static final class SenderHolder {
        public  static CrashLogSender INSTANCE = new CrashLogSender(AppContext.getContext());

        private SenderHolder() {}
    }

    public        static CrashLogSender getInstance() {
        return SenderHolder.INSTANCE;
    }

    private Context context;
    private Gson    gson;
    /**
     * Captured once at construction and passed to the uploader, whereas isSameVersion reads the
     * version afresh.
     */
    String versionName;

    private CrashLogSender(Context context) {
        this.context = context;
        gson = new Gson();
        versionName = AppInfo.getVersionName();
    }

    public final void ensureConfigured() {
        // If any one of the three values is unset, a refresh runs; with no callback nothing
        // changes, so later calls retry.
        if (uid == 0 || appId == 0 || cookie == null) {
            refreshConfigInfo();
        }
    }

    public void resendLastCrash() {
        resend(CrashPrefs.getReportMsg());
    }

    /**
     * 比较已保存crash信息的版本和日期，与当前一致才重新上报；之后清空该信息。
     *
     * @param reportMsg 已保存的crash信息(json)
     */
    public void resend(String reportMsg) {
        // Returning here skips the finally block, so an empty message neither clears prefs nor
        // schedules a log upload.
        if (TextUtils.isEmpty(reportMsg)) {
            return;
        }

        try {
            Log2.info(LOG_TAG, "Resend Statis Crash message~");
            // Malformed JSON, or a JSON null that makes put throw, is caught below; the finally
            // block still runs.
            Map<String, String> params = gson.fromJson(reportMsg, Map.class);
            params.put("crash_report_first", "false");
            //只有版本一致并且 日期也一致 才上报。
            if (isSameVersion(params) && isSameDay(params)) {
                BLiveStatSdk.getInstance().reportEvent("050101999", params);
            }
        } catch (Exception e2) {
            // 解析或上报失败时忽略
        } finally {
            // Clearing happens on success, mismatch or failure, so each saved crash is re-sent at
            // most once.
            CrashPrefs.setReportMsg("");
            if (CrashSwitch.isEnabled()) {
                RunUtils.postDelayed(resendTask, 3000);
            }
        }
    }

    //判断版本是否一致
    private static boolean isSameVersion(Map<String, String> params) {
        return params.containsKey("version_name") && AppInfo.getVersionName().equals(params.get("version_name"));
    }

    //判断日期是否一致
    private static boolean isSameDay(Map<String, String> params) {
        // Only the part of crash_time before the first "_" is compared with today's yyMMdd.
        return params.containsKey("crash_time")
                && TimeUtils.formatDate(new Date(), "yyMMdd")
                .equals(params.get("crash_time").split("_")[0]);
    }

    private void refreshConfigInfo() {
        if (null != callback) {
            context = AppContext.getContext();
            uid = callback.getTime();
            cookie = callback.getBytes();
            appId = CrashConfig.getAppId();
            // The config prefix may be empty; getUploadUrl then falls back to the default
            // endpoint.
            setBaseUrl(CrashConfig.getUploadUrlPrefix());
            if (appId != 0) {
                if (cookie != null) {
                    // The cookie is Base64-encoded without line breaks so it fits in one query
                    // value; a null cookie becomes the literal "cookie=null".
                    uploadUrl = getUploadUrl() + "cookie=" + Base64.encodeToString(cookie, Base64.NO_WRAP) + "&appId=" + appId;
                } else {
                    uploadUrl = getUploadUrl() + "cookie=null&appId=" + appId;
                }
            }
        }
    }

    private Runnable resendTask = new Runnable() {
        @Override
        public final void run() {
            // With no callback, the upload proceeds with uid 0 and a null cookie.
            long uid = 0;
            byte[] cookie = null;
            if (callback != null) {
                uid = callback.getTime();
                cookie = callback.getBytes();
            }
            int appId = CrashConfig.getAppId();
            String uidStr = UnsignedFormat.formatUid(uid);
            CrashLogUploader.zipAndUploadXlog(AppContext.getContext(), 8, uidStr, cookie, appId, versionName,
                    null, null, new FileFilter() {
                        @Override
                        public boolean accept(File file) {
                            // 86400000 ms is 24 hours; the absolute value also admits files with
                            // timestamps up to a day in the future.
                            return Math.abs(file.lastModified() - System.currentTimeMillis()) <= 86400000;
                        }
                    }, 2);
        }
    };
}
