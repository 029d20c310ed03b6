/*
 * Collects crash dumps and log files from the app cache directory and uploads them to a report URL
 * built from an app id and a cookie. getInstance returns one shared instance; callers set a
 * LogSenderConfig, ensureConfig copies uid, appId and cookie from it and builds reportUrl, and
 * scheduleSend posts uploadRunnable, which runs uploadLogs on the cache directory. uploadLogs
 * filters, renames, zips and moves each matching file, then hands it to sendLogFile, which checks
 * the UploadQuota daily limit before calling LogUploader. A static three-state flag makes the
 * first successful upload after a .dmp file is seen post a delayed xlog upload through
 * sendXlogRunnable.
 */
package sg.bigo.framework.old.config;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.download.core.util.StoragePath;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Subscription;

import sg.bigo.common.AppContext;
import sg.bigo.common.AppInfo;
import sg.bigo.common.FileUtils;
import sg.bigo.common.NetworkUtils;
import sg.bigo.common.RunUtils;
import sg.bigo.common.ZipUtils;
import sg.bigo.core.task.TaskExecutor;
import sg.bigo.core.task.TaskType;
import sg.bigo.log.Log2;
import sg.bigo.log.Logger;

/**
 * 日志上报类，单例模式，所有的构造都从此类中获取
 *
 */
public final class LogSender {

    /**
     * Only the context and version name are captured here; uid, appId, cookie and reportUrl stay
     * unset until loadConfig or updateConfig runs.
     */
    private LogSender(Context context) {
        this.context = context;
        version = AppInfo.getVersionName();
    }

    public final void setConfig(LogSenderConfig config) {
        this.config = config;
    }

    private void setReportUrlPrefix(String reportUrlPrefix) {
        this.reportUrlPrefix = reportUrlPrefix;
    }

    public final LogSenderConfig getConfig() {
        return this.config;
    }

    /**
     * Resolves the prefix lazily and caches it in the field; an empty string counts as unset. If
     * this is first called while config is null, the default is cached, and a config set later
     * will not replace it.
     */
    public final String getReportUrlPrefix() {
        if (TextUtils.isEmpty(reportUrlPrefix)) {
            LogSenderConfig currentConfig = this.config;
            if (currentConfig != null) {
                reportUrlPrefix = currentConfig.getReportUrlPrefix();
            } else {
                reportUrlPrefix = DEFAULT_REPORT_URL;
            }
        }
        return reportUrlPrefix;
    }

    /**
     * A zero uid or appId, or a null cookie, counts as incomplete and triggers a reload; with a
     * null config loadConfig does nothing, so the fields stay zero.
     */
    public final void ensureConfig() {
        if (this.uid == 0 || this.appId == 0 || this.cookie == null) {
            loadConfig();
        }
    }

    /**
     * Debounces uploads: each call cancels the pending task and schedules a new one, so a burst of
     * calls yields one run after the delay that follows the last call. Nothing is scheduled while
     * reportUrl is null, that is, until some config has given a nonzero appId.
     */
    public final void scheduleSend() {
        if (this.reportUrl != null) {
            if (this.sendTask != null) {
                TaskExecutor.cancel(this.sendTask);
            }
            this.sendTask = TaskExecutor.getInstance().executeDelayed(TaskType.BACKGROUND, 3210L, this.uploadRunnable);
        }
    }

    private void loadConfig() {
        // Unlike updateConfig, this overwrites appId, uid and cookie even with zero or null
        // values; reportUrl is rebuilt only when appId is nonzero, so otherwise the previous URL
        // is kept.
        if (this.config != null) {
            this.context = AppContext.getContext();
            this.appId = this.config.getAppid();
            this.uid = this.config.getUid();
            this.cookie = this.config.getCookie();
            this.reportUrlPrefix = getReportUrlPrefix();
            if (this.appId != 0) {
                if (this.cookie != null) {
                    // Flag 2 is Base64.NO_WRAP, so no newline ends up inside the URL; for example
                    // prefix "p?", cookie bytes {1,2,3} and appId 60 give
                    // "p?cookie=AQID&appId=60".
                    this.reportUrl = this.reportUrlPrefix
                            + "cookie="
                            + Base64.encodeToString(this.cookie, 2)
                            + "&appId="
                            + this.appId;
                } else {
                    this.reportUrl = this.reportUrlPrefix + "cookie=null&appId=" + this.appId;
                }
            }
            StringBuilder append =
                    new StringBuilder("setConfigInfo appId:").append(this.appId);
            append.append(",uid:")
                    .append(this.uid)
                    .append("url:")
                    .append(this.reportUrl);
        }
    }

