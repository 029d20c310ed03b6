/*
 * Receives the key, the Qiniu response info and the JSON body when an upload finishes.
 */
package com.drarario.daily.logic.upload;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UploadCallback {

    /**
     * 上传完成回调接口
     *
     */
    public void onComplete(String key, ResponseInfo info, JSONObject response);

}
