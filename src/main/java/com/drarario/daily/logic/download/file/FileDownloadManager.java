/*
 * Downloads post images into the photos folder through a background queue. downloadPost and
 * downloadPostOrNotifyExisting build a DownloadTaskRequest with createRequest and skip the
 * download if the target file already exists. Otherwise enqueueTask records the request in
 * taskRequests by uid and puts it on pendingQueue. QueueThread takes requests one at a time, and
 * startDownload hands each to a four-thread ThinDownloadManager, storing the returned download id
 * in downloadRequests and taskUids. DownloadListener2 maps a download id back to its request,
 * drops the request from taskRequests, may watermark the image, copies it to the media store and
 * reports the path. The three SparseArrays are read and written under the pendingQueue monitor, so
 * a uid stays tracked from enqueue until the listener or the write check releases it.
 */
package com.drarario.daily.logic.download.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.g.download.DownloadTaskInfo;
import com.download.core.util.FileUtils;
import com.drarario.daily.AppContextHolder;
import com.drarario.daily.api.model.MaterialPackage;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.logic.camera.ImageProcessor;
import com.drarario.daily.logic.download.DownloadGuard;
import com.drarario.daily.util.ImageUtils;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.Md5Util;
import com.thin.downloadmanager.DownloadManager;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.ThinDownloadManager;
import com.thin.downloadmanager.e_2;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import sg.bigo.common.ToastUtils;
import sg.bigo.log.Log;

/**
 * 下载
 */
public class FileDownloadManager {
    private static final String TAG = "FileDownloaderManageCenter";

    /**
     * Callback set for download state changes; listeners are held in statusListeners through
     * addStatusListener and removeStatusListener.
     */
    public interface StatusListener {
        public void onStart();

        public void onPause();

        public void onResume();

        public void onCancel();

    }

    /**
     * Receives the full path of an image that is ready, either found on disk or just finished
     * downloading.
     */
    public interface FilePathListener {
        public void onFileReady(String filePath);
    }

    // 单例
    private static volatile FileDownloadManager instance;
    /**
     * Application context taken from AppContextHolder, passed to ImageUtils when a finished file
     * is copied to the media store.
     */
    private Context context;

    // 默认线程数
    private static final int THREAD_COUNT = 4;

    /**
     * Built in init; startDownload calls add on this field directly rather than going through
     * getDownloader.
     */
    private ThinDownloadManager downloader;

    /**
     * A single listener instance is attached to every DownloadRequest, so it can tell tasks apart
     * only by the download id it is given.
     */
    private DownloadListener2 downloadListener = new DownloadListener2();

    private ArrayList<StatusListener> statusListeners = new ArrayList<StatusListener>();

    /**
     * Library requests keyed by the id that downloader.add returns; written in startDownload under
     * the pendingQueue lock.
     */
    private SparseArray<DownloadRequest> downloadRequests = new SparseArray<DownloadRequest>();

    /**
     * Requests that are queued or downloading, keyed by uid. A uid present here is what makes
     * enqueueTask refuse a second request for the same image.
     */
    private SparseArray<DownloadTaskRequest> taskRequests = new SparseArray<DownloadTaskRequest>();

    /**
     * Hand-off between enqueueTask and QueueThread; created without a capacity, so put never waits
     * for space. Its monitor is also the lock for the three SparseArrays.
     */
    private LinkedBlockingQueue<DownloadTaskRequest> pendingQueue = new LinkedBlockingQueue<DownloadTaskRequest>();

    /**
     * Download id to request uid, stored as a decimal string and parsed back with Integer.parseInt
     * in the listener.
     */
    private SparseArray<String> taskUids = new SparseArray<String>();

    /**
     * Only getInstance calls this; init runs here, so the downloader exists and the queue thread
     * is running once construction ends.
     */
    private FileDownloadManager() {
        this.context = AppContextHolder.appContext;
        init();
    }

    /**
     * Double-checked locking on the volatile field. The first check skips the lock once the
     * instance exists, and the second check stops two threads from each building a manager with
     * its own queue thread.
     */
    public static FileDownloadManager getInstance() {
        if (instance == null) {
            synchronized (FileDownloadManager.class) {
                if (instance == null) {
                    instance = new FileDownloadManager();
                }
            }
        }

        return instance;
    }

