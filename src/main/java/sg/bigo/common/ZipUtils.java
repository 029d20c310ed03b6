package sg.bigo.common;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import sg.bigo.log.Logger;

/**
 * Writes zip archives of a single file or of the files of a directory.
 */
public final class ZipUtils {

    private static final String TAG = "ZipUtils";
    private static final int BUFFER_SIZE = 8192;

    private ZipUtils() {
    }

    /**
     * Zips one file into destPath under the given entry name.
     *
     * @return false when the source is missing or writing fails
     */
    public static boolean zip(String entryName, String srcPath, String destPath) {
        File src = new File(srcPath);
        if (!src.isFile()) {
            return false;
        }
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new FileOutputStream(destPath));
            addEntry(out, src, entryName);
            out.finish();
            return true;
        } catch (IOException e) {
            Logger.error(TAG, "zip " + srcPath + " failed", e);
            new File(destPath).delete();
            return false;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    /**
     * Zips the plain files directly inside srcDir into destPath, each under
     * "entryDir/fileName". Files are taken when the filter (if any) accepts them and their name
     * matches nameRegex (if given).
     *
     * @return false when srcDir is not a directory or writing fails
     */
    public static boolean zipDirectory(String srcDir, String destPath, String entryDir, FileFilter filter, String nameRegex) {
        File dir = new File(srcDir);
        File[] files = dir.listFiles();
        if (files == null) {
            return false;
        }
        Pattern pattern = TextUtils.isEmpty(nameRegex) ? null : Pattern.compile(nameRegex);
        String prefix = TextUtils.isEmpty(entryDir) ? "" : entryDir + "/";
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new FileOutputStream(destPath));
            for (File file : files) {
                if (!file.isFile()) {
                    continue;
                }
                if (filter != null && !filter.accept(file)) {
                    continue;
                }
                if (pattern != null && !pattern.matcher(file.getName()).matches()) {
                    continue;
                }
                addEntry(out, file, prefix + file.getName());
            }
            out.finish();
            return true;
        } catch (IOException e) {
            Logger.error(TAG, "zip dir " + srcDir + " failed", e);
            new File(destPath).delete();
            return false;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    private static void addEntry(ZipOutputStream out, File file, String entryName) throws IOException {
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            ZipEntry entry = new ZipEntry(entryName);
            entry.setTime(file.lastModified());
            out.putNextEntry(entry);
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.closeEntry();
        } finally {
            IoUtils.closeQuietly(in);
        }
    }
}
