package sg.bigo.framework.crashanalyze;

import sg.bigo.log.Logger;

/**
 * The outermost uncaught-exception handler: runs the crash callback handler first, then always
 * passes the exception on to the handler that was installed before it.
 */
public class CallbackExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CallbackExceptionHandler";

    private final Thread.UncaughtExceptionHandler mCallbackHandler;
    private final Thread.UncaughtExceptionHandler mNextHandler;

    public CallbackExceptionHandler(Thread.UncaughtExceptionHandler callbackHandler,
                                    Thread.UncaughtExceptionHandler nextHandler) {
        mCallbackHandler = callbackHandler;
        mNextHandler = nextHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            if (mCallbackHandler != null) {
                mCallbackHandler.uncaughtException(thread, ex);
            }
        } catch (Throwable t) {
            Logger.error(TAG, "crash callback failed", t);
        } finally {
            if (mNextHandler != null && mNextHandler != this) {
                mNextHandler.uncaughtException(thread, ex);
            }
        }
    }
}
