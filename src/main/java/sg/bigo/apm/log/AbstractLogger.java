/*
 * Base for loggers that forward calls to a pluggable Logger, doing nothing while none is set. The
 * constructor registers an uncaught-exception handler that stops whatever logger is set at that
 * moment, so pending output can be dealt with before the crash proceeds.
 */
package sg.bigo.apm.log;

import sg.bigo.apm.common.AppUtils;

public abstract class AbstractLogger {

    Logger logger;

    public AbstractLogger() {
        AppUtils.addUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                if (null != logger) {
                    logger.stop();
                }
            }
        });
    }

    protected final void setLogger(Logger l) {
        this.logger = l;
    }

    public final void start() {
        if (null != logger) {
            logger.start();
        }
    }

    private void log(String message) {
        if (null != logger) {
            logger.log(message);
        }
    }

    private void log(String category, String message) {
        if (null != logger) {
            logger.log(category, message);
        }
    }

}
