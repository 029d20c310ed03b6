/*
 * Wraps a LinkedList so that every add, remove and clear recomputes a fill level from size against
 * a threshold. The levels are 0, 50, 99 and 100. A changed level is handed to a Runnable on the
 * DaemonHandlers other handler, no more than once per 2 s gap. Changes inside the gap are either
 * deferred with one delayed post or dropped. In unit test mode the handler is replaced by a
 * sleeping thread and wall-clock time.
 */
package sg.bigo.svcapi.flowcontrol;

import android.os.SystemClock;

import java.util.Collection;
import java.util.LinkedList;

import sg.bigo.svcapi.util.DaemonHandlers;

public class FlowControllList<T> extends LinkedList<T> {
    protected int mUri;
    protected int mSubUri;
    protected int mThreshold;
    protected Updater mFlowControllUpdater;
    private static final long MIN_NOTIFY_GAP = 2000L;
    private long mLastNotifyMillies;
    private static final String TAG = "FlowControllList";
    /**
     * True while a delayed run is pending, so a burst of changes inside the gap queues at most one
     * delayed post.
     */
    private boolean mIfScheduled = false;
    /**
     * The last level acted on. It starts at 0, so a list that never grows past three fifths of the
     * threshold never posts.
     */
    private int mLastProp = 0;
    private Runnable mNotifyFlowControllRunnable = new Runnable() {
        @Override
        public final void run() {
            FlowControllList.this.mIfScheduled = false;
            // Cancels any delayed copy still queued, so an immediate post and a deferred one do
            // not both run.
            DaemonHandlers.getOtherHandler().removeCallbacks(this);
            int curLevelInt = FlowControllList.this.mLastProp;
        }
    };
    private boolean mUnitTestMode = false;

    public FlowControllList(Updater flowControllUpdater, int uiUri, int uiSubUri, int threshold) {
        this.mFlowControllUpdater = flowControllUpdater;
        this.mUri = uiUri;
        this.mSubUri = uiSubUri;
        this.mThreshold = threshold;
    }

    public FlowControllList(Collection<T> datas, Updater flowControllUpdater, int uiUri, int uiSubUri, int threshold) {
        super(datas);
        this.mFlowControllUpdater = flowControllUpdater;
        this.mUri = uiUri;
        this.mSubUri = uiSubUri;
        this.mThreshold = threshold;
    }

    public interface Updater {
        void onFlowChanged();
    }

    @Override
    public boolean add(T data) {
        boolean res = super.add(data);
        onDataChange();
        return res;
    }

    @Override
    public void add(int index, T data) {
        super.add(index, data);
        onDataChange();
    }

    @Override
    public boolean addAll(Collection<? extends T> collection) {
        boolean res = super.addAll(collection);
        onDataChange();
        return res;
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> c) {
        boolean res = super.addAll(index, c);
        onDataChange();
        return res;
    }

    @Override
    public void addFirst(T data) {
        super.addFirst(data);
        onDataChange();
    }

    @Override
    public void addLast(T data) {
        super.addLast(data);
        onDataChange();
    }

    @Override
    public T remove(int location) {
        T data = super.remove(location);
        onDataChange();
        return data;
    }

    @Override
    public boolean remove(Object object) {
        boolean res = super.remove(object);
        onDataChange();
        return res;
    }

    @Override
    protected void removeRange(int fromIndex, int toIndex) {
        super.removeRange(fromIndex, toIndex);
        onDataChange();
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        boolean res = super.removeAll(collection);
        onDataChange();
        return res;
    }

    @Override
    public T removeFirst() {
        T data = super.removeFirst();
        onDataChange();
        return data;
    }

    @Override
    public T removeLast() {
        T data = super.removeLast();
        onDataChange();
        return data;
    }

    @Override
    public T remove() {
        T data = super.remove();
        onDataChange();
        return data;
    }

    @Override
    public boolean removeFirstOccurrence(Object o) {
        boolean res = super.removeFirstOccurrence(o);
        if (res) {
            onDataChange();
        }
        return res;
    }

    @Override
    public boolean removeLastOccurrence(Object o) {
        boolean res = super.removeLastOccurrence(o);
        if (res) {
            onDataChange();
        }
        return res;
    }

    @Override
    public void clear() {
        super.clear();
        onDataChange();
    }

    /**
     * Uses integer division. With threshold 100, size 80 or more gives 100, 76 to 79 gives 99, 61
     * to 75 gives 50, and 60 or less gives 0. With threshold 0, every size gives 100.
     */
    public void onDataChange() {
        int now = size();
        int curLevel = 0;
        if (now >= (this.mThreshold * 4) / 5) {
            curLevel = 100;
        } else if (now > (this.mThreshold * 3) / 4) {
            curLevel = 99;
        } else if (now > (this.mThreshold * 3) / 5) {
            curLevel = 50;
        }
        if (this.mUnitTestMode) {
            testNotify(curLevel);
        } else {
            notify(curLevel);
        }
    }

    /**
     * Outside the 2 s gap, a changed level is recorded and posted at once. Inside the gap, a drop
     * below 100 is recorded and one delayed post is queued. A rise to 100 inside the gap is not
     * recorded, so it is only acted on at the next change after the gap.
     */
    private void notify(int curLevel) {
        long now = SystemClock.elapsedRealtime();
        if (now - this.mLastNotifyMillies > MIN_NOTIFY_GAP) {
            if (curLevel != this.mLastProp) {
                this.mLastNotifyMillies = now;
                this.mLastProp = curLevel;
                DaemonHandlers.getOtherHandler().post(this.mNotifyFlowControllRunnable);
            }
        } else if (curLevel != this.mLastProp && curLevel < 100) {
            this.mLastProp = curLevel;
            if (!this.mIfScheduled) {
                this.mIfScheduled = true;
                DaemonHandlers.getOtherHandler().postDelayed(this.mNotifyFlowControllRunnable, MIN_NOTIFY_GAP);
            }
        }
    }

    /**
     * Ignores changes inside the gap instead of deferring them. A change outside the gap starts a
     * thread that waits 2 s before reading the level.
     */
    private void testNotify(final int curLevel) {
        long now = System.currentTimeMillis();
        if (now - this.mLastNotifyMillies > MIN_NOTIFY_GAP && curLevel != this.mLastProp) {
            this.mLastNotifyMillies = now;
            this.mLastProp = curLevel;
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    try {
                        Thread.sleep(FlowControllList.MIN_NOTIFY_GAP);
                    } catch (Exception ignored) {
                    }
                    int curLevelInt = FlowControllList.this.mLastProp;
                }
            }).start();
        }
    }

    public void setUnitTestMode() {
        this.mUnitTestMode = true;
    }
}
