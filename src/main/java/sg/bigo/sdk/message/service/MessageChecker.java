/*
 * Runs periodic message syncs on the IM message handler while the link is connected. Each run
 * calls MessageReader.doSync with the current check type and reposts itself after interval. That
 * interval is 8 minutes (480000 ms) in the foreground and 12 minutes (720000 ms) in the
 * background. Connection stat 2 restarts the timer and stat 0 cancels it. checkCount counts runs
 * since the last reset and gates checkNow.
 */
package sg.bigo.sdk.message.service;

import java.util.concurrent.TimeUnit;

import sg.bigo.log.Log2;
import sg.bigo.sdk.message.dbutil.ImHandlers;
import sg.bigo.svcapi.linkd.LinkdManager;

final class MessageChecker implements Runnable {

    private static final String TAG = "MessageChecker";

    public static final long FOREGROUND_INTERVAL = TimeUnit.MINUTES.toMillis(8);

    public static final long BACKGROUND_INTERVAL = TimeUnit.MINUTES.toMillis(12);

    long checkCount = 0;

    private MessageReader dispatcher;

    long interval;

    private int checkType;

    boolean foreground;

    private LinkdManager connectionState;

    public MessageChecker(MessageReader dispatcher, LinkdManager manager) {
        this.dispatcher = dispatcher;
        interval = BACKGROUND_INTERVAL;
        checkType = 5;
        foreground = false;
        connectionState = manager;
    }

    public final void onLinkdConnStat(int stat) {
        Log2.info("imsdk-message", "MessageChecker#onLinkdConnStat, stat=" + stat);
        if (stat == 2) {
            this.cancelCheck();
            this.scheduleNext();
        } else if (stat == 0) {
            ImHandlers.getMessageHandler().removeCallbacks((Runnable)this);
            checkCount = 0;
        }
    }

    public final void setForeground(boolean foreground2) {
        new StringBuilder("MessageChecker#setForeground, mForeground=").append(foreground).append(", foreground=").append(foreground2);
        if (foreground == foreground2) {
            return;
        }
        foreground = foreground2;
        if (foreground) {
            interval = FOREGROUND_INTERVAL;
            // The new interval applies from the next scheduleNext. The immediate check with type 3
            // fires only if a periodic run has already happened.
            this.checkNow(3);
        } else {
            interval = BACKGROUND_INTERVAL;
        }
    }

    public final void checkNow(int n) {
        boolean bl = connectionState.isConnected();
        Log2.info("imsdk-message", "MessageChecker#check, check right now, mCheckTimes=" + checkCount + ", isConnected=" + bl);
        // Acts only after at least one periodic run since the last reset, and only while
        // connected. It replaces the pending run with one 1000 ms out, after which run reschedules
        // at the normal interval.
        if (checkCount > 0) {
            if (bl) {
                ImHandlers.getMessageHandler().removeCallbacks(this);
                checkType = n;
                ImHandlers.getMessageHandler().postDelayed(this, 1000);
            }
        }
    }

    private void cancelCheck() {
        ImHandlers.getMessageHandler().removeCallbacks(this);
    }

    void scheduleNext() {
        if (foreground) {
            checkType = 4;
        } else {
            checkType = 5;
        }

        ImHandlers.getMessageHandler().postDelayed(this, interval);
    }

    @Override
    public final void run() {
        if (connectionState.isConnected()) {
            ++checkCount;
            // If the counter overflows to a negative value it restarts at 1, which keeps checkNow
            // enabled.
            if (checkCount < 0) {
                checkCount = 1;
            }
            dispatcher.doSync(0, checkType);
            this.scheduleNext();
            return;
        }
        // When disconnected, the count is cleared and nothing is reposted, so checks resume only
        // after stat 2.
        checkCount = 0;
    }

}
