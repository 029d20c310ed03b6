/*
 * Receives ACRA crash reports, writes each one as a text file in the app cache directory, and
 * later moves the crash files found there into a waiting folder and uploads them. Both a new
 * report (send) and a connectivity broadcast call refreshConfig and then scheduleUpload, which
 * queues a delayed uploadLogs run on the background executor and cancels any run still pending.
 * The uid, cookie, appId and upload address come from the UserInfoProvider; until loadConfig
 * builds uploadUrl, no upload is scheduled. Release builds zip files before uploading them, while
 * other builds copy them to external storage. A successful upload can post a delayed xlog upload,
 * limited by static state.
 */
package sg.bigo.framework.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.nio.channels.FileLock;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ScheduledFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

import sg.bigo.common.AppContext;
import sg.bigo.common.AppInfo;
import sg.bigo.common.FileUtils;
import sg.bigo.common.RunUtils;
import sg.bigo.common.HashUtils;
import sg.bigo.common.NetworkUtils;
import sg.bigo.common.TimeUtils;
import sg.bigo.common.ZipUtils;
import sg.bigo.crashreporter.base.BackgroundExecutor;
import sg.bigo.crashreporter.base.UnsignedFormat;
import sg.bigo.crashreporter.config.BuildType;
import sg.bigo.crashreporter.config.CrashConfig;
import sg.bigo.crashreporter.config.UserInfoProvider;
import sg.bigo.framework.crashlog.UploadCounter;
import sg.bigo.framework.old.config.LogUploader;
import sg.bigo.log.Logger;

/**
 * One singleton serves as both the ACRA report sender and the connectivity receiver, so both paths
 * share the cached configuration and the single pending upload task.
 */
public class CrashLogSender extends BroadcastReceiver implements ReportSender {
    public static final String TAG = "CrashLogSender";
    private static final String UPLOAD_URL = "http://crash.example:8000/logs/upload_log.php?";
    private static final String TXT_SUFFIX = ".txt";
    private Context context;
    private String version;
    private long uid;
    private int appId;
    /**
     * Raw cookie bytes from the provider; loadConfig Base64-encodes them into the query string of
     * uploadUrl.
     */
    private byte[] cookie;
    public UserInfoProvider providerV2;
    /**
     * States for the follow-up xlog upload: updateUploadState moves IDLE, or PAUSED after the
     * interval, to READY, and a successful upload while READY moves to PAUSED and posts
     * xlogRunnable.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_PAUSED = 2;
    /**
     * 10 * 60 * 1000 = 600000 ms; PAUSED returns to READY only when more than this has passed
     * since lastUploadTime.
     */
    private static final int UPLOAD_INTERVAL_MS = 10 * 60 * 1000;
    /**
     * Static and starting at IDLE, so the first qualifying crash file seen in the process makes
     * the state READY.
     */
    private static int uploadState = STATE_IDLE;
    /**
     * Full endpoint with the cookie and appId query; it stays null until loadConfig runs with a
     * provider and a nonzero appId, and scheduleUpload does nothing while it is null.
     */
    private String uploadUrl;
    /**
     * Address prefix; loadConfig overwrites it on every load, and getUploadUrl replaces an empty
     * value with UPLOAD_URL.
     */
    private String configUrl;
    private static long lastUploadTime;

    /**
     * 私有构造函数
     *
     * @param context context
     */
    private CrashLogSender(Context context) {
        // loadConfig later replaces this with AppContext.getContext() once a provider is present.
        this.context = context;

        version = AppInfo.getVersionName();
        // 注册广播监听网络可用情况
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Registering in the constructor means that creating the singleton is enough to start
        // reacting to connectivity changes.
        context.registerReceiver(this,filter);
    }

    public static CrashLogSender getInstance() {
        return InstanceHolder.INSTANCE;
    }

    static final class InstanceHolder {

