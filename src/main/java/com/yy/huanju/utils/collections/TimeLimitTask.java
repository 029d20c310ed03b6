package com.yy.huanju.utils.collections;

/**
 * Task with an expected time(Max time) the task finished.
 */
public abstract class TimeLimitTask {
    private int mTaskType;
    private int mMaxTime;
    private int mVirtualTime;
    private boolean mIsBackgroundAlive;

    /**
     * A task with a time-out time. If the task is not finished within the time, {@link
     * TimeLimitTaskQueue#onTaskFail(int)} is called with the time-out reason.
     *
     * @param maxTime the time-out time.
     */
    public TimeLimitTask(int taskType, int maxTime) {
        mTaskType = taskType;
        // Used as the delay of the queue's timeout check, armed as run() is called.
        mMaxTime = maxTime;
    }

    int getMaxTime() {
        return mMaxTime;
    }

    public int getTaskType() {
        return mTaskType;
    }

    /**
     * UI不在前台且任务不需后台执行时, 用于模拟任务的耗时.
     *
     * @return 返回当前任务虚拟的时间, 做好和当前真实时间消耗一致.
     */
    int getVirtualTime() {
        // Delay after which the queue reports success for a task it did not run; it stays 0 unless
        // set.
        return mVirtualTime;
    }

    //设置当前任务虚拟的需要耗费的时间
    protected void setVirtualTime(int virtualTime) {
        mVirtualTime = virtualTime;
    }

    /**
     * Called by the queue; the owner must report the end through the queue's onTaskSuccess or
     * onTaskFail, or the timeout check fails the task after maxTime.
     */
    public abstract void run();

    public boolean isBackgroundAlive() {
        // When the UI is not alive, only tasks marked true are actually run.
        return mIsBackgroundAlive;
    }

    public void setBackgroundAlive(boolean alive) {
        mIsBackgroundAlive = alive;
    }

    public String getIdentifyInfo() {
        return null;
    }

    //超时时由TimeLimitTaskQueue#onTaskFail调用
    public void onTaskTimeout() {

    }
}
