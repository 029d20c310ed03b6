/*
 * Keeps events that are waiting to be reported in one file per cache type under the app's private
 * files directory, one JSON object per line. saveInfoToFile only resolves the path and posts a
 * SaveInfoTask through BghAgent, while fileAppend does the actual write. getJsonData drains a file
 * by parsing every line and then deleting it. Both are static synchronized, so they share the
 * class lock and an append can't interleave with a read-and-delete in one process.
 */
package com.yy.sdk.analytics.common;

import android.content.Context;

import com.yy.sdk.analytics.core.BghAgent;
import com.yy.sdk.analytics.job.SaveInfoTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * 未上报事件的本地缓存：每种缓存类型一个文件，文件中每行一个 JSON 对象。
 * 写入经 BghAgent 的工作线程进行；读出后即删除文件（上报失败时调用方会重新写回）。
 */
public final class FileHelper {
    private static final String TAG = "BghAgent";
    private static final String CACHE_DIR = "bgh_analytics";

    private FileHelper() {
    }

    public static File getCacheFileByType(String cacheType, Context context) {
        File dir = new File(context.getFilesDir(), CACHE_DIR);
        // mkdirs runs only when the directory is missing. A failure is only logged and the File is
        // still returned, so the later append fails and logs instead.
        if (!dir.exists() && !dir.mkdirs()) {
            BghLog.e(TAG, "FileHelper: mkdirs failed %s", dir);
        }
        return new File(dir, cacheType);
    }

    public static void saveInfoToFile(String cacheType, JSONObject info, Context context) {
        JSONArray array = new JSONArray();
        // Wrapping the single object lets both overloads share one write path, which yields one
        // line in the file.
        array.put(info);
        saveInfoToFile(cacheType, array, context);
    }

    public static void saveInfoToFile(String cacheType, JSONArray data, Context context) {
        String path = getCacheFileByType(cacheType, context).getAbsolutePath();
        BghAgent.post(new SaveInfoTask(data, path));
    }

    /** 把数组中的每个元素作为一行追加到文件 */
    public static synchronized void fileAppend(String filePath, JSONArray dataArray) {
        Writer writer = null;
        try {
            // Append mode creates the file if it is absent and keeps existing lines, so repeated
            // saves to one cache type accumulate until getJsonData drains them.
            writer = new OutputStreamWriter(new FileOutputStream(filePath, true), StandardCharsets.UTF_8);
            for (int i = 0; i < dataArray.length(); i++) {
                Object item = dataArray.opt(i);
                if (item != null) {
                    // JSONObject.toString without an indent emits no raw newlines, so each object
                    // stays on one line. An item that is not a JSONObject is written as its plain
                    // text, and getJsonData later skips it as a bad line.
                    writer.write(item.toString());
                    writer.write('\n');
                }
            }
            writer.flush();
        } catch (IOException e) {
            BghLog.e(TAG, "FileHelper: append failed %s", e.toString());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    /** 读出文件中的全部事件并删除文件；文件不存在返回 null，无法解析的行被跳过 */
    public static synchronized JSONArray getJsonData(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        JSONArray result = new JSONArray();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                // Example: the lines {"a":1}, an empty line and oops yield an array of one object.
                // The blank line is skipped here and oops by the JSONException catch.
                if (line.trim().isEmpty()) {
                    continue;
                }
                try {
                    result.put(new JSONObject(line));
                } catch (JSONException e) {
                    BghLog.e(TAG, "FileHelper: bad line skipped");
                }
            }
        } catch (IOException e) {
            BghLog.e(TAG, "FileHelper: read failed %s", e.toString());
            // Returning here skips the delete below, so after a read error the file and its events
            // stay for the next attempt.
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        // Also reached for an empty file, which gives an empty array. Skipped bad lines are lost
        // with the file. If delete fails, the events are still returned while the file stays on
        // disk.
        if (!file.delete()) {
            BghLog.e(TAG, "FileHelper: delete failed %s", file);
        }
        return result;
    }
}
