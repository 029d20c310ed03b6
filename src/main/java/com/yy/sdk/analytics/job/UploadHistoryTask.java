/*
 * Reads the cached events of the eventInfo type and uploads them in one post, giving them the
 * envelope from buildPostJsonString. If the post fails, the same array is saved again through
 * saveInfoToFile; if the cache is missing or empty, nothing is sent. Although it extends Thread,
 * BghAgent posts it to its handler, so run executes on the handler thread.
 */
package com.yy.sdk.analytics.job;

import android.content.Context;

import com.yy.sdk.analytics.common.BghLog;
import com.yy.sdk.analytics.common.FileHelper;
import com.yy.sdk.analytics.core.EventSender;
import com.yy.sdk.analytics.model.NetReply;

import java.io.File;

import org.json.JSONArray;

public class UploadHistoryTask extends Thread {

    public Context context;

    public UploadHistoryTask(final Context context) {
        this.context = context;
    }

    public void run() {
        BghLog.d("BghAgent", "UploadHistoryTask: run() in.");

        postData("eventInfo", "");
    }

    private void postData(final String cacheType, final String suffix) {
        BghLog.d("BghAgent", "UploadHistoryTask: postData(%s, %s) in.", cacheType, suffix);
        // The file is looked up by the literal "eventInfo" type, not by cacheType; run passes that
        // same value, so reading and saving again use the same type.
        final File cacheFile = FileHelper.getCacheFileByType("eventInfo", context);
        final JSONArray data = FileHelper.getJsonData(cacheFile);
        if (data == null || data.length() == 0) {
            BghLog.d("BghAgent", "UploadHistoryTask: empty return.");
            return;
        }

        final String postData = EventSender.buildPostJsonString(data, context);
        // suffix is appended to the endpoint; run passes an empty one, so the base endpoint is
        // used.
        final NetReply reply = NetEngine.performPost("https://stats.example" + suffix, postData);
        BghLog.e("BghAgent", "EventSender: NetReply= %s", reply);
        if (!reply.isSuccess()) {          // 网络异常发送失败，存入本地
            FileHelper.saveInfoToFile(cacheType, data, context);
        }
    }

}
