/*
 * Tasks are kept in a concurrent map under the taskId of their data. start wraps the task's
 * listener so that DONE or FAILED removes the entry before the listener hears of it, and then runs
 * the downloader on a pool of two threads. cancel removes the entry and stops the downloader,
 * while removeTask only removes the entry. Tasks beyond two wait in the executor's queue, yet they
 * already count as running here.
 */
package sg.bigo.web.webcache.download;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sg.bigo.web.webcache.core.WebCacheLog;
import sg.bigo.web.webcache.download.model.DownloadState;

/**
 * Runs the web cache's download tasks. A task is kept, by id, from start until it is done,
 * failed, cancelled or removed; starting a task whose id is already running does nothing.
 */
public final class FileDownloadManager {

    private static final String TAG = "FileDownloadManager";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile FileDownloadManager sInstance;

    private final ConcurrentHashMap<Integer, CommonFileDownloader> mRunning = new ConcurrentHashMap<>();
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);
    /**
     * This is the application context set by init. It stays null until init is called.
     */
    private Context mContext;

    private FileDownloadManager() {
    }

    public static FileDownloadManager getInstance() {
        if (sInstance == null) {
            synchronized (FileDownloadManager.class) {
                if (sInstance == null) {
                    sInstance = new FileDownloadManager();
                }
            }
        }
        return sInstance;
    }

    public static void init(Context context) {
        getInstance().mContext = context.getApplicationContext();
    }

    public void start(final DownloadTask task) {
        final int taskId = task.data.getTaskId();
        // This early check only avoids building a downloader. The putIfAbsent below is what stops
        // two threads from both starting the same id.
        if (mRunning.containsKey(taskId)) {
            WebCacheLog.info(TAG + " >> task already running: " + taskId);
            return;
        }
        // The listener is read once here, so a later setListener on the task does not reach this
        // download.
        final DownloadStateListener listener = task.getListener();
        CommonFileDownloader downloader = new CommonFileDownloader(task, new DownloadStateListener() {
            @Override
            public void onStateChanged(DownloadTask t, DownloadState state) {
                // A READY state keeps the entry, so the id still blocks duplicate starts.
                if (state == DownloadState.DONE || state == DownloadState.FAILED) {
                    mRunning.remove(taskId);
                }
                if (listener != null) {
                    listener.onStateChanged(t, state);
                }
            }
        });
        // Another thread may have registered the same id since the first check. In that case the
        // new downloader is thrown away without running.
        if (mRunning.putIfAbsent(taskId, downloader) != null) {
            WebCacheLog.info(TAG + " >> task already running: " + taskId);
            return;
        }
        // The downloader is handed to the executor only after it is registered, so a concurrent
        // start already sees the id.
        mExecutor.execute(downloader);
    }

    public void cancel(DownloadTask task) {
        CommonFileDownloader downloader = mRunning.remove(task.data.getTaskId());
        if (downloader != null) {
            downloader.cancel();
        }
    }

    public void removeTask(int taskId) {
        mRunning.remove(taskId);
    }
}
