/*
 * Describes one download. A DownloadTask pairs a mutable DownloadTaskData with an optional
 * DownloadStateListener, and start, cancel and removeTask forward to the FileDownloadManager
 * singleton. Tasks are assembled by DownloadTaskBuilder, which requires a URL and fills in an
 * unset storage path from the WebCache cache store. It also derives an unset task id from the URL
 * and path, then hands its data object to the task. The downloader later writes the file name,
 * state and error fields into that same DownloadTaskData.
 */
package sg.bigo.web.webcache.download;

import static sg.bigo.web.webcache.download.DownloadConstants.UNSET_ID;

import android.text.TextUtils;

import sg.bigo.web.webcache.core.WebCache;
import sg.bigo.web.webcache.download.util.DownloadFileNames;
import sg.bigo.web.webcache.download.model.DownloadState;
import sg.bigo.web.webcache.download.model.DownloadType;

/**
 * @description 下载任务
 */
public final class DownloadTask {

    public DownloadTaskData data;

    DownloadStateListener listener;

    public void start() {
        // The manager receives the whole task, so it gets both the listener and the same data
        // object that the downloader updates.
        FileDownloadManager.getInstance().start(this);
    }

    private void cancel() {
        FileDownloadManager.getInstance().cancel(this);
    }

    private void removeTask() {
        // Removal is keyed by taskId, which build replaces with a generated value whenever it
        // still holds UNSET_ID.
        FileDownloadManager.getInstance().removeTask(this.data.taskId);
    }

    public static final class DownloadTaskBuilder {
        private DownloadTaskData data;

        public DownloadStateListener listener;

        /**
         * Copies the given data so that later setter calls on the builder leave the source object
         * unchanged.
         */
        private DownloadTaskBuilder withData(DownloadTaskData data) {
            this.data = new DownloadTaskData(data);
            return this;
        }

        public DownloadTaskBuilder() {
            this.data = new DownloadTaskData();
        }

        public DownloadTaskBuilder setListener(DownloadStateListener listener) {
            this.listener = listener;
            return this;
        }

        public DownloadTaskBuilder setUrl(String url) {
            this.data.url = url;
            return this;
        }

        public DownloadTaskBuilder setType(DownloadType type) {
            this.data.type = type;
            return this;
        }

        private DownloadTaskBuilder setPath(String path) {
            this.data.downloadPath = path;
            return this;
        }

        /**
         * Throws IllegalArgumentException when no URL is set. The path is resolved before the id
         * because generateId takes both the URL and the path.
         */
        public DownloadTask build() {
            if (!isValid()) {
                throw new IllegalArgumentException("must set download url...");
            }
            DownloadTask task = new DownloadTask();
            if (TextUtils.isEmpty(data.downloadPath)) {
                // The cache store chooses the location from the download type and URL; the type is
                // passed as set, including null.
                String downloadPath = WebCache.getInstance().getCacheStore().getFilePath(data.type, data.url);
                data.downloadPath = downloadPath;
            }
            // A preset id is kept; only the UNSET_ID marker triggers generation.
            if (data.taskId == UNSET_ID) {
                data.taskId = DownloadFileNames.generateId(data.url, data.downloadPath);
            }
            task.listener = listener;
            task.data = data;

            // 将内部builder重置
            reset();
            return task;
        }

        private boolean isValid() {
            return this.data != null && !TextUtils.isEmpty(data.url);
        }

        /**
         * The built task now owns the old data object. A fresh one keeps a reused builder from
         * writing into that task, and the listener is cleared so it does not carry over to the
         * next task.
         */
        private void reset() {
            this.listener = null;
            this.data = new DownloadTaskData();
        }

    }

    public DownloadTaskData getData() {
        return data;
    }

    public void setData(DownloadTaskData data) {
        this.data = data;
    }

    public DownloadStateListener getListener() {
        return listener;
    }

    public void setListener(DownloadStateListener listener) {
        this.listener = listener;
    }

    /**
     * 下载任务数据
     */
    public static final class DownloadTaskData {
        /**
         * 任务ID
         */
        int taskId = UNSET_ID;

        /**
         * 下载的URL
         */
        public String url;

        /**
         * 下载文件名
         */
        public String filename;

        public String downloadPath;

        /**
         * 下载状态
         */
        DownloadState state;

        /**
         * 下载类型
         */
        DownloadType type;

        /**
         * 错误码
         */
        int errCode;

        /**
         * 错误描述
         */
        String errMsg;

        /**
         * 无参构造，绑定必要值的默认值
         */
        public DownloadTaskData() {
            // Starts in READY with taskId at UNSET_ID; url, type, path and file name stay null
            // until set.
            this.state = DownloadState.READY;
        }

        /**
         * The builder's withData uses this to copy id, URL, path, type, state and error fields
         * into a new object it can edit freely.
         */
        public DownloadTaskData(DownloadTaskData src) {
            this.taskId = src.taskId;
            this.url = src.url;
            this.downloadPath = src.downloadPath;
            this.type = src.type;
            this.state = src.state;
            this.errCode = src.errCode;
            this.errMsg = src.errMsg;
        }

        /**
         * Takes only the path, file name and state from the argument; this object's id, URL, type
         * and error fields stay as they were.
         */
        final void copyFrom(DownloadTaskData dest) {
            this.downloadPath = dest.downloadPath;
            this.filename = dest.filename;
            this.state = dest.state;
        }

        public int getTaskId() {
            return taskId;
        }

        public void setTaskId(int taskId) {
            this.taskId = taskId;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public String getDownloadPath() {
            return downloadPath;
        }

        public void setDownloadPath(String downloadPath) {
            this.downloadPath = downloadPath;
        }

        public DownloadState getState() {
            return state;
        }

        public void setState(DownloadState state) {
            this.state = state;
        }

        public DownloadType getType() {
            return type;
        }

        public void setType(DownloadType type) {
            this.type = type;
        }

        private int getErrCode() {
            return errCode;
        }

        public void setErrCode(int errCode) {
            this.errCode = errCode;
        }

        private String getErrMsg() {
            return errMsg;
        }

        public void setErrMsg(String errMsg) {
            this.errMsg = errMsg;
        }

        @Override
        public String toString() {
            return "DownloadTaskData{" +
                    "taskId=" + taskId +
                    ", url='" + url + '\'' +
                    ", filename='" + filename + '\'' +
                    ", downloadPath='" + downloadPath + '\'' +
                    ", state=" + state +
                    ", type=" + type +
                    ", errCode=" + errCode +
                    ", errMsg='" + errMsg + '\'' +
                    '}';
        }
    }
}