    /**
     * 设置用户信息，要求非0表示可用
     */
    private void updateConfig(
            String reportUrlPrefix, int appId, int uid, byte[] cookie) {
        // Each argument replaces the stored value only if it is usable (nonzero id, non-empty
        // cookie or prefix), so a partial update keeps the earlier values; the URL is then rebuilt
        // from the merged fields.
        this.context = AppContext.getContext();
        if (uid != 0) {
            this.uid = uid;
        }
        if (appId != 0) {
            this.appId = appId;
        }
        if (cookie != null && cookie.length > 0) {
            this.cookie = cookie;
        }
        if (!TextUtils.isEmpty(reportUrlPrefix)) {
            this.reportUrlPrefix = reportUrlPrefix;
        }
        if (this.appId != 0) {
            if (this.cookie != null) {
                this.reportUrl = this.reportUrlPrefix
                        + "cookie="
                        + Base64.encodeToString(this.cookie, 2)
                        + "&appId="
                        + this.appId;
            } else {
                this.reportUrl = this.reportUrlPrefix + "cookie=null&appId=" + this.appId;
            }
        }
        StringBuilder builder = new StringBuilder();
        builder.append("setConfigInfo uid : ").append(uid);
        builder.append(",appId:").append(appId);
        builder.append(",reportUrl:").append(this.reportUrlPrefix);
    }

