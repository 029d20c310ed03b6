/*
 * Keeps the performance-monitoring data of one app under external storage in stack/<package
 * name>/. Log text is appended to named log files and read back, heap dumps and bitmaps are
 * written to the dump and bitmap subfolders, and streams are saved to timestamped files. Files and
 * directory trees can also be deleted. Nearly every I/O method first calls checkStoragePermission
 * and checks that external storage is mounted, then returns "", null or false when either check
 * fails. Paths are built by a chain of getters, each ending in a separator, starting from
 * getStackRootDir. Errors are logged rather than thrown.
 */
package sg.bigo.apm.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * file read/write util
 */
public final class FileHelper {
    private static final String TAG = "FileHelper";

    /**
     * These names are appended to getPackageDir() by the path getters below, and readTextFile
     * compares against the common.log path to choose how it parses a file.
     */
    public static final String BLOCK_LOG_NAME = "block.log";
    public static final String LEAK_LOG_NAME = "leak.log";
    public static final String BITMAP_LOG_NAME = "bitmap.log";
    public static final String COMMON_LOG_NAME = "common.log";

    private FileHelper() {
    }

    /**
     * 校验文件读写权限，6.0及以上系统动态判断
     * @param requestedPermission 文件读写权限
     * @return true-表示权限获取成功，false-表示无权限或获取权限失败
     */
    private static boolean checkStoragePermission(String requestedPermission) {
        // pass starts as true, so below API 23, or when the permission name is empty, the check
        // succeeds without asking the system.
        boolean pass = true;
        Context context = AppUtils.getContext();
        // Runtime permission checks exist only from Android 6.0 (API 23), so older devices rely on
        // the permission granted at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !TextUtils.isEmpty(requestedPermission)
                && PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(
                context,
                requestedPermission)) {
            pass = false;
        }
        if (!pass) {
            Log.e(TAG, "no storage permission!");
        }

