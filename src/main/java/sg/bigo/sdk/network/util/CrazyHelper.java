/*
 * Counts, for each depth value, how often password login and PIN-code checks reach that depth,
 * using one lazily created array of 8 counters per kind held by a singleton. Each mark call
 * restarts a 10-second timer on the shared other-handler; if no further mark arrives within that
 * window, the array is dropped. Counts therefore build up only over bursts of calls less than 10
 * seconds apart. When one depth's count goes past 8, the matching report method runs and clears
 * the whole array, so counting starts over.
 */
package sg.bigo.sdk.network.util;

import sg.bigo.log.Logger;
import sg.bigo.svcapi.util.DaemonHandlers;

public final class CrazyHelper {
    private static final String TAG = "CrazyHelper";
    /**
     * Serves as both the array size and the count limit: depths 1 to 7 are counted, and the ninth
     * hit on one depth triggers a report.
     */
    private static final int THRESHOLD = 8;

    private static CrazyHelper INSTANCE = new CrazyHelper();

    public static CrazyHelper getInstance() {
        return INSTANCE;
    }

    private Runnable clearPasswordDepthsTask = new Runnable() {
        @Override
        public void run() {
            // Runs on the handler 10 seconds after the last mark, throwing away all password
            // counts.
            passwordDepths = null;
        }
    };

    private Runnable clearPinCodeDepthsTask = new Runnable() {
        @Override
        public void run() {
            pinCodeDepths = null;
        }
    };

    private int[] passwordDepths;
    private int[] pinCodeDepths;

    private CrazyHelper() {
    }

    public void markLoginWithPasswordDepth(int depth) {
        try {
            // Removing before posting keeps at most one pending clear and pushes the deadline back
            // by 10 seconds on every call.
            DaemonHandlers.getOtherHandler().removeCallbacks(clearPasswordDepthsTask);
            DaemonHandlers.getOtherHandler().postDelayed(clearPasswordDepthsTask, 10 * 1000);
            if (passwordDepths == null) {
                passwordDepths = new int[THRESHOLD];
            }
            // Depth 0, negatives and depths of 8 or more are ignored but still restart the timer.
            // Example: depth 3 marked 9 times, each within 10 seconds of the last, makes
            // passwordDepths[3] 9, which exceeds 8 and triggers a report.
            if (depth > 0 && depth < passwordDepths.length) {
                passwordDepths[depth]++;
                if (passwordDepths[depth] > THRESHOLD) {
                    reportLoginWithPasswordDepth();
                }
            }
        } catch (Exception e) {
            Logger.warn(TAG, "mark login with password depth failed", e);
        }
    }

    private void reportLoginWithPasswordDepth() {
        try {
            StringBuilder sb = new StringBuilder();
            for (int i : passwordDepths) {
                sb.append(i).append(", ");
            }

            // Clears every depth, not just the one that crossed the limit; the next mark allocates
            // a fresh zeroed array.
            passwordDepths = null;
        } catch (Exception e) {
            Logger.warn(TAG, "do report login with password failed", e);
        }
    }

    public void markCheckPinCodeDepth(int depth) {
        try {
            DaemonHandlers.getOtherHandler().removeCallbacks(clearPinCodeDepthsTask);
            // Same timer scheme as the password counters, with its own clear task.
            DaemonHandlers.getOtherHandler().postDelayed(clearPinCodeDepthsTask, 10 * 1000);
            if (pinCodeDepths == null) {
                pinCodeDepths = new int[THRESHOLD];
            }
            if (depth > 0 && depth < pinCodeDepths.length) {
                pinCodeDepths[depth]++;
                if (pinCodeDepths[depth] > THRESHOLD) {
                    reportCheckPinCodeDepth();
                }
            }
        } catch (Exception e) {
            Logger.warn(TAG, "mark check pin code depth failed", e);
        }
    }

    private void reportCheckPinCodeDepth() {
        try {
            StringBuilder sb = new StringBuilder();
            for (int i : pinCodeDepths) {
                sb.append(i).append(", ");
            }

            // Drops all PIN-code counts, so the next mark starts from a fresh array.
            pinCodeDepths = null;
        } catch (Exception e) {
            Logger.warn(TAG, "do report check pin code failed", e);
        }
    }
}
