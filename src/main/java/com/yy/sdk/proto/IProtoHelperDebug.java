/*
 * Debug tooling that maps protocol uri numbers to the names of IProtoHelper's public int
 * constants, found by reflection. getNameByUri and printAllUriForWebStat share the lazily built
 * sUri2Name map. printAllUriForWebStat dumps that map to a text file on external storage.
 * printAllUriForWebStatAfterCompare regenerates the dump, merges it line by line with a second
 * list file, and writes the union plus three counts to a third file. In release builds
 * getNameByUri returns a fixed message and printAllUriForWebStat writes nothing.
 */
package com.yy.sdk.proto;

import android.os.Environment;
import android.text.TextUtils;

import com.yy.huanju.util.Log;
import com.yy.sdk.util.YYDebug;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;


public class IProtoHelperDebug {
    /**
     * Null means the map has not been built yet; the first lookup or dump builds it and later
     * calls reuse it.
     */
    private static HashMap<Integer, String> sUri2Name = null;

    public static String getNameByUri(int uri) {
        // In release builds no reflection runs and this method never builds the map.
        if (YYDebug.RELEASE_VERSION) {
            return "release version. not do reflect";
        }
        if (sUri2Name == null) {
            initUri2Name();
        }
        String result = sUri2Name.get(uri);
        return result != null ? result : "not found with uri:" + uri;
    }

    private static void initUri2Name() {
        // Each public field whose value can be read as an int becomes an entry from that value to
        // the field name. Fields that cannot be read as an int throw, and the empty catch skips
        // them. If two constants share a value, the field visited later keeps the entry.
        sUri2Name = new HashMap(100);
        Field[] fields = IProtoHelper.class.getFields();
        for (Field field : fields) {
            try {
                sUri2Name.put(field.getInt(IProtoHelper.class), field.getName());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Computed once when the class loads. It ends with a slash, so file names can be appended
     * directly.
     */
    private static final String PATH = (Environment.getExternalStorageDirectory().getAbsolutePath() + "/huanju/printuri/");

    /**
     * path must end with a separator, because "allUriMap.txt" is appended to it without one.
     */
    public static void printAllUriForWebStat(String path) {
        if (YYDebug.RELEASE_VERSION || !YYDebug.DEBUG) {
            return;
        }
        if (sUri2Name == null) {
            initUri2Name();
        }
        if (sUri2Name != null) {
            StringBuilder ret = new StringBuilder();
            for (Integer uri : sUri2Name.keySet()) {
                if (uri != null && !jumpTheseUris(uri.intValue())) {
                    String name = sUri2Name.get(uri);
                    // Splits the uri into its high part and its low byte. For uri 904, 904 >> 8 =
                    // 3 and 904 & 255 = 136, so the line written is "904 => 'name,(3|136)',".
                    int uriForWeb = uri.intValue() >> 8;
                    int subType = uri.intValue() & 255;
                    if (name != null) {
                        ret.append(uri.intValue()).append(" => '").append(name).append(",(").append(uriForWeb).append('|').append(subType).append(")',").append('\r').append('\n');
                    }
                }
            }
            printAllUri(ret, path + "allUriMap.txt");
        }
    }

    /**
     * Uris matched here are left out of the dump file.
     */
    private static boolean jumpTheseUris(int i) {
        return i == 113 || i == 15491 || i == 5064 || i == 104 || i == 105 || i == 106 || i == 107 || i == 791 || i == 111 || i == 2320521 || i == 2318217 || i == 8841 || i == 102 || i == 103 || i == 108 || i == 109 || i == 110 || i == 112 || i == 116 || i == 117 || i == 118 || i == 99 || i == 112 || i == 120 || i == 133 || i == 131 || i == 121;
    }

    public static void printAllUriForWebStatAfterCompare() {
        printAllUriForWebStatAfterCompare("", "", "");
    }

    public static void printAllUriForWebStatAfterCompare(String path1, String path2, String path3) {
        // Each empty argument falls back to its default file under PATH.
        if (TextUtils.isEmpty(path1)) {
            path1 = PATH + "allUriMap.txt";
        }
        if (TextUtils.isEmpty(path2)) {
            path2 = PATH + "allUriFromPhp.txt";
        }
        if (TextUtils.isEmpty(path3)) {
            path3 = PATH + "compareResult.txt";
        }
        // The dump is always written under PATH. A custom path1 is therefore read as given, not
        // from the file just written.
        printAllUriForWebStat(PATH);
        String[] arr1 = getStringsFromFile(path1);
        String[] arr2 = getStringsFromFile(path2);
        // Builds an ordered union: every line of the first file in order, with its own duplicates
        // kept, then each line of the second file not already present. The contains check makes
        // this quadratic in the number of lines.
        List<String> result = new ArrayList();
        result.addAll(Arrays.asList(arr1));
        for (String item : arr2) {
            if (!result.contains(item)) {
                result.add(item);
            }
        }
        StringBuilder ret = new StringBuilder();
        for (String item : result) {
            ret.append(item).append('\r').append('\n');
        }
        // The summary line gives the second file's line count first, then the first file's, then
        // the merged total.
        ret.append("原有协议共").append(arr2.length).append("现有协议共").append(arr1.length).append("比较综合后共").append(result.size());
        printAllUri(ret, path3);
    }

    private static String[] getStringsFromFile(String path) {
        StringBuilder ret = new StringBuilder();
        // Creating the file first makes a missing file read as empty. "".split("\r\n") then yields
        // one empty string, so the caller still gets an array of length 1.
        createFile(path);
        FileReader fr = null;
        try {
            char[] buf = new char[1024];
            fr = new FileReader(path);
            while (true) {
                // Reads in chunks of 1024 chars until read returns -1.
                int len = fr.read(buf, 0, 1024);
                if (len == -1) {
                    break;
                }
                ret.append(buf, 0, len);
            }
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            // On a read error the stack trace is printed, and the text read so far is still split
            // and returned.
            e2.printStackTrace();
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        } catch (Throwable th) {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
            // Any other Throwable is rethrown after the reader is closed.
            throw th;
        }
        return ret.toString().split("\r\n");
    }

    private static void printAllUri(StringBuilder ret, String path) {
        createFile(path);
        FileWriter fw = null;
        try {
            // Without the append flag, FileWriter truncates the file, so each call replaces the
            // previous content.
            fw = new FileWriter(path);
            fw.write(ret.toString());
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("IProtoHelper", e.getMessage());
        } finally {
            sg.bigo.common.IoUtils.closeQuietly(fw);
        }
    }

    private static void createFile(String path) {
        // An empty path does nothing. Otherwise it creates missing parent directories and an empty
        // file, printing a creation failure without propagating it.
        if (!TextUtils.isEmpty(path)) {
            File f = new File(path);
            if (!f.exists()) {
                File cache = f.getParentFile();
                if (!cache.exists()) {
                    cache.mkdirs();
                }
                try {
                    f.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
