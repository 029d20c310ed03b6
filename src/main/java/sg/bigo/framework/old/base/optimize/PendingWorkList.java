/*
 * LinkedList that, while pending, returns an empty plain LinkedList from clone and ignores clear.
 * A caller that copies the list and then clears it processes nothing, and the entries are kept.
 */
package sg.bigo.framework.old.base.optimize;

import java.util.LinkedList;

public class PendingWorkList extends LinkedList<Runnable> {

    private PendingStrategy mPendingStrategy;

    public PendingWorkList(PendingStrategy pendingStrategy) {
        mPendingStrategy = pendingStrategy;
    }

    @Override
    public Object clone() {
        if (mPendingStrategy.isPending()) {
            return new LinkedList<>();
        }
        return super.clone();
    }

    @Override
    public void clear() {
        if (!mPendingStrategy.isPending()) {
            super.clear();
        }
    }
}
