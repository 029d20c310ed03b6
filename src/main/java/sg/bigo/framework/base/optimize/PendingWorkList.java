/*
 * A Runnable list whose clone and clear are governed by the shared PendingStrategy. While it is
 * blocked, a caller that copies then clears the list gets an empty copy and its queued work is
 * kept.
 */
package sg.bigo.framework.base.optimize;

import java.util.LinkedList;

import sg.bigo.common.hook.queuedwork.PendingStrategy;

public class PendingWorkList extends LinkedList<Runnable> {

    private PendingStrategy mPendingStrategy;

    public PendingWorkList(PendingStrategy pendingStrategy) {
        mPendingStrategy = pendingStrategy;
    }

    // 需要挂起时返回空列表，保留原有任务
    @Override
    public Object clone() {
        return mPendingStrategy.isBlocked() ? new LinkedList<Runnable>(): super.clone();
    }

    @Override
    public void clear() {
        // When blocked, the clear call is dropped without any signal to the caller.
        if (!mPendingStrategy.isBlocked()) {
            super.clear();
        }
    }
}
