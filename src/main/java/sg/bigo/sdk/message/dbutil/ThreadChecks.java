/*
 * Classifies the current process once at class load and offers guards and posting helpers tied to
 * the IM message thread from ImHandlers. The guards throw IllegalAccessError only in debug builds
 * and otherwise just log, so release code keeps running on the wrong thread or process.
 */
package sg.bigo.sdk.message.dbutil;

import android.os.Looper;

import sg.bigo.common.AppContext;
import sg.bigo.common.ProcessUtils;
import sg.bigo.log.Log;

public final class ThreadChecks {
    public static final int PROCESS_MAIN = 1;
    public static final int PROCESS_OTHER = 0;
    public static final int PROCESS_SUB = 2;
    private static int processType;

    static {
        // The main-process test runs first, so a name that both checks accept is classed as main
        // (1).
        if (ProcessUtils.isMainProcess(ProcessUtils.getProcessName())) {
            processType = 1;
        } else if (ProcessUtils.isSubProcess(ProcessUtils.getProcessName())) {
            processType = 2;
        } else {
            processType = 0;
        }
    }

    public static int getProcessType() {
        return processType;
    }

    public static void checkImThread() {
        // Calling getMessageHandler here starts the message thread if it is not yet running.
        boolean onImThread = Looper.myLooper() == ImHandlers.getMessageHandler().getLooper();
        if (!onImThread) {
            if (AppContext.isDebug()) {
                throw new IllegalAccessError("should run on IM Thread.");
            }
            Log.error("imsdk-message", "should run on IM Thread.");
        }
    }

    public static void ensureMainProcess() {
        boolean isMainProcess = processType == 1;
        if (!isMainProcess) {
            if (AppContext.isDebug()) {
                throw new IllegalAccessError("should run on Main Process.");
            }
            Log.error("imsdk-message", "should run on Main Process.");
        }
    }

    public static void runOnImThread(Runnable runnable) {
        // On the message thread the runnable runs synchronously before this returns; from any
        // other thread it is queued and runs later.
        if (Looper.myLooper() == ImHandlers.getMessageHandler().getLooper()) {
            runnable.run();
        } else {
            ImHandlers.getMessageHandler().post(runnable);
        }
    }

    public static void removeFromImThread(Runnable runnable) {
        ImHandlers.getMessageHandler().removeCallbacks(runnable);
    }

    public static void postToImThread(Runnable runnable) {
        ImHandlers.getMessageHandler().post(runnable);
    }

    public static void postDelayedToImThread(Runnable runnable, long delayMillis) {
        ImHandlers.getMessageHandler().postDelayed(runnable, delayMillis);
    }
}
