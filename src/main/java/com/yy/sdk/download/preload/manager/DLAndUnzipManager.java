/*
 * Runs download-then-unzip jobs for one event type and leaves the checksum, extraction and update
 * checks to subclasses. The download methods add each info to a pending list and submit a
 * DownloadAndUnzipTask to the IO executor. That task first reuses a valid extracted copy;
 * otherwise it downloads the zip through the idle-time queue or this manager's own
 * DownloadManager, checks the zip, and extracts it. Every success or failure path ends in
 * onSuccess or onFail, which update the static failure map and call removeInfo. Whenever the
 * pending list empties, the batch listener, onAllTaskCompleted and the idle manager's checkUpdate
 * run.
 */
package com.yy.sdk.download.preload.manager;

import android.text.TextUtils;

import com.yy.huanju.util.Log;
import com.yy.sdk.download.DownloadManager;
import com.yy.sdk.download.DownloadTask;
import com.yy.sdk.download.IDownloadListener;
import com.yy.sdk.download.IdleTimeDownloadManager;
import com.yy.sdk.download.preload.AllDLAndUnzipTasksEndListenerWrapper;
import com.yy.sdk.download.preload.DLAndUnzipListenerWrapper;
import com.yy.sdk.download.preload.IAllDLAndUnzipTasksEndListener;
import com.yy.sdk.download.preload.IDLAndUnzipListener;
import com.yy.sdk.download.preload.info.DLAndUnzipItemInfo;
import com.yy.sdk.util.Utils;
import com.yy.sdk.util.ZipUtil;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import sg.bigo.common.AppContext;
import sg.bigo.common.FileUtils;
import sg.bigo.common.RunUtils;
import sg.bigo.core.task.TaskExecutor;
import sg.bigo.core.task.TaskType;

/**
 * 主要功能: 下载和解压所有任务回调的管理
 */
public abstract class DLAndUnzipManager<T extends DLAndUnzipItemInfo> {

    /**
     * Shared by every manager instance: maps a zipUrl to the time of its last failure. Each
     * failure sets the entry and each success removes it. It is written from caller, executor and
     * download callback threads.
     */
    protected static Map<String, Long> mFailLoadMap = new ConcurrentHashMap<>();

    private static final long DEFAULT_REMOTE_SIZE = -1L;
    private static final int CODE_SUCCESS = 2000;
    private static final int CODE_DOWNLOAD_FAIL = 4000;
    private static final int CODE_UNZIP_FAIL = 401;
    private static final int CODE_UNZIP_MD5_DIFF = 400;
    private static final float PROGRESS_THRESHOLD = 0.01F;
    private static final int COMPRESSION_RATIO = 3; //预估解压成zip后的大小是原来的3倍

    protected String TAG;
    private final String mEventType;

    /**
     * Pending tasks. An info stays here from addDLAndUnzipTask until its onSuccess or onFail.
     * Vector covers single calls, while compound check-then-modify steps lock on this.
     */
    private List<T> mDlAndUnzipInfoList = new Vector<>();

    private final DownloadManager mDownloadManager = new DownloadManager();

    public DLAndUnzipManager(String mEventType){
        this.mEventType = mEventType;
    }

    /**
     * Queues every info in the set with no per-task listener, then stores the batch listener only
     * if some task is still pending. If each info was rejected as a duplicate or vetoed, or all
     * had already finished, the listener is never called. A later call replaces an earlier
     * listener that has not yet fired.
     */
    public void download(Set<T> set, IAllDLAndUnzipTasksEndListener listener) {
        if(set == null || set.isEmpty()){
            Log.i(TAG, "download: params is wrong.");
            return;
        }

        Iterator<T> it = set.iterator();
        while (it.hasNext()) {
            T info = it.next();
            addDLAndUnzipTask(info, null);
        }

        synchronized (this) {
            if (listener != null && !isInIdleState()) {
                mAllTasksEndListener = new AllDLAndUnzipTasksEndListenerWrapper<>(listener);
            }
        }
    }

    /**
     * Offline, a normal task fails at once through the unwrapped listener on the caller's thread.
     * That path also stamps a failure time and runs the drain check, even though nothing was
     * added. An idle task is just dropped.
     */
    public void download(T taskInfo, IDLAndUnzipListener listener) {
        if (taskInfo == null || TextUtils.isEmpty(taskInfo.zipUrl)) {
            Log.e(TAG, "download: params is wrong.");
            return;
        }

        if (!Utils.isNetworkAvailable(AppContext.getContext())) {
            //空闲下载的任务不回调onFail
            if (!taskInfo.isInIdleTime) {
                onFail(taskInfo, listener);
            }
            Log.i(TAG, "download: network is unavailable");
            return;
        }
        addDLAndUnzipTask(taskInfo, listener);
    }

