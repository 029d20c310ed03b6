/*
 * LinkedList whose poll returns null while the strategy reports pending, so a loop draining it by
 * poll stops at once and the entries stay queued.
 */
package sg.bigo.framework.old.base.optimize;

import java.util.LinkedList;

public class PendingFinisherList extends LinkedList<Runnable> {

    private PendingStrategy mPendingStrategy;

    public PendingFinisherList(PendingStrategy pendingStrategy) {
        mPendingStrategy = pendingStrategy;
    }

    @Override
    public Runnable poll() {
        if (mPendingStrategy.isPending()) {
            return null;
        }
        return super.poll();
    }
}
