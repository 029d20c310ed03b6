/*
 * Runs DatabaseOperator.adjustSendFailMsgTime on the IM thread at most once while this class stays
 * loaded, whatever uid and time later calls pass.
 */
package sg.bigo.sdk.message.service;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

import sg.bigo.sdk.message.dbutil.ThreadChecks;

/**
 * 仅执行一次，之后不再触发
 */
final class SingleShotLauncher {

    private static AtomicBoolean guard = new AtomicBoolean(true);

    static void launch(final Context context, final int uid, final long time) {
        if (!guard.get()) {
            return;
        }
        // compareAndSet lets just one of several racing callers win. The get above is only a cheap
        // early exit.
        if (guard.compareAndSet(true, false)) {
            ThreadChecks.runOnImThread(new Runnable() {
                @Override
                public final void run() {
                    DatabaseOperator.adjustSendFailMsgTime(context, uid, time);
                }
            });
        }
    }

}
