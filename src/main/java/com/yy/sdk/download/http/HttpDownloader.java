/*
 * Downloads one URL at a time to a target path over OkHttp. Bytes are staged in the
 * HttpDownloadCache temp file, and the download resumes from that file's length when the server
 * advertises byte ranges. download claims the single slot by recording url and path under the
 * lock, then runs doDownload on the NETWORK pool. doDownload probes the server synchronously, then
 * enqueues the real request, whose callback streams into the temp file and copies it to the
 * target. mUrl, mZipPath, isDownloading and cancel are shared by the caller, the task thread and
 * OkHttp's callback thread; onFail and onSuccess reset all four so another download can begin.
 */
package com.yy.sdk.download.http;

import android.text.TextUtils;

import com.yy.huanju.util.Log;
import com.yy.sdk.download.IDownloadListener;
import com.yy.sdk.download.IDownloader;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import sg.bigo.common.AppContext;
import sg.bigo.common.FileUtils;
import sg.bigo.common.NetworkUtils;
import sg.bigo.core.task.TaskExecutor;
import sg.bigo.core.task.TaskType;

/**
 * Http下载实现类
 */

public class HttpDownloader implements IDownloader {
    private static final int SZIE_8K = 8 * 1024;

    private static final String TAG = HttpDownloader.class.getSimpleName();

    private OkHttpClient mOkHttpClient;

    /**
     * Set by cancel() and polled after each chunk is written; a cancel() issued before doDownload
     * reaches its reset is discarded.
     */
    private volatile boolean cancel;

    private volatile boolean isDownloading;

    /**
     * Together with mZipPath, a non-empty value marks the slot as claimed; setDownloadFlag(null,
     * null) frees it.
     */
    private String mUrl;

    private String mZipPath;

    public HttpDownloader(OkHttpClient okHttpClient) {
        mOkHttpClient = okHttpClient;
    }

    @Override
    public void download(final String url, final String path, final IDownloadListener listener) {
        // The check and the claim share one lock, so of two concurrent calls only one starts. The
        // other returns without any listener callback.
        synchronized (this) {
            if (isDownloadStart()) {
                Log.i(TAG, "download: isDownloading");
                return;
            }
            setDownloadFlag(url, path);
        }
        // Moved off the caller's thread because doDownload makes a blocking network call.
        TaskExecutor.getInstance().execute(TaskType.NETWORK, new Runnable() {
            @Override
            public void run() {
                doDownload(url, path, listener);
            }
        });
    }

    private synchronized void setDownloadFlag(String url, String zipPath) {
        mUrl = url;
        mZipPath = zipPath;
    }

    public synchronized boolean containDownloadTask(String url, String zipPath) {
        // With no claimed task nothing matches; otherwise both url and zipPath must be equal.
        if (TextUtils.isEmpty(mUrl) || TextUtils.isEmpty(mZipPath)) {
            return false;
        }
        return mUrl.equals(url) && mZipPath.equals(zipPath);
    }

    public synchronized boolean isDownloadStart() {
        return !TextUtils.isEmpty(mUrl) && !TextUtils.isEmpty(mZipPath);
    }

    @Override
    public void cancel() {
        cancel = true;
    }

    @Override
    public boolean isDownloading() {
        return isDownloading;
    }

    @Override
    public boolean isCancel() {
        return cancel;
    }

