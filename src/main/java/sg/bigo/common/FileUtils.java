package sg.bigo.common;

import android.text.TextUtils;
import android.util.Pair;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Source;

/**
 * File helpers built on Okio. Failures are swallowed or printed and reported as false or "" rather
 * than thrown.
 */
@SuppressWarnings("unused")
public final class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * write from source stream to dest stream
     */
    private static boolean copyStreamToFile(InputStream source, File dest) {
        // The stream is closed by writeSourceToFile whether or not the copy succeeds.
        return writeSourceToFile(Okio.source(source), dest);
    }

    /**
     * write source file to dest file
     *
     * @return true is copy is ok
     */
    public static final boolean copyFile(File source, File dest) {
        // Okio.source(File) throws for a missing source before dest is opened, so dest is left
        // untouched and false is returned.
        try {
            return writeSourceToFile(Okio.source(source), dest);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Takes ownership of source: both the sink and the source are closed on every path. Opening
     * the sink truncates dest, so a failed write can leave dest partly written.
     */
    private static boolean writeSourceToFile(Source source, File dest) {
        BufferedSink bufferedSink = null;
        try {
            bufferedSink = Okio.buffer(Okio.sink(dest));
            bufferedSink.writeAll(source);
            bufferedSink.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            IoUtils.closeQuietly(bufferedSink);
            IoUtils.closeQuietly(source);
        }
        return true;
    }

    /**
     * Returns "" both for an empty file and for any read failure, so callers cannot tell them
     * apart. The whole file is held in memory.
     */
    private static String readFile(File f) {
        BufferedSource bufferedSource = null;
        try {
            bufferedSource = Okio.buffer(Okio.source(f));
            return bufferedSource.readUtf8();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(bufferedSource);
        }
        return "";
    }

    /**
     * read text
     *
     * @param is stream
     * @return all string in stream
     */
    private static String readStream(InputStream is) {
        // Closing the buffered source also closes the given stream. "" is returned on failure.
        BufferedSource bufferedSource = null;
        try {
            bufferedSource = Okio.buffer(Okio.source(is));
            return bufferedSource.readUtf8();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(bufferedSource);
        }
        return "";
    }

    /**
     * write string to file
     *
     * @param dest    target file
     * @param content will be write to file
     * @return true is write is ok
     */
    public static final boolean writeStringToFile(File dest, String content) {
        // Null or empty content returns false without creating or truncating dest.
        if (TextUtils.isEmpty(content)) {
            return false;
        }

        BufferedSink bufferedSink = null;
        try {
            bufferedSink = Okio.buffer(Okio.sink(dest));
            // getBytes() uses the platform default charset.
            bufferedSink.write(content.getBytes());
        } catch (Exception e) {
            return false;
        } finally {
            IoUtils.closeQuietly(bufferedSink);
        }
        return true;
    }

    public static boolean deleteRecursively(File dir) {
        // Null counts as already deleted.
        if (dir == null) {
            return true;
        }
        // Depth-first. The first failing child stops the walk and returns false, leaving the
        // remaining children and the directory in place.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteRecursively(new File(dir, children[i]));
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        // Also returns false when dir does not exist.
        return dir.delete();
    }

    /**
     * Unlike deleteRecursively, this keeps going after failures. first is true only if everything
     * was removed. second sums the lengths of files actually deleted: files of 100 and 50 bytes
     * where the second fails give (false, 100).
     */
    private static Pair<Boolean, Long> deleteFileWithSize(File file) {
        boolean allOkay = true;
        long size = 0;
        if (file.isDirectory()) {
            String[] children = file.list();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    Pair<Boolean, Long> p = deleteFileWithSize(new File(file, children[i]));
                    allOkay = allOkay && p.first;
                    size += p.second;
                }
            }
            allOkay = allOkay && file.delete();
        } else {
            long fSize = file.length();
            allOkay = file.delete();
            size = allOkay ? (size + fSize) : size;
        }
        return new Pair<>(allOkay, size);
    }

    /**
     * @param originPath origin file
     * @param desPath    dest file
     * @return true if the file was renamed or copied
     */
    private static boolean moveFile(File originPath, File desPath) {
        // Dest is replaced by an empty file first. If the rename fails, the contents are copied
        // over it, and originPath is then left in place.
        desPath.delete();
        try {
            desPath.createNewFile();
            boolean result = originPath.renameTo(desPath);
            if (!result) {
                return copyFile(originPath, desPath);
            }
            return true;
        } catch (IOException e) {
            // On IOException, the placeholder dest is removed again.
            desPath.delete();
            return false;
        }
    }

    /**
     * get instance of File
     *
     * @param filePath this is absolute file path
     * @return instance of file, may be null
     */
    public static File getFile(String filePath) {
        return TextUtils.isEmpty(filePath) ? null : new File(filePath);
    }

    /**
     * test file exists
     */
    private static boolean isFileExists(String filePath) {
        File file = getFile(filePath);
        return file != null && file.exists();
    }

    /**
     * test file exists
     */
    private static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    /**
     * create directory if it is not exists; true if it is a directory afterwards
     */
    private static boolean ensureDirectory(String filePath) {
        return ensureDirectory(getFile(filePath));
    }

    /**
     * create directory if it is not exists; true if it is a directory afterwards
     */
    private static boolean ensureDirectory(File file) {
        if (file == null) {
            return false;
        }
        // An existing plain file returns false. mkdirs also creates missing parents.
        return file.exists() ? file.isDirectory() : file.mkdirs();
    }

    private static boolean createFile(String filePath) {
        return createFile(getFile(filePath));
    }

    /**
     * @return true if is a file and it is exist, or make it a file and return true
     * false if is a file but not exist and create file error
     * OR is a directory
     */
    public static boolean createFile(File file) {
        // An existing directory returns false. An existing file returns true with its contents
        // untouched.
        if (file == null) {
            return false;
        } else if (file.exists()) {
            return file.isFile();
        }
        // A bare relative name has a null parent, which ensureDirectory rejects, so creation
        // fails.
        if (!ensureDirectory(file.getParentFile())) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean recreateFile(String filePath) {
        return recreateFile(getFile(filePath));
    }

    /**
     * @return true file or dir not exist and true file exist and create file ok
     * false if is a directory
     * OR is a file and delete file error
     * OR is a file and recreate file error
     */
    public static boolean recreateFile(File file) {
        // An existing file is deleted and recreated empty. Directories are never deleted here and
        // return false.
        if (file == null) {
            return false;
        } else if (file.exists()) {
            if (file.isFile()) {
                if (!file.delete()) {
                    return false;
                }
            } else {
                return false;
            }
        }
        if (!ensureDirectory(file.getParentFile())) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * @param path directory absolute path
     * @return true if an existing directory is deleted and made again, or a missing one is made
     * false if path is a file
     * OR the existing directory can not be deleted
     * OR when make directories error
     */
    private static boolean makeDirectories(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return makeDirectories(new File(path));
    }

    /**
     * @return true if an existing directory is deleted and made again, or a missing one is made
     * false if path is a file
     * OR the existing directory can not be deleted
     * OR when make directories error
     */
    public static boolean makeDirectories(File path) {
        // Destructive: an existing directory is removed with all contents and made again empty.
        if (path == null) {
            return false;
        } else if (path.exists()) {
            if (path.isDirectory()) {
                if (!deleteRecursively(path)) {
                    return false;
                }
            } else {
                return false;
            }
        }
        if (!ensureDirectory(path.getParentFile())) {
            return false;
        }
        return path.mkdirs();
    }

    /**
     * get parent path with ending /
     */
    private static String getParentPath(File file) {
        if (file == null) {
            return "";
        }
        String path = file.getAbsolutePath();
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // Keeps the trailing separator: "/sdcard/a/b.txt" gives "/sdcard/a/".
        int index = path.lastIndexOf(File.separator);
        if (index == -1) {
            return "";
        }
        ++index;
        return path.substring(0, index);
    }

    /**
     * get parent path with ending /
     */
    private static String getParentPath(String fileFullName) {
        if (TextUtils.isEmpty(fileFullName)) {
            return "";
        }
        int index = fileFullName.lastIndexOf(File.separator);
        if (index == -1) {
            return "";
        }
        ++index;
        return fileFullName.substring(0, index);
    }

    private static String getFileName(File file) {
        if (file == null) {
            return "";
        }
        String path = file.getAbsolutePath();
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // "/sdcard/a/b.txt" gives "b.txt".
        int index = path.lastIndexOf(File.separator);
        if (index == -1) {
            return path;
        }
        ++index;
        return path.substring(index);
    }

    private static String getFileName(String fileFullName) {
        if (TextUtils.isEmpty(fileFullName)) {
            return "";
        }
        int index = fileFullName.lastIndexOf(File.separator);
        if (index == -1) {
            return fileFullName;
        }
        ++index;
        return fileFullName.substring(index);
    }

    private static String getFileNameWithoutExtension(File file) {
        if (file == null) {
            return "";
        }
        // Only a dot after the last separator counts: "/a.b/c" gives "c", and "/a/c.tar.gz" gives
        // "c.tar".
        String fileName = file.getPath();
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        int extenPosi = fileName.lastIndexOf('.');
        int filePosi = fileName.lastIndexOf(File.separator);
        if (filePosi == -1) {
            return (extenPosi == -1 ? fileName : fileName.substring(0, extenPosi));
        }
        if (extenPosi == -1 || (filePosi > extenPosi)) {
            ++filePosi;
            return fileName.substring(filePosi);
        }
        ++filePosi;
        return fileName.substring(filePosi, extenPosi);
    }

    private static String getFileNameWithoutExtension(String fileFullName) {
        if (TextUtils.isEmpty(fileFullName)) {
            return "";
        }
        int extenPosi = fileFullName.lastIndexOf('.');
        int filePosi = fileFullName.lastIndexOf(File.separator);
        if (filePosi == -1) {
            return (extenPosi == -1 ? fileFullName : fileFullName.substring(0, extenPosi));
        }
        if (extenPosi == -1 || (filePosi > extenPosi)) {
            ++filePosi;
            return fileFullName.substring(filePosi);
        }
        ++filePosi;
        return fileFullName.substring(filePosi, extenPosi);
    }

    /**
     * get file extension
     */
    private static String getExtension(File file) {
        if (file == null) {
            return "";
        }
        String path = file.getPath();
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int i = path.lastIndexOf('.');
        int j = path.lastIndexOf(File.separator);
        // "/a/c.tar.gz" gives "gz", "/a.b/c" gives "", and a trailing dot gives "".
        return (i == -1 || (j >= i)) ? "" : path.substring(i + 1);
    }

    /**
     * get file extension
     */
    private static String getExtension(String fileFullName) {
        if (TextUtils.isEmpty(fileFullName)) {
            return "";
        }
        int i = fileFullName.lastIndexOf('.');
        int j = fileFullName.lastIndexOf(File.separator);
        return (i == -1 || (j >= i)) ? "" : fileFullName.substring(i + 1);
    }

    /**
     * get file in app storage root dir
     */
    private static File getStorageFile(String fileName) {
        // Uses the app's external files dir when StorageUtils reports it available, otherwise
        // internal storage.
        return StorageUtils.isExternalStorageAvailable() ?
                new File(AppContext.getContext().getExternalFilesDir(null), fileName) :
                new File(AppContext.getContext().getFilesDir(), fileName);
    }

    private static String getCurrentTimeString() {
        return formatTimestamp(null, TimeUtils.FILE_NAME_FULL_FORMAT.getFormat(), null);
    }

    private static String formatCurrentTime(SimpleDateFormat format) {
        return formatTimestamp(null, format, null);
    }

    private static String formatCurrentTime(String before, String timeFormat, String after) {
        return formatTimestamp(before, new SimpleDateFormat(timeFormat), after);
    }

    /**
     * A null or empty prefix or suffix becomes "". For example, "log_", pattern "yyyyMMdd" and
     * ".txt" give "log_" plus the current date plus ".txt", in the format's own time zone.
     */
    private static String formatTimestamp(String before, SimpleDateFormat format, String after) {
        StringBuilder result = new StringBuilder();

        if (TextUtils.isEmpty(before)) {
            before = "";
        }
        if (TextUtils.isEmpty(after)) {
            after = "";
        }

        result.append(before).append(format.format(new Date())).append(after);
        return result.toString();
    }

    private static String formatCurrentTime(String timeFormat) {
        return formatTimestamp(null, new SimpleDateFormat(timeFormat), null);
    }
}
