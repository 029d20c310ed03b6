/*
 * Chains retries for postLogFileWithListener; each instance holds the upload arguments and the
 * number of retries left. On failure with retries remaining, it reposts after 2 s with one fewer
 * retry. When no retries remain, or on success, it passes the outcome to the listener tagged with
 * uploadType.
 */
package sg.bigo.framework.crashlog;

import sg.bigo.crashreporter.base.BackgroundExecutor;

final class LogUploadCallback implements CrashLogUploader.LogCallback {
    final CrashLogUploader.UploadListener listener;
    final int uploadType;
    final int retries;
    final String url;
    final String failDir;
    final String logDir;
    final String fileName;

    LogUploadCallback(CrashLogUploader.UploadListener listener, int uploadType, int retries, String url, String failDir, String logDir, String fileName) {
        this.listener = listener;
        this.uploadType = uploadType;
        this.retries = retries;
        this.url = url;
        this.failDir = failDir;
        this.logDir = logDir;
        this.fileName = fileName;
    }

    
    @Override
    public final void onSuccess(int code, String response) {
        if (listener != null) {
            listener.onSuccess(uploadType, code, response);
        }
    }

    
    @Override
    public final void onFailure(final int code, final String response, final Throwable throwable) {
        if (retries > 0) {
            BackgroundExecutor.executeDelayed(2000L, new Runnable() {
                @Override
                public final void run() {
                    // Each repost builds a new callback with retries - 1, so the chain stops at 0
                    // after at most retries + 1 posts in total.
                    CrashLogUploader.postLogFileWithListener(url, failDir, logDir, fileName, retries - 1, uploadType, listener);
                }
            });
        } else {
            if (listener != null) {
                listener.onFailure(uploadType, code, response, throwable);
            }
        }
    }
}
