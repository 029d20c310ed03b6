package sg.bigo.web.webcache.core.task.base;

import sg.bigo.web.webcache.core.WebCacheLog;

/**
 * A named unit of web cache work run on its own background thread. A repetitive task may be
 * started again after it finished; any other task runs at most once.
 */
public abstract class BaseTask implements Runnable {

    private final String mName;
    private final boolean mRepetitive;
    private volatile boolean mStarted = false;

    public BaseTask(String name, boolean isRepetitive) {
        mName = name;
        mRepetitive = isRepetitive;
    }

    public abstract void execute();

    public final synchronized void start() {
        if (mStarted) {
            WebCacheLog.info("BaseTask >> " + mName + " already started");
            return;
        }
        mStarted = true;
        Thread thread = new Thread(this, "webcache-" + mName);
        thread.setPriority(Thread.NORM_PRIORITY - 1);
        thread.start();
    }

    @Override
    public final void run() {
        try {
            execute();
        } catch (Throwable t) {
            WebCacheLog.error("BaseTask >> " + mName + " failed: " + t);
        } finally {
            if (mRepetitive) {
                mStarted = false;
            }
        }
    }
}