        /**
         * Holder idiom: the instance is created on the first getInstance call, and JVM class
         * initialization makes that creation happen once; AppContext must already hold a context
         * by then.
         */
        static CrashLogSender INSTANCE = new CrashLogSender(AppContext.getContext());

        private InstanceHolder() {
        }
    }

    public final void setProvider(UserInfoProvider providerV2) {

        // Must be set before refreshConfig can fill uid, cookie and appId, because loadConfig does
        // nothing while the provider is null.
        this.providerV2 = providerV2;
    }

    public final UserInfoProvider getProvider() {
        return providerV2;
    }

    private void setConfigUrl(String url) {
        configUrl = url;
    }

    /**
     * 获取日志上传地址，未配置时使用默认地址
     *
     * @return String
     */
    public final String getUploadUrl() {
        // The result is cached in configUrl, so later calls skip the lookup until loadConfig
        // resets it; with an empty CrashConfig prefix the built-in UPLOAD_URL is used.
        if (TextUtils.isEmpty(configUrl)) {
            String url = CrashConfig.getUploadUrlPrefix();
            if (!TextUtils.isEmpty(url)) {
                configUrl = CrashConfig.getUploadUrlPrefix();
            } else {
                configUrl = UPLOAD_URL;
            }
        }

        return configUrl;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Starts as true so that, if the connectivity check throws, the refresh and upload attempt
        // still go ahead.
        boolean networkAvailable = true;
        try {
            networkAvailable = NetworkUtils.isNetworkConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (networkAvailable) {
            // Refreshing first lets uploadUrl be built as soon as a provider exists, since
            // scheduleUpload only acts on a non-null uploadUrl.
            refreshConfig();
            scheduleUpload();
        }
    }

    /**
     * 发送crash日志
     *
     * @param context    context
     * @param reportData reportData
     */
    @Override
    public void send(@NonNull Context context, @NonNull CrashReportData reportData)
            throws ReportSenderException {
        String stackTrace = reportData.getProperty(ReportField.STACK_TRACE);
        // When the counter rejects the hash of this stack trace (the log message speaks of the
        // same crash more than three times), the report is dropped before anything is saved; a
        // report with an empty stack trace skips this check.
        if (!TextUtils.isEmpty(stackTrace) && !UploadCounter.updateCurrentExceptionHash(HashUtils.hash(stackTrace))) {
            Logger.error(TAG, "same crash happen more than 3 times,ignore ");
            return;
        }
        // Saves into the same cache directory that uploadRunnable later scans.
        saveLog(this.context.getCacheDir().getPath(), reportData);
        refreshConfig();
        scheduleUpload();
    }

    /**
     * 刷新配置信息
     */
    public final void refreshConfig() {
        // Reloads only while a value is still missing; once uid, appId and cookie are all set,
        // later calls do nothing, and a uid of 0 causes a reload on every call.
        if (uid == 0 || appId == 0 || cookie == null) {
            loadConfig();
        }
    }

    /**
     * Shared between scheduleUpload, which cancels and replaces it, and uploadRunnable, which
     * clears it when it starts.
     */
    ScheduledFuture scheduledTask = null;

    /**
     * 延迟安排一次上传，并取消尚未执行的上一次
     */
    public final void scheduleUpload() {
        String configUrl = uploadUrl;
        // With no uploadUrl yet, nothing is scheduled; a later refreshConfig plus scheduleUpload
        // can still start the upload.
        if (configUrl != null) {
            if (scheduledTask != null) {
                BackgroundExecutor.cancel(scheduledTask);
            }
            // log文件上传加延迟
            scheduledTask = BackgroundExecutor.executeDelayed(3210, uploadRunnable);
        }
    }

    private Runnable uploadRunnable = new Runnable() {
        @Override
        public final void run() {
            // Cleared first so that a scheduleUpload arriving during this run queues a new run
            // instead of cancelling this one.
            scheduledTask = null;
            // 上传缓存目录中的崩溃日志
            if (AppContext.getContext().getCacheDir() != null) {
                // uploadUrl is read when the task runs, so a configuration loaded after scheduling
                // is still used.
                uploadLogs(uploadUrl, CrashLogSender.this.context.getCacheDir().getPath());
            }
        }
    };

    /**
     * Reads the uid and cookie from the provider at run time instead of the cached fields, so it
     * works even if loadConfig never filled them.
     */
    private Runnable xlogRunnable = new Runnable() {
        @Override
        public final void run() {
            long uid = 0;
            byte[] cookie = null;
            if (CrashLogSender.this.providerV2 != null) {
                uid = CrashLogSender.this.providerV2.getUid();
                cookie = CrashLogSender.this.providerV2.getCookie();
            }

            int appId = CrashConfig.getAppId();

            // The unsigned text of the uid, not an address, is what goes into url and is handed to
            // zipAndUploadXlog.
            String url = UnsignedFormat.formatUid(uid);

            new StringBuilder("sSendXlogTask uid:").append(uid).append(",appId").append(appId);

            LogUploader.zipAndUploadXlog(AppContext.getContext(), 8, url, cookie, appId,
                    CrashLogSender.this.version, null, null,
                    new FileFilter() {
                        @Override
                        public boolean accept(File f) {
                            // Accepts files modified within 24 * 60 * 60 * 1000 = 86400000 ms of
                            // now; the absolute value also admits files whose timestamps lie in
                            // the future by up to a day.
                            if (
                                    Math.abs(
                                            f.lastModified() - System.currentTimeMillis()
                                    ) <= 24 * 60 * 60 * 1000 // 只回传最近1天的数据
                            ) {
                                return true;
                            }
                            return false;
                        }
                    },
                    2
            );

        }
    };

    /**
     * 读取 uid、appId、cookie 并拼接上传地址
     */
    private void loadConfig() {
        // Without a provider nothing is loaded and uploadUrl keeps its previous value, null at
        // first.
        if (providerV2 != null) {
            context = AppContext.getContext();
            uid = providerV2.getUid();
            cookie = providerV2.getCookie();
            appId = CrashConfig.getAppId();

            // Resetting the prefix makes getUploadUrl re-check it and apply the UPLOAD_URL
            // fallback when it is empty.
            configUrl = CrashConfig.getUploadUrlPrefix();

            // An appId of 0 leaves uploadUrl unchanged; otherwise, for example, appId 12 with a
            // cookie gives prefix + "cookie=" + Base64 text without line breaks + "&appId=12".
            if (appId != 0) {
                if (cookie != null) {
                    uploadUrl = getUploadUrl() + "cookie=" + Base64.encodeToString(cookie, Base64.NO_WRAP) + "&appId=" + appId;
                } else {
                    // A missing cookie is sent as the literal text "null".
                    uploadUrl = getUploadUrl() + "cookie=null" + "&appId=" + appId;
                }
            }

            new StringBuilder("setConfigInfo appId:").append(appId).append(",uid:").append(uid).append("url:").append(uploadUrl);
        }
    }

    /**
     * Synchronized together with uploadLogs, so within this process a crash file is not being
     * written while the directory is scanned; returns the file path, or null when nothing was
     * written.
     */
    private synchronized String saveLog(String path, CrashReportData reportData) {
        FileOutputStream fileOutputStream = null;
        PrintStream out = null;
        FileLock fileLock = null;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        String timeStamp = TimeUtils.formatDate(new Date(), "yyMMdd_HHmmss");
        // Gives names such as java_log_ver<version>_uid0_<yyMMdd_HHmmss>.txt; the java_ prefix and
        // .txt suffix match the uploadLogs filter, and a uid0_ part is renamed there once the uid
        // is known.
        String fileName = path + "/java_log_ver" + version + "_uid" + UnsignedFormat.formatUid(uid) + "_" + timeStamp + TXT_SUFFIX;
        String netType = NetworkUtils.getNetworkType();

        try {
            // Opened in append mode, so two crashes with the same version, uid and second end up
            // in one file.
            fileOutputStream = new FileOutputStream(new File(fileName), true);
            // tryLock returns null when another program holds an overlapping lock; in that case
            // the stream is closed and nothing is written.
            fileLock = fileOutputStream.getChannel().tryLock();
            if (fileLock == null) {
                // 文件已被其他进程锁定，放弃写入
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fileLock != null) {
                    try {
                        fileLock.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            out = new PrintStream(fileOutputStream);
            out.println("NETWORK_TYPE=" + netType);
            // Each report field is written as the text of its map entry, one per line, after the
            // network type line.
            for (Map.Entry<ReportField, org.acra.model.Element> entry : reportData.entrySet()) {
                String value = entry.toString();
                out.println(value);
            }
            out.println(AppInfo.getExtraInfo());
            return fileName;
        } catch (Exception e) {
            Logger.error(TAG, "Exception occurs when saving crash log: ", e);
            return null;
        } finally {
            // Cleanup runs on both the success and the exception paths, so the stream and the lock
            // are released whatever happened while writing.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileLock != null) {
                try {
                    fileLock.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private synchronized void uploadLogs(String url, String parentPath) {
        if (url == null) {
            Logger.warn(TAG, "upload log but url == null");
            return;
        }

        File dir = new File(parentPath);
        // list() returns null when the path is not a directory or cannot be read.
        String[] fileList = dir.list();
        if (fileList == null) {
            Logger.warn(TAG, "fileList is null");
            return;
        }

        Logger.info(TAG, "Release : " + BuildType.isRelease() + " Debug: " + BuildType.isDebug() + " Alpha: " + BuildType.isAlpha());
        for (String aFileList : fileList) {
            // Only java_, jni_ and flutter_ files ending in .txt, .zip, .dmp or .dmp2 are handled;
            // every other entry, including the waiting2SendLogs folder, is skipped.
            if ((aFileList.startsWith("java_") ||
                    aFileList.startsWith("jni_") ||
                    aFileList.startsWith("flutter_")) &&
                    (aFileList.endsWith(TXT_SUFFIX) ||
                            aFileList.endsWith(".zip") ||
                            aFileList.endsWith(".dmp") ||
                            aFileList.endsWith(".dmp2"))
            ) {
                // 解析 jni dump 文件的崩溃时间
                if (aFileList.startsWith("jni_") && (aFileList.endsWith(".dmp") || aFileList.endsWith(".dmp2")) &&
                        context != null) {
                    // Crash time is read only from jni_ dump names; parseCrashTime yields 0 when
                    // the name carries no time.
                    long time = parseCrashTime(aFileList);
                    new StringBuilder("file: ").append(aFileList).append(" , crash time: ").append(time);
                }

                // dmp 文件或开关打开时更新 xlog 上传状态
                if (aFileList.endsWith(".dmp") || aFileList.endsWith(".dmp2") || BuildType.sendXlog) {
                    // Native dumps always, and other files only when BuildType.sendXlog is on, can
                    // arm the follow-up xlog upload.
                    updateUploadState();
                }

                // 甄别以前残留的崩溃 ver0_uid0 更改文件名为当前 version 和 uid
                if (aFileList.contains("ver0_") || aFileList.contains("uid0_")) {
                    // For example, java_log_ver0_uid0_x.txt with version 1.2 and uid 5 becomes
                    // java_log_ver1.2_uid5_x.txt; if the rename fails, the old name is kept for
                    // the rest of this loop.
                    String newFileName = aFileList
                            .replace("ver0_", "ver" + version + "_")
                            .replace("uid0_", "uid" + UnsignedFormat.formatUid(uid) + "_");
                    File oldFile = new File(parentPath + File.separator + aFileList);
                    File newFile = new File(parentPath + File.separator + newFileName);
                    if (oldFile.renameTo(newFile)) {
                        aFileList = newFileName; // 重命名成功则更新文件名
                    }
                }

                // 以下处理 release/夜间包分开处理
                if (!BuildType.isRelease()) {
                    // 保存到sdcard
                    File debugPath = new File(Environment.getExternalStorageDirectory(),
                            AppContext.getContext().getPackageName() + "/debug/");
                    // Non-release builds keep a copy under <package>/debug/ on external storage,
                    // and only alpha builds upload from here.
                    if (!debugPath.isDirectory()) {
                        debugPath.mkdirs();
                    }
                    File srcFile = new File(parentPath + File.separator + aFileList);
                    File destFile = new File(debugPath, aFileList);

                    if (Environment.getExternalStorageState()
                            .equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                        Logger.info(TAG, "[CrashLogSender]saving log file to /sdcard: "
                                + srcFile + "->" + destFile);
                        FileUtils.copyFile(srcFile, destFile);
                        if (BuildType.isDebug()) {
                            // Debug builds delete the cache copy after copying it, so the file is
                            // not seen again on later scans.
                            srcFile.delete();
                        }
                    }

                    if (BuildType.isAlpha()) {
                        Logger.error(TAG, "[CrashLogSender]uploading -> http for snapshot ver.");
                        // dev/alpha包 crash 不启用zip压缩 upload
                        boolean uploadLog = aFileList.startsWith("java_log")
                                || aFileList.startsWith("jni_log")
                                || NetworkUtils.isWifiConnected();
                        // Alpha builds upload java_log and jni_log files unzipped at any time, and
                        // other files only on Wi-Fi.
                        if (uploadLog) {
                            queueLogFile(
                                    url, parentPath, aFileList
                            );
                        }
                    }
                } else {
                    Logger.error(TAG, "[CrashLogSender]uploading -> http for release ver.");

                    String srcFilePath = parentPath + File.separator + aFileList;
                    // .dmp2 is replaced before .dmp so that x.dmp2 becomes x.zip and not x.zip2;
                    // for jni_log_x.dmp this gives jni_log_x.zip, and entryName becomes
                    // jni_log_x_linker.zip.
                    String destFilePath = parentPath + File.separator + aFileList
                            .replace(TXT_SUFFIX, ".zip")
                            .replace(".dmp2", ".zip")
                            .replace(".dmp", ".zip");
                    String entryName = aFileList
                            .replace(TXT_SUFFIX, "_linker.zip")
                            .replace(".dmp2", "_linker.zip")
                            .replace(".dmp", "_linker.zip");

                    // Files that are already .zip are uploaded as they are; the others are zipped,
                    // and the source is deleted only after the zip succeeds.
                    if (
                            (aFileList.endsWith(TXT_SUFFIX) ||
                                    aFileList.endsWith(".dmp") ||
                                    aFileList.endsWith(".dmp2")) &&
                                    ZipUtils.zip(aFileList, srcFilePath, destFilePath)
                    ) {
                        File file = new File(srcFilePath);
                        if (file.delete()) {
                            // The name switches to the zip only if the original was deleted;
                            // otherwise the original file is the one queued.
                            if (aFileList.endsWith(TXT_SUFFIX)) {
                                aFileList = aFileList.replace(TXT_SUFFIX, ".zip");
                            } else if (aFileList.endsWith(".dmp2")) {
                                aFileList = aFileList.replace(".dmp2", ".zip");
                            } else if (aFileList.endsWith(".dmp")) {
                                aFileList = aFileList.replace(".dmp", ".zip");
                            }
                        }
                    }

                    boolean needUploadSoLog = false;
                    // For jni_log files the linker log is cut down to its last lines, rewritten,
                    // and zipped next to the crash file under entryName with a .txt entry.
                    if (aFileList.startsWith("jni_log")) {
                        final List<String> logLines = LinkerLog.readLogLines(
                                context
                        );
                        LinkerLog.writeLogLines(
                                context, logLines
                        );

                        String logFilePath = LinkerLog.getLogPath(context);
                        if (logFilePath != null) {
                            File logFile = new File(logFilePath);
                            if (logFile.exists() && logFile.isFile() && logFile
                                    .canRead()) {
                                Logger.info(TAG, "[CrashLogSender]uploading with so enc log");
                                needUploadSoLog = ZipUtils.zip(
                                        entryName.replace(".zip", ".txt"),
                                        logFilePath,
                                        parentPath + File.separator + entryName
                                );
                            }
                        }
                    }

                    // The crash file is queued first, then the linker zip if one was made.
                    queueLogFile(
                            url, parentPath, aFileList
                    );
                    if (needUploadSoLog) {
                        // 把 linker 日志压缩包一起上传
                        queueLogFile(
                                url, parentPath, entryName
                        );
                    }

                    // 非 wifi 时每次只上传一个文件
                    if (!NetworkUtils.isWifiConnected()) {
                        return;
                    }
                }
            }
        }

    }

    /**
     * Helpers for LinkerTest.log in the app files directory, which is trimmed and then attached to
     * native crash uploads.
     */
    static final class LinkerLog {

        private static final String LINKER_LOG_NAME = "/LinkerTest.log";

        private LinkerLog() {
        }

        static String getLogPath(Context context) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(context.getFilesDir().getPath());
            stringBuilder.append(LINKER_LOG_NAME);
            return stringBuilder.toString();
        }

        /**
         * 只保留日志文件的最后 9 行
         */
        static List<String> readLogLines(Context context) {
            List<String> out = new ArrayList<>();
            // A null context yields an empty list instead of an exception.
            if (context == null) {
                return out;
            }
            int logLimit = 9;

            File file = new File(getLogPath(context));
            if (file.exists() && file.isFile() && file.canRead()) {
                Scanner in = null;
                try {
                    in = new Scanner(file);
                    String[] buff = new String[logLimit];
                    int i = 0;
                    boolean isCirculated = false;

                    while (in.hasNextLine()) {
                        buff[i++] = in.nextLine();
                        if (i >= logLimit) {
                            i = 0;
                            isCirculated = true;
                        }
                    }
                    int cap = isCirculated ? buff.length : i;
                    int offset = isCirculated ? i : 0;
                    for (int off = 0; off < cap; off++) {
                        out.add(buff[(offset + off) % logLimit]);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        in.close();
                    }
                }
            }
            return out;
        }

        /**
         * 清空原始文件，日志覆盖写入
         *
         * @param out 日志内容 lines
         */
        static void writeLogLines(Context context, List<String> out) {
            // Deletes the old file before writing, so an empty or null list leaves no log file at
            // all.
            if (context == null) {
                return;
            }

            FileOutputStream fileOutputStream = null;
            OutputStreamWriter outputStreamWriter = null;

            File file = new File(getLogPath(context));
            if (file.exists()) {
                try {
                    file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (out == null || out.size() <= 0) {
                return;
            }

            // Appends a marker to the caller's list, so the file holds up to 10 lines, and the
            // next trim keeps the marker among the last 9.
            out.add("-- slim time: " + System.currentTimeMillis());

            StringBuilder sb = new StringBuilder();
            for (String log : out) {
                sb.append(log);
                sb.append("\n");
            }

            try {
                // Writes only when createNewFile succeeds, which means the delete above has to
                // succeed for the file to be rewritten.
                if (file.createNewFile()) {
                    fileOutputStream = new FileOutputStream(file);
                    outputStreamWriter = new OutputStreamWriter(fileOutputStream);
                    outputStreamWriter.write(sb.toString());
                    outputStreamWriter.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (outputStreamWriter != null) {
                        outputStreamWriter.close();
                    }
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (IOException e) {
                    // ignore
                }
            }

        }
    }

    /**
     * Example: PAUSED with 11 minutes since lastUploadTime becomes READY, while 5 minutes leaves
     * it PAUSED; a READY state stays as it is.
     */
    private static void updateUploadState() {
        if (uploadState == STATE_IDLE) {
            uploadState = STATE_READY;
        } else if (uploadState == STATE_PAUSED && Math.abs(System.currentTimeMillis() - lastUploadTime) > UPLOAD_INTERVAL_MS) {
            uploadState = STATE_READY;
        }
    }

    /**
     * Moves the file into the waiting2SendLogs folder under curPath and uploads it from there, or
     * from curPath if the move fails.
     */
    private void queueLogFile(String url, String curPath, String uploadFileName) {
        File uploadFile = new File(curPath + File.separator + uploadFileName);
        File waitingTobeSend = new File(curPath + File.separator + "waiting2SendLogs");
        File waitingFile = new File(curPath + File.separator
                + "waiting2SendLogs" + File.separator + uploadFileName);
        if (!waitingTobeSend.exists()) {
            waitingTobeSend.mkdir();
        }

        boolean mvok = uploadFile.renameTo(waitingFile);
        String uploadDirPath = mvok ? waitingTobeSend.getAbsolutePath() : curPath;
        Logger.info(TAG, "waiting2Send:" + uploadDirPath + ",filename:" + uploadFileName);
        // The limit is checked after the move, so a file that is held back stays in the waiting
        // folder for later.
        if (!UploadCounter.canUploadNow()) {
            Logger.error(TAG, "upload crash log file too more,"
                    + "since time:" + UploadCounter.getFirstUploadTime()
                    + ",curTime:" + System.currentTimeMillis());
            return;
        }
        new StringBuilder("native upload : \nurl = ").append(url)
                .append("\nlogDirPath = ").append(curPath)
                .append("\nuploadDirPath = ").append(uploadDirPath)
                .append("\nfileName = ").append(uploadFileName);
        LogUploader.uploadWithRetry(
                url, curPath, uploadDirPath, uploadFileName,
                1,
                new LogUploader.UploadResultCallback() {
                    @Override
                    public void onSuccess(int code, String msg) {
                        new StringBuilder("native upload success :").append(msg);
                        // Each success counts toward the UploadCounter limit checked before every
                        // upload.
                        UploadCounter.updateUploadCount();
                        // Only the first success while READY posts the xlog task; the switch to
                        // PAUSED blocks further posts until updateUploadState rearms it after the
                        // interval.
                        if (uploadState == STATE_READY) {
                            uploadState = STATE_PAUSED;
                            lastUploadTime = System.currentTimeMillis();

                            Runnable runnable = xlogRunnable;
                            // Removes any xlog task still pending before posting it again 6000 ms
                            // later, so only one stays queued.
                            RunUtils.HANDLER_HOLDER
                                    .get()
                                    .removeCallbacks(runnable);

                            RunUtils.postDelayed(
                                    xlogRunnable, 6000
                            );
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg, Throwable t) {
                        new StringBuilder("native upload failed :").append(code).append(" ").append(msg);
                    }
                });
    }

    /**
     * Returns 0 for names that are not jni_log dumps, have no match, or fail to parse; otherwise
     * the first yyyyMMdd_HHmmss group, such as in jni_log_<yyyyMMdd>_<HHmmss>.dmp, is read in the
     * default time zone as epoch milliseconds.
     */
    private static long parseCrashTime(String filename) {
        long time = 0;
        try {
            if (TextUtils.isEmpty(filename) || !filename.startsWith("jni_log")
                    || !(filename.endsWith(".dmp") || filename.endsWith(".dmp2"))) {
                return time;
            }

            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
            // 按 20xx年4位 + 后四位 _ 再加 HHMMSS 位, 拼接时间标识的正则
            Pattern pattern = Pattern.compile("20[0-9][0-9]\\d{4}_\\d{6}");
            Matcher matcher = pattern.matcher(filename);
            if (matcher.find()) {
                time = formatter.parse(matcher.group()).getTime();
            }
        } catch (Exception e) {
            Logger.error(TAG, "parse time failed: " + e.getMessage());
        }
        return time;
    }

}
