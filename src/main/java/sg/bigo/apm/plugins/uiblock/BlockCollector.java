/*
 * Drives a StackSampler from frame timing: a frame callback, reposted with a 300 ms delay, closes
 * the sampler's open window and opens a new one. When the thread stalls, the callback runs late,
 * so the open window lasts as long as the stall. stop only ends the reposting at the next
 * callback.
 */
package sg.bigo.apm.plugins.uiblock;

import android.util.Log;
import android.view.Choreographer;

public final class BlockCollector {
    private static final String TAG = "BlockCollector";
    StackSampler sampler;
    boolean started = false;
    Choreographer choreographer;

    public BlockCollector(StackSampler sampler) {
        this.sampler = sampler;
    }

    public final void start() {
        if (started) {
            return;
        }
        started = true;
        // getInstance throws when the calling thread has no Looper. Nothing is posted then, and
        // started stays true, so later start calls return at once.
        try {
            choreographer = Choreographer.getInstance();
        } catch (Throwable throwable) {
            Log.e(TAG, "Choreographer instance created failed : " + throwable.getMessage());
            choreographer = null;
        }
        if (choreographer != null) {
            choreographer.postFrameCallback(new Choreographer.FrameCallback() {
                @Override
                public void doFrame(long frameTimeNanos) {
                    // stop is only sent for an open window, which keeps start and stop paired.
                    if (sampler.active) {
                        sampler.stop();
                    }
                    // After stop, this callback still closes the open window but does not repost,
                    // which ends the loop.
                    if (!started) {
                        return;
                    }
                    sampler.start();
                    choreographer.postFrameCallbackDelayed(this, 300);
                }
            });
        }
    }

    public final void stop() {
        started = false;
    }
}
