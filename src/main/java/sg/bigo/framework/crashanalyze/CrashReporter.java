/*
 * Public entry point of the crash SDK. builder(context) initializes AppContext and collects
 * settings in the shared CrashConfig. init checks the required Bugly keys, then installs the
 * uncaught-handler chain and ACRA the same way as CrashReportInitialize.initAcra, and then starts
 * Bugly through CrashReportInitialize.initCrashReport. Caught exceptions are posted to Bugly and
 * reported through sg.bigo.crashreporter.CrashReporter, either on the calling thread or on
 * BackgroundExecutor.
 */
package sg.bigo.framework.crashanalyze;

import android.app.Application;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.config.ConfigurationBuilder;

import sg.bigo.common.AppContext;
import sg.bigo.crashreporter.base.BackgroundExecutor;
import sg.bigo.crashreporter.base.BootReporter;
import sg.bigo.crashreporter.base.CrashPrefs;
import sg.bigo.crashreporter.config.CrashConfig;
import sg.bigo.crashreporter.config.CrashReport2;
import sg.bigo.crashreporter.config.CrashSwitch;
import sg.bigo.crashreporter.report.JavaCrashReport;
import sg.bigo.framework.crashlog.CrashLogSender;

public final class CrashReporter {
    public static final String TAG = "CrashReporterSDK";

    public static Builder builder(Application context) {
        return new Builder(context);
    }

    private static String getSdkString() {
        return BootReporter.getEventLog();
    }

    private static long getLastCrashTime() {
        return CrashPrefs.getLastCrashTime();
    }

    /**
     * Must run after builder(context), because it reads AppContext.getApplication() and the
     * CrashConfig that the Builder has filled.
     */
    public static void init(CrashConfig config) {
        for (String key : CrashConfig.REQUIRED_KEYS_BUGLY) {
            // Fails fast: the first required key that CrashConfig reports as missing throws
            // IllegalArgumentException naming that key, before any handler is installed.
            if (CrashConfig.isMissing(key)) {
                throw new IllegalArgumentException(key + " is null");
            }
        }
        BootReporter.start();
        Application context = AppContext.getApplication();
        CrashConfig.CrashCallback callback = config.callback;
        CrashHandlerInstaller.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler());
        ConfigurationBuilder builder = new ConfigurationBuilder(context);
        builder.setReportSenderFactoryClasses(CrashReportInitialize.ACRAReportSenderFactory.class)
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
        try {
            ACRA.init(context, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Setting the CallbackExceptionHandler last makes it the outermost default handler,
        // wrapping the handler that was current after ACRA.init.
        CrashUncaughtHandler crashHandler = new CrashUncaughtHandler(callback);
        Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CallbackExceptionHandler(crashHandler, previousHandler));
        // Bugly starts after the Java handler chain is in place, with the same callback that
        // CrashUncaughtHandler received.
        CrashReportInitialize.initCrashReport(AppContext.getApplication(), CrashConfig.getBuglyAppId(), config.callback);

    }


    /**
     * 上报捕获异常
     */
    private static void reportCaughtException(Throwable throwable, boolean sync, HashMap<String, String> stringHashMap) {
        // The throwable goes to Bugly first. Then a JavaCrashReport marked as caught, with no
        // extras, goes to the in-house reporter.
        CrashReport.postCatchedException(throwable);
        JavaCrashReport report = new JavaCrashReport();
        report.isCaughtException = true;
        report.throwable = throwable;
        report.extraParams = null;
        // With sync true, reporting runs on the caller's thread. Otherwise a CrashReportRunnable
        // is queued on BackgroundExecutor.
        if (sync) {
            sg.bigo.crashreporter.CrashReporter.reportTask(report);
        } else {
            BackgroundExecutor.execute(new CrashReportRunnable(report));
        }
    }

    private static void reportCaughtException(Throwable throwable, boolean sync) {
        CrashReport.postCatchedException(throwable);
        JavaCrashReport report = new JavaCrashReport();
        report.isCaughtException = true;
        report.throwable = throwable;
        report.extraParams = null;
        if (sync) {
            sg.bigo.crashreporter.CrashReporter.reportTask(report);
        } else {
            BackgroundExecutor.execute(new CrashReportRunnable(report));
        }
    }


    /**
     * Every Builder writes into the single CrashConfig instance and into static CrashSwitch
     * fields, so two builders share and overwrite the same settings.
     */
    public static final class Builder {
        public final CrashConfig config;

        public Builder(Application context) {
            AppContext.init(context);
            this.config = CrashConfig.getInstance();
        }

        public final Builder addCustomData(String key, Object data) {
            // Uses putIfAbsent, so for a key added twice the first value is kept.
            this.config.putIfAbsent(key, data);
            return this;
        }

        public final Builder setReportLevel(int reportLevel) {
            CrashSwitch.reportLevel = reportLevel;
            return this;
        }

        public final Builder setDebugMode(boolean b) {
            CrashSwitch.debugMode = b;
            return this;
        }

        private Builder setStartTime(long startTime) {
            this.config.uid = startTime;
            return this;
        }

        private Builder setUidBits(int bits) {
            // Only 32 or 64 is accepted; any other value, such as 16, throws
            // IllegalArgumentException.
            if (bits == 32 || bits == 64) {
                this.config.uidBits = bits;
                return this;
            } else {
                throw new IllegalArgumentException("uid must be 64 bits or 32 bits");
            }
        }

        public final Builder setCrashCallback(CrashConfig.CrashCallback callback) {
            this.config.callback = callback;
            return this;
        }

        public final CrashConfig build() {
            return this.config;
        }

        public final Builder setCrashListener(CrashReport2 crashReport2) {
            // This listener becomes the CrashLogSender callback. initCrashReport reads it to
            // choose the Bugly user id, and saveCrashLog reads it to build the uid part of the
            // file name.
            CrashLogSender.SenderHolder.INSTANCE.callback = crashReport2;
            return this;
        }
    }
}
