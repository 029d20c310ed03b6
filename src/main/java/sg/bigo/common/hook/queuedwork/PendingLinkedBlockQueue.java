/*
 * A ConcurrentLinkedQueue of Runnables whose poll gives null while a pending flag is set, so
 * queued items stay until the flag is cleared.
 */
package sg.bigo.common.hook.queuedwork;

import java.util.concurrent.ConcurrentLinkedQueue;

public class PendingLinkedBlockQueue extends ConcurrentLinkedQueue<Runnable> {

    /**
     * Starts true, so poll gives nothing until setPendingStatus(false) is called.
     */
    private boolean mIsPending = true;

    @Override
    public Runnable poll() {
        if (mIsPending) {
            return null;
        } else {
            new StringBuilder("pending job count:").append(size());
            return super.poll();
        }
    }

    public void setPendingStatus(boolean isPending) {
        new StringBuilder("setPendingStatus:").append(isPending);
        mIsPending = isPending;
    }

}
