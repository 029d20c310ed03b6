/*
 * Process-wide file logger whose single instance writes through an AsyncAppender onto a
 * RollingFileAppender and reports write errors to logcat. The static directory and compression
 * settings are read only when the instance is built, so configure has to run before the first
 * getInstance.
 */
package sg.bigo.apm.log;

import android.util.Log;

public final class FileLogger extends AbstractLogger {

    private static final String TAG = "FileLogger";
    private static volatile FileLogger instance;

    private static String logDirectory;
    private static boolean compress;

    private static final LogCallback callback = new LogCallback() {
        @Override
        public void log(String message) {
            Log.e(TAG, message);
        }

        @Override
        public void logError(String message, Exception e) {
            Log.e(TAG, message + "\n" + Log.getStackTraceString(e));
        }
    };

    private static void configure(String dir, boolean enableCompress) {
        logDirectory = dir;
        compress = enableCompress;
    }

    private FileLogger() {
        LogAppender appender = new RollingFileAppender(logDirectory, new DateFileNamer(), compress, true, callback);
        setLogger(new AsyncAppender(appender));
    }

    private static FileLogger getInstance() {
        if (null == instance) {
            synchronized (FileLogger.class) {
                if (null == instance) {
                    instance = new FileLogger();
                    // The worker is started while the class lock is still held, so the caller that
                    // creates the instance gets a logger that is already running.
                    if (null != instance.logger) {
                        instance.logger.start();
                    }
                }
            }
        }
        return instance;
    }
}
