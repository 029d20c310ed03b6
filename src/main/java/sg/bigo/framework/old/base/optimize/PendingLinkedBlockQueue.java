/*
 * ConcurrentLinkedQueue whose poll returns null while pending. It starts pending, so nothing can
 * be polled out until setPendingStatus(false), though adding still works.
 */
package sg.bigo.framework.old.base.optimize;

import java.util.concurrent.ConcurrentLinkedQueue;

public class PendingLinkedBlockQueue extends ConcurrentLinkedQueue<Runnable> {

    private boolean mIsPending = true;

    @Override
    public Runnable poll() {
        if (mIsPending) {
            return null;
        }
        new StringBuilder("pending job count:").append(size());
        return super.poll();
    }

    public void setPendingStatus(boolean isPending) {
        new StringBuilder("setPendingStatus:").append(isPending);
        mIsPending = isPending;
    }
}
