/*
 * Appends a JSON array to a cache file through FileHelper when run; an empty array returns early,
 * so nothing is written for it.
 */
package com.yy.sdk.analytics.job;

import com.yy.sdk.analytics.common.BghLog;
import com.yy.sdk.analytics.common.FileHelper;

import org.json.JSONArray;

public class SaveInfoTask extends Thread {

    private JSONArray dataArray;
    private String filePath;

    public SaveInfoTask(final JSONArray dataArray, final String filePath) {
        this.dataArray = dataArray;
        this.filePath = filePath;
    }

    public void run() {
        BghLog.d("BghAgent", "SaveInfoTask: Save cache file-> %s", filePath);
        BghLog.d("BghAgent", "SaveInfoTask: Save json data-> %s", dataArray);
        // dataArray must not be null, or this check throws on the running thread.
        if (dataArray.length() == 0) {
            return;
        }
        FileHelper.fileAppend(filePath, dataArray);
    }

}
