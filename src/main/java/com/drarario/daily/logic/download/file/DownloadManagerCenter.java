/*
 * Turns a post's download URL into an APK download. startDownload builds a DownloadTaskRequest,
 * enqueue records it by uid and puts it on pendingQueue, and a background queue thread takes each
 * request in turn and hands it to ThinDownloadManager through sendTask. taskRequests maps uid to
 * request and taskIds maps download id to uid; together they let the listener and cancelTask
 * translate between the two kinds of id. The listener posts throttled progress notifications on
 * the main thread, shows a completion or failure notification, and starts installing the APK once
 * it is saved. The instance must come from getInstance so that init runs and starts the queue
 * thread.
 */
package com.drarario.daily.logic.download.file;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import com.drarario.daily.AppContextHolder;
import com.drarario.daily.api.model.MaterialPackage;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.handler.MainThreadHandler;
import com.drarario.daily.logic.camera.CameraStorage;
import com.drarario.daily.logic.download.DownloadGuard;
import com.drarario.daily.util.AppInfoUtil;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.Md5Util;
import com.drarario.xiaozu.R;
import com.thin.downloadmanager.DownloadManager;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.ThinDownloadManager;
import com.thin.downloadmanager.e_2;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;

import sg.bigo.common.ToastUtils;

/**
 * 主要功能是：下载文件
 */
public class DownloadManagerCenter {

    private static final String              TAG                      = "APKDownloaderManageCenter";

    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees a fully
     * constructed instance.
     */
    private static volatile DownloadManagerCenter instance;
    /**
     * Passed to ThinDownloadManager as its thread count, so at most three downloads run at once
     * while the queue thread keeps adding more.
     */
    private static final int                 MAX_CONCURRENT_TASKS     = 3;

    /**
     * Action of the broadcast that a failure notification sends when tapped; DownloadNotifier
     * limits it to this app's package.
     */
    public static final String               ACTION_CLEAR_NOTIFICATION = "com.drarario.daily.download.action.CLEAR_NOTIFICATION";
    public static final String               EXTRA_NOTIFY_ID           = "key_notify_id";

    private ThinDownloadManager                             downloadManager;
    private Context                                         context;
    private DownloadNotifier notifier;
    private MainThreadHandler uiPoster     = new MainThreadHandler();

    /**
     * Time of the last posted progress notification for each id the progress callback receives.
     */
    private SparseArray<Long> lastNotifyTimes = new SparseArray<Long>();

    private DownloadListener2 downloadListener = new DownloadListener2();
    private ArrayList<MaterialTaskCallback>                 callbacks                = new ArrayList<MaterialTaskCallback>();
    /**
     * Each DownloadRequest handed to the download manager, keyed by the download id that add
     * returned.
     */
    private SparseArray<DownloadRequest>                 pendingRequests =           new SparseArray<DownloadRequest>();

    public SparseArray<DownloadTaskRequest> taskRequests = new SparseArray<DownloadTaskRequest>(); // 保存全部下载任务
    public LinkedBlockingQueue<DownloadTaskRequest> pendingQueue =new LinkedBlockingQueue<DownloadTaskRequest>(); // 待处理下载任务
    /**
     * Maps the download id from add to the task's uid as a decimal string, guarded by
     * synchronizing on itself; cancelTask and the completion and progress callbacks read it.
     */
    public SparseArray<String> taskIds = new SparseArray<String>();

    private DownloadManagerCenter() {
        context = AppContextHolder.appContext;
        init();
    }

    /**
     * The unsynchronized check keeps later calls lock-free, and the second check inside the lock
     * stops two racing first callers from each building an instance and each starting a queue
     * thread.
     */
    public static DownloadManagerCenter getInstance() {
        if (instance == null) {
            synchronized (DownloadManagerCenter.class) {
                if (instance == null) {
                    instance = new DownloadManagerCenter();
                }
            }
        }

        return instance;
    }

    /**
     * Creates the download manager and notifier and starts the thread that drains pendingQueue.
     */
    private void init() {
        downloadManager = new ThinDownloadManager(MAX_CONCURRENT_TASKS);
        notifier = new DownloadNotifier(context);
        DownloadQueueThread queueThread = new DownloadQueueThread();
        queueThread.start();
    }

    private DownloadManager getDownloadManager() {
        if (downloadManager == null) {
            init();
        }

        return downloadManager;
    }

