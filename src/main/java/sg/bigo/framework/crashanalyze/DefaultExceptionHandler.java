package sg.bigo.framework.crashanalyze;

/**
 * Installed below ACRA: hands the exception to the handler that was the default before crash
 * reporting was set up (CrashHandlerInstaller.previousHandler), if there was one.
 */
public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Thread.UncaughtExceptionHandler previous = CrashHandlerInstaller.previousHandler;
        if (previous != null && previous != this) {
            previous.uncaughtException(thread, ex);
        }
    }
}
