/*
 * Packs files and directory trees into a zip archive and extracts a zip archive into a directory
 * with progress reports. Zipping walks each source path recursively and writes one entry per file,
 * naming entries relative to the source's parent folder. Extraction first reads the whole archive
 * once through getZipFileLength to learn the total uncompressed size, then reads it again to write
 * the entries, reporting bytes written as a fraction of that total. Each entry name is checked to
 * resolve inside the target directory before anything is written for it. Stream errors are logged
 * rather than thrown.
 */
package com.yy.sdk.util;

import android.text.TextUtils;

import com.yy.huanju.util.Log;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
    /**
     * Not referenced by the methods below, which each allocate their own 8192-byte buffers.
     */
    private static final int BUFF_SIZE = 8192;
    public static final String TAG = ZipUtil.class.getSimpleName();

    /**
     * Receives a fraction between 0 and 1 plus the total uncompressed size computed before
     * extraction.
     */
    public interface IUnzipProgressListener {
        void progress(float progress, long totalLength);
    }

    /**
     * Nothing is written when zipFile is empty or srcFilePaths is null; a failure to create the
     * archive is logged and the method returns without reporting it.
     */
    public static void zipFolders(String zipFile, String... srcFilePaths) {
        if (!TextUtils.isEmpty(zipFile) && srcFilePaths != null) {
            ZipOutputStream zout = null;
            try {
                zout = new ZipOutputStream(new FileOutputStream(zipFile));
                for (String file : srcFilePaths) {
                    File temp = new File(file);
                    // Splitting into parent plus name makes entry names start at the source's own
                    // name, so "/sdcard/logs" yields entries like "logs/a.txt".
                    zipFiles(temp.getParent() + File.separator, temp.getName(), zout);
                }
                // finish writes the central directory; without it the archive cannot be read back.
                zout.finish();
            } catch (IOException e) {
                Log.e(TAG, "zipFolders: " + e.getMessage());
            } finally {
                closeSafely(zout);
            }
        }
    }

    /**
     * Recursive: folderPath stays fixed for the whole walk while filePath grows, and filePath
     * becomes the entry name.
     */
    private static void zipFiles(String folderPath, String filePath, ZipOutputStream zout) {
        if (zout != null) {
            File file = new File(folderPath + filePath);
            if (file.isFile()) {
                ZipEntry zipEntry = new ZipEntry(filePath);
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(file);
                    zout.putNextEntry(zipEntry);
                    byte[] buffer = new byte[8192];
                    while (true) {
                        int length = inputStream.read(buffer);
                        if (length == -1) {
                            break;
                        }
                        zout.write(buffer, 0, length);
                    }
                } catch (FileNotFoundException e) {
                    Log.e(TAG, "zipFiles: " + e.getMessage());
                } catch (IOException e2) {
                    Log.e(TAG, "zipFiles: " + e2.getMessage());
                } finally {
                    // The entry is closed before the input stream so the next putNextEntry starts
                    // cleanly.
                    closeEntrySafely(zout);
                    closeSafely(inputStream);
                }
            } else {
                // list returns null for a path that is neither a file nor a readable directory,
                // including one that does not exist.
                String fileList[] = file.list();
                if (fileList == null) {
                    Log.e(TAG, "zipFiles: cannot list " + file.getPath());
                    return;
                }
                if (fileList.length <= 0) {
                    // Empty directories are stored as an entry ending with a separator
                    ZipEntry zipEntry = new ZipEntry(filePath + File.separator);
                    try {
                        zout.putNextEntry(zipEntry);
                    } catch (IOException e3) {
                        Log.e(TAG, "zipFiles: " + e3.getMessage());
                        return;
                    } finally {
                        closeEntrySafely(zout);
                    }
                    return;
                }
                for (String str : fileList) {
                    zipFiles(folderPath, filePath + File.separator + str, zout);
                }
            }
        }
    }

    /**
     * Returns true only after the last entry has been written; an IOException, including an entry
     * that escapes unZipDir, returns false, leaving entries written before it on disk.
     */
    public static boolean unZipFile(String unZipDir, String zipPath, IUnzipProgressListener listener) {
        FileInputStream fileInputStream = null;
        ZipInputStream zipInputStream = null;
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        boolean bRet = false;
        // Guarantees a trailing separator so the plain string concatenations below form valid
        // child paths.
        unZipDir = createSeparator(unZipDir);
        try {
            File file = new File(zipPath);
            long initialZipFileLength = getZipFileLength(zipPath);
            long currentLengthOfGZipFile = 0;
            // A zero total covers an empty or unreadable archive and also avoids dividing by zero
            // in the progress calculation.
            if (initialZipFileLength == 0) {
                return false;
            }
            byte[] buffer;
            fileInputStream = new FileInputStream(file);
            zipInputStream = new ZipInputStream(fileInputStream);
            fos = null;
            while (true) {
                ZipEntry zipEntry = zipInputStream.getNextEntry();
                if (zipEntry != null) {
                    String fileName = zipEntry.getName();
                    // Runs before any folder or file is created for this entry, so a rejected name
                    // leaves nothing of it behind.
                    checkEntryInsideDir(unZipDir, fileName);
                    createSubFolders(fileName, unZipDir);
                    if (zipEntry.isDirectory()) {
                        new File(unZipDir + fileName).mkdirs();
                    } else {
                        fos = new FileOutputStream(unZipDir + fileName);
                        bos = new BufferedOutputStream(fos);
                        buffer = new byte[8192];
                        while (true) {
                            int size = zipInputStream.read(buffer);
                            if (size == -1) {
                                break;
                            }
                            bos.write(buffer, 0, size);
                            currentLengthOfGZipFile += (long) size;
                            // Progress is cumulative over all entries, e.g. 4096 bytes written of
                            // a 16384-byte total reports 0.25.
                            onProgress(((float) currentLengthOfGZipFile) * 1.0f / ((float) initialZipFileLength), initialZipFileLength, listener);
                        }
                        bos.flush();
                        bos.close();
                        fos.flush();
                        fos.close();
                    }
                } else {
                    // The final report of 1.0 is sent only when getNextEntry returns null after
                    // the last entry.
                    onProgress(1.0f, initialZipFileLength, listener);
                    bRet = true;
                    return bRet;
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "unZipFile: 1 " + e.getMessage());
            return bRet;
        } finally {
            closeSafely(fileInputStream);
            closeSafely(bos);
            closeSafely(fos);
            closeSafely(zipInputStream);
        }
    }

    /**
     * The long argument is forwarded unchanged; unZipFile always passes the total uncompressed
     * size here.
     */
    private static void onProgress(float fProgress, long currentLengthOfZipFile, IUnzipProgressListener listener) {
        if (listener != null) {
            listener.progress(fProgress, currentLengthOfZipFile);
        }
    }

    // Sums the uncompressed sizes of all entries; entries of unknown size are read through to count them
    public static long getZipFileLength(String path) {
        FileInputStream fileInputStream = null;
        ZipInputStream zipInputStream = null;
        long fileLength = 0;
        try {
            fileInputStream = new FileInputStream(path);
            zipInputStream = new ZipInputStream(fileInputStream);
            byte[] obuffer = null;
            ZipEntry zipEntry = zipInputStream.getNextEntry();
            while (zipEntry != null) {
                long size = zipEntry.getSize();
                // A size of -1 means the entry header did not state it, so the entry is read
                // through and its bytes counted instead.
                if (size == -1) {
                    if (obuffer == null) {
                        obuffer = new byte[8192];
                    }
                    while (true) {
                        long len = zipInputStream.read(obuffer);
                        if (len == -1) {
                            break;
                        }
                        fileLength += len;
                    }
                } else {
                    fileLength += size;
                }
                zipEntry = zipInputStream.getNextEntry();
            }
        } catch (IOException e) {
            // On a read error the total so far is returned, so a partly read archive yields a
            // smaller length rather than failing.
            Log.e(TAG, "getZipFileLength: 1 " + e.getMessage());
        } finally {
            closeSafely(fileInputStream);
            closeSafely(zipInputStream);
        }
        return fileLength;
    }

    /**
     * Creates each parent folder of an entry name in turn, e.g. "a/b/c.txt" makes unZipDir + "a/"
     * then unZipDir + "a/b/"; names with no separator create nothing.
     */
    private static void createSubFolders(String entityName, String unZipDir) {
        // split treats its argument as a regular expression.
        String[] strings = entityName.split(File.separator);
        if (strings.length > 1) {
            StringBuffer currentFolder = new StringBuffer(unZipDir);
            for (int i = 0; i < strings.length - 1; i++) {
                currentFolder.append(strings[i]).append(File.separator);
                File subFile = new File(currentFolder.toString());
                if (!subFile.exists()) {
                    subFile.mkdirs();
                }
            }
        }
    }

    private static void checkEntryInsideDir(String unZipDir, String entityName) throws IOException {
        // Canonical paths resolve ".." segments and symbolic links, so a name like "../x" resolves
        // above basePath and is rejected.
        String basePath = new File(unZipDir).getCanonicalPath();
        String targetPath = new File(unZipDir + entityName).getCanonicalPath();
        // Comparing against the path plus a separator keeps a sibling such as "/data/out2" from
        // passing as inside "/data/out".
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePrefix)) {
            throw new IOException("Entry is outside of the target dir: " + entityName);
        }
    }

    /**
     * Creates the target directory if absent and returns it with a trailing separator added only
     * when missing.
     */
    private static String createSeparator(String unZipDir) {
        File temp = new File(unZipDir);
        if (!temp.exists()) {
            temp.mkdirs();
        }
        return unZipDir.endsWith(File.separator) ? unZipDir : unZipDir + File.separator;
    }

    private static void closeEntrySafely(ZipOutputStream zout) {
        if (zout != null) {
            try {
                zout.closeEntry();
            } catch (IOException e) {
                Log.e(TAG, "closeEntrySafely: " + e.getMessage());
            }
        }
    }

    /**
     * Null is accepted so finally blocks can pass streams that were never opened; close failures
     * are logged and swallowed.
     */
    private static void closeSafely(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.e(TAG, "closeSafely: " + e.getMessage());
            }
        }
    }
}
