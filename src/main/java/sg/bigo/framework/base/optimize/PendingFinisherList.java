/*
 * A Runnable queue whose poll yields null while the shared PendingStrategy reports blocked, so a
 * caller draining finishers stops and the runnables stay queued until unblocked.
 */
package sg.bigo.framework.base.optimize;

import java.util.LinkedList;

import sg.bigo.common.hook.queuedwork.PendingStrategy;

public class PendingFinisherList extends LinkedList<Runnable>{

    private PendingStrategy mPendingStrategy;

    public PendingFinisherList(PendingStrategy pendingStrategy) {
        mPendingStrategy = pendingStrategy;
    }

    /**
     * 需要挂起时不取出任何finisher
     */
    @Override
    public Runnable poll() {
        return mPendingStrategy.isBlocked() ? null : super.poll();
    }
}
