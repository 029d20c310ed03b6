/*
 * Downloads one task's file on whatever thread runs it. It derives a file name from the URL,
 * stores that name on the task, then hands the task to a lazily created CacheDownloader shared
 * through its static field. The success callback marks task.data DONE and notifies the listener,
 * if one is set. Failures reported by the callback and exceptions thrown while starting the
 * download both go through markFailed.
 */
package sg.bigo.web.webcache.download;

import static sg.bigo.web.webcache.download.DownloadConstants.ERROR_CODE_FAILED;
import static sg.bigo.web.webcache.download.DownloadConstants.PATH_SEPARATOR;
import static sg.bigo.web.webcache.download.DownloadConstants.QUERY_SEPARATOR;

import android.text.TextUtils;

import java.io.File;


import sg.bigo.web.webcache.core.WebCacheLog;
import sg.bigo.web.webcache.download.model.DownloadState;

public final class CommonFileDownloader implements Runnable {


    private static final String TAG = "FileDownloadRunnable";

    private DownloadStateListener listener;

    private String fileName;

    /**
     * 标志是否取消
     */
    volatile boolean cancelled = false;

    private DownloadTask task;

    public CommonFileDownloader(DownloadTask task, DownloadStateListener listener) {
        this.task = task;
        this.listener = listener;
    }

    @Override
    public void run() {
        String url = task.data.url;
        fileName = extractFileName(url);
        if (TextUtils.isEmpty(fileName)) {
            // This is the fallback when the URL yields no name: the task id and the current
            // milliseconds are joined as text, so id 42 at 1000 ms gives "421000".
            fileName = String.valueOf(task.data.taskId) + System.currentTimeMillis();
        }
        task.data.filename = fileName;
        WebCacheLog.info(TAG + " >> CommonDownload >> Download file name is " + fileName);
        try {
            // 懒加载共享的下载器
            if (CacheDownloader.instance == null) {
                CacheDownloader.instance = new CacheDownloader();
            }
            CacheDownloader downloader = CacheDownloader.instance;

            CacheDownloader.DownloadCallback callback = new CacheDownloader.DownloadCallback() {
                @Override
                public void onSuccess(File file) {
                    task.data.state = DownloadState.DONE;
                    WebCacheLog.info(TAG + " >> CommonDownload >> Download file success >> " + file.getAbsolutePath());
                    if (listener != null) {
                        listener.onStateChanged(task, DownloadState.DONE);
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    WebCacheLog.info(TAG + " >> CommonDownload >> Download file fail, errorMsg >> " + errorMsg);

                    markFailed(ERROR_CODE_FAILED, errorMsg);
                }
            };
            downloader.download(task, callback);
        } catch (Exception e) {
            markFailed(ERROR_CODE_FAILED, e.toString());
        }
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Takes the text after the last "/" up to the first "?", so "h/a/b.js?v=1" gives "b.js". With
     * no "?" the name runs to the end, so a URL ending in "/" gives an empty name. When the "?"
     * comes before the last "/", as in "h?x=/y", it returns null; run treats both results as a
     * missing name.
     */
    private static String extractFileName(String url) {
        String fileName;
        int indexQuery = url.lastIndexOf(PATH_SEPARATOR);
        int indexFragment = url.indexOf(QUERY_SEPARATOR);
        if (indexFragment == -1 || indexFragment > indexQuery) {
            fileName = url.substring(indexQuery + 1,
                    indexFragment == -1 ? url.length() : indexFragment);
        } else {
            fileName = null;
        }

        return fileName;
    }

    /**
     * 失败处理
     */
    private void markFailed(int code, String errorMsg) {
        // The error code and message are written before the state flips to FAILED and the listener
        // runs, so the listener sees complete failure data.
        task.data.errCode = code;
        task.data.errMsg = errorMsg;
        task.data.state = DownloadState.FAILED;
        if (listener != null) {
            listener.onStateChanged(task, DownloadState.FAILED);
        }
        WebCacheLog.warn(TAG + " >> CommonDownload >> Task failed, code:" + code + ",errorMsg:" + errorMsg);
    }
}
