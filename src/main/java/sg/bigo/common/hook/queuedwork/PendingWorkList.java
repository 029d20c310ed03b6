/*
 * A LinkedList of Runnables whose clone and clear are held back while its PendingStrategy reports
 * blocked.
 */
package sg.bigo.common.hook.queuedwork;

import java.util.LinkedList;

public class PendingWorkList extends LinkedList<Runnable> {

    private PendingStrategy mPendingStrategy;

    public PendingWorkList(PendingStrategy strategy) {
        super();
        mPendingStrategy = strategy;
    }

    @Override
    public Object clone() {
        // While blocked, a caller copying the list gets an empty list and sees no work, while the
        // items stay in this list.
        if (mPendingStrategy.isBlocked()) {
            return new LinkedList<>();
        } else {
            return super.clone();
        }
    }

    @Override
    public void clear() {
        // while blocked, the pending work is kept
        if (!mPendingStrategy.isBlocked()) {
            super.clear();
        }
    }
}
