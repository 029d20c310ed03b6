/*
 * Saves a list of strings to a file in the app's private files directory and reads it back, one
 * entry per line. writeCacheLines replaces the whole file, writing each item as UTF-8 bytes passed
 * through Base642.encode. readCacheLines undoes this with Base642.decode and new String(...,
 * "UTF-8"). Two file-name constants are defined, and both methods take the name, so the caller
 * picks which file to use. I/O and decoding errors are printed and swallowed, not thrown.
 */
package sg.bigo.sdk.blivestat.device;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedList;

public final class CacheFileStore {
    public static final String CACHE_FILE_NAME =
        "statis_cache_file";
    public static final String SENDING_CACHE_FILE_NAME =
        "statis_sending_cache_file";

    // Each line of the cache file holds one Base64-encoded UTF-8 entry
    public static LinkedList<String> readCacheLines(Context context,
                                                           final String fileName) {
        LinkedList<String> lines =
            new LinkedList();
        // A null context or a missing file gives an empty list, never null, so callers can iterate
        // without checks.
        if (context == null) {
            return lines;
        }
        File cache =
            new File(context.getFilesDir(), fileName);
        if (!cache.exists()) {
            return lines;
        }
        BufferedReader bufferedReader =
            null;
        FileReader fileReader =
            null;
        try {
            try {
                fileReader =
                    new FileReader(cache);
                bufferedReader =
                    new BufferedReader(fileReader);
                while (true) {
                    String line =
                        bufferedReader.readLine();
                    if (line == null) {
                        break;
                    } else if (!TextUtils.isEmpty(line)) {
                        byte[] bytes =
                            Base642.decode(line);
                        lines.add(new String(bytes,
                                             "UTF-8"));
                    }
                }
            } catch (Exception ex) {
                // Any failure, whether from reading or from decoding one line, ends the loop, so
                // the entries decoded before it are still returned.
                ex.printStackTrace();
            }
        } finally {
            try {
                if (fileReader != null) {
                    fileReader.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return lines;
    }

    public static void writeCacheLines(Context context,
                                       final LinkedList<String> items,
                                       final String fileName) {
        // A null item list leaves any existing file untouched. An empty list, by contrast, still
        // truncates it.
        if ((context == null)
            || (items == null)) {
            return;
        }
        FileWriter fileWriter =
            null;
        BufferedWriter writer =
            null;
        try {
            try {
                File cache =
                    new File(context.getFilesDir(),
                        fileName);
                if (!cache.exists()) {
                    cache.createNewFile();
                }
                // FileWriter opens the file without append mode, so earlier contents are discarded
                // before the first item is written.
                fileWriter =
                    new FileWriter(cache);
                writer =
                    new BufferedWriter(fileWriter);
                int count =
                    items.size();
                if (count <= 0) {
                    // An empty list produces an empty file, which readCacheLines reads back as an
                    // empty list.
                    writer.append("");
                } else {
                    for (int i = 0; i < count; i++) {
                        byte[] bytes =
                            items.
                                get(i).
                                getBytes("UTF-8");
                        String result =
                            Base642.encode(bytes);
                        writer.append(result);
                        writer.newLine();
                        // Flushes after items 0, 100, 200 and so on. For 250 items that is three
                        // mid-loop flushes, followed by the final one below.
                        if (i % 100 == 0) {
                            writer.flush();
                            fileWriter.flush();
                        }
                    }
                }
                writer.flush();
                fileWriter.flush();
            } catch (Exception ex) {
                // An exception partway through stops writing, so the file may hold only the items
                // before the failing one.
                ex.printStackTrace();
            }
        } finally {
            try {
                if (fileWriter != null) {
                    fileWriter.close();
                }
                if (writer != null) {
                    writer.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