    /**
     * Synchronized so that overlapping runs cannot rename, zip or move the same files at the same
     * time.
     */
    private synchronized void uploadLogs(String url, String directory) {
        if (url == null) {
            Logger.warn("LogSender", "upload log but url == null");
            return;
        }
        File dir = new File(directory);
        String[] fileList = dir.list();
        String tag = "LogSender";
        if (fileList == null) {
            Logger.warn(tag, "fileList is null");
            return;
        }
        String versionInfo =
                "Release : "
                        + (this.config != null ? this.config.isReleaseVer() : true)
                        + " Debug: "
                        + (this.config != null ? this.config.isDebugVer() : false);
        Logger.info(tag, versionInfo);
        // Holds the newest crash time seen in this pass, so the saved time is written only when it
        // rises; for files listed with times 100, 50, 200 it saves 100 and then 200.
        long datetime = 0;
        for (String fileName : fileList) {
            // Only names with a java_ or jni_ prefix and a .txt, .zip or .dmp suffix are handled;
            // anything else, including the waiting2SendLogs folder, is skipped.
            if (!fileName.startsWith("java_") && !fileName.startsWith("jni_")) {
                continue;
            }
            if (!fileName.endsWith(".txt")
                    && !fileName.endsWith(".zip")
                    && !fileName.endsWith(".dmp")) {
                continue;
            }
            String fileRef;
            // parseCrashTime needs the stricter jni_log prefix, so other jni_ dumps parse to 0,
            // leave datetime at 0 and save nothing.
            if (fileName.startsWith("jni_") && fileName.endsWith(".dmp") && this.context != null) {
                long crashTime = parseCrashTime(fileName);
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("file: ").append(fileName);
                stringBuilder.append(" , crash time: ");
                stringBuilder.append(crashTime);
                if (datetime < crashTime) {
                    if (this.config != null) {
                        this.config.saveLastJniCrashTimeToFile(this.context, crashTime);
                    }
                    datetime = crashTime;
                }
            }
            if (fileName.endsWith(".dmp")) {
                // A dump moves the state from idle to ready, or from waiting to ready once more
                // than ten minutes (600000 ms) have passed since the last successful upload that
                // fired the xlog task; ready arms the xlog upload on the next success.
                if (uploadState == STATE_IDLE || uploadState == STATE_WAITING && Math.abs(System.currentTimeMillis() - lastUploadTime) > RETRY_INTERVAL_MS) {
                    uploadState = STATE_READY;
                }
            }
            // Fills the ver0_ and uid0_ placeholders with the real version and the uid read as
            // unsigned, so uid -1 becomes 4294967295; fileName switches to the new name only if
            // the rename worked, so later steps always use the name on disk.
            if (fileName.contains("ver0_") || fileName.contains("uid0_")) {
                long uid = this.uid;
                fileRef =
                        fileName
                                .replace(
                                        "ver0_",
                                        "ver"
                                                + this.version
                                                + "_")
                                .replace("uid0_", "uid" + (uid & 0xFFFFFFFFL) + "_");
                File oldFileRef = new File(directory + File.separator + fileName);
                File newFileRef = new File(directory + File.separator + fileRef);
                if (oldFileRef.renameTo(newFileRef)) fileName = fileRef;
            }
            // In non-release builds the file is first copied to the "debug" files folder when
            // external storage is mounted; debug builds then delete the original and never upload.
            if (this.config != null && !this.config.isReleaseVer()) {
                File sdcardLocation =
                        StoragePath.filesPath(AppContext.getContext(), "debug").getFile();
                if (!sdcardLocation.isDirectory()) {
                    sdcardLocation.mkdirs();
                }
                File origin = new File(directory + File.separator + fileName);
                File destination = new File(sdcardLocation, fileName);
                if (Environment.getExternalStorageState().equalsIgnoreCase("mounted")) {
                    Logger.info(
                            "cube-app",
                            "[LogSender]saving log file to /sdcard: "
                                    + origin
                                    + "->"
                                    + destination);
                    FileUtils.copyFile(origin, destination);
                    if (this.config != null
                            && this.config.isDebugVer()) {
                        origin.delete();
                    }
                }
                // Non-release, non-debug builds upload only java_log and jni_log files on any
                // network; other files go only over Wi-Fi.
                if (this.config != null
                        && !this.config.isDebugVer()) {
                    Logger.error("LogSender", "[LogSender]uploading -> http for snapshot ver.");
                    if (fileName.startsWith("java_log")
                            || fileName.startsWith("jni_log")
                            || NetworkUtils.isWifiConnected()) {
                        sendLogFile(url, directory, fileName);
                    }
                }
            } else {
                // In release builds a .txt or .dmp file is zipped to the same name with .zip, for
                // example jni_log_x.dmp to jni_log_x.zip; the name switches to the zip only if
                // both zipping and deleting the raw file succeed, otherwise the raw file is sent.
                Logger.error("LogSender", "[LogSender]uploading -> http for release ver.");
                fileRef = directory + File.separator + fileName;
                String refZipFile =
                        directory
                                + File.separator
                                + fileName.replace(".txt", ".zip").replace(".dmp", ".zip");
                fileName
                        .replace(".txt", "_linker.zip")
                        .replace(".dmp", "_linker.zip");
                if ((fileName.endsWith(".txt") || fileName.endsWith(".dmp"))
                        && ZipUtils.zip(fileName, fileRef, refZipFile)
                        && new File(fileRef).delete()) {
                    if (fileName.endsWith(".txt")) {
                        fileName = fileName.replace(".txt", ".zip");
                    } else if (fileName.endsWith(".dmp")) {
                        fileName = fileName.replace(".dmp", ".zip");
                    }
                }
                sendLogFile(url, directory, fileName);
                // Off Wi-Fi the method returns after its first release-build upload, so mobile
                // data sends at most one file per run and the rest wait for a later scheduleSend.
                if (NetworkUtils.isWifiConnected()) {
                    continue;
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Applies the same rule as the check inside uploadLogs: idle becomes ready, and waiting
     * becomes ready after more than ten minutes.
     */
    private static void updateUploadState() {
        if (uploadState == STATE_IDLE
                || uploadState == STATE_WAITING
                && Math.abs(System.currentTimeMillis() - lastUploadTime) > RETRY_INTERVAL_MS) {
            uploadState = STATE_READY;
        }
    }

    /**
     * Moves the file into a waiting2SendLogs subfolder before uploading; if the rename fails the
     * upload reads from the original folder, and otherDir always names the folder that actually
     * holds the file.
     */
    private void sendLogFile(String url, String directory, String str) {
        File sourceFile = new File(directory + File.separator + str);
        File targetDirectory = new File(directory + File.separator + "waiting2SendLogs");
        File targetFile =
                new File(
                        directory
                                + File.separator
                                + "waiting2SendLogs"
                                + File.separator
                                + str);
        if (!targetDirectory.exists()) {
            targetDirectory.mkdir();
        }
        String finalPath = directory;
        if (sourceFile.renameTo(targetFile)) {
            finalPath = targetDirectory.getAbsolutePath();
        }
        Logger.info(
                "LogSender",
                "waiting2Send:" + finalPath + ",filename:" + str);
        String otherDir = finalPath;
        final String fileName = str;
        // The quota is checked after the move, so a blocked file stays in waiting2SendLogs, where
        // later uploadLogs listings of the top folder will not find it.
        if (!UploadQuota.canUpload()) {
            Log2.error(
                    "LogSender",
                    "upload crash log file too more,since time:"
                            + UploadQuota.getFirstUploadTime()
                            + ",curTime:"
                            + System.currentTimeMillis());
            return;
        }
        final String fileUrl = url;
        final String fileBaseDir = directory;
        LogUploader.uploadWithRetry(
                fileUrl,
                fileBaseDir,
                otherDir,
                fileName,
                1, new LogUploader.UploadResultCallback() {
                    @Override
                    public void onSuccess(int responseCode, String msg) {
                        // Only successful uploads count against the daily quota.
                        UploadQuota.incrementUploadCount();
                        // 首次上报dmp后，延迟上传xlog
                        if (LogSender.uploadState == STATE_READY) {
                            LogSender.uploadState = STATE_WAITING;
                            LogSender.lastUploadTime = System.currentTimeMillis();
                            Runnable runnable = LogSender.this.sendXlogRunnable;
                            RunUtils.HANDLER_HOLDER.get().removeCallbacks(runnable);
                            RunUtils.postDelayed(LogSender.this.sendXlogRunnable, 6000L);
                        }
                    }

                    // Failures are neither counted against the quota nor change the upload state.
                    @Override
                    public void onFailure(int code, String s, Throwable ex) {
                    }
                });
    }

    /**
     * Returns the larger of the stored crash time and the times parsed from jni_log*.dmp files in
     * the cache folder, without saving it; returns 0 without a config and the stored time if the
     * folder cannot be listed.
     */
    private synchronized long getLastJniCrashTime(Context context) {
        if (this.config == null) {
            return 0L;
        }
        long oldDatetime = this.config.getLastJniCrashTimeFromFile(context);
        long newDatetime = 0L;
        File dir = new File(context.getCacheDir().getPath());
        String[] fileList = dir.list();
        if (fileList == null) {
            Logger.warn("LogSender", "fileList is null");
            return oldDatetime;
        }
        for (String fileName : fileList) {
            if (fileName.startsWith("jni_log") && fileName.endsWith(".dmp")) {
                newDatetime = parseCrashTime(fileName);
                Logger.info("LogSender", "file: " + fileName + " , crash time: " + newDatetime);
                if (newDatetime > oldDatetime) {
                    oldDatetime = newDatetime;
                }
            }
        }
        return oldDatetime;
    }

    /**
     * Finds the first run of eight digits starting with 20, an underscore and six digits, and
     * parses it as yyyyMMdd_HHmmss in the default time zone. Names without that run, or a failed
     * parse, give 0. SimpleDateFormat is lenient by default, so out-of-range fields roll over
     * instead of failing.
     */
    private static long parseCrashTime(String fileName) {
        long result = 0L;
        if (!TextUtils.isEmpty(fileName)
                && fileName.startsWith("jni_log")
                && fileName.endsWith(".dmp")) {
            try {
                SimpleDateFormat simpleDateFormat =
                        new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
                Matcher matcher =
                        Pattern.compile("20[0-9][0-9]\\d{4}_\\d{6}").matcher(fileName);

                if (matcher.find()) {
                    result = simpleDateFormat.parse(matcher.group()).getTime();
                }
            } catch (Exception e) {
                Logger.error(
                        "LogSender",
                        "parse time failed: " + e.getMessage());
                result = 0L;
            }
        }
        return result;
    }

    public static final String TAG = "LogSender";
    private static final String TXT_SUFFIX = ".txt";
    private static final int STATE_IDLE = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_WAITING = 2;
    private static final String DEFAULT_REPORT_URL = "http://crash.example:8000/logs/upload_log.php?";
    private static final int RETRY_INTERVAL_MS = 600000;
    /**
     * Static, so one state is shared by the whole class: 0 idle, 1 ready, 2 waiting.
     */
    private static int uploadState = 0;
    /**
     * Time of the last successful upload that moved the state to waiting; compared against the
     * ten-minute window.
     */
    private static long lastUploadTime = 0;

    /**
     * The instance is built when getInstance first touches Holder, and class initialization runs
     * only once, so there is a single instance; AppContext must already hold a context at that
     * moment.
     */
    static final class Holder {
        private Holder() {
        }
        static LogSender instance;

        static {
            instance = new LogSender(AppContext.getContext());
        }
    }

    public static LogSender getInstance() {
        return Holder.instance;
    }

    public LogSenderConfig config;

    public Context context;

    /**
     * Stored as a signed int but formatted as unsigned (uid & 0xFFFFFFFFL) wherever it goes into a
     * name.
     */
    public int uid;

    public int appId;

    public byte[] cookie;

    public String reportUrlPrefix;

    /**
     * Stays null until a config with a nonzero appId is applied; scheduleSend does nothing while
     * it is null.
     */
    public String reportUrl;

    /**
     * Handle of the pending delayed upload, kept so scheduleSend can cancel it.
     */
    public Subscription sendTask = null;

    /**
     * Clears sendTask first, so a later scheduleSend does not cancel a task that has already run;
     * it checks the AppContext cache folder but lists the folder of the stored context.
     */
    public Runnable uploadRunnable = new Runnable() {
        @Override
        public final void run() {
            LogSender.this.sendTask = null;
            if (AppContext.getContext().getCacheDir() != null) {
                LogSender logSender = LogSender.this;
                logSender.uploadLogs(logSender.reportUrl, LogSender.this.context.getCacheDir().getPath());
            }
        }
    };
    /**
     * Without a config it falls back to uid 0, a null cookie and appId 60; the filter accepts only
     * files whose modification time is within one day (86400000 ms) of now, in either direction.
     */
    private Runnable sendXlogRunnable = new Runnable() {
        @Override
        public final void run() {
            int uid = 0;
            byte[] cookie = null;
            int appId = 60;
            if (LogSender.this.config != null) {
                uid = LogSender.this.config.getUid();
                cookie = LogSender.this.config.getCookie();
                appId = LogSender.this.config.getAppid();
            }
            StringBuilder sb = new StringBuilder();
            sb.append("sSendXlogTask uid:")
                    .append(uid)
                    .append(",appId")
                    .append(appId);
            LogUploader.zipAndUploadXlog(AppContext.getContext(), 8, String.valueOf(uid & 0xFFFFFFFFL), cookie, appId, LogSender.this.version, null, null, new FileFilter() {
                @Override
                public final boolean accept(File file) {
                    return Math.abs(file.lastModified() - System.currentTimeMillis()) <= 86400000;
                }
            }, 2);
        }
    };
    /**
     * Version name captured in the constructor; used to fill ver0_ placeholders and passed to the
     * xlog upload.
     */
    private String version;
}
