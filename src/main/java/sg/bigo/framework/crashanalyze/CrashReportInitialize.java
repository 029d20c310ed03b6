/*
 * Sets up two crash pipelines. initCrashReport configures and starts Bugly with a crash callback;
 * for native crashes that callback also builds a CrashThreadReport for the in-house reporter, and
 * when a callback is given it adds the fd count and /proc status lines to the extras. initAcra
 * chains uncaught-exception handlers around ACRA. ACRA reports go to ACRAReportSender, a
 * process-wide singleton that writes each new crash to a text file in the cache directory and asks
 * CrashLogSender to resend the stored report message; it also does this when connectivity changes
 * and the network is up. Both paths read AppContext, AppInfo and the CrashLogSender callback, so
 * AppContext must be initialized first.
 */
package sg.bigo.framework.crashanalyze;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Process;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.config.ACRAConfiguration;
import org.acra.config.ConfigurationBuilder;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;
import org.acra.sender.ReportSenderFactory;

import sg.bigo.common.AppContext;
import sg.bigo.common.AppInfo;
import sg.bigo.common.HashUtils;
import sg.bigo.common.NetworkUtils;
import sg.bigo.common.PrefsUtils;
import sg.bigo.common.ProcessUtils;
import sg.bigo.common.TimeUtils;
import sg.bigo.crashreporter.base.BackgroundExecutor;
import sg.bigo.crashreporter.base.CrashPrefs;
import sg.bigo.crashreporter.base.UnsignedFormat;
import sg.bigo.crashreporter.config.CrashConfig;
import sg.bigo.crashreporter.report.CrashThreadReport;
import sg.bigo.framework.crashlog.CrashLogSender;
import sg.bigo.framework.crashlog.UploadCounter;
import sg.bigo.log.Log2;
import sg.bigo.log.Logger;

public final class CrashReportInitialize {
    private static final String TAG = "CrashReportInitialize";

