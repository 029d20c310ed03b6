/*
 * A LinkedList of Runnables whose poll gives null instead of its head while the PendingStrategy
 * reports blocked.
 */
package sg.bigo.common.hook.queuedwork;

import java.util.LinkedList;

public class PendingFinisherList extends LinkedList<Runnable> {

    private PendingStrategy mPendingStrategy;

    public PendingFinisherList(PendingStrategy strategy) {
        super();
        mPendingStrategy = strategy;
    }

    @Override
    public Runnable poll() {
        // The strategy is asked on every poll, so blocking can change between calls.
        if (mPendingStrategy.isBlocked()) {
            return null;
        } else {
            return super.poll();
        }
    }
}