    private void doDownload(final String url, final String path, final IDownloadListener listener) {
        // These early failures call onFail, which also frees the slot claimed in download.
        if (TextUtils.isEmpty(url)) {
            onFail(listener, 1003);
            Log.i(TAG, "doDownload: url is empty");
            return;
        }

        if (!NetworkUtils.isNetworkConnected()) {
            onFail(listener, 1008);
            Log.i(TAG, "doDownload: no net");
            return;
        }

        // Returns without a callback and without freeing the slot.
        if (isDownloading) {
            Log.i(TAG, "doDownload: isDownloading");
            return;
        }

        // Throttled to twice a day, so it is cheap to call on every download.
        HttpDownloadCache.checkDeleteTempCache();

        final File tmpFile = HttpDownloadCache.getDownloadTmpFile(AppContext.getContext(), url);
        if (tmpFile == null) {
            onFail(listener, 1001);
            return;
        }

        isDownloading = true;
        cancel = false;

        try {

            final long finalStartOffset;

            Request headRequest = new Request.Builder()
                    .url(url)
                    .build();

            // Synchronous probe to the same URL, closed at once; afterwards only its Accept-Ranges
            // header and body content length are read.
            Response headResponse = mOkHttpClient.newCall(headRequest).execute();
            headResponse.close();
            boolean isSupportRange = "bytes".equalsIgnoreCase(headResponse.header("Accept-Ranges", null));

            Request downloadRequest;
            if (isSupportRange) {
                long startOffset = 0;
                // Resumes from the temp file's length. Example: with 500 bytes on disk and a probe
                // length of 2000, the request asks for bytes=500-; with a probe length of 500, the
                // file is deleted and the request asks for bytes=0-.
                if (tmpFile.exists()) {
                    startOffset = tmpFile.length();
                    if (headResponse.body().contentLength() == startOffset) {
                        tmpFile.delete();
                        startOffset = 0;
                    }
                }
                finalStartOffset = startOffset;
                downloadRequest = new Request.Builder()
                        .url(url)
                        .addHeader("RANGE", "bytes=" + startOffset + "-")
                        .build();
            } else {
                // Without range support the whole body is fetched; a non-206 answer then deletes
                // any old temp file in onResponse.
                downloadRequest = new Request.Builder()
                        .url(url)
                        .build();
                finalStartOffset = 0;
            }

            // Asynchronous, so doMeasure… doDownload returns at once with isDownloading still true
            // until the callback reports.
            mOkHttpClient.newCall(downloadRequest).enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    onFail(listener, 1002);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    InputStream inputStream = null;
                    RandomAccessFile randomAccessFile = null;

                    try {

                        long totalLength = 0;
                        long beginLength = 0;

                        if (response != null && response.isSuccessful()) {

                            // contentLength is -1 when unknown, which keeps totalLength
                            // non-positive and suppresses progress calls.
                            totalLength = response.body().contentLength();
                            // A 206 means the Range was honoured, so writing starts at the offset
                            // and the total is the remainder plus the offset. Example: offset 500
                            // and contentLength 1500 give a total of 2000; after a first 100-byte
                            // read, progress is 600 * 100 / 2000 = 30.
                            if (response.code() == 206) {
                                beginLength = finalStartOffset;
                                if (totalLength > 0) {
                                    totalLength += beginLength;
                                }
                            } else {
                                // Any other success code carries the full body, so stale bytes are
                                // dropped and writing starts at 0.
                                tmpFile.delete();
                            }
                            // "rwd" makes each write of file content reach the device
                            // synchronously.
                            randomAccessFile = new RandomAccessFile(tmpFile, "rwd");
                            if (beginLength > 0) {
                                randomAccessFile.seek(beginLength);
                            }

                            inputStream = response.body().byteStream();
                            byte[] bytes = new byte[SZIE_8K];
                            int len;
                            while ((len = inputStream.read(bytes)) != -1) {
                                randomAccessFile.write(bytes, 0, len);
                                beginLength += len;
                                if (null != listener && totalLength > 0) {
                                    listener.progress((int) (beginLength * 100.0f / totalLength));
                                }
                                // Cancelling truncates the file to exactly the bytes received,
                                // which a later download of the same URL resumes from. No listener
                                // callback is made on cancel.
                                if (cancel) {
                                    randomAccessFile.getFD().sync();
                                    randomAccessFile.setLength(beginLength);
                                    setDownloadFlag(null, null);
                                    isDownloading = false;
                                    cancel = false;
                                    return;
                                }
                            }
                            randomAccessFile.getFD().sync();
                            handleSuccess();
                        } else {
                            // While connected, a failed response removes the partial file so the
                            // next try starts from zero; offline, the file is kept for resuming.
                            if (NetworkUtils.isNetworkConnected()) {
                                FileUtils.deleteRecursively(tmpFile);
                            }
                            onFail(listener, 1002);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        onFail(listener, 1004);
                        Log.e(TAG, "onResponse: 1 " + e.getMessage());
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        onFail(listener, 1005);
                        Log.e(TAG, "onResponse: 2 " + e.getMessage());
                    } catch (IOException e) {
                        e.printStackTrace();
                        onFail(listener, 1006);
                        Log.e(TAG, "onResponse: 3 " + e.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFail(listener, 1007);
                        Log.e(TAG, "onResponse: 4 " + e.getMessage());
                    } finally {
                        // Runs on every path, including the cancel return.
                        closeSafely(inputStream);
                        closeSafely(randomAccessFile);
                        closeSafely(response);
                    }
                }

                // Replaces any existing target with a copy of the temp file; the temp file is
                // removed only when the copy succeeds, and otherwise 1001 is reported.
                private void handleSuccess() {
                    File downloadFile = new File(path);
                    if (!downloadFile.getParentFile().exists()) {
                        downloadFile.getParentFile().mkdirs();
                    }
                    if (downloadFile.exists()) {
                        downloadFile.delete();
                    }
                    if (FileUtils.copyFile(tmpFile, downloadFile)) {
                        FileUtils.deleteRecursively(tmpFile);
                        onSuccess(listener, downloadFile);
                    } else {
                        onFail(listener, 1001);
                    }
                }
            });

        } catch (IOException e) {
            // Probe failures report 1002; an IllegalArgumentException, which OkHttp's
            // Request.Builder.url throws for an invalid URL, reports 1003.
            Log.e(TAG, "doDownload: 5 " + e.getMessage());
            onFail(listener, 1002);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "doDownload : 5 " + e.getMessage());
            onFail(listener, 1003);
        }
    }

    /**
     * State is reset before the listener runs, so the listener may start a new download from
     * inside its callback.
     */
    private void onFail(IDownloadListener listener, int code) {
        setDownloadFlag(null, null);
        isDownloading = false;
        cancel = false;
        if (listener != null) {
            listener.onFail(code);
        }
    }

    private void onSuccess(IDownloadListener listener, File file) {
        setDownloadFlag(null, null);
        isDownloading = false;
        cancel = false;
        if (listener != null) {
            listener.onSuccess(file);
        }
    }

    /**
     * Swallows close errors so one failing close in the finally block does not skip the others.
     */
    private static void closeSafely(Closeable body) {
        if (null != body) {
            try {
                body.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
