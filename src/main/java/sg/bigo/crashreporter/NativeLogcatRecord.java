/*
 * Places a report's key=value entries ahead of a native dump file. recordLogcat reads dump_path
 * from the report map and names an output file in the app cache directory after the dump's last
 * path segment plus 2. It hands the dump, that file and the lines from buildLogcatLines to
 * MinidumpLogcatPrepender. It returns early when the path is missing, empty or has no segments, or
 * when the cache directory does not exist.
 */
package sg.bigo.crashreporter;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sg.bigo.common.AppContext;
import sg.bigo.log.Log2;

public final class NativeLogcatRecord {
    public static final String TAG = "NativeLogcatRecord";

    static void recordLogcat(Map<String, String> reportMap) {
        File mCacheDirectory = getCacheDirectory();
        HashMap<String, String> map = new HashMap<>(reportMap);
        String anrLogFileName = null;

        if (!map.containsKey("dump_path")) {
            return;
        }

        String dumpFilePath = map.get("dump_path");
        if (dumpFilePath == null || dumpFilePath.isEmpty()) {
            return;
        }

        String[] paths = dumpFilePath.split("/");
        if (paths.length <= 0) {
            return;
        }

        // For example, /sdcard/d/abc.dmp gives abc.dmp2 in the cache directory.
        anrLogFileName = paths[paths.length - 1] + "2";
        new StringBuilder("dump_path = ").append(dumpFilePath);
        new StringBuilder("fileName = ").append(anrLogFileName);
        File anrLogfile = null;
        if (mCacheDirectory.exists()) {
            anrLogfile = new File(mCacheDirectory, anrLogFileName);
        }
        if (anrLogfile == null) {
            return;
        }
        Log2.error(NativeLogcatRecord.TAG, "dumpLogcat file path =" + anrLogfile.getPath());
        File dumpFile = new File(dumpFilePath);
        new MinidumpLogcatPrepender(dumpFile, anrLogfile, buildLogcatLines(map)).prependLogcat();
    }

    /**
     * Builds one line per entry in HashMap iteration order, which is unspecified, e.g.
     * crash_type=native. A null value prints as null.
     */
    static List<String> buildLogcatLines(final HashMap<String, String> stepReportMap) {
        final HashMap<String, String> map = new HashMap<>(stepReportMap);
        Log2.error(TAG, "MinidumpLogcatPrepender : hiveMap.size = " + map.size());
        final List<String> dumpLogcat = new ArrayList<>();
        Set<String> keys = map.keySet();
        for (String key : keys) {
            dumpLogcat.add(key + "=" + map.get(key));

        }
        return dumpLogcat;
    }

    private static File getCacheDirectory() {
        File cacheDir = null;
        final Context aContext = AppContext.getContext();
        cacheDir = aContext.getCacheDir();

        return cacheDir;
    }
}
