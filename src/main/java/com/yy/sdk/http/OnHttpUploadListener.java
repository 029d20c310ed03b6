/*
 * Callbacks for an upload: progress counts during the transfer, then a success or failure with a
 * status and result text.
 */
package com.yy.sdk.http;

/**
 * upload progress listener
 *
 */
public interface OnHttpUploadListener {
    void onProgress(int uploaded, int total);

    void onSuccess(int status, String result);

    void onFailure(int status, String result, Throwable tr);
}
