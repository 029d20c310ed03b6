/*
 * Packs the app's xlog directory into a zip and posts it as a multipart form upload, or posts one
 * named file, retrying after a delay when a post fails. zipAndUploadXlog runs on the background
 * executor, zips into a temp directory and hands off to postLogFileWithListener. That method wraps
 * a LogUploadCallback around postLogFile, which reposts the same file after 2 s. When those
 * retries run out, the listener here rezips with a narrower date filter after 4 s. postLogFile
 * sets up one shared OkHttp client on first use, deletes the file on success and moves it to
 * failDir on failure.
 */
package sg.bigo.framework.crashlog;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;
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
import sg.bigo.common.TimeUtils;
import sg.bigo.common.ZipUtils;
import sg.bigo.crashreporter.base.BackgroundExecutor;
import sg.bigo.crashreporter.config.CrashConfig;
import sg.bigo.log.Logger;

public final class CrashLogUploader {
    
    protected static final int MAX_RETRIES = 8;
    /**
     * Upload modes that set how many days of xlog files are zipped; buildFileNameRegex turns each
     * into a file-name pattern.
     */
    public static final int TYPE_TODAY = 1;
    public static final int TYPE_RECENT = 2;
    public static final int TYPE_ALL = 3;
    public static final int INVALID_TYPE = -1;
    private static final String LOG_TAG = "crash_log_uploader";
    private static final String XLOG_DIR_NAME = "xlog";
    /**
     * Sent as the code when a failure has no HTTP status, such as a network error or a missing log
     * directory, and returned by mapRetryType when no narrower mode remains.
     */
    private static final int NO_RETRY = -1;
    /**
     * Shared by every post; postLogFile sets it on first use and nothing here resets it.
     */
    private static OkHttpClient httpClient;
    private static final MediaType MEDIA_TYPE_TEXT = MediaType
            .parse("text/plain; charset=utf-8");

    /**
     * Kept only in source; it tags int parameters and results that hold one of the TYPE_
     * constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface UploadMode {
        
    }

    /**
     * Callers see only the final outcome. With retries = 2 there are up to three posts, 2 s apart.
     * The first reads logDir/fileName and later ones read failDir/fileName.
     */
    public static void uploadWithRetry(final String url, final String failDir, final String logDir, final String fileName,
                                       final int retries, final LogCallback callback) {
        postLogFile(url, failDir, logDir, fileName, new LogCallback() {

            
            @Override
            public final void onSuccess(int code, String response) {
                if (callback != null) {
                    callback.onSuccess(code, response);
                }

            }

            
            @Override
            public final void onFailure(final int code, final String response, final Throwable throwable) {
                // The recursive call passes failDir as the log directory because postLogFile has
                // already moved the failed file there.
                if (retries > 0) {
                    BackgroundExecutor.executeDelayed(2000L, new Runnable() {
                        @Override
                        public final void run() {
                            uploadWithRetry(url, failDir, failDir, fileName, retries - 1, callback);
                        }
                    });
                } else if (callback != null) {
                    callback.onFailure(code, response, throwable);
                }
            }
        });
    }