    /**
     * 添加一个下载和解压的任务
     *
     * @param newTaskInfo 需要下载的信息
     * @param listener 监听回调
     * @return 添加结果 ; true:添加成功  false:失败
     */
    private boolean addDLAndUnzipTask(T newTaskInfo, IDLAndUnzipListener listener) {
        if(alreadyFailed(newTaskInfo, listener)){
            return false;
        }
        synchronized (this) {
            //先判断是否已经在下载
            int oldTaskIndex = -1;
            // A duplicate (same URL and version) is dropped unless a pending idle task is being
            // upgraded by a normal one. In that case the normal info takes the idle task's slot,
            // and the idle manager's copy is cancelled and removed below.
            if ((oldTaskIndex = mDlAndUnzipInfoList.indexOf(newTaskInfo)) != -1) {
                //如果已有的是普通下载或新的是空闲化的下载 直接抛弃，不添加task; 否则用新的普通下载替换info;
                if (!mDlAndUnzipInfoList.get(oldTaskIndex).isInIdleTime || newTaskInfo.isInIdleTime) {
                    return false;
                }
                mDlAndUnzipInfoList.set(oldTaskIndex, newTaskInfo);
            } else {
                //当前列表里不存在 添加新的下载任务
                mDlAndUnzipInfoList.add(newTaskInfo);
            }
        }

        //如果该任务 不是空闲化的任务（即下载具有优先级），则停止空闲化的任务
        if (!newTaskInfo.isInIdleTime) {
            // A normal task preempts background work: the running idle download is cancelled, and
            // any queued idle task with the same URL and path is removed.
            IdleTimeDownloadManager.getInstance().cancelDownload();
            IdleTimeDownloadManager.getInstance().removeTask(newTaskInfo.zipUrl, newTaskInfo.zipFilePath);
        }

        //执行下载任务
        TaskExecutor.getInstance().execute(TaskType.IO, new DownloadAndUnzipTask(newTaskInfo, listener));
        return true;
    }

    /**
     * Called after both success and failure. It removes this task's own entry and then checks
     * whether the list has drained.
     */
    private synchronized void removeInfo(T taskInfo) {
        // Comparison is by identity, not equals, so an idle job whose entry was replaced by an
        // equal normal info leaves the newer entry in place when it finishes.
        Iterator<T> it = mDlAndUnzipInfoList.iterator();
        while (it.hasNext()) {
            T info = it.next();
            if (info == taskInfo) {
                it.remove();
            }
        }
        IdleTimeDownloadManager.getInstance().removeTask(taskInfo.zipUrl, taskInfo.zipFilePath);
        // This runs while the lock is held, so the emptiness check cannot interleave with the
        // locked add or replace step in addDLAndUnzipTask.
        onAllTaskEnd();
    }

    private void onAllTaskEnd() {
        // Runs only when the pending list is empty. The batch listener fires once with the
        // subclass result and is then cleared, onAllTaskCompleted is posted to the UI thread, and
        // the idle manager is asked to check for updates.
        if (isInIdleState()) {
            if (mAllTasksEndListener != null) {
                mAllTasksEndListener.onAllTaskEnd(getValidInfoObject());
                mAllTasksEndListener = null;
            }

            RunUtils.runOnUiThread(new Runnable() {
                @Override public void run() {
                    onAllTaskCompleted();
                }
            });

            IdleTimeDownloadManager.getInstance().checkUpdate();
        }
    }

    /**
     * Common success exit, used both for a reused local copy and for a finished extraction.
     */
    private void onSuccess(T taskInfo, IDLAndUnzipListener listener) {
        if (listener != null) {
            listener.onSuccess(taskInfo);
        }
        mFailLoadMap.remove(taskInfo.zipUrl);
        removeInfo(taskInfo);
    }

    private void onProgress(T taskInfo, float progress, IDLAndUnzipListener listener) {
        if (listener != null) {
            listener.progress(taskInfo, progress);
        }
    }

    /**
     * Common failure exit for offline, download, checksum and extraction failures. It stamps the
     * URL's failure time before removing the entry.
     */
    private void onFail(T taskInfo, IDLAndUnzipListener listener) {
        if (listener != null) {
            listener.onFail(taskInfo);
        }
        mFailLoadMap.put(taskInfo.zipUrl, System.currentTimeMillis());
        removeInfo(taskInfo);
    }

    /**
     * One-shot batch listener; download(Set) sets it and onAllTaskEnd clears it after it fires.
     */
    private volatile IAllDLAndUnzipTasksEndListener mAllTasksEndListener;