        return pass;
    }

    public interface FileCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * 续写方式往文本文件尾部追加内容
     * @param dirPath dirPath
     * @param fileName fileName
     * @param data data
     */
    private static void writeTextFile(final String dirPath,
                                      final String fileName,
                                      final String data,
                                      final FileCallback callback) {
        // When permission is missing or storage is not mounted, the write is skipped without any
        // signal to the caller.
        if (!checkStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Log.e(TAG, "no sdcard!");
            return;
        }

        FileOutputStream fos = null;
        BufferedWriter bw = null;
        OutputStreamWriter osw = null;
        try {
            // mkdirs also creates missing parent folders, such as stack/ and the package folder,
            // on the first write.
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // dirPath is joined to fileName without a separator, so dirPath must end with one;
            // getPackageDir() does, and getPackageDir() plus "block.log" gives the block log path.
            File file = new File(dirPath + fileName);
            // true opens the file in append mode, so earlier records are kept.
            fos = new FileOutputStream(file, true);
            osw = new OutputStreamWriter(fos, "UTF-8");
            bw = new BufferedWriter(osw);
            // The file already exists once the stream is open, so the length alone decides the
            // case. "\r\n" goes only between records: writing "a" to an empty file gives "a", and
            // then writing "b" gives "a\r\nb". Each record therefore takes exactly one line, which
            // readTextFile depends on.
            if (file.exists() && file.length() > 0) {
                bw.write("\r\n" + data);
            } else {
                bw.write(data);
            }
            bw.flush();
            bw.close();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "write: ", e);
        } catch (IOException e) {
            Log.e(TAG, "write: ", e);
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e(TAG, "close after write: ", e);
                }
            }
            if (null != bw) {
                try {
                    bw.close();
                } catch (IOException e) {
                    Log.e(TAG, "close after write: ", e);
                }
            }
            if (null != osw) {
                try {
                    osw.close();
                } catch (IOException e) {
                    Log.e(TAG, "close after write: ", e);
                }
            }
        }
    }

    /**
     * 将bytes读入到内存
     *
     * @param filePath filePath
     * @return bytes
     */
    private static byte[] readFileBytes(final String filePath) {
        // A missing permission or unmounted storage gives null, the same result as a read failure.
        if (!checkStoragePermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return null;
        }
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Log.e(TAG, "no sdcard!");
            return null;
        }

        File file = new File(filePath);
        InputStream inputStream = null;

        try {
            inputStream = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The 4 KB buffer is reused until read reports no more bytes; the whole file ends up
            // in memory in bos.
            byte[] buffer = new byte[0x1000];
            // The loop stops when read returns -1 at end of file.
            for (int n = 0; (n = inputStream.read(buffer)) > 0; ) {
                bos.write(buffer, 0, n);
            }
            inputStream.close();
            return bos.toByteArray();
        } catch (IOException e) {
            // A missing file raises FileNotFoundException, which is an IOException, so it also
            // ends in null.
            Log.e(TAG, "readBytes IOException : " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * 读取文本文件
     * @param filePath filePath
     * @return common.log 为按行拼接的文本，其他文件为每行 JSON 组成的数组字符串
     */
    private static String readTextFile(final String filePath, final FileCallback callback) {
        // Any failed check, including a path that is missing or is a directory, gives "".
        if (!checkStoragePermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return "";
        }
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Log.e(TAG, "no sdcard!");
            return "";
        }

        File file = new File(filePath);
        if (!file.exists() || !file.isFile()) {
            return "";
        }
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader(file);
            bufferedReader = new BufferedReader(fileReader);

            String line;
            // This is an exact string comparison with getCommonLogPath(). Only that spelling of
            // the path is read as plain text; any other path is parsed as JSON lines.
            boolean isCommon = (getCommonLogPath()).equals(filePath);
            if (isCommon) {
                StringBuilder appender = new StringBuilder();
                while ((line = bufferedReader.readLine()) != null) {
                    // Every line, including the last, gets "\r\n" again: a file holding "a\r\nb"
                    // is returned as "a\r\nb\r\n".
                    appender.append(line).append("\r\n");
                }
                return appender.toString();
            } else {
                JSONArray jsonArray = new JSONArray();
                while ((line = bufferedReader.readLine()) != null) {
                    // Each line must hold a complete JSON object. Lines {"x":1} and {"y":2} give
                    // [{"x":1},{"y":2}], but one blank or malformed line throws JSONException and
                    // the whole read returns "".
                    jsonArray.put(new JSONObject(line));
                }
                return jsonArray.toString();
            }
        } catch (IOException e) {
            Log.e(TAG, "read: ", e);
        } catch (JSONException e) {
            Log.e(TAG, "read: ", e);
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    Log.e(TAG, "close after read: ", e);
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Log.e(TAG, "close after read: ", e);
                }
            }
        }
        // This is reached only after an IOException or JSONException has been logged.
        return "";
    }

    /**
     * 删除指定文件
     *
     * @param filePath filePath
     * @return 文件删除结果
     */
    private static boolean deleteFile(final String filePath) {
        // Only the mount state is checked here, not the permission. Directories and missing paths
        // return false.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Log.e(TAG, "no sdcard!");
            return false;
        }

        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            return file.delete();
        }
        return false;
    }

    /**
     * 删除指定路径目录及其下的文件和文件夹
     *
     * @param dirPath dirPath
     * @return 删除目录结果
     */
    private static boolean deleteDirectory(final String dirPath) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Log.e(TAG, "no sdcard!");
            return false;
        }

        String dirInfo = dirPath;
        // The flag is true when dirPath lacks a trailing separator, and one is then appended, so
        // "a/b" and "a/b/" name the same directory.
        boolean isFileNameEndWithSeparator = !dirInfo.endsWith(File.separator);
        if (isFileNameEndWithSeparator) {
            dirInfo = dirInfo + File.separator;
        }

        File dirFile = new File(dirInfo);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }

        boolean flag = true;
        File[] files = dirFile.listFiles();
        // Entries are removed depth-first, with subdirectories handled by recursion. The first
        // failure stops the loop, so later entries and this directory are left in place and false
        // is returned.
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            } else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }

        if (!flag) {
            return false;
        }

        // 删除当前目录
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 执行hprof文件的导出
     *
     * @return hprof文件路径
     */
    private static String dumpHprof() {
        if (!checkStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return "";
        }
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Log.e(TAG, "no sdcard!");
            return "";
        }

        // The file name is the current time in milliseconds, so two dumps within the same
        // millisecond get the same path.
        long current = System.currentTimeMillis();
        File dir = new File(getDumpDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String dirPath = dir.getAbsolutePath();
        // getAbsolutePath drops the trailing separator that getDumpDir adds, so "/" is put back
        // before the file name.
        boolean isDirEndWithSeparator = dirPath.endsWith("/");
        if (!isDirEndWithSeparator) {
            dirPath = dirPath + "/";
        }

        String path = dirPath + current + ".hprof";
        try {
            // Writes the heap of the running process to path in hprof format; an IOException makes
            // the method return "".
            Debug.dumpHprofData(path);
        } catch (IOException e) {
            Log.e(TAG, "dump hprof failed!");
            return "";
        }

        return path;
    }

    /**
     * 将位图写入到文件
     *
     * @param bitmap 需要写入文件的位图
     * @return 写入成功返回对应文件路径，失败返回""
     */
    private static String saveBitmap(Bitmap bitmap) {
        if (!checkStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return "";
        }
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Log.e(TAG, "no sdcard!");
            return "";
        }

        // As in dumpHprof, the file name is the millisecond timestamp, with a .jpg extension in
        // the bitmap folder.
        long current = System.currentTimeMillis();
        File dir = new File(getBitmapDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String dirPath = dir.getAbsolutePath();
        boolean isDirEndWithSeparator = dirPath.endsWith("/");
        if (!isDirEndWithSeparator) {
            dirPath = dirPath + "/";
        }

        final String path = dirPath + current + ".jpg";
        FileOutputStream bos = null;
        try {
            bos = new FileOutputStream(path);
            // JPEG at quality 100 keeps as much detail as JPEG allows, but any transparency in the
            // bitmap is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            Log.e(TAG, "create bitmap file failed!");
            // On failure "" is returned, and a file that was already created but only partly
            // written stays on disk.
            return "";
        } finally {
            if (null != bos) {
                try {
                    bos.close();
                } catch (IOException e) {
                    Log.e(TAG, "close after save bitmap: ", e);
                }
            }
        }

        return path;
    }

    /**
     * Combines the write-permission check and the mount check, so that saveStream can test both
     * with one call.
     */
    private static boolean checkStorageWritable() {
        if (!checkStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return false;
        }
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Log.e(TAG, "no sdcard!");
            return false;
        }

        return true;
    }

    /**
     * newFilePath neither checks permission nor the mount state; saveStream calls
     * checkStorageWritable before using it. The file goes into the bitmap folder whatever its
     * type: suffix "png" gives .../bitmap/<millis>.png.
     */
    private static String newFilePath(final String suffix) {
        long current = System.currentTimeMillis();
        File dir = new File(getBitmapDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String dirPath = dir.getAbsolutePath();
        boolean isDirEndWithSeparator = dirPath.endsWith("/");
        if (!isDirEndWithSeparator) {
            dirPath = dirPath + "/";
        }
        String path = dirPath + current;

        // A null or empty suffix leaves the file with no extension.
        if (!TextUtils.isEmpty(suffix)) {
            path += "." + suffix;
        }
        return path;
    }

    private static String saveStream(final InputStream inputStream, final String suffix) {
        if (!checkStorageWritable()) {
            return "";
        }

        String path = newFilePath(suffix);
        BufferedSource src = null;
        BufferedSink sink = null;
        try {
            // Closing src in finally also closes the caller's inputStream, so the stream cannot be
            // used after this call.
            src = Okio.buffer(Okio.source(inputStream));
            sink = Okio.buffer(Okio.sink(new File(path)));
            // writeAll copies until the source is exhausted, so the whole input is written even
            // when its size is unknown.
            sink.writeAll(src);
            sink.close();
            // The sink is closed and flushed here before the path reaches the caller. Any
            // exception yields "", and a partly written file may remain.
            return path;
        } catch (Exception ignored) {
        } finally {
            try {
                if (null != src) {
                    src.close();
                }
                if (null != sink) {
                    sink.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    /**
     * Returns null for missing permission, unmounted storage, a missing file, or data that
     * BitmapFactory cannot decode.
     */
    private static Bitmap decodeBitmapFile(final String path) {
        if (!checkStoragePermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return null;
        }
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Log.e(TAG, "no sdcard!");
            return null;
        }

        Bitmap bitmap = null;
        try {
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                bitmap = BitmapFactory.decodeFile(path);
            }
        } catch (Exception e) {
            Log.e(TAG, "decode bitmap failed: ", e);
        }
        return bitmap;
    }
    /**
     * SD卡/stack
     *
     * @return str
     */
    private static String getStackRootDir() {
        // Every path in this class starts here, in the stack folder at the root of external
        // storage, and ends with a separator.
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator
                + "stack"
                + File.separator;
    }

    /**
     * SD卡/stack/[packagename]
     *
     * @return str
     */
    private static String getPackageDir() {
        // The package name gives each app its own folder, so several apps using this code do not
        // mix their files.
        return getStackRootDir()
                + AppUtils.getContext().getPackageName()
                + File.separator;
    }

    /**
     * SD卡/stack/[packagename]/dump
     *
     * @return str
     */
    private static String getDumpDir() {
        return getPackageDir() + "dump" + File.separator;
    }

    /**
     * SD卡/stack/[packagename]/bitmap
     *
     * @return str
     */
    private static String getBitmapDir() {
        return getPackageDir() + "bitmap" + File.separator;
    }

    /**
     * SD卡/stack/[packagename]/block.log
     *
     * @return str
     */
    private static String getBlockLogPath() {
        // The log paths point to files in the package folder and are meant as targets for
        // writeTextFile and readTextFile.
        return getPackageDir()
                + BLOCK_LOG_NAME;
    }

    /**
     * SD卡/stack/[packagename]/leak.log
     *
     * @return str
     */
    private static String getLeakLogPath() {
        return getPackageDir()
                + LEAK_LOG_NAME;
    }

    /**
     * SD卡/stack/[packagename]/bitmap.log
     *
     * @return str
     */
    private static String getBitmapLogPath() {
        return getPackageDir()
                + BITMAP_LOG_NAME;
    }

    /**
     * SD卡/stack/[packagename]/common.log
     * @return str
     */
    private static String getCommonLogPath() {
        return getPackageDir()
                + COMMON_LOG_NAME;
    }

    /**
     * @return str
     */
    private static String getBlockLogName() {
        // These return bare file names, without any directory.
        return BLOCK_LOG_NAME;
    }

    /**
     * @return str
     */
    private static String getLeakLogName() {
        return LEAK_LOG_NAME;
    }

    /**
     * @return str
     */
    private static String getBitmapLogName() {
        return BITMAP_LOG_NAME;
    }

    /**
     * @return str
     */
    private static String getCommonLogName() {
        return COMMON_LOG_NAME;
    }

}
