/*
 * Runs TimeLimitTask objects one at a time in FIFO order; the running task must report through
 * onTaskSuccess or onTaskFail, and either call moves on to the next waiting task. A task that
 * really runs gets mCheckRun posted with its max time, and if the check fires while a task is
 * current, that task fails with TASK_FAIL_REASON_TIME_OUT. If an attached LifeCycle says the UI is
 * not alive and the task is not background-alive, run() is skipped and success is posted after the
 * task's virtual time. The StatusListener hears about adds, starts, finishes, failures and
 * size-out drops.
 */
package com.yy.huanju.utils.collections;

import com.yy.huanju.util.Log;

import java.util.LinkedList;

import sg.bigo.common.RunUtils;

/**
 * A queue for tasks with a MaxTime limit which means the task must be finished or failed in the
 * limit time.
 */
public class TimeLimitTaskQueue<V extends TimeLimitTask> {
    private static final String TAG = "TimeLimitTaskQueue";

    /**
     * Reason code used by mCheckRun, and the only reason that also triggers the task's
     * onTaskTimeout.
     */
    public static final int TASK_FAIL_REASON_TIME_OUT = 129;

    public @interface SizeOutStrategy {
    }

    /**
     * DROP_NEWEST rejects the incoming task when the queue is full; DROP_FIRST removes the oldest
     * waiting task so the new one can enter.
     */
    public static final int SIZE_OUT_STRATEGY_DROP_NEWEST = 1;
    public static final int SIZE_OUT_STRATEGY_DROP_FIRST = 1 << 1;

    private int mSizeOutStrategy = SIZE_OUT_STRATEGY_DROP_NEWEST;

    private StatusListener mStatusListener;
    /**
     * Counts waiting tasks only; the current task has already been removed from mList.
     */
    private int mMaxSize = Integer.MAX_VALUE;
    private LinkedList<TimeLimitTask> mList = new LinkedList<>();
    /**
     * Null means idle; add starts a task only in that state, and next resets it before each pick.
     */
    private TimeLimitTask mCurrentTask;
    private LifeCycle mLifeCycle;

    public interface StatusListener {

        void onTaskAdded(TimeLimitTask task);

        void onTaskPreTodo(TimeLimitTask task);

        void onTaskFinished(TimeLimitTask task);

        void onTaskFailed(int reason, TimeLimitTask task);

        void onSizeOut(TimeLimitTask task);
    }

    public interface LifeCycle {
        boolean isUiAlive();
    }

    public TimeLimitTaskQueue() {

    }

    public TimeLimitTaskQueue(int maxSize) {
        mMaxSize = maxSize;
    }

    /**
     * add a task. If no task is running, it will be run instantly.
     */
    public void add(V task) {
        if (task == null) {
            return;
        }
        // A true result means the new task was dropped and never queued.
        if (checkSizeOut(task)) {
            return;
        }
        mList.addLast(task);
        Log.i(TAG, "add: " + task);

        if (mStatusListener != null) {
            mStatusListener.onTaskAdded(task);
        }
        if (mCurrentTask == null) {
            next();
        }
    }

    /**
     * Does not check which task finished; when idle it just reports nothing and calls next.
     */
    public void onTaskSuccess() {
        Log.i(TAG, "onTaskSuccess: " + mCurrentTask);
        if (mStatusListener != null && mCurrentTask != null) {
            mStatusListener.onTaskFinished(mCurrentTask);
        }
        next();
    }

    public void onTaskFail(int reason) {
        Log.w(TAG, "onTaskFail: " + reason + " " + mCurrentTask);
        if (mStatusListener != null && mCurrentTask != null) {
            mStatusListener.onTaskFailed(reason, mCurrentTask);
        }
        // The listener is told first, then the task's own timeout hook runs.
        if (reason == TASK_FAIL_REASON_TIME_OUT && mCurrentTask != null) {
            mCurrentTask.onTaskTimeout();
        }
        next();
    }

