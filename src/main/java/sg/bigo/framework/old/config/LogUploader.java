/*
 * Packs the app's xlog folder into a timestamped zip in an xlog_tmp folder and posts it as a
 * multipart form to the report URL from LogSender, using the OkHttpClient and user agent of the
 * static UploadConfig set by setListener. zipAndUploadXlog zips on a background task and hands the
 * file to uploadWithListener, whose RetryUploadCallback re-posts once after 2 s. If both posts
 * fail, the whole zip-and-post round reruns after 4 s with the next lower upload mode (3, then 2,
 * then 1). Final results go both to the caller's UploadResultCallback and to the UploadConfig.
 */
package sg.bigo.framework.old.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.IntDef;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import sg.bigo.common.AppInfo;
import sg.bigo.common.FileUtils;
import sg.bigo.common.ZipUtils;
import sg.bigo.core.task.TaskExecutor;
import sg.bigo.core.task.TaskType;
import sg.bigo.log.Logger;

public final class LogUploader {
    private static final String TAG = "log_uploader";

    // -1代表非法类型
    private static final int INVALID_VALUE = -1;
    /**
     * Name of the log folder under the app's external files dir; it also prefixes the xlog_tmp
     * staging folder and the extra file name, and is passed to ZipUtils.zipDirectory.
     */
    public static final String LOG_NAME = "xlog";

