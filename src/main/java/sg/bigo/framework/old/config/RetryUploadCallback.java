/*
 * Bridges one postLogFile attempt to a LogUploader.UploadListener, re-posting after 2 s while
 * retryCount is above zero. Each re-post goes through uploadWithListener, which builds a new
 * instance with the count lowered by one, and uploadType is handed back unchanged.
 */
package sg.bigo.framework.old.config;

import sg.bigo.core.task.TaskExecutor;
import sg.bigo.core.task.TaskType;

final class RetryUploadCallback implements LogUploader.UploadResultCallback {
    final int retryCount;
    final String url;
    final String targetDir;
    final String sourceDir;
    final String fileName;

    final LogUploader.UploadListener listener;
    /**
     * Holds the upload mode from zipAndUploadXlog, not the log type; it is only echoed to the
     * listener.
     */
    final int uploadType;

    RetryUploadCallback(LogUploader.UploadListener listener, int uploadType, int retryCount,
                               String url, String targetDir, String sourceDir, String fileName) {
        this.listener = listener;
        this.uploadType = uploadType;


        this.retryCount = retryCount;
        this.url = url;
        this.targetDir = targetDir;
        this.sourceDir = sourceDir;
        this.fileName = fileName;
    }


    @Override
    public void onSuccess(int retCode, String retMsg) {
        if (listener != null) {
            listener.onSuccess(uploadType, retCode, retMsg);
        }
    }

    @Override
    public void onFailure(int retCode, String retMsg, Throwable error) {
        // Only the last attempt's code, message and error reach the listener; earlier failures are
        // dropped.
        if (retryCount > 0) {
            TaskExecutor.getInstance().executeDelayed(TaskType.BACKGROUND, 2*1000L, new Runnable() {
                @Override
                public void run() {
                    LogUploader.uploadWithListener(url, targetDir,  sourceDir, fileName, retryCount - 1, uploadType, listener);
                }
            });
        } else {
            if (listener != null) {
                listener.onFailure(uploadType, retCode, retMsg, error);
            }
        }
    }
}