    private void next() {
        // Clearing the current task and cancelling the pending check before the next pick keeps an
        // old timer from failing the new task.
        mCurrentTask = null;
        removeCheck();

        if (mList.isEmpty()) {
            return;
        }

        V task;
        // The cast holds because add is the only place tasks enter mList, and it accepts V.
        task = (V) mList.removeFirst();
        mCurrentTask = task;
        doTask(task);
    }

    /**
     * @return if removed return false
     */
    private boolean checkSizeOut(V task) {
        // Example with max 2 and two waiting: DROP_NEWEST reports the new task to onSizeOut and
        // returns true, as the size stays 2; DROP_FIRST removes and reports the oldest, the size
        // falls to 1, and false lets add append.
        if (mList.size() < mMaxSize) {
            return false;
        }
        //sizeOut
        Log.w(TAG, "checkSizeOut: out size: " + task);
        if (mSizeOutStrategy == SIZE_OUT_STRATEGY_DROP_FIRST) {
            task = (V) mList.removeFirst();
        }
        Log.w(TAG, "checkSizeOut: remove: " + task);
        if (mStatusListener != null) {
            mStatusListener.onSizeOut(task);
        }
        return mList.size() >= mMaxSize;
    }

    //UIAlive, justDoIt    UIDead, addVirtualTime
    private void doTask(TimeLimitTask task) {
        Log.i(TAG, "doTask: " + task);
        if (mStatusListener != null) {
            mStatusListener.onTaskPreTodo(task);
        }
        // A null LifeCycle counts as the UI being alive, so tasks run for real.
        if (mLifeCycle == null || mLifeCycle.isUiAlive()) {
            doRealTask(task);
            return;
        }
        if (task.isBackgroundAlive()) {
            doRealTask(task);
        } else {
            // No timeout check is armed here; the queue advances on its own after the virtual
            // time, which is 0 unless the task set it.
            doVirtualTask(task.getVirtualTime());
        }
    }

    private void doRealTask(TimeLimitTask task) {
        // The check is armed before run(), so if run() finishes at once and calls onTaskSuccess,
        // next() cancels it.
        addCheck(task);
        task.run();
    }

    private void doVirtualTask(int virtualTime) {
        Log.i(TAG, "doVirtualTask: " + mCurrentTask);
        RunUtils.postDelayed(this::onTaskSuccess, virtualTime);
    }

    private void addCheck(TimeLimitTask task) {
        Runnable checkRun = mCheckRun;
        // Removing first keeps at most one check pending, timed from the latest task.
        RunUtils.HANDLER_HOLDER.get().removeCallbacks(checkRun);
        RunUtils.postDelayed(checkRun, task.getMaxTime());
    }

    private void removeCheck() {
        Runnable checkRun = mCheckRun;
        RunUtils.HANDLER_HOLDER.get().removeCallbacks(checkRun);
    }

    private Runnable mCheckRun = new Runnable() {
        @Override
        public void run() {
            Log.i(TAG, "mCheckRun: " + mCurrentTask);
            // Nothing is current, so the check has nothing to fail.
            if (mCurrentTask == null) {
                //finished
                return;
            }
            onTaskFail(TASK_FAIL_REASON_TIME_OUT);
        }
    };

    /**
     * The current task is reported as finished, not failed, then the queue, LifeCycle and listener
     * are all dropped.
     */
    public void destroy() {
        Log.i(TAG, "destroy");
        removeCheck();
        if (mCurrentTask != null) {
            Log.i(TAG, "destroy: onTaskFinished: " + mCurrentTask);
            if (mStatusListener != null) {
                mStatusListener.onTaskFinished(mCurrentTask);
            }
            mCurrentTask = null;
        }
        mList.clear();
        mLifeCycle = null;
        mStatusListener = null;
    }

    public void setSizeOutStrategy(int sizeOutStrategy) {
        mSizeOutStrategy = sizeOutStrategy;
    }

    public void setStatusListener(StatusListener statusListener) {
        mStatusListener = statusListener;
    }

    public void attachLifeCycle(LifeCycle lifeCycle) {
        mLifeCycle = lifeCycle;
    }
}