    /**
     * Source-only marker for the upload type (1-9 or -1), used for lint checks and absent at
     * runtime; the chosen value goes into the zip name, the extra file name and the UploadConfig
     * callbacks.
     */
    @IntDef(value = {
        INVALID_VALUE,
        LOG_TYPE_1,
        LOG_TYPE_2,
        LOG_TYPE_3,
        LOG_TYPE_4,
        LOG_TYPE_5,
        LOG_TYPE_6,
        LOG_TYPE_7,
        LOG_TYPE_8,
        LOG_TYPE_9
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface UploadTypeFlag {

    }

    /**
     * {@link UploadTypeFlag}里也需要改
     */
    /** 用1-9进行标识，默认用1-2即可，需要多日志并行再传3-9 */
    public static final int LOG_TYPE_1 = 1;
    public static final int LOG_TYPE_2 = 2;
    public static final int LOG_TYPE_3 = 3;
    public static final int LOG_TYPE_4 = 4;
    public static final int LOG_TYPE_5 = 5;
    public static final int LOG_TYPE_6 = 6;
    public static final int LOG_TYPE_7 = 7;
    public static final int LOG_TYPE_8 = 8;
    public static final int LOG_TYPE_9 = 9;

    /** 非法值 */
    public static final int INVALID_RETRY = -1;
    /** 不自动重试，只上传一次 */
    public static final int UPLOAD_MODE_SINGLE = 1;
    /** 自动重试一次，共上传两次 */
    public static final int UPLOAD_MODE_RETRY_ONCE = 2;
    /** 自动重试两次，最多上传三次 */
    public static final int UPLOAD_MODE_RETRY_TWICE = 3;


    // MediaType
    private static final MediaType MEDIA_TYPE_TEXT = MediaType.parse("text/plain; charset=utf-8");

    /**
     * Shared by every upload: postLogFile fails at once while it is null, and zipAndUploadXlog
     * reports final outcomes to it, so it must be set before uploading.
     */
    private static UploadConfig listener;

    /**
     * Replaces the config for all later posts, including retries already scheduled, since
     * postLogFile reads the field only when it runs.
     */
    public static void setListener(UploadConfig listener) {
        LogUploader.listener = listener;
    }

    /**
     * retCode is the HTTP status, or INVALID_VALUE (-1) when no response came back or the upload
     * could not start.
     */
    public interface UploadResultCallback {
        void onSuccess(int retCode, String retMsg);

        void onFailure(int retCode, String retMsg, Throwable error);
    }

    /**
     * 内部回调 结合upload mode进行使用
     */
    public interface UploadListener {
        /**
         * uploadMode is the mode of the round that just finished, which lets zipAndUploadXlog pick
         * the next round.
         */
        void onSuccess(int uploadMode, int retCode, String retMsg);

        void onFailure(int uploadMode, int retCode, String retMsg, Throwable error);
    }

    /**
     * 上传xlog日志
     *
     * @param uid   用户id
     */
    public static void uploadXlog(final Context context, @UploadTypeFlag final int uploadType, final String uid,
                                  final byte[] cookie, final int appId,
                                  final String appVersionName) {
        // Default entry: no callback, no extra text, no filter, and the full three-round chain
        // starting at UPLOAD_MODE_RETRY_TWICE.
        zipAndUploadXlog(context, uploadType, uid, cookie, appId, appVersionName, null, null, null, UPLOAD_MODE_RETRY_TWICE);
    }

    /**
     * 上传xlog日志
     *
     * @param uid   用户id
     */
    private static void uploadXlogWithCallback(final Context context, @UploadTypeFlag final int uploadType, final String uid,
                                              final byte[] cookie, final int appId,
                                              final String appVersionName,
                                              final UploadResultCallback callback) {
        uploadXlogWithFilter(context, uploadType, uid, cookie, appId, appVersionName, callback, null, null);
    }

    /**
     * 上传xlog日志，extra与filter不生效
     *
     * @param uid    用户id
     */
    private static void uploadXlogWithFilter(final Context context, @UploadTypeFlag final int uploadType, final String uid,
                                            final byte[] cookie, final int appId,
                                            final String appVersionName,
                                            final UploadResultCallback callback, final String extra, FileFilter filter) {
        zipAndUploadXlog(context, uploadType, uid, cookie, appId, appVersionName, callback, null, null, UPLOAD_MODE_RETRY_TWICE);
    }

    /**
     * @param uid        用户id
     * @param extra      如果不为空,将写到extra_<uploadType>_xlog
     * @param fileFilter zip文件时过滤日志文件如null则不过滤
     * @param uploadMode 上传模式。1/2/3 即上传一次/失败重试1次/失败重试2次
     */
    public static void zipAndUploadXlog(final Context context, @UploadTypeFlag final int uploadType, final String uid,
                                        final byte[] cookie, final int appId,
                                        final String appVersionName,
                                        final UploadResultCallback callback, final String extra, final FileFilter fileFilter, final int uploadMode) {
        // Flushing, zipping and posting all run on a background task, so this returns at once and
        // results arrive on other threads.
        TaskExecutor.getInstance().execute(TaskType.BACKGROUND, new Runnable() {
            @Override
            public void run() {
                // Called before the folder is read, so anything it writes out is included in the
                // zip.
                Logger.flush();
                File logDir = new File(context.getExternalFilesDir(null) + File.separator +
                        LOG_NAME);
                // A missing folder, or a plain file with that name, ends the call with
                // INVALID_VALUE on both callback and config, with no zip and no retry.
                if (!logDir.exists() || logDir.isFile()) {
                    if (null != callback) {
                        callback.onFailure(INVALID_VALUE, "xlog dir not exists", null);
                    }
                    if (listener != null) {
                        listener.onXlogUploadFailure(INVALID_VALUE, uploadType, "xlog dir not exists", null);
                    }
                    return;
                }

                // A non-empty extra replaces any earlier extra file inside the log folder so it is
                // zipped with the logs; for example type 2 writes extra_2_xlog.
                if (!TextUtils.isEmpty(extra)) {
                    File extraLog = new File(logDir, "extra_" + uploadType + "_" + LOG_NAME);
                    if (extraLog.exists()) {
                        extraLog.delete();
                    }
                    FileUtils.writeStringToFile(extraLog, extra);
                }

                // Zips are staged in a sibling folder, keeping the new zip out of the folder being
                // zipped.
                final File tempDir = new File(context.getExternalFilesDir(null) + File.separator + LOG_NAME + "_tmp");
                if (!tempDir.exists() || !tempDir.isDirectory()) {
                    tempDir.mkdir();
                }
                String fileDir = tempDir.getAbsolutePath() + File.separator;

                // Mode 3 gives an empty pattern; modes 1 and 2 build one from today's day digit
                // (see buildLogFileRegex).
                String logFileRegex = buildLogFileRegex(uploadMode);
                int versionCode = AppInfo.getVersionCode();
                SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss", Locale.ENGLISH);
                // Example: version name 1.2, code 45, uid 100, type 1 at 13:05:09 gives
                // appLog_ver1.2_45_100_1_<yyMMdd>130509.zip, so each round gets a new name.
                final String zipFileName = "appLog_ver" + appVersionName + "_" + versionCode + "_" + uid + "_" + uploadType
                        + "_" + format.format(new Date()) + ".zip";
                final File zipFile = new File(fileDir + zipFileName);
                ZipUtils.zipDirectory(logDir.getAbsolutePath(), zipFile.getAbsolutePath(), LOG_NAME, fileFilter, logFileRegex);

                Logger.info(TAG, "logDir:" + logDir.getAbsolutePath() + " zipFile:" + fileDir + zipFileName);
                // The query becomes <prefix>cookie=<Base64 of cookie, no line
                // breaks>&appId=<appId>; a null cookie leaves the cookie value empty.
                String logNameUrl = LogSender.getInstance().getReportUrlPrefix() + "cookie=";
                if (cookie == null) {
                    logNameUrl += "";
                } else {
                    logNameUrl += Base64.encodeToString(cookie, Base64.NO_WRAP);
                }
                logNameUrl += "&appId=" + appId;
                // Source and backup dir are both the temp folder, so a failed post leaves the zip
                // in place; retry count 1 lets RetryUploadCallback post it once more after 2 s
                // before this round fails.
                uploadWithListener(logNameUrl, fileDir, fileDir, zipFileName,
                        1, uploadMode, new UploadListener() {
                            @Override
                            public void onSuccess(int mode, int retCode, String retMsg) {
                                Logger.info(TAG, "uploadSuccess,uploadType:" + mode);
                                // Success clears the zips of this and any earlier failed rounds
                                // from xlog_tmp.
                                deleteRecursively(tempDir);
                                if (callback != null) {
                                    callback.onSuccess(retCode, retMsg);
                                }
                                if (listener != null) {
                                    listener.onXlogUploadSuccess(retCode, uploadType, retMsg);
                                }
                            }

                            @Override
                            public void onFailure(int mode, int retCode, String retMsg, Throwable error) {
                                // Failure trace from default mode 3: next is 2, so after 4 s
                                // everything is re-zipped with a day-digit pattern and posted
                                // twice more; then mode 1 follows, and only mode 1's failure
                                // yields -1 and reaches the callbacks, after up to six posts.
                                int nextType = getNextUploadType(mode);
                                if (nextType != -1) {
                                    // The rerun is a full round: extra is rewritten, a new zip
                                    // with a new timestamp is built, and the same callback and
                                    // filter are carried over.
                                    TaskExecutor.getInstance().executeDelayed(TaskType.BACKGROUND, 4000L, new Runnable() {
                                        @Override
                                        public void run() {
                                            zipAndUploadXlog(context, uploadType, uid, cookie, appId, appVersionName, callback, extra, fileFilter, nextType);
                                        }
                                    });
                                    return;
                                }
                                Logger.info(TAG, " upload onFailure");
                                // Removes the zips of every round, which stayed in xlog_tmp after
                                // their failed posts.
                                deleteRecursively(tempDir);
                                if (callback != null) {
                                    callback.onFailure(retCode, retMsg, error);

                                }
                                if (listener != null) {
                                    listener.onXlogUploadFailure(retCode, uploadType, retMsg, error);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Steps the mode down 3 to 2 to 1; mode 1 or any other value yields INVALID_RETRY (-1), which
     * ends the chain.
     */
    private static int getNextUploadType(int uploadType) {
        if (uploadType == UPLOAD_MODE_RETRY_TWICE) {
            return UPLOAD_MODE_RETRY_ONCE;
        } else if (uploadType == UPLOAD_MODE_RETRY_ONCE) {
            return UPLOAD_MODE_SINGLE;
        } else {
            return INVALID_RETRY;
        }
    }

    /**
     * Mode 3 and unknown modes return an empty pattern; otherwise the last digit of today's
     * yyyyMMdd is used, so a day 17 gives 7, mode 1 returns .*\d[7]\.xlog$ and mode 2 returns
     * .*\d[7,6]\.xlog$.
     */
    private static String buildLogFileRegex(int uploadType) {
        if (uploadType == UPLOAD_MODE_RETRY_TWICE) {
            return "";
        }
        long now = System.currentTimeMillis();
        Date date = new Date(now);
        // Uses the default locale, so the digit is checked below; anything but an ASCII digit
        // drops the pattern to empty.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        String str = formatter.format(date);
        String lastNumber = str.substring(str.length() - 1);
        Pattern pattern = Pattern.compile("[0-9]");
        if (!pattern.matcher(lastNumber).matches()) {
            return "";
        }
        Integer decimal = Integer.decode(lastNumber);
        if (uploadType == UPLOAD_MODE_SINGLE) {
            return ".*\\d[" + decimal + "]\\.xlog$";
        } else if (uploadType == UPLOAD_MODE_RETRY_ONCE) {
            // The lower digit wraps from 0 to 9, so a day ending in 0 gives .*\d[0,9]\.xlog$.
            int nextNumber = decimal == 0 ? 10 - 1 : decimal - 1;
            return ".*\\d[" + decimal + "," + nextNumber + "]\\.xlog$";
        }
        return "";
    }

    /**
     * 上传，可以带回调
     *
     * @param url           上报url
     * @param fileDirPath   文件所在目录
     * @param backupDirPath 上传失败备份目录
     * @param zipFileName   文件名
     */
    static void uploadWithListener(final String url, final String backupDirPath,
                                   final String fileDirPath, final String zipFileName,
                                   final int retryTime, final int uploadMode, UploadListener listener) {
        // backupDirPath becomes postLogFile's destFilePath, where a failed file is moved, and
        // fileDirPath its srcFilePath; uploadMode is only echoed back to listener and does not
        // affect the post.
        postLogFile(url, backupDirPath, fileDirPath, zipFileName,
                new RetryUploadCallback(listener, uploadMode, retryTime,
                        url, backupDirPath, fileDirPath, zipFileName));
    }

    /**
     * 上传 + 重试
     *
     * @param url           上报url
     * @param fileDirPath   文件所在目录
     * @param backupDirPath 上传失败备份目录
     * @param zipFileName   文件名
     * @param retryTime     重试次数
     */
    public static void uploadWithRetry(final String url, final String backupDirPath,
                                       final String fileDirPath, final String zipFileName,
                                       final int retryTime, final UploadResultCallback callback) {
        // Success passes straight through; failure is held back until retryTime runs out.
        postLogFile(url, backupDirPath, fileDirPath, zipFileName, new UploadResultCallback() {
            @Override
            public void onSuccess(int retCode, String retMsg) {
                if (callback != null) {
                    callback.onSuccess(retCode, retMsg);
                }
            }

            @Override
            public void onFailure(int retCode, String retMsg, Throwable error) {
                // retryTime counts re-posts after the first, 2 s apart, so retryTime 2 means up to
                // three posts in all. A failed post moved the file to backupDirPath, so re-posts
                // read it there.
                if (retryTime > 0) {
                    TaskExecutor.getInstance().executeDelayed(TaskType.BACKGROUND, 2 * 1000L, new Runnable() {
                        @Override
                        public void run() {
                            uploadWithRetry(url, backupDirPath, backupDirPath, zipFileName, retryTime - 1, callback);
                        }
                    });
                } else if (callback != null) {
                    callback.onFailure(retCode, retMsg, error);
                }
            }
        });
    }

    static void postLogFile(final String url, final String destFilePath, final String srcFilePath,
                            final String fileName, final UploadResultCallback callback) {
        // Without the config or its client the failure is reported at once on the calling thread
        // with INVALID_VALUE and an empty message.
        if (null == listener) {
            callback.onFailure(INVALID_VALUE, "", null);
            return;
        }
        final OkHttpClient httpClient = listener.getHttpClient();
        final String userAgent = listener.getUserAgent();
        if (null == httpClient) {
            callback.onFailure(INVALID_VALUE, "", null);
            return;
        }

        // Sent as form field file under its own name with a text/plain UTF-8 type, whatever its
        // content.
        final File file = new File(srcFilePath + File.separator + fileName);
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MEDIA_TYPE_TEXT, file))
                .build();
        Request request = new Request.Builder()
                .url(url)
                .header("User-Agent", userAgent)
                .method("POST", body)
                .build();
        // enqueue below makes the post asynchronous, so both handlers run on OkHttp's callback
        // threads.
        Call call = httpClient.newCall(request);
        Callback httpCallback = new Callback() {
            @Override
            public void onFailure(Call ecall, IOException e) {
                Logger.error(TAG, "post failed:" + e.getMessage());
                // On a transport error the file moves to destFilePath so a retry can read it
                // there; when both dirs are equal, as in zipAndUploadXlog, it stays put.
                file.renameTo(new File(destFilePath + File.separator + fileName));
                if (callback != null) {
                    callback.onFailure(INVALID_VALUE, e.getMessage(), e);
                }
            }

            @Override
            public void onResponse(Call ecall, Response response) throws IOException {
                // Only a 2xx status deletes the file; any other status moves it to destFilePath
                // and reports that status code.
                if (response.isSuccessful()) {
                    file.delete();
                    if (callback != null) {
                        callback.onSuccess(response.code(), response.message());
                    }
                } else {
                    Logger.error(TAG, "post failed:" + response.message());
                    file.renameTo(new File(destFilePath + File.separator + fileName));
                    if (callback != null) {
                        callback.onFailure(response.code(), response.message(), null);
                    }
                }
                // The body is closed after every response so the connection is released; errors
                // from close are only printed.
                if (response != null && response.body() != null) {
                    try {
                        response.body().close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        call.enqueue(httpCallback);
    }

    /**
     * Deletes every regular file under file and returns true only if each delete worked;
     * directories, file itself included, are kept, and a missing path or a null listing counts as
     * success.
     */
    private static boolean deleteRecursively(File file) {
        boolean ret = true;
        if (file == null || !file.exists()) {
            return ret;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return ret;
            }
            for (File f : files) {
                ret &= deleteRecursively(f);
            }
        } else {
            ret = file.delete();
        }
        return ret;
    }

    /**
     * Formats the current time with pattern in the default locale.
     */
    private static String formatDate(String pattern) {
        long now = System.currentTimeMillis();
        Date date = new Date(now);
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        return formatter.format(date);
    }
}