    /**
     * Builds a Bugly UserStrategy from AppInfo and starts Bugly. If the CrashLogSender callback is
     * set, it then sets the Bugly user id on a background thread. Last, it copies the CrashConfig
     * extras whose keys are not in REQUIRED_KEYS_BUGLY into Bugly user data.
     */
    protected static void initCrashReport(final Application context, String appId,
                                          final CrashConfig.CrashCallback callback) {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppPackageName(AppInfo.getPackageName());
        strategy.setAppVersion(AppInfo.getVersionName());
        strategy.setAppChannel(AppInfo.getAppChannel());
        // Only the main process is marked as the uploading process. Other processes still handle
        // their crashes through the same callback.
        strategy.setUploadProcess(ProcessUtils.isMainProcess(ProcessUtils.getProcessName()));
        // The callback methods are synchronized on this one anonymous instance, so crashes
        // reported on several threads at once are handled one at a time.
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                                       String errorMessage, String errorStack) {
                // The wrapper is built for every crash type so that collectExtras receives a
                // Throwable even when Bugly only supplies strings.
                NativeThrowable throwable = new NativeThrowable(crashType, errorType, errorMessage, errorStack);
                // native crash
                if (crashType == 2) {
                    CrashThreadReport report = new CrashThreadReport();
                    try {
                        long currentTime = System.currentTimeMillis();
                        long lastCrashTime = CrashPrefs.getLastCrashTime();
                        // The current time is stored only when the last crash time read from
                        // CrashPrefs is not later than now. A stored time in the future, for
                        // example after the clock was moved back, is left unchanged.
                        if (lastCrashTime <= currentTime) {
                            PrefsUtils.getSharedPreferences("jni_crash_sdk", 0).edit().putLong("last_jni_crash_time", currentTime).apply();
                        }
                        report.isNative = true;
                        report.threadName = Thread.currentThread().getName();
                        report.exceptionName = errorType;
                        report.threadMessage = errorMessage;
                        report.threadStack = errorStack;
                        if (callback != null) {
                            // For a native crash collectExtras runs here for the in-house report
                            // and again below for Bugly's extras, so the callback must cope with
                            // two calls per crash.
                            report.extraParams = callback.collectExtras(crashType, throwable);
                        }
                    } catch (Throwable e) {
                        sg.bigo.crashreporter.CrashReporter.addReportError(report, e);
                    }
                    sg.bigo.crashreporter.CrashReporter.reportTask(report);
                }
                // With a callback, Bugly gets the callback's map with the fd and status entries
                // added. This needs collectExtras to return a non-null, mutable map; otherwise
                // those puts throw. Without a callback the default from the superclass is used.
                if (callback != null) {
                    Map<String, String> extraDatas = callback.collectExtras(crashType, throwable);
                    addFdSize(extraDatas);
                    addProcStatus(extraDatas);
                    return extraDatas;
                }
                return super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack);
            }

            // Counts the open descriptors by listing /proc/<pid>/fd and records 0 when the
            // directory cannot be listed.
            private void addFdSize(Map<String, String> map) {
                File fdDir = new File("/proc/" + Process.myPid() + "/fd");
                File[] files = fdDir.listFiles();
                map.put("fd_size", "" + (files == null ? 0 : files.length));
            }

            // Copies each line of /proc/<pid>/status into the map, split at colons. Errors are
            // printed and the entries read so far are kept.
            private void addProcStatus(Map<String, String> map) {
                RandomAccessFile reader = null;
                try {
                    reader = new RandomAccessFile("/proc/" + Process.myPid() + "/status", "r");
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // For "VmRSS:   12345 kB", the key is "VmRSS" and the value is "   12345
                        // kB" with its leading spaces kept. For a line with more colons, the parts
                        // after the second piece are lost.
                        String[] tmp = line.split(":");
                        if (tmp.length >= 2) {
                            map.put(tmp[0], tmp[1]);
                        }
                    }
                    reader.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // No extra binary data is added; the default from the superclass is returned.
            @Override
            public synchronized byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                return super.onCrashHandleStart2GetExtraDatas(crashType, errorType, errorMessage, errorStack);
            }
        });

        // The third argument of initCrashReport follows AppContext.isDebug(). Debug builds also
        // mark the device as a development device.
        if (AppContext.isDebug()) {
            CrashReport.setIsDevelopmentDevice(context, true); //开发设备调试
            CrashReport.initCrashReport(context, appId, true, strategy);
        } else {
            CrashReport.initCrashReport(context, appId, false, strategy);
        }
        // getTime and getName on the CrashLogSender callback are called off the caller's thread,
        // so whatever they read must be safe to access from the BackgroundExecutor.
        if (CrashLogSender.SenderHolder.INSTANCE.callback != null) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    long uid = CrashLogSender.SenderHolder.INSTANCE.callback.getTime();
                    String deviceId = CrashLogSender.SenderHolder.INSTANCE.callback.getName();
                    if (deviceId == null) {
                        deviceId = "";
                    }
                    // A uid of 0 means no uid is known, and the device id becomes the Bugly user
                    // id instead. For example, uid 0 with a null name sets the user id to "". The
                    // device id is always stored as DeviceId user data.
                    if (uid != 0) {
                        CrashReport.setUserId(UnsignedFormat.formatUid(uid));
                    } else {
                        CrashReport.setUserId(deviceId);
                    }

                    CrashReport.putUserData(context, "DeviceId", deviceId);
                }
            });
        }
        Map<String, Object> extras = CrashConfig.getInstance().extras;
        if (extras != null && !extras.isEmpty()) {
            List keys = Arrays.asList(CrashConfig.REQUIRED_KEYS_BUGLY);
            for (Map.Entry<String, Object> entry : extras.entrySet()) {
                // Required keys are skipped here. Every other value is cast to String, so a
                // non-String extra throws ClassCastException at this point.
                if (!keys.contains(entry.getKey())) {
                    CrashReport.putUserData(context, entry.getKey(), (String) entry.getValue());
                }
            }
        }
    }

    /**
     * The order of steps matters. The current default handler is saved for DefaultExceptionHandler
     * before it is installed, then ACRA.init runs. Last, CallbackExceptionHandler wraps
     * CrashUncaughtHandler together with whatever default handler is in place after ACRA.init.
     */
    protected static void initAcra(final Application context,
                                   final CrashConfig.CrashCallback callback) {
        CrashHandlerInstaller.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler());
        ConfigurationBuilder builder = new ConfigurationBuilder(context);
        // Every ACRA report goes through ACRAReportSenderFactory. It carries only the listed
        // fields, and its logcat part is the last 100 lines in time format.
        builder.setReportSenderFactoryClasses(ACRAReportSenderFactory.class)
                .setCustomReportContent(
                        ReportField.REPORT_ID,
                        ReportField.APP_VERSION_CODE,
                        ReportField.APP_VERSION_NAME,
                        ReportField.PACKAGE_NAME,
                        ReportField.FILE_PATH,
                        ReportField.PHONE_MODEL,
                        ReportField.BRAND,
                        ReportField.PRODUCT,
                        ReportField.ANDROID_VERSION,
                        ReportField.BUILD,
                        ReportField.TOTAL_MEM_SIZE,
                        ReportField.AVAILABLE_MEM_SIZE,
                        ReportField.BUILD_CONFIG,
                        ReportField.IS_SILENT,
                        ReportField.STACK_TRACE,
                        ReportField.INITIAL_CONFIGURATION,
                        ReportField.USER_APP_START_DATE,
                        ReportField.USER_CRASH_DATE,
                        ReportField.LOGCAT,
                        ReportField.INSTALLATION_ID,
                        ReportField.SHARED_PREFERENCES,
                        ReportField.CUSTOM_DATA
                )
                .setLogcatArguments("-t", "100", "-v", "time");
        // A failed ACRA.init is only printed, and the remaining handler setup still runs.
        try {
            ACRA.init(context, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        CrashUncaughtHandler crashHandler = new CrashUncaughtHandler(callback);
        Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CallbackExceptionHandler(crashHandler, previousHandler));
    }

    /**
     * ACRA creates senders through this factory. It hands back the single ACRAReportSender, so
     * every report shares one receiver and one lock on saveCrashLog.
     */
    public static class ACRAReportSenderFactory implements ReportSenderFactory {
        @Override
        public ReportSender create(Context context, ACRAConfiguration config) {
            return ACRAReportSender.getInstance();
        }
    }

    /**
     * Acts both as ACRA's report sender and as a connectivity receiver. Either a new crash or a
     * network change triggers CrashLogSender to resend the message stored in CrashPrefs.
     */
    public static class ACRAReportSender extends BroadcastReceiver
            implements ReportSender {

        private static final String TAG = "CrashLogSender";
        private static final String LOG_SUFFIX = ".txt";

        private String appVersion;
        private Context context;

        /**
         * Registers itself for connectivity changes as soon as it is built. Because of this,
         * creating the singleton starts the resend-on-reconnect behavior.
         */
        private ACRAReportSender(Context context) {
            this.context = context;
            this.appVersion = AppInfo.getVersionName();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(this, intentFilter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean available;
            try {
                available = NetworkUtils.isNetworkConnected();
            } catch (Exception e) {
                e.printStackTrace();
                // If the connectivity check throws, the network is treated as available so that a
                // resend is still tried.
                available = true;
            }
            if (available) {
                CrashLogSender.SenderHolder.INSTANCE.ensureConfigured();
                CrashLogSender.SenderHolder.INSTANCE.resend(CrashPrefs.getReportMsg());
            }
        }

        private static final class SenderHolder {
            /**
             * Created the first time getInstance is called, with the context from AppContext.
             */
            static ACRAReportSender INSTANCE = new ACRAReportSender(AppContext.getContext());

            private SenderHolder() {
            }
        }

        static ACRAReportSender getInstance() {
            return SenderHolder.INSTANCE;
        }

        /**
         * Skips a crash when UploadCounter, given the hash of its stack trace, returns false. A
         * report with an empty stack trace is always saved.
         */
        @Override
        public void send(Context context, CrashReportData report) throws ReportSenderException {
            boolean shouldSendMessage = true;
            String stackTrace = report.getProperty(ReportField.STACK_TRACE);

            if (!TextUtils.isEmpty(stackTrace)) {
                shouldSendMessage = UploadCounter.updateCurrentExceptionHash(HashUtils.hash(stackTrace));
            }
            if (shouldSendMessage) {
                // The log is written before the resend call. The returned file name is not used
                // here, and a null result (lock not obtained or write failed) does not stop the
                // resend.
                saveCrashLog(this.context.getCacheDir().getPath(), report);
                CrashLogSender.SenderHolder.INSTANCE.ensureConfigured();
                CrashLogSender.SenderHolder.INSTANCE.resend(CrashPrefs.getReportMsg());

            } else {
                Log2.error(TAG, "same crash happen more than 3 times,ignore ");
            }
        }

        /**
         * The file name is <cacheDir>/java_log_ver<version>_uid<formatted
         * getTime>_yyMMdd_HHmmss.txt. Two crashes in the same second append to the same file. The
         * uid part is 0 when no CrashLogSender callback was set with setCrashListener.
         * Returns null when the lock is not obtained or writing fails.
         */
        private synchronized String saveCrashLog(String filePath, CrashReportData report) {
            String fileName = null;
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            fileName = filePath + "/java_log_ver" + appVersion
                    + "_uid" + UnsignedFormat.formatUid(CrashLogSender.SenderHolder.INSTANCE.callback == null
                    ? 0L : CrashLogSender.SenderHolder.INSTANCE.callback.getTime())
                    + "_" + TimeUtils.formatDate(new Date(), "yyMMdd_HHmmss") + LOG_SUFFIX;

            File logFile = new File(fileName);
            FileOutputStream fos = null;
            PrintStream printStream = null;
            FileLock fileLock = null;
            String netType = NetworkUtils.getNetworkTypeSuffix();
            try {
                // The stream is opened in append mode, so a second crash with the same file name
                // adds to the existing file.
                fos = new FileOutputStream(logFile, true);
                // tryLock does not wait. If another process holds a lock on the file, it returns
                // null and nothing is written.
                fileLock = fos.getChannel().tryLock();
                if (fileLock == null) {
                    return null;
                }

                // The file gets a NETWORK_TYPE line first, then one line per report field in
                // toString form, then the AppInfo extra-info text.
                printStream = new PrintStream(fos);
                printStream.println("NETWORK_TYPE=" + netType);
                for (Map.Entry<ReportField, org.acra.model.Element> entry : report.entrySet()) {
                    printStream.println(entry.toString());
                }
                String appInfo = AppInfo.getExtraInfo();
                //写入应用的版本信息
                printStream.println(appInfo);
                return fileName;
            } catch (Exception e) {
                Logger.error(TAG, "Exception occurs when saving crash log: ", e);
            } finally {
                // The print stream is closed first, then the file stream, then the lock is
                // released. A failure in one step is printed and does not skip the steps after it.
                try {
                    if (printStream != null) {
                        printStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (fileLock != null) {
                        fileLock.release();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }


    }
}
