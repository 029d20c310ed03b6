/*
 * Uploads a task's local file to Qiniu storage through the SDK's UploadManager and reports the
 * outcome to a single UploadCallback. handle builds a File from the task path and calls doUpload,
 * which passes the key and token to put. When the SDK finishes, its completion handler logs the
 * key, the response body and the response info, then calls the callback. If starting the upload
 * throws, handle reports through the same callback with null info and response.
 */
package com.drarario.daily.logic.upload;

import com.drarario.daily.util.Logger;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;

import org.json.JSONObject;

public class QiniuUploader implements UploadTaskHandler {

    private static final String TAG = QiniuUploader.class.getSimpleName();

    /**
     * UploadManager. The upload host is found from the token (the SDK's automatic zone) unless the
     * system property qiniu.upload.host names a fixed one.
     */
    private UploadManager uploadManager = System.getProperty("qiniu.upload.host") == null ? new UploadManager()
            : new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[] {System.getProperty("qiniu.upload.host")})).build());

    /**
     * Both reporting paths read this field. When it is null, results are only logged or printed.
     * It is package-private, so code in the same package can also set it directly.
     */
    UploadCallback callback;


    @Override
    public final void handle(String token, RequestTask task) {
        // Any exception thrown while starting the upload is printed, and the callback is
        // called for that task with no response info.
        try {
            File file;
            file = new File(task.path);
            doUpload(token, task.key, file);
        } catch (Exception e1) {
            e1.printStackTrace();
            if(null != callback) {
                // A null task makes task.path throw, which lands here, so in that case the key is
                // reported as null.
                callback.onComplete(null != task ? task.key : null, null, null);
            }
        }
    }

    private void doUpload(String token, String key, File data) {
        // The trailing null passes no UploadOptions, so the SDK's defaults apply.
        uploadManager.put(data, key, token, new UpCompletionHandler() {

            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                StringBuilder build = new StringBuilder();
                build.append("key = " + key + "\n");
                if(null != response) {
                    build.append("JSONObject = " + response.toString() + "\n");
                }
                // The body and the info are each appended only when present, so the log always
                // begins with the key line.
                if(null != info) {
                    build.append("statusCode = " + info.statusCode + "\n");
                    build.append("error = " + info.error + "\n");
                    build.append("reqId = " + info.reqId + "\n");
                    build.append("path = " + info.path + "\n");
                    build.append("duration = " + info.duration + "\n");
                    build.append("xvia = " + info.xvia + "\n");
                    build.append("xlog = " + info.xlog + "\n");
                }
                Logger.info(TAG, build.toString());

                // 回调
                if(null != callback) {
                    callback.onComplete(key, info, response);
                }
            }
        }, null);
    }


    /**
     * Set this before calling handle so that both start failures and completions are delivered.
     * The completion handler reads the field when it runs, not when the upload starts.
     */
    public final void setCallback(UploadCallback callback) {
        this.callback = callback;
    }


}