    /**
     * 取消下载任务: uid is the task's DownloadTaskRequest.uid (as ListActivity passes it). A
     * queued task leaves the queue; a started one is cancelled by its download id.
     * */
    public final void cancelTask(int uid) {
        try {
            synchronized (taskIds) {
                for (int i = 0; i < taskIds.size(); i++) {
                    // Matching is by string value, e.g. uid 123 matches the entry whose value is
                    // "123". A task that never reached sendTask has no entry and is skipped here.
                    if (String.valueOf(uid).equals(taskIds.valueAt(i))) {
                        downloadManager.cancel(taskIds.keyAt(i));
                    }
                }
            }
            DownloadTaskRequest mTaskRequest = taskRequests.get(uid);
            // Removes the task if it is still waiting; if the queue thread already took it, or the
            // lookup gives null, remove just returns false. The task stays in taskRequests, so
            // enqueue refuses the same uid again.
            pendingQueue.remove(mTaskRequest);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public final void startDownload(Post post, String url, int index) {
        // createRequest returns null when the post id is not positive or the URL is empty, which
        // is reported to the user as a failed task.
        final DownloadTaskRequest request = createRequest(post.id, post.title, url, index, post.fromUser());

        if (request == null) {
            ToastUtils.show("创建下载任务失败", 0);
            return;
        }

        String name = !TextUtils.isEmpty(request.title) ? request.title : "Unknow";
        String tip = String.format(context.getString(R.string.s_notification_downloading), name);

        // enqueue returns false for a uid already in taskRequests or an interrupted put; the toast
        // then shows the failure text instead of the downloading tip.
        if (!enqueue(request)) {
            tip = context.getString(R.string.s_notification_failed);
        }
        ToastUtils.show(tip, 0);
    }

    private static DownloadTaskRequest createRequest(long packageId, String packageTitle, String url, int packageIndex, boolean fromUser) {
        if (packageId > 0 && !TextUtils.isEmpty(url)) {
            DownloadTaskRequest request = new DownloadTaskRequest();
            // Random uid in [0, Integer.MAX_VALUE). enqueue's duplicate check uses this uid, not
            // ukey, so the same URL started twice becomes two separate tasks.
            request.uid = new Random().nextInt(Integer.MAX_VALUE);
            request.title = TextUtils.isEmpty(packageTitle) ? "Unknow" : packageTitle;
            request.index = packageIndex;
            request.ukey = Md5Util.md5HexUpper(url);
            request.url = url;
            // Example: package id 42 and index 1 give INSTALL_42_1.apk in the APK cache directory,
            // so the same package and index always target the same file.
            request.saveName = "INSTALL_" + packageId + "_" + packageIndex + ".apk";
            request.savePath = CameraStorage.getApkCacheDir().getAbsolutePath();
            request.fromUser = fromUser;
            return request;
        }
        return null;
    }

    /************************** 文件下载相关 Start **************************/
    /**
     * 配置下载状态的回掉函数，Package粒度
     */
    public interface MaterialTaskCallback {
        public void onStart();
        public void onFinish();
        public void onError();
        public void onCancel();
    }

    /**
     * Null and already registered callbacks are ignored, so each callback appears in the list
     * once.
     */
    private void addCallback(MaterialTaskCallback callback) {
        if (callback == null) {
            return;
        }
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    private void removeCallback(MaterialTaskCallback callback) {
        if (callback == null) {
            return;
        }
        if (callbacks.contains(callback)) {
            callbacks.remove(callback);
        }
    }

    /*********************下载队列相关********************************/

    /**
     * 下载队列线程
     */
    class DownloadQueueThread extends Thread {

        /**
         * Checked once per loop; because take blocks, stopThread only takes effect after the next
         * task arrives and is sent.
         */
        private boolean stopped = false;

        public DownloadQueueThread() {
            super("MaterialTasksQueue");
        }

        private void stopThread() {
            stopped = true;
        }

        @Override
        public void run() {
            if (pendingQueue != null) {
                while (!stopped) {
                    DownloadTaskRequest mTaskRequest = null;
                    try {
                        // Blocks until enqueue adds a task, so requests reach sendTask one at a
                        // time in FIFO order.
                        mTaskRequest = DownloadManagerCenter.this.pendingQueue.take();
                        Logger.debug(TAG, "take DownloadTaskRequest");
                    } catch (InterruptedException e) {
                        Logger.error(TAG, DownloadQueueThread.class.getSimpleName() + " Thread interrupted", e);
                    }
                    if (mTaskRequest != null) {
                        DownloadManagerCenter.this.sendTask(mTaskRequest);
                    }
                }
            }
        }
    }

    /** 下载队列 */
    private boolean enqueue(DownloadTaskRequest request) {
        Logger.debug(TAG, "putIntoDownloadQueue");
        boolean result = false;
        // Locking pendingQueue makes the duplicate check and both inserts one step, so two calls
        // with the same uid cannot both pass the check.
        synchronized (pendingQueue) {
            final int index = taskRequests.indexOfKey(request.uid);
            if (index < 0) {
                Logger.debug(TAG, "putIntoDownloadQueue -> putInto");
                try {
                    // pendingQueue is unbounded, so put does not wait for room; the queue thread
                    // may take the request before it is recorded in taskRequests, which sendTask
                    // does not read.
                    pendingQueue.put(request);
                    taskRequests.put(request.uid, request);
                    Logger.debug(TAG, "putIntoDownloadQueue addDownloadTask -> " + request.title);
                    result = true;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                Logger.debug(TAG, "putIntoDownloadQueue -> already In Running Queue.");
            }
        }
        return result;
    }

    /**
     * 通知Package开始抓取
     */
    private void notifyPackageStarted(MaterialPackage taskPackage) {
        if (callbacks != null && !callbacks.isEmpty()) {
            for (MaterialTaskCallback callback : callbacks) {

            }
        }
    }

    /**
     * 通知Package完成抓取
     */
    private void notifyPackageFinished(MaterialPackage taskPackage) {
        if (callbacks != null && !callbacks.isEmpty()) {
            for (MaterialTaskCallback callback : callbacks) {
            }
        }
    }

    /**
     * 通知Package进度信息
     */
    private void notifyPackageProgress(MaterialPackage taskPackage, double progress) {
        if (callbacks != null && !callbacks.isEmpty()) {
            for (MaterialTaskCallback callback : callbacks) {
            }
        }
    }

    /**
     * 通知Package失败信息
     */
    private void notifyPackageFailed(MaterialPackage taskPackage) {
        if (callbacks != null && !callbacks.isEmpty()) {
            for (MaterialTaskCallback callback : callbacks) {
            }
        }
    }

    /**
     * 发送素材下载任务
     */
    private void sendTask(DownloadTaskRequest request) {
        if (request == null) {
            return;
        }

        // generateFullPath throws IllegalArgumentException when savePath or saveName is empty.
        String localFileName = request.generateFullPath();
        Uri downloadUri = Uri.parse(request.url);
        Uri destinationUri = Uri.parse(localFileName);
        // An unwritable destination drops the task with a toast: it keeps its taskRequests entry
        // but gets no download id, so cancelTask has nothing to cancel for it.
        if (!DownloadGuard.isWritable(destinationUri, TAG)) {
            ToastUtils.show("下载任务执行失败", 0);
            return;
        }

        DownloadRequest mRequest = new DownloadRequest(downloadUri);
        // Assigns destinationUri, HIGH priority and the shared downloadListener to the request's
        // fields before it is added.
        mRequest.d = destinationUri;
        mRequest.h = DownloadRequest.Priority.HIGH;
        mRequest.g = downloadListener;

        // add and both puts run under the taskIds lock, and the callbacks lock taskIds before
        // reading, so a callback firing right after add still finds the uid for its id.
        synchronized (taskIds) {
            int downloadId = downloadManager.add(mRequest);
            pendingRequests.put(downloadId, mRequest);
            taskIds.put(downloadId, ""+request.uid);
        }
        Logger.debug(TAG, "take sendMaterialsTask.end");
    }

    /**
     * Listener for material download.
     * */
    final class DownloadListener2 implements e_2 {
        @Override
        public final void a(final int uid) {
            Logger.debug(TAG, "download completed. " + uid);
            ToastUtils.show("下载完成", 0);
            String string;
            synchronized (taskIds) {
                string = taskIds.get(uid);
            }
            // The id received is looked up in taskIds, and the stored uid string is parsed back to
            // fetch the task, e.g. "123" gives taskRequests.get(123).
            DownloadTaskRequest mTaskRequest = taskRequests.get(Integer.parseInt(string));
            String filename = mTaskRequest.generateFullPath();
            Logger.debug(TAG, "Before: filename = " + filename);

            String complete = context.getString(R.string.s_notification_complete);
            // The download id doubles as the notification id, so this replaces that download's
            // progress notification.
            notifier.showCompletedNotification(context, complete, filename, uid);
            AppInfoUtil.installApk(filename);
        }

        /**
         * Failure replaces the progress notification for the same id and also toasts; the task
         * remains in taskRequests and taskIds.
         */
        @Override
        public final void a(int uid, String errorMsg) {
            Logger.debug(TAG, uid + ", DownloadFailed" + errorMsg);
            String failed = context.getString(R.string.s_notification_failed);
            notifier.showFailedNotification(context, failed, uid);
            ToastUtils.show(failed, 0);
        }

        @Override
        public final void a(int uid, int progress) {
            Logger.debug(TAG, progress + "  " + uid);
            long currentTime = System.currentTimeMillis();
            Long lastTime = lastNotifyTimes.get(uid);
            // Example: with a last post at 10000 ms, a call at 10600 ms is skipped and one at
            // 11000 ms posts; the first call for an id always posts, and skipped values are never
            // shown.
            if (lastTime == null || currentTime - lastTime >= 1000) { // 间隔1s更新一次
                lastNotifyTimes.put(uid, currentTime);

                if (uiPoster != null) {
                    final int finalProgress = progress;
                    final int finalUID = uid;
                    // The notification is built on the main thread; the values are copied into
                    // final locals for the anonymous Runnable.
                    uiPoster.post(new Runnable() {
                        @Override
                        public void run() {
                            final String string;
                            synchronized (taskIds) {
                                string = taskIds.get(finalUID);
                            }
                            // The lookup happens when the Runnable runs, and a task missing from
                            // taskRequests shows the title Unknow.
                            DownloadTaskRequest mTaskRequest = taskRequests.get(Integer.parseInt(string));
                            String title = mTaskRequest != null ? mTaskRequest.title : "Unknow";
                            String tip = String.format(context.getString(R.string.s_notification_downloading), title);
                            notifier.showProgressNotification(context, tip, finalUID, finalProgress);
                        }
                    });
                }
            }
        }
    }

}