    public boolean isDownloading(T taskInfo) {
        return mDlAndUnzipInfoList.contains(taskInfo);
    }

    /**
     * Idle here means no task of any kind is pending, not that no idle-time task exists.
     */
    public boolean isInIdleState() {
        return mDlAndUnzipInfoList.isEmpty();
    }

    /**
     * Job for one task on the IO pool. It wraps the listener so that every callback it triggers
     * reaches the caller on the UI thread.
     */
    class DownloadAndUnzipTask implements Runnable {

        private T mTaskInfo;
        private DLAndUnzipListenerWrapper mListener;

        public DownloadAndUnzipTask(T taskInfo, IDLAndUnzipListener listener) {
            mTaskInfo = taskInfo;
            mListener = new DLAndUnzipListenerWrapper(listener);
        }

        @Override public void run() {
            // A valid extracted copy skips the network entirely: success is reported and the entry
            // is removed.
            if (validateLocalFile(mTaskInfo, mListener)) {
                return;
            }

            final String url = mTaskInfo.zipUrl;
            final File oriZipFile = new File(mTaskInfo.zipFilePath);

            onProgress(mTaskInfo, Float.MIN_NORMAL, mListener); //避免为0

            final long downloadTime = System.currentTimeMillis();
            // Sets the full progress scale to three times the zip size, so the download phase
            // covers roughly the first third.
            final long remoteSize = getSize(mTaskInfo) * COMPRESSION_RATIO; //估算下载和解压的进度分配

            IDownloadListener downloadListener = new IDownloadListener() {
                private float mLastProgress;

                @Override public void onSuccess(File file) {
                    if (file == null || !file.exists()) {
                        Log.e(TAG, "onSuccess: download fail and file does not exist." + file);
                        onFail(CODE_DOWNLOAD_FAIL);
                        return;
                    }

                    // A checksum mismatch deletes the zip and goes through this listener's own
                    // onFail, so it also triggers onDownloadFail.
                    if (!isZipValid(mTaskInfo)) {
                        Log.i(TAG, "unzip: md5 diff.");
                        file.delete();
                        onFail(CODE_UNZIP_MD5_DIFF);
                        return;
                    }

                    final long unzipTime = System.currentTimeMillis();
                    // Extraction runs synchronously inside this callback with needDownload true,
                    // so its progress continues from the download share.
                    unzip(mTaskInfo, true, mListener);
                }

                @Override public boolean progress(final int progress) {
                    // Maps the download percentage onto the first third. With size 10 and
                    // remoteSize 30, 60 gives 0.6 * 10 / 30 = 0.2. With the default size -1, the
                    // signs cancel and the result is the same.
                    float realSoFarProgress = progress * 0.01f * getSize(mTaskInfo) / remoteSize;

                    // Only forwards a rise larger than 0.01 over the last forwarded value.
                    if (realSoFarProgress - mLastProgress > PROGRESS_THRESHOLD) {
                        onProgress(mTaskInfo, realSoFarProgress, mListener);
                        mLastProgress = realSoFarProgress;
                    }
                    return true;
                }

                @Override public void onFail(int resCode) {
                    // The response code is only logged. Every download failure takes the common
                    // failure path first and then the onDownloadFail hook.
                    DLAndUnzipManager.this.onFail(mTaskInfo, mListener);

                    final long downloadSpendTime = System.currentTimeMillis() - downloadTime;
                    Log.e(TAG, "doInBackground: fail. resCode=" + resCode);
                    onDownloadFail(mTaskInfo);
                }
            };

            DownloadTask task = new DownloadTask(url, oriZipFile.getAbsolutePath(), downloadListener);
            // Idle tasks queue in the idle-time manager. A normal task cancels the running idle
            // download and then uses this manager's own downloader.
            if (mTaskInfo.isInIdleTime) {
                IdleTimeDownloadManager.getInstance().addDownloadTask(task);
            } else {
                IdleTimeDownloadManager.getInstance().cancelDownload();
                mDownloadManager.addDownloadTask(task);
            }
        }
    }

    /**
     * 校验本地解压文件，有效则直接回调成功
     *
     * @param taskInfo 下载解压的信息
     * @param listener 监听回调
     */
    private boolean validateLocalFile(T taskInfo, IDLAndUnzipListener listener) {
        if (validateLocalFile(taskInfo)) {
            onSuccess(taskInfo, listener);
            return true;
        }
        return false;
    }

