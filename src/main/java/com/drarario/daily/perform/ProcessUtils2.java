/*
 * Gathers diagnostics about the running process and device from ApplicationInfo, Build and this
 * process's own entries under /proc. Every /proc path is built from procDirPath plus the current
 * pid, so each reading describes only the calling process. Readers absorb I/O errors and fall back
 * to 0 or an empty value. The two collectors write into a map the caller supplies, overwriting any
 * keys already there.
 */
package com.drarario.daily.perform;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;

import okio.BufferedSource;
import okio.Okio;

import org.apache.commons.lang3.StringUtils;


public final class ProcessUtils2 {

    private static final String libDirName = "lib";
    /**
     * Relative path lib/armeabi-v7a/ built with the platform separator; no base directory is
     * attached here.
     */
    private static final String abiLibPath = libDirName + File.separator + "armeabi-v7a" + File.separator;

    private static final String procDirPath = "/proc/";

    /**
     * A null context or ApplicationInfo yields new File(""), an empty relative path, rather than
     * null.
     */
    private static File getNativeLibraryDir(Context context) {
        ApplicationInfo info = (context != null ? context.getApplicationInfo() : null);
        return (info != null ? new File(info.nativeLibraryDir) : new File(""));
    }

    /**
     * getDir returns the app-private directory app_lib, creating it if needed; unlike
     * getNativeLibraryDir this dereferences context, so context must not be null.
     */
    private static File getLibDir(Context context) {
        return context.getDir(libDirName, Context.MODE_PRIVATE);
    }

    private static String[] getSupportedAbis() {
        // SUPPORTED_ABIS exists only from API 21; the length check also falls back when that array
        // is empty, returning the two legacy ABI fields in preference order.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.SUPPORTED_ABIS.length > 0) {
            return Build.SUPPORTED_ABIS;
        } else {
            return new String[] {Build.CPU_ABI, Build.CPU_ABI2};
        }
    }

    private static String listFileNames(File dir) {
        if (dir == null || !dir.exists()) {
            return "";
        }
        // Marks the directory readable by everyone (ownerOnly is false) before listing; the result
        // of setReadable is ignored, so a failed change only shows up as a null list.
        dir.setReadable(true, false);
        String[] names = dir.list();
        // list() returns null on an I/O error or when dir is not a directory, and both cases
        // collapse to "". Example: entries a.so and b.so give "a.so, b.so".
        return names != null ? StringUtils.join(names, ", ") : "";
    }

    /**
     * Scans /proc/<pid>/limits line by line and returns the soft limit from the Max open files
     * row, or 0 when the file, the row or the number cannot be read.
     */
    private static int getMaxOpenFiles() {
        BufferedSource source = null;
        try {
            File limitFile = new File(procDirPath + android.os.Process.myPid() + "/limits");
            source = Okio.buffer(Okio.source(limitFile));

            String line;
            while ((line = source.readUtf8Line()) != null) {
                // An empty line ends the scan early, so rows after a blank line are never
                // examined.
                if (TextUtils.isEmpty(line)) {
                    break;
                }
                if (line.startsWith("Max open files")) {
                    // Example: "Max open files  1024  4096  files" splits on runs of whitespace
                    // into Max, open, files, 1024, 4096, files, so index 3 is 1024; the length
                    // check requires at least five tokens before index 3 is read.
                    String[] args = line.split("\\s+");
                    if (args.length > 4) {
                        // the soft limit column
                        try {
                            return Integer.parseInt(args[3].trim());
                        } catch (Exception e) {
                            return 0;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early returns inside the loop, and copes with a
            // null source when opening failed.
            sg.bigo.common.IoUtils.closeQuietly(source);
        }
        return 0;
    }

    /**
     * Each entry of /proc/<pid>/fd is one open descriptor, so the array length is the count; an
     * unreadable directory gives null and therefore 0.
     */
    private static int getFdCount() {
        File f = new File(procDirPath + android.os.Process.myPid() + "/fd");
        try {
            File[] files = f.listFiles();
            if (files == null) {
                return 0;
            }
            return files.length;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Stores the count as a decimal string under fd_size, replacing any earlier value.
     */
    private static void collectFdSize(Map<String, String> results) {
        results.put("fd_size", String.valueOf(getFdCount()));
    }

    private static void collectProcStatus(Map<String, String> results) {
        RandomAccessFile r = null;
        try {
            r = new RandomAccessFile(procDirPath + android.os.Process.myPid() + "/status", "r");
            String line;
            while ((line = r.readLine()) != null) {
                // Splits on every colon and keeps only the first two pieces, untrimmed: "VmRSS:
                // 1200 kB" stores key VmRSS with value "   1200 kB", and a line without a colon is
                // skipped.
                String[] s = line.split(":");
                if (s.length >= 2) {
                    results.put(s[0], s[1]);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // r is still null when opening failed, so close is attempted only on a file that was
            // opened.
            if (r != null) {
                try {
                    r.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
