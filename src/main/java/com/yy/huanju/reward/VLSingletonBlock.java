package com.yy.huanju.reward;

public abstract class VLSingletonBlock {

    /**
     * 单例的类型: <br/>
     * ignore :忽略后来的相同请求 <br/>
     * update :当前执行的如果没有完成，就做标记，完成之行检查是否有标记，重复执行一次(便于更新数据)<br/>
     * fifo :按队列顺序执行
     */
    public enum SingletonType {
        SingletonIgnore, SignletonRerunLast, SignletonQueueFifo
    }

    protected int mScheduleThread;
    protected SingletonType mSingletonType;
    protected String mCreateDesc;


    public VLSingletonBlock(int scheduleThread, SingletonType singletonType) {
        super();

        mScheduleThread = scheduleThread;
        mSingletonType = singletonType;

        // Records where the block was created, taken from the calling frame on the stack.
        StackTraceElement[] stackTraces = Thread.currentThread().getStackTrace();
        // Index 3 relies on a fixed stack depth. Each extra subclass constructor level shifts
        // which frame is read, and a stack shorter than four frames throws
        // ArrayIndexOutOfBoundsException.
        StackTraceElement theStack = stackTraces[3];
        mCreateDesc = theStack.getClassName() + "::" + theStack.getMethodName() + "(" + theStack.getFileName() + ":" + theStack.getLineNumber();
    }

    protected abstract void process(boolean lastConfigChanged, Object argv, final VLResHandler notify);
}