    /**
     * Creates the four-thread downloader and starts a QueueThread that consumes pendingQueue.
     */
    private void init() {
        downloader = new ThinDownloadManager(THREAD_COUNT);
        QueueThread thread = new QueueThread();
        thread.start();
    }

    /**
     * Reruns init only if the downloader field is null; the constructor has already set it.
     */
    private DownloadManager getDownloader() {
        if (downloader == null) {
            init();
        }
        return downloader;
    }

    /**
     * post must be non-null, because its id and title are read directly. A toast is shown in each
     * path that does not start a download: createRequest returned null, the file already exists,
     * or enqueueTask refused the request. The transfer itself runs later, from QueueThread.
     */
    public final void downloadPost(Post post, String materialUrl, int index) {
        long postId = post.id;
        String postTitle = post.title;
        final DownloadTaskRequest request = createRequest(postId, postTitle, materialUrl, index, post.fromUser());
        if (request != null) {
            String fullPathName = request.generateFullPath();
            if (!FileUtils.fileExists(fullPathName)) {
                boolean added = enqueueTask(request);
                if (!added) {
                    ToastUtils.show("添加下载任务失败", Toast.LENGTH_SHORT);
                }
            } else {
                ToastUtils.show("已经下载过了", Toast.LENGTH_SHORT);
            }
        } else {
            ToastUtils.show("创建下载任务失败", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Follows the same flow as downloadPost, but an existing file is passed to pathListener
     * instead of producing a toast. This happens whatever the foreground flag is, whereas a
     * finished download reaches pathListener only in foreground.
     */
    public final void downloadPostOrNotifyExisting(Post post, String materialUrl, int index) {
        long postId = post.id;
        String postTitle = post.title;
        final DownloadTaskRequest request = createRequest(postId, postTitle, materialUrl, index, post.fromUser());
        if (request != null) {
            String fullPathName = request.generateFullPath();
            if (FileUtils.fileExists(fullPathName)) {
                if (pathListener != null) {
                    pathListener.onFileReady(request.generateFullPath());
                }
            } else {
                boolean added = enqueueTask(request);
                if (!added) {
                    ToastUtils.show("添加下载任务失败", Toast.LENGTH_SHORT);
                }
            }
        } else {
            ToastUtils.show("创建下载任务失败", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Consumer of pendingQueue: takes one request at a time and passes it to startDownload.
     */
    class QueueThread extends Thread {

        /**
         * Checked at the top of each loop pass; stopQueue sets it.
         */
        private boolean stopped = false;

        public QueueThread() {
            super("MaterialTasksQueue");
        }

        private void stopQueue() {
            stopped = true;
        }

        @Override
        public void run() {
            if (pendingQueue != null) {
                while (!stopped) {
                    DownloadTaskRequest request = null;
                    try {
                        // An interrupt leaves request null, so the loop logs the interrupt and
                        // goes round again; only stopped ends the loop.
                        request = pendingQueue.take();
                        Logger.debug(TAG, "take DownloadTaskRequest");
                    } catch (InterruptedException e) {
                        Logger.error(TAG, QueueThread.class.getSimpleName() + " Thread interrupted", e);
                    }
                    if (request != null) {
                        try {
                            // Any Throwable from startDownload is logged and swallowed, so one bad
                            // request does not end the consumer thread.
                            startDownload(request);
                        } catch (Throwable e) {
                            Log.error(TAG, "send materials task error.", e);
                        }

                    }

                }
            }
        }
    }

    /**
     * 是否为前台
     */
    public boolean foreground;
    /**
     * Picks how a finished download is announced: in background by a toast, in foreground by
     * passing the path to pathListener.
     */
    public final void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    /**
     * 创建下载请求
     */
    public static DownloadTaskRequest createRequest(long postId, String postTitle, String materialUrl, int index, boolean fromUser) {
        // Returns null unless postId > 0 and materialUrl is non-empty. Example: postId 42 and
        // index 3 give saveName IMG_42_3.jpg and a uid equal to the hashCode of IMG_42_3, so a
        // given post image always maps to the same file name and uid. ukey holds the uppercase MD5
        // hex of the URL.
        DownloadTaskRequest request = null;
        if (postId > 0 && !TextUtils.isEmpty(materialUrl)) {
            // 生成uid
            // The uid is derived from postId and index, so a second request for the same post
            // image gets the same uid and is refused while the first is still tracked.
            int uid = ("IMG_" + postId + "_" + index).hashCode();
            // 文件名
            String filename = "IMG_" + postId + "_" + index + ".jpg";
            // 下载请求实例
            request = new DownloadTaskRequest();
            request.uid = uid;
            // A null or empty title is replaced by Unknow.
            request.title = TextUtils.isEmpty(postTitle) ? "Unknow" : postTitle;
            request.index = index;
            request.ukey = Md5Util.md5HexUpper(materialUrl);
            request.url = materialUrl;
            request.saveName = filename;
            request.savePath = ImageProcessor.getInstance().getPhotosPath();
            request.fromUser = fromUser;  //标记素材下载是否来自于用户, 影响是否在下载完成后加水印
        }
        return request;
    }

    /**
     * Ignores null and skips a listener that is already held, so each listener appears once.
     */
    private void addStatusListener(StatusListener statusListener) {
        if (statusListener == null) {
            return;
        }
        if (!statusListeners.contains(statusListener)) {
            statusListeners.add(statusListener);
        }
    }

    private void removeStatusListener(StatusListener statusListener) {
        if (statusListener == null) {
            return;
        }
        if (statusListeners.contains(statusListener)) {
            statusListeners.remove(statusListener);
        }
    }

    /**
     * downLoadRequest must be non-null. Returns true only if its uid was not already in
     * taskRequests and the put succeeded. The check and both inserts run under the pendingQueue
     * lock, so a concurrent call with the same uid sees the entry. The request is put on the queue
     * before it is recorded, so an interrupted put records nothing and returns false.
     */
    public boolean enqueueTask(DownloadTaskRequest downLoadRequest) {
        boolean putInto = false;
        Logger.debug(TAG, "putIntoDownloadQueue");
        synchronized (pendingQueue) {
            int index = taskRequests.indexOfKey(downLoadRequest.uid);
            if (index < 0) {
                Logger.debug(TAG, "putIntoDownloadQueue -> putInto");

                try {
                    pendingQueue.put(downLoadRequest);
                    taskRequests.put(downLoadRequest.uid, downLoadRequest);

                    Logger.debug(TAG, "addDownloadTask -> " + downLoadRequest.title);
                    putInto = true;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            } else {
                Logger.debug(TAG, "putIntoDownloadQueue -> already In Running Queue.");
            }
        }
        return putInto;
    }

    private static void logTaskState(String action, DownloadTaskInfo taskInfo) {
        Logger.debug(TAG, action + " -> " + taskInfo.rowId + ", " + taskInfo.packageMd5);
    }



    /**
     * Replaces any previous listener; there is one at a time, and null means nobody is told.
     */
    public final void setPathListener(FilePathListener pathListener) {
        this.pathListener = pathListener;
    }

    private static void validateTask(DownloadTaskInfo taskInfo) {
        if (taskInfo != null) {
            if (TextUtils.isEmpty(taskInfo.packageUk)) {
            }
        }
    }

    /**
     * Read without locking by downloadPostOrNotifyExisting and by the listener after a download.
     */
    public FilePathListener pathListener;


    /**
     * 下载状态监听
     */
    final class DownloadListener2 implements e_2 {

        @Override
        public final void a(int id) {
            Logger.debug(TAG, "download completed. " + id);
            if (!foreground) {
                ToastUtils.show("下载完成", Toast.LENGTH_SHORT);
            }

            DownloadTaskRequest downloadTaskRequest;
            // Removing the request under the same lock that enqueueTask uses frees its uid, so the
            // same image can be requested again from this point; the slower file work below runs
            // outside the lock.
            synchronized (pendingQueue) {
                String taskUid = taskUids.get(id);
                downloadTaskRequest = taskRequests.get(Integer.parseInt(taskUid));
                if (downloadTaskRequest != null) {
                    taskRequests.remove(downloadTaskRequest.uid);
                }
            }
            // An id with no tracked request gets no watermark, no media-store copy and no path
            // callback.
            if (downloadTaskRequest == null) {
                return;
            }
            //add watermark

            final String filename = downloadTaskRequest.generateFullPath();
            Logger.debug(TAG, "Before: filename = " + filename);

            boolean fromUser = downloadTaskRequest.fromUser;
            Logger.debug(TAG, "filename withWatermark = " + fromUser);
            String resultFilePath = null;
            // Only requests marked fromUser are watermarked. If decoding yields no bitmap, or
            // anything throws, the downloaded file's own path is used instead.
            if (fromUser) {
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(filename);
                    if (downloadTaskRequest != null && bitmap != null) {
                        // The watermarked copy is written at quality 100, and the path returned by
                        // ImageUtils replaces the original from here on.
                        resultFilePath = ImageUtils.saveBitmapWithWatermark(filename, bitmap, 100);
                        Logger.debug(TAG, "After: filename = " + resultFilePath);
                    } else {
                        resultFilePath = filename;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    resultFilePath = filename;
                }
            } else {
                resultFilePath = filename;
            }

            //update media store
            ImageUtils.copyFileToMediaStore(context, resultFilePath, null);

            // A background completion already got the toast above, so pathListener is told only in
            // foreground.
            if(foreground && pathListener != null) {
                pathListener.onFileReady(resultFilePath);
            }

            Logger.debug(TAG, "filename, updateMediaLibrary end.");

        }

        @Override
        public final void a(int id, String errorMessage) {
            Logger.debug(TAG, "" + id + ", DownloadFailed" + errorMessage);
            synchronized (pendingQueue) {
                String taskUid = taskUids.get(id);
                if (taskUid != null) {
                    taskRequests.remove(Integer.parseInt(taskUid));
                }
            }
            ToastUtils.show("下载失败", Toast.LENGTH_SHORT);
        }

        @Override
        public final void a(int id, int progress) {
            Logger.debug(TAG, "" + progress + "  " + id);
        }

    }

    /**
     * 开始下载
     */
    private void startDownload(DownloadTaskRequest downLoadRequest) {

        // A null request is ignored.
        if (downLoadRequest != null) {

            // The source Uri is parsed straight from the request URL, and the destination Uri from
            // the generated local full path.
            final String filename = downLoadRequest.generateFullPath();
            final Uri downloadUri = Uri.parse(downLoadRequest.url); // 下载链接
            final Uri destinationUri = Uri.parse(filename); // 保存路径

            // An unwritable destination aborts with a toast, releasing the uid, before anything
            // is handed to the downloader.
            if (!DownloadGuard.isWritable(destinationUri, TAG)) {
                synchronized (pendingQueue) {
                    taskRequests.remove(downLoadRequest.uid);
                }
                ToastUtils.show("下载任务执行失败", Toast.LENGTH_SHORT);
                return;
            }

            // The destination Uri, HIGH priority and the shared listener are assigned to the
            // library request's fields before it is added.
            final DownloadRequest request = new DownloadRequest(downloadUri);
            request.d = destinationUri;
            request.h = DownloadRequest.Priority.HIGH;
            request.g = downloadListener;

            // Holding the lock across add and both puts means a listener call for this id, which
            // reads taskUids under the same lock, waits until the uid mapping has been stored.
            synchronized (pendingQueue) {
                int downloadId = downloader.add(request);
                downloadRequests.put(downloadId, request); // save downLoadRequest
                taskUids.put(downloadId, "" + downLoadRequest.uid);//save uid mapping for find downLoadRequest by uid
            }

        }
    }


    private void notifyStart(MaterialPackage materialPackage) {
        if (statusListeners == null || statusListeners.isEmpty()) {
            return;
        }
        for (StatusListener listener : statusListeners) {
        }
    }

    private void notifyPause(MaterialPackage materialPackage) {
        if (statusListeners == null || statusListeners.isEmpty()) {
            return;
        }
        for (StatusListener listener : statusListeners) {
        }
    }

    private void notifyProgress(MaterialPackage materialPackage, double progress) {
        if (statusListeners == null || statusListeners.isEmpty()) {
            return;
        }
        for (StatusListener listener : statusListeners) {
        }
    }

    private void notifyFinish(MaterialPackage materialPackage) {
        if (statusListeners == null || statusListeners.isEmpty()) {
            return;
        }
        for (StatusListener listener : statusListeners) {
        }
    }

}