    /**
     * Decides whether the extracted copy can be reused. When an update is required, or the
     * subclass rejects the output, the extracted directory is deleted and false is returned; a
     * missing directory simply returns false.
     */
    protected boolean validateLocalFile(T taskInfo) {
        final String destFilePath = taskInfo.unzipFilePath;
        File destFile = new File(destFilePath);
        if(isNeedUpdate(taskInfo)){
            Log.i(TAG, "validateLocalFile: isNeedUpdate unzipFilePath " + taskInfo.unzipFilePath
                    + " version " + taskInfo.version);
            FileUtils.deleteRecursively(destFile);
            return false;
        }

        //解压文件不存在
        if (!destFile.exists()) {
            Log.w(TAG, "validateLocalFile:  UnzipFile  is not Exist");
            return false;
        }

        if (!isUnzipValid(taskInfo)) {
            Log.w(TAG, "validateLocalFile: !isUnzipValid(taskInfo) " + taskInfo);
            FileUtils.deleteRecursively(destFile);
            return false;
        }
        return true;
    }

    /**
     * Subclass hook to refuse a task before it is queued; the default accepts every task.
     */
    protected boolean alreadyFailed(T newTaskInfo, IDLAndUnzipListener listener){
        return false;
    }

    /**
     * 解压文件
     *
     * @param taskInfo 下载解压的信息
     * @param needDownload     解压前是否从网络中下载 zip
     */
    private void unzip(T taskInfo, boolean needDownload, IDLAndUnzipListener listener) {
        final String destFilePath = taskInfo.unzipFilePath;
        final String oriZipFilePath = taskInfo.zipFilePath;

        final long unzipTime = System.currentTimeMillis();
        final long size = getSize(taskInfo);

        beforeUnzip(taskInfo);

        boolean result = ZipUtil.unZipFile(destFilePath, oriZipFilePath, new ZipUtil.IUnzipProgressListener() {

            private float mLastProgress;

            @Override public void progress(float rate, final long unzipSize) {
                // After a download, extraction fills the rest of the scale. With size 10 and
                // unzipSize 20, rate 0 gives 1/3, and rate 0.5 gives (10 + 10) / 30 = 0.667.
                // Without a download, the rate is passed through as is.
                float realSoFarProgress = needDownload ? (size + rate * unzipSize) / (size + unzipSize) : rate;
                // A value of exactly 1 is forwarded even when the step is small, so completion is
                // always reported.
                if ((realSoFarProgress - mLastProgress) > PROGRESS_THRESHOLD
                        || realSoFarProgress == 1) {
                    onProgress(taskInfo, realSoFarProgress, listener);
                    mLastProgress = realSoFarProgress;
                }
            }
        });

        long costTime = System.currentTimeMillis() - unzipTime;
        if (result) {
            // A successful extraction still fails the task if the subclass check rejects the
            // output.
            if (!isUnzipValid(taskInfo)) {
                unzipFail(taskInfo, listener);
                return;
            }
            unzipSuccess(taskInfo, listener);
        } else {
            unzipFail(taskInfo, listener);
            Log.i(TAG, "unzip fail. isInIdleTime=" + taskInfo.isInIdleTime);
        }
    }

    protected void beforeUnzip(T taskInfo ){}

    /**
     * The subclass hook runs after onSuccess has removed the entry, so it can come after the drain
     * callbacks.
     */
    private void unzipSuccess(T taskInfo, IDLAndUnzipListener listener) {
        onSuccess(taskInfo, listener);
        onUnzipSuccess(taskInfo);
    }

    /**
     * As on success, the hook runs after the entry is gone and any drain check has run.
     */
    private void unzipFail(T taskInfo, IDLAndUnzipListener listener) {
        onFail(taskInfo, listener);
        onUnzipFail(taskInfo);
    }

    protected Map<String, String> getReportMap(T taskInfo) {
        return null;
    }

    /**
     * Expected zip size, used to weight progress. With the default -1, the download formula still
     * yields percent / 300.
     */
    protected long getSize(T taskInfo) {
        return DEFAULT_REMOTE_SIZE;
    }

    /**
     * 约定所有的继承子类，都要检查zip的有效性（这里是md5）
     */
    protected abstract boolean isZipValid(T taskInfo);

    /**
     * 解压检查
     */
    protected abstract boolean isUnzipValid(T taskInfo);

    /**
     * Result handed to the batch listener when the list drains; the default is null.
     */
    protected Object getValidInfoObject(){
        return null;
    }

    /**
     * True when the extracted copy is outdated for this info; validateLocalFile then deletes the
     * copy.
     */
    protected abstract boolean isNeedUpdate(T dlAndUnzipItemInfo);

    /**
     * Posted to the UI thread each time the pending list empties.
     */
    protected void onAllTaskCompleted(){}

    protected void onUnzipSuccess(T taskInfo){}

    protected void onUnzipFail(T taskInfo){}

    protected void onDownloadFail(T taskInfo){}

}