    static void postLogFile(final String url, final String failDir, final String logDir, final String fileName,
                            final LogCallback logCallback) {
        // A client from the registered provider is used first; with no provider, or a provider
        // that returns null, a default client with 20 s timeouts is built.
        if (httpClient == null) {
            OkHttpClient client;
            if (CrashLogSender.SenderHolder.INSTANCE.httpClientProvider != null) {
                client = CrashLogSender.SenderHolder.INSTANCE.httpClientProvider.getHttpClient();
            } else {
                client = null;
            }
            if (client == null) {
                client = createHttpClient();
            }
            httpClient = client;
        }
        final String ua = CrashConfig.getUserAgent();

        final File logFile = new File(logDir + File.separator + fileName);

        StringBuilder sb = new StringBuilder("sendLogFile:");
        sb.append(logFile.getName()).append(",url:").append(url).toString();

        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        // The whole file becomes a single form part named file, sent as UTF-8 plain text under its
        // own name.
        multipartBuilder.addFormDataPart("file", logFile.getName(), RequestBody.create(MEDIA_TYPE_TEXT, logFile));
        MultipartBody body = multipartBuilder.build();

        Request request = new Request.Builder().url(url).header("User-Agent", ua).method("POST", body).build();

        // The call is enqueued asynchronously, so both callbacks below run on OkHttp's dispatcher
        // threads rather than the caller's.
        httpClient.newCall(request).enqueue(new Callback() {

            @Override
            public final void onFailure(Call call, IOException e) {
                Logger.error(LOG_TAG, "post failed:" + e.getMessage());
                // The file is moved to failDir so the next attempt can read it from there;
                // NO_RETRY is reported as the code because no HTTP status exists.
                logFile.renameTo(new File(failDir + File.separator + fileName));
                if (logCallback != null) {
                    logCallback.onFailure(NO_RETRY, e.getMessage(), e);
                }
            }

            @Override
            public final void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // A 2xx reply means the server received the file, so the local copy is
                    // removed.
                    logFile.delete();

                    StringBuilder sb = new StringBuilder("post success:");
                    sb.append(response.request().url().toString()).toString();
                    if (logCallback != null) {
                        logCallback.onSuccess(response.code(), response.message());
                    }
                } else {
                    Logger.error(LOG_TAG, "post failed:" + response.message());
                    // On a non-2xx reply the file is kept in failDir and the real status code is
                    // reported, with no throwable.
                    logFile.renameTo(new File(failDir + File.separator + fileName));
                    if (logCallback != null) {
                        logCallback.onFailure(response.code(), response.message(), null);
                    }
                }
                // The body is closed after the callbacks so the connection is released; an error
                // while closing is only printed.
                if (response != null && response.body() != null) {
                    try {
                        response.body().close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private static OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connect, read and write each get a 20 s limit.
        builder.connectTimeout(20000L, TimeUnit.MILLISECONDS);
        builder.readTimeout(20000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(20000L, TimeUnit.MILLISECONDS);
        return builder.build();
    }

    public static void zipAndUploadXlog(final Context context, final int logType, final String processSuffix,
                                        final byte[] cookie, final int appId, final String versionName, final LogCallback callback,
                                        final String extraContent, final FileFilter fileFilter, final int uploadMode) {
        // All the work runs on the background executor. Each call builds a fresh zip, and a failed
        // round calls this method again after 4 s with the next narrower mode. Starting from
        // TYPE_ALL this gives up to three zips, each posted up to twice, and the callback hears
        // only the final outcome.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                Logger.flush();
                final File logDir = new File(context.getExternalFilesDir(null) + File.separator + XLOG_DIR_NAME);
                // Only an existing directory is zipped; otherwise the caller gets NO_RETRY with
                // the message below, and nothing is retried.
                if (logDir.exists() && !logDir.isFile()) {
                    if (!TextUtils.isEmpty(extraContent)) {
                        // Extra text goes into the log directory before zipping and replaces any
                        // file left by an earlier call with the same logType.
                        File extraFile = new File(logDir, "extra_" + logType + "_xlog");
                        if (extraFile.exists()) extraFile.delete();
                        FileUtils.writeStringToFile(extraFile, extraContent);
                    }
                    // The zip is built in a sibling temp directory outside the log directory; that
                    // directory is cleared when the whole upload ends.
                    final File tmpDir = new File(context.getExternalFilesDir(null) + File.separator + "xlog_tmp");
                    if (!(tmpDir.exists() && tmpDir.isDirectory())) {
                        tmpDir.mkdir();
                    }

                    final String zipDir = tmpDir.getAbsolutePath() + File.separator;
                    final String fileNameRegx = buildFileNameRegex(uploadMode);
                    int versionCode = AppInfo.getVersionCode();
                    // Example: versionName 1.2, versionCode 12, suffix main and logType 1 give
                    // appLog_ver1.2_12_main_1_ followed by the yyMMddHHmmss time and .zip.
                    final String zipName = "appLog_ver" + versionName + "_" + versionCode + "_" + processSuffix + "_"
                            + logType + "_" + TimeUtils.formatDate(new Date(), "yyMMddHHmmss") + ".zip";

                    final File zipFile = new File(zipDir + zipName);

                    // Both the caller's filter and the mode's name regex go to the zipper;
                    // TYPE_ALL yields an empty regex.
                    ZipUtils.zipDirectory(logDir.getAbsolutePath(), zipFile.getAbsolutePath(), "xlog", fileFilter, fileNameRegx);

                    Logger.info(LOG_TAG, "logDir:" + logDir.getAbsolutePath() + " zipFile:" + zipDir + zipName);

                    String url;
                    // The base URL is joined as-is, so it must already end where a query parameter
                    // can start; the cookie bytes are Base64-encoded without line breaks.
                    if (cookie != null) {
                        url = CrashLogSender.SenderHolder.INSTANCE.getUploadUrl() + "cookie="
                                + Base64.encodeToString(cookie, Base64.NO_WRAP)
                                + "&appId=" + appId;
                    } else {
                        url = CrashLogSender.SenderHolder.INSTANCE.getUploadUrl() + "cookie=null&appId=" + appId;
                    }

                    // failDir and logDir are both the temp directory, so a failed post renames the
                    // zip onto its own path. With a count of 1, the same zip is posted once more
                    // after 2 s.
                    postLogFileWithListener(url, zipDir, zipDir, zipName, 1,
                            uploadMode, new UploadListener() {

                                @Override
                                public final void onSuccess(int uploadMode, int code, String response) {
                                    Logger.info(LOG_TAG, "uploadSuccess,uploadType:" + uploadMode);
                                    // Clears every zip in the temp directory, including those left
                                    // by earlier failed rounds.
                                    deleteRecursively(tmpDir);
                                    if (callback != null) {
                                        callback.onSuccess(code, response);
                                    }
                                }

                                @Override
                                public final void onFailure(int uploadType, int code, String response, Throwable t) {
                                    // Example: a TYPE_ALL round that fails both posts schedules a
                                    // TYPE_RECENT round, and that can lead to a TYPE_TODAY round.
                                    // After TYPE_TODAY fails, NO_RETRY comes back and the failure
                                    // is reported.
                                    final int mappedType = mapRetryType(uploadType);
                                    if (mappedType != NO_RETRY) {
                                        BackgroundExecutor.executeDelayed(4000L, new Runnable() {
                                            @Override
                                            public final void run() {
                                                zipAndUploadXlog(context, logType, processSuffix, cookie, appId, versionName, callback, extraContent, fileFilter, mappedType);
                                            }
                                        });
                                    } else {
                                        Logger.info(LOG_TAG, " upload onFailure");
                                        deleteRecursively(tmpDir);
                                        if (callback != null) {
                                            callback.onFailure(code, response, t);
                                        }
                                    }
                                }
                            });
                } else if (callback != null) {
                    callback.onFailure(NO_RETRY, "xlog dir not exists", null);
                }

            }
        });
    }

    /**
     * Like LogCallback, but it also passes the mode the attempt used, so the listener can choose
     * the next mode.
     */
    public interface UploadListener {
        
        void onSuccess(int uploadMode, int code, String response);

        
        void onFailure(int uploadMode, int code, String response, Throwable t);
    }

    static void postLogFileWithListener(String url, String failDir, String logDir, String fileName,
                                        int retryCount, int uploadType, UploadListener listener) {
        // Each post gets a new callback holding the remaining retry count, so retryCount 1 allows
        // at most two posts of the same file.
        LogCallback callback = new LogUploadCallback(listener, uploadType, retryCount, url, failDir, logDir, fileName);
        postLogFile(url, failDir, logDir, fileName, callback);
    }

    // Narrows the upload range for the next attempt: all -> recent -> today.
    @UploadMode
    private static int mapRetryType(@UploadMode int uploadType) {
        if (uploadType == TYPE_ALL) return TYPE_RECENT;
        else if (uploadType == TYPE_RECENT) return TYPE_TODAY;
        // Any other mode, including TYPE_TODAY and INVALID_TYPE, ends the narrowing.
        return NO_RETRY;
    }

    /**
     * Outcome of a post or of a retry chain; code is the HTTP status, or NO_RETRY when no response
     * arrived.
     */
    public interface LogCallback {
        
        void onSuccess(int code, String response);

        
        void onFailure(int code, String response, Throwable throwable);
    }

    // Builds a regex matching xlog files whose name ends with the last digit of today's date
    // (and of yesterday's for TYPE_RECENT); an empty string means no filtering.
    private static String buildFileNameRegex(@UploadMode int uploadMode) {
        if (uploadMode == TYPE_ALL) return "";
        long time = System.currentTimeMillis();
        Date date = new Date(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        String dateStr = simpleDateFormat.format(date);
        // Only the last digit of the yyyyMMdd date is kept; a log name matches when its character
        // before .xlog is that digit.
        String todayLastNumberStr = dateStr.substring(dateStr.length() - 1);
        if (!Pattern.compile("[0-9]").matcher(todayLastNumberStr).matches()) {
            return "";
        }
        int todayLastNumber = Integer.decode(todayLastNumberStr);
        if (uploadMode == TYPE_TODAY) {
            return ".*\\d[" + todayLastNumber + "]\\.xlog$";
        } else if (uploadMode == TYPE_RECENT) {
            // The digit 0 wraps to 9: today 0 gives the class [0,9], and today 7 gives [7,6].
            int yesterdayLastNumber = (todayLastNumber == 0 ? 10 : todayLastNumber) - 1;
            return ".*\\d[" + todayLastNumber + "," + yesterdayLastNumber + "]\\.xlog$";
        } else {
            return "";
        }
    }

    private static String formatDate(String format) {
        long time = System.currentTimeMillis();
        Date date = new Date(time);
        // Uses the given pattern with the device's default locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(date);
    }

    /**
     * @param file The file or directory to delete.
     * @return true if all deletions were successful or if no files were found.
     *         Returns false if even one deletion fails.
     */
    private static boolean deleteRecursively(File file) {
        // Starts true, so a null or missing file counts as success; each child's result is ANDed
        // in, so one failed delete makes the whole call false.
        boolean result = true;
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                // listFiles returns null when a directory cannot be listed, and that case is
                // treated as success.
                if (files == null) {
                    return true;
                }

                for (File child : files) {
                    result &= deleteRecursively(child);
                }
            } else {
                result = file.delete();
            }
        }

        return result;
    }
}
