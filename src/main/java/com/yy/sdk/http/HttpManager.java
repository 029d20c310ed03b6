/*
 * Routes the app's HTTP work through shared OkHttp clients: multipart uploads of images, media,
 * head icons and log files, JSON statistic and report posts, a form post, plain GETs and a
 * background ping of stored hosts. The process-wide singleton must get init before any other call.
 * init stores the application context, a main-looper Handler and a ClientHolder that lazily builds
 * one base client, from which the ping, getFrescoHttpClient and long-timeout upload clients are
 * derived with newBuilder. Every request is enqueued asynchronously. Upload and statistic results
 * are posted to the main thread, while the log, feedback, report and performGet listeners run on
 * the OkHttp callback thread.
 */
package com.yy.sdk.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.yy.huanju.outlets.YYGlobals;
import com.yy.huanju.util.Log;
import com.yy.sdk.config.YYConfig;
import com.yy.sdk.module.alert.AlertLet;
import com.yy.sdk.module.alert.ProtocolAlertEventWrapper;
import com.yy.sdk.protocol.HttpStatistic;
import com.yy.sdk.util.Daemon;
import com.yy.sdk.util.Utils;
import com.yy.sdk.util.YYDebug;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Interceptor;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.json.JSONObject;

/**
 * This class is used to start http request to HTTP server
 */
public class HttpManager {
    private static final String TAG = "HttpManager";

    /**
     * Builds each OkHttp client on first use and then keeps returning that instance. Each client
     * has its own lock, so building one does not block callers of another. Being an inner class,
     * it passes the enclosing mContext to the retry interceptor, so it must only be created after
     * init has set the context, which init does.
     */
    final class ClientHolder {
        private final Object mHttpClientLock = new Object();
        private final Object mPingHttpClientLock = new Object();
        private final Object mFrescoHttpClientLock = new Object();

        /**
         * The base client. Every other client in this class is derived from it via newBuilder, so
         * they share its interceptors and, as OkHttp's newBuilder does, its connection pool and
         * dispatcher.
         */
        private OkHttpClient mHttpClient;  // lazy load
        private OkHttpClient mPingHttpClient;  // lazy load
        private OkHttpClient mFrescoHttpClient;  // lazy load

        private ClientHolder() { }

        /**
         * Application interceptors run in the order added: logging, statistics, then error retry.
         * At network level FirstNetInterceptor runs before the debug-only network logger. Connect,
         * read and write timeouts are all 20000 ms.
         */
        public final OkHttpClient getHttpClient() {
            synchronized (mHttpClientLock) {
                if (mHttpClient == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    // 连接超时
                    builder.connectTimeout(HTTP_TIMEOUT, TimeUnit.MILLISECONDS);
                    // 读超时
                    builder.readTimeout(HTTP_TIMEOUT, TimeUnit.MILLISECONDS);
                    // 写超时
                    builder.writeTimeout(HTTP_TIMEOUT, TimeUnit.MILLISECONDS);
                    // 显示OkHttp日志信息
                    builder.addInterceptor(new HttpLoggingInterceptor());
                    // http统计
                    builder.addInterceptor(new HttpStatisticInterceptor());
                    // 错误重试
                    builder.addInterceptor(new HttpErrorRetryInterceptor(mContext));
                    // 网络层拦截器
                    builder.addNetworkInterceptor(new FirstNetInterceptor());
                    // The extra network-level logger is added only in non-release builds.
                    if (!YYDebug.RELEASE_VERSION) {
                        builder.addNetworkInterceptor(new HttpNetLoggingInterceptor());
                    }
                    mHttpClient = builder.build();
                }
                return mHttpClient;
            }
        }

        /**
         * Copies the base client and lowers all three timeouts to HTTP_PING_TIMEOUT (15000 ms). It
         * takes mPingHttpClientLock and then, inside getHttpClient, mHttpClientLock. No method
         * takes the two locks in the opposite order.
         */
        public final OkHttpClient getPingHttpClient() {
            synchronized (mPingHttpClientLock) {
                if (mPingHttpClient == null) {
                    OkHttpClient.Builder builder = getHttpClient().newBuilder();
                    builder.connectTimeout(HTTP_PING_TIMEOUT, TimeUnit.MILLISECONDS);
                    builder.readTimeout(HTTP_PING_TIMEOUT, TimeUnit.MILLISECONDS);
                    builder.writeTimeout(HTTP_PING_TIMEOUT, TimeUnit.MILLISECONDS);
                    mPingHttpClient = builder.build();
                }
                return mPingHttpClient;
            }
        }

        /**
         * An unchanged copy of the base client with the same timeouts and interceptors, built once
         * on the first call and kept as a separate instance.
         */
        public final OkHttpClient getFrescoHttpClient() {
            synchronized (mFrescoHttpClientLock) {
                if (mFrescoHttpClient == null) {
                    mFrescoHttpClient = getHttpClient().newBuilder().build();
                }
                return mFrescoHttpClient;
            }
        }
    }

    /**
     * Holder idiom: the JVM initialises this nested class, and so creates the single HttpManager,
     * only when getInstance first reads INSTANCE, and class initialisation runs only once.
     */
    static final class Holder {
        private static final HttpManager INSTANCE = new HttpManager();
    }

    /**
     * Default connect, read and write timeout for the base client, in milliseconds.
     */
    private static final int HTTP_TIMEOUT = 20 * 1000; // 20s
    /**
     * Read and write timeouts for file uploads. The connect timeout of those clients stays at
     * HTTP_TIMEOUT.
     */
    private static final int HTTP_POST_READ_TIMEOUT = 5 * 60 * 1000; // 5min
    private static final int HTTP_POST_WRITE_TIMEOUT = 45 * 1000; // 45s

    public static final int HTTP_SUCCESS = 1;
    public static final int HTTP_FAILED = 2;
    public static final int FILE_NOT_EXIST = 3;
    public static final int HTTP_UPLOADING = 4;
    public static final int COOKIE_INVALID = 5;

    public int getHttpPostReadTimeout() {
        return HTTP_POST_READ_TIMEOUT;
    }

    public int getHttpPostWriteTimeout() {
        return HTTP_POST_WRITE_TIMEOUT;
    }

    /**
     * Sent unchanged in the User-Agent header of the upload and statistic requests. getUserAgent
     * appends the version code, but those requests read the field directly.
     */
    private String USER_AGENT = "Hello-Android";

    // http服务域名
    public static final String URL_LOGIN_SIGNUP_FEEDBACK = "https://feedback.partner-tel.example/hello/suggest_bug/index?";

    public static final String URL_HTTP_ALARM_PREFIX = "https://alert.ops-monitor.example";
    public static final String URL_SMS_STATIS_PREFIX = "http://stats.vendor-cloud.example";
    public static final String URL_HTTP_REPORT_GEETEST_JSON = "https://captcha-upload.partner-tel.example/uplog.php";

    // 上传图片/任意文件url
    private static final String URL_IMAGE_UPLOAD_WITH_THUMB = "https://fs.media-files.example/FileUploadDownload/uploadv3_t.php?cookie=%s&uid=%s";
    /**
     * Each upload URL format has two %s slots, which buildUploadUrl fills with the Base64 cookie
     * and the unsigned uid.
     */
    private static final String URL_FILE_UPLOAD = "https://fs.media-files.example/FileUploadDownload/uploadv3.php?cookie=%s&uid=%s";
    private static final String URL_LOG_UPLOAD = "https://test_fs.dev.vendor-cloud.example/FileUploadDownload/upload_log.php?cookie=%s&uid=%s";

    private static final String URL_RESOURCE_UPLOAD_HOST_DOMAIN = "fs.media-files.example";

    public static final MediaType MEDIA_TYPE_TEXT = MediaType.parse("text/plain; charset=utf-8");
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json");
    public static final MediaType MEDIA_TYPE_JPEG = MediaType.parse("image/jpeg");
    public static final MediaType MEDIA_TYPE_MP4 = MediaType.parse("video/mp4");

    private static final int MAX_REQUESTS_PER_HOST = 10;
    /**
     * Used by getPingHttpClient for all three of its timeouts.
     */
    public static final int HTTP_PING_TIMEOUT = 15 * 1000;

    /**
     * mContext and mUIHandler are set by init. mUIHandler posts listener calls onto the main
     * thread.
     */
    private Context mContext;
    private Handler mUIHandler;
    /**
     * Gates ping scheduling. setForeground writes it and ping reads it.
     */
    private boolean mForeground = false;

    private ClientHolder mClientHolder;

    private HttpManager() {
    }

    /**
     * Returns the same instance on every call. It cannot serve requests until init has run,
     * because mClientHolder is null before that.
     */
    public static HttpManager getInstance() { return Holder.INSTANCE;}

    /************************************************************************/
    /****************************MEMBER METHOD*******************************/
    /************************************************************************/

    public void init(Context context) {
        // Keeping the application context means the singleton never holds on to a passed Activity.
        mContext = context.getApplicationContext();
        mUIHandler = new Handler(Looper.getMainLooper());
        // A second call to init replaces the holder, so clients that were already built are
        // dropped and rebuilt on next use.
        mClientHolder = new ClientHolder();
    }

    /**
     * 自定义UserAgent
     * @param userAgent
     */
    public void setUserAgent(String userAgent) {
        USER_AGENT = userAgent;
    }

    public String getUserAgent() {
        // Example: with the default USER_AGENT and an app version code of 123, this returns
        // Hello-Android/123. It needs init to have set mContext.
        return (USER_AGENT + "/" + YYConfig.getAppVersionCode(mContext));
    }

    public OkHttpClient getHttpClient() {
        return mClientHolder.getHttpClient();
    }

    public OkHttpClient getFrescoHttpClient() {
        return mClientHolder.getFrescoHttpClient();
    }

    /**
     * Builds a new client on every call, with the 5-minute read and 45-second write timeouts. It
     * keeps the base client's interceptors and shares its pool.
     */
    public OkHttpClient getHttpPostFileClient() {
        return mClientHolder.getHttpClient().newBuilder()
                .readTimeout(HTTP_POST_READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(HTTP_POST_WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Works like the public overload, but appends the given interceptor after the base client's
     * own interceptors when it is not null.
     */
    private OkHttpClient getHttpPostFileClient(Interceptor interceptor) {
        OkHttpClient.Builder builder = mClientHolder.getHttpClient().newBuilder();
        if (interceptor != null) {
            builder.addInterceptor(interceptor);
        }
        return builder.readTimeout(HTTP_POST_READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(HTTP_POST_WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Streams the file in 2048-byte reads. After each chunk it calls listener.onProgress with the
     * bytes written so far and the file length, on the thread OkHttp writes the body from. For a
     * 5000-byte file the calls are (2048, 5000), (4096, 5000) and (5000, 5000). Any exception is
     * rethrown as an IOException so OkHttp fails the call, and the file source is closed in every
     * case.
     */
    public static RequestBody createProgressRequestBody(final MediaType mediaType, final File file, final OnHttpUploadListener listener) {
        return new RequestBody() {
            @Override
            public final MediaType contentType() {
                return mediaType;
            }

            @Override
            public final long contentLength() throws IOException {
                // Reporting the file size lets the multipart body compute its total length instead
                // of sending the part with an unknown length.
                return file.length();
            }

            @Override
            public final void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    source = Okio.source(file);
                    Buffer buf = new Buffer();
                    long total = 0;
                    for (long len; (len = source.read(buf, 2048)) != -1; ) {
                        sink.write(buf, len);
                        total += len;
                        // contentLength re-reads file.length() on every chunk, so the second value
                        // follows the file's current size.
                        listener.onProgress((int) total, (int) contentLength());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e instanceof IOException ? (IOException) e : new IOException(e);
                } finally {
                    if (source != null) {
                        source.close();
                    }
                }

            }
        };
    }

    public void uploadImageFile(byte[] cookie, int uid, final File file, final OnHttpUploadListener listener, final int selfDefinedType) {
        // When the JVM system property image.upload.url is set, it replaces the default URL
        // format. The replacement must still contain two %s slots.
        String url = buildUploadUrl(System.getProperty("image.upload.url", URL_IMAGE_UPLOAD_WITH_THUMB), cookie, uid);
        uploadImageFileImpl(url, file, listener, selfDefinedType);
    }

    /**
     * Sends the file as the form part named file, with a progress-reporting body typed image/jpeg
     * whatever the file's real type. The request is tagged with the file's absolute path under the
     * Object.class key, where interceptors can read it through request.tag(Object.class).
     */
    private void uploadImageFileImpl(String url, final File file, final OnHttpUploadListener listener, int selfDefinedType) {
        // create http body
        MultipartBody body = new MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("file", filterIllegalChar(file.getName()),
                    createProgressRequestBody(MEDIA_TYPE_JPEG, file, listener)
            ).build();

        // get self defined info
        String selfDefinedInfo = HttpHelpUtil.getSelfDefinedInfo(mContext, selfDefinedType);

        // header sets User-Agent and replaces any earlier value. addHeader appends
        // SelfDefinedInfo.
        Request request = new Request.Builder().url(url)
            .header("User-Agent", USER_AGENT)
            .addHeader("SelfDefinedInfo", selfDefinedInfo)
            .method("POST", body)
            .tag(Object.class, file.getAbsolutePath())
            .build();

        // Uses the long-timeout upload client, so a slow server can take up to five minutes to
        // answer before the read times out.
        Call call = getHttpPostFileClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // A network failure reaches the listener on the main thread with code -1.
                Log.e(TAG, "uploadImageFileImpl fail", e);
                if (listener != null) {
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(-1, e.getMessage(), e);
                        }
                    });
                }

                // The alert is reported on the callback thread, even when no listener was given.
                AlertLet.alertHttpEvent(11, 8, 0, 0);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                Log.i(TAG, "uploadImageFileImpl response:" + response);
                // With no listener, the body is closed at once so the connection is released
                // without reading it.
                if (listener == null) {
                    response.body().close();
                    return;
                }
                // The body is read here, on the OkHttp thread, because string() blocks on I/O and
                // then closes the body. Only the finished string and the response's status are
                // used on the main thread.
                final String responseStr = response.body().string();
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any 2xx code counts as success. Other codes pass the body text to
                        // onFailure with a null exception.
                        if (response.isSuccessful()) {
                            listener.onSuccess(response.code(), responseStr);
                        } else {
                            listener.onFailure(response.code(), responseStr, null);
                        }
                    }
                });
            }
        });
    }

    /**
     * 上传媒体文件，不同类型的文件需要传入对应的 media type
     *
     * @param cookie
     *     cookie 标识
     * @param uid
     *     用户uid
     * @param file
     *     要上传的文件
     * @param mediaType
     *     media type
     * @param listener
     *     http的listener
     * @param selfDefinedType
     *     自定义信息类型
     */
    public void uploadMediaFile(byte[] cookie, int uid, final File file, String mediaType, final OnHttpUploadListener listener, final int selfDefinedType) {
        // The system property file.upload.url, when set, replaces the default URL format.
        String url = buildUploadUrl(System.getProperty("file.upload.url", URL_FILE_UPLOAD), cookie, uid);
        uploadMediaFileImpl(url, file, mediaType, listener, selfDefinedType, null, null);
    }

    public void uploadLogFile(byte[] cookie, int uid, final File file, String mediaType, final OnHttpUploadListener listener, final int selfDefinedType) {
        // Log uploads use a fixed URL with no property override, but take the same media upload
        // path and its long timeouts.
        String url = buildUploadUrl(URL_LOG_UPLOAD, cookie, uid);
        uploadMediaFileImpl(url, file, mediaType, listener, selfDefinedType, null, null);
    }

    /**
     * Unlike the image path, this body reports no progress. MediaType.parse returns null for a
     * malformed type string, and the part is then sent without a content type.
     */
    private void uploadMediaFileImpl(String url, final File file, String mediaType, final OnHttpUploadListener listener, int selfDefinedType, String host, Interceptor interceptor) {
        MultipartBody body = new MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("file", filterIllegalChar(file.getName()),
                RequestBody.create(MediaType.parse(mediaType), file)
            ).build();

        // get self defined info
        String selfDefinedInfo = HttpHelpUtil.getSelfDefinedInfo(mContext, selfDefinedType);

        Request request = null;
        // A non-empty host adds a host header to the request. A null or empty host builds the
        // request without it.
        if (TextUtils.isEmpty(host)) {
            request = new Request.Builder().url(url)
                .header("User-Agent", USER_AGENT)
                .addHeader("SelfDefinedInfo", selfDefinedInfo)
                .method("POST", body)
                .tag(Object.class, file.getAbsolutePath())
                .build();
        } else {
            request = new Request.Builder().url(url)
                .header("User-Agent", USER_AGENT)
                .addHeader("SelfDefinedInfo", selfDefinedInfo)
                .addHeader("host", host)
                .method("POST", body)
                .tag(Object.class, file.getAbsolutePath())
                .build();
        }

        // A null interceptor gives the same setup as getHttpPostFileClient().
        Call call = getHttpPostFileClient(interceptor).newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.e(TAG, "uploadMediaFileImpl fail", e);
                if (listener != null) {
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(-1, e.getMessage(), e);
                        }
                    });
                }

                // As in the image path, the alert is reported whether or not a listener exists.
                AlertLet.alertHttpEvent(11, 7, 0, 0);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                Log.i(TAG, "uploadMediaFileImpl response:" + response);
                if (listener == null) {
                    response.body().close();
                    return;
                }
                final String responseStr = response.body().string();
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            listener.onSuccess(response.code(), responseStr);
                        } else {
                            listener.onFailure(response.code(), responseStr, null);
                        }
                    }
                });
            }
        });
    }

    /**
     * Upload head icon file
     *
     * @param cookie     cookie
     * @param uid        uid
     * @param filePath   avatar file path
     * @param listener   OnHttpUploadListener
     */
    public void uploadHeadIconWithThumb(byte[] cookie, final int uid, final String filePath, final OnHttpUploadListener listener) {
        // Wraps the path in a File and delegates to the File overload.
        uploadHeadIconWithThumb(cookie, uid, new File(filePath), listener);
    }

    /**
     * Upload head icon file
     *
     * @param cookie     cookie
     * @param uid        uid
     * @param file       avatar file
     * @param listener   OnHttpUploadListener
     */
    public void uploadHeadIconWithThumb(byte[] cookie, final int uid, final File file, final OnHttpUploadListener listener) {
        // Unlike uploadImageFile, this always uses the default URL format and ignores the
        // image.upload.url property.
        String url = buildUploadUrl(URL_IMAGE_UPLOAD_WITH_THUMB, cookie, uid);
        uploadHeadIcon(url, file, listener);
    }

    /**
     * Sends the whole file as one image/jpeg part without progress reporting, with the
     * SelfDefinedInfo for type 0. It records the request with HttpStatistic before enqueueing it,
     * so the mark exists before any interceptor sees the call.
     */
    private void uploadHeadIcon(String url, final File file, final OnHttpUploadListener listener) {
        // create http body
        MultipartBody body = new MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("file", filterIllegalChar(file.getName()), RequestBody.create(MEDIA_TYPE_JPEG, file))
            .build();

        // get self defined info
        String selfDefinedInfo = HttpHelpUtil.getSelfDefinedInfo(mContext, 0);

        // Tagged with the absolute path under Object.class, like the other uploads.
        Request request = new Request.Builder().url(url)
            .header("User-Agent", USER_AGENT)
            .addHeader("SelfDefinedInfo", selfDefinedInfo)
            .method("POST", body)
            .tag(Object.class, file.getAbsolutePath())
            .build();

        // 头像上传统计
        HttpStatistic.instance().markUploadHeadIcon(request);

        Call call = getHttpPostFileClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // A network failure reports an alert with -1 in the last field, where an HTTP
                // failure puts its status code.
                Log.e(TAG, "uploadHeadIcon fail", e);
                if (listener != null) {
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(-1, e.getMessage(), e);
                        }
                    });
                }

                // 上报告警
                AlertLet.reportAlertEvent(new ProtocolAlertEventWrapper(6, 1, 1, -1));
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                Log.i(TAG, "uploadHeadIcon response:" + response);
                if (listener == null) {
                    response.body().close();
                    return;
                }
                final String responseStr = response.body().string();
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            listener.onSuccess(response.code(), responseStr);
                        } else {
                            // This alert carries the HTTP status code and is sent from the main
                            // thread, inside the posted runnable.
                            listener.onFailure(response.code(), responseStr, null);
                            // 上报告警
                            AlertLet.reportAlertEvent(new ProtocolAlertEventWrapper(6, 1, 1, response.code()));
                        }
                    }
                });
            }
        });
    }

    /**
     * Upload Log File
     *
     * @param url           upload url
     * @param logDirPath    directory the log file is moved back to when the upload fails
     * @param uploadDirPath directory holding the log file to upload
     * @param fileName      log file name
     * @param listener      OnHttpUploadListener
     */
    public void uploadLogFile(final String url, final String logDirPath,
                              final String uploadDirPath, final String fileName,
                              final OnHttpUploadListener listener) {
        // Delegates directly. Unlike the other uploadLogFile overload, the caller supplies the
        // full URL.
        sendLogFile(url, logDirPath, uploadDirPath, fileName, listener);
    }

    //发送日志文件...
    private void sendLogFile(String url, final String logDirPath, final
                             String uploadDirPath, final String fileName,
                             final OnHttpUploadListener listener) {
        // The file is read from uploadDirPath. After a 2xx response it is deleted; on any failure
        // it is moved back to logDirPath under the same name.
        final File logFile = new File(uploadDirPath + File.separator + fileName);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        /* 封装请求RequestBody */
        builder.addFormDataPart("file",
                  logFile.getName(),
                  RequestBody.create(MEDIA_TYPE_TEXT, logFile));

        // Unlike the other uploads, the file name goes into the part unfiltered, the part is typed
        // text/plain and no SelfDefinedInfo header is sent.
        MultipartBody multipartBody = builder.build();
        Request request = new Request.Builder()
                    .url(url)//添加URL地址
                    .addHeader("User-Agent", USER_AGENT)
                    .method("POST", multipartBody)
                    .build();

        // Uses the base client, so the 20-second read and write timeouts apply instead of the
        // longer upload ones.
        Call call = mClientHolder.getHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Listener calls in this method run on the OkHttp callback thread, not the main
                // thread. The boolean from renameTo is not checked, so if the move fails the file
                // stays in the upload directory.
                Log.e(TAG, "post failed", e);
                /*  上传失败，则更新log文件 */
                logFile.renameTo(new File(logDirPath + File.separator
                                          + fileName));
                if (listener != null) {
                    listener.onFailure(-1, e.getMessage(), e);
                }
            }

            @Override
            public void onResponse(Call call, final Response
                                          response)
                    throws IOException {
                if (response == null) {
                    return;
                }

                if (response.isSuccessful()) {
                    logFile.delete();
                    if (listener != null) {
                        // onSuccess receives the HTTP status message, not the response body.
                        listener.onSuccess(response.code(), response.message());
                    }
                } else {
                    Log.e(TAG, "post failed:" + response.message());
                    /*  上传失败，则更新log文件 */
                    logFile.renameTo(new File(logDirPath + File.separator
                                              + fileName));
                    if (listener != null) {
                        // HTTP errors are also reported with code -1, with the status message as
                        // the text.
                        listener.onFailure(-1, response.message(), null);
                    }
                }

                // The body is never read in this method, so it is closed explicitly to free the
                // connection. An exception while closing is only printed.
                if (response.body() != null) {
                    try {
                        response.body().close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Upload normal statistic info(Such as Send SMS statistic type)
     *
     * @param data     data info to upload
     * @param listener OnHttpUploadListener
     */
    public void uploadNormalStatisticInfo(String data, final OnHttpUploadListener listener) {
        // Seconds since the epoch, by integer division: for example, 5999 ms gives 5.
        long timeStamp = System.currentTimeMillis() / 1000;

        // The stat.server system property, when set, replaces the default endpoint.
        sendNormalStatisInfo(data, listener, System.getProperty("stat.server", URL_SMS_STATIS_PREFIX), timeStamp);
    }

    private void sendNormalStatisInfo(String data, final OnHttpUploadListener listener, String url, long timeStamp) {
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, data);
        // The Authorization value is the Base64, without line breaks, of APP_ID, a colon and the
        // timestamp in seconds, so it changes once per second.
        String signedStr = YYGlobals.APP_ID + ":" + timeStamp;
        String signature = Base64.encodeToString(signedStr.getBytes(), Base64.NO_WRAP);
        Request request = new Request.Builder()
                .url(url)
                .header("User-Agent", USER_AGENT)
                .addHeader("Authorization", signature)
                .method("POST", body)
                .build();

        // Uses the base client, so this post gets the 20-second timeouts.
        Call call = mClientHolder.getHttpClient().newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                Log.e(TAG, "sendNormalStatisInfo onFailure", e);
                if (listener != null) {
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(-1, e.getMessage(), e);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // With no listener, the body is closed unread so the connection is released.
                if (listener == null) {
                    response.body().close();
                    return;
                }
                final String responseStr = response.body().string();
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            listener.onSuccess(response.code(), responseStr);
                        } else {
                            listener.onFailure(response.code(), responseStr, null);
                        }
                    }
                });
            }
        });
    }

    /**
     * Leaving the foreground cancels a ping run that ping() has scheduled but not yet started. A
     * run already in progress carries on.
     */
    public void setForeground(boolean foreground) {
        mForeground = foreground;
        if (!mForeground) {
            Daemon.reqHandler().removeCallbacks(pingTask);
        }
    }

    /**
     * Debounces: each call cancels the pending run and, only while in the foreground, schedules a
     * new one 5000 ms later. Calls at 0 ms and 3000 ms lead to a single run at about 8000 ms.
     */
    public void ping() {
        Daemon.reqHandler().removeCallbacks(pingTask);
        if (mForeground) {
            Daemon.reqHandler().postDelayed(pingTask, 5000);
        }
    }

    private void initPingClient() {
    }

    /**
     * Checks the stored ping hosts one after another. run loads the host list, then doPing removes
     * one host, pings it if needed and calls itself again from that request's callback. A single
     * chain therefore has at most one ping in flight, and it ends when the list is empty.
     */
    private Runnable pingTask = new Runnable() {
        // Shared by run and the callbacks, which both reach it while holding this Runnable's
        // monitor. doPing removes entries from it, so getPingHost must return a modifiable list.
        private List<String> hosts;

        @Override
        public void run() {
            // With no network, the run stops here and the host list is not reloaded.
            if (!Utils.isNetworkAvailable(mContext)) {
                return;
            }

            // The list is replaced under the same monitor doPing uses, so a chain still running
            // from an earlier run continues with the new list.
            synchronized (this) {
                hosts = HttpSharePrefManager.getPingHost();
            }
            doPing();
        }

        // Synchronized on the same object as the block in run. The callbacks, on OkHttp threads,
        // call it again to continue the chain.
        private synchronized void doPing() {
            if (hosts == null || hosts.isEmpty()) {
                return;
            }

            String host = hosts.remove(0);
            HttpSharePrefManager.PingInfo pingInfo = HttpSharePrefManager.getPingInfo(mContext, host);
            // A host with no stored info is always pinged. Otherwise PingInfo.isNeedPing decides,
            // and a skipped host moves straight on to the next one.
            if (pingInfo == null || pingInfo.isNeedPing()) {    // host 需要 ping
                // The callbacks save this count plus one, so a host with 2 stored failures is
                // saved with 3 if this ping fails.
                final int failTimes = pingInfo == null ? 0 : pingInfo.failTimes;
                final HttpUrl.Builder builder = new HttpUrl.Builder();
                builder.scheme("http").host(host).addPathSegment("ping");
                int port = HttpSharePrefManager.getPort("http", host);
                builder.port(port > 0 && port <= 65535 ? port : HttpUrl.defaultPort("http"));
                final HttpUrl httpUrl = builder.build();
                // The request carries a new PingInfo under the Object.class tag, readable through
                // request.tag(Object.class).
                Request get = new Request.Builder()
                    .url(httpUrl)
                    .tag(Object.class, new HttpSharePrefManager.PingInfo())
                    .build();
                // Sent with the 15-second ping client.
                Call ping = mClientHolder.getPingHttpClient().newCall(get);
                ping.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        HttpSharePrefManager.savePingFailed(mContext, httpUrl.host(), failTimes + 1);
                        doPing();
                    }

                    @Override
                    public void onResponse(Call call, final Response response)
                                        throws IOException {
                        // Any code other than exactly 200 is saved as a failure. A 200 records
                        // nothing here.
                        if (response == null || response.code() != 200) {
                            HttpSharePrefManager.savePingFailed(mContext, httpUrl.host(), failTimes + 1);
                        }
                        // The body is never read, so it is closed to release the connection before
                        // the chain moves on.
                        if (response != null && response.body() != null) {
                            response.body().close();
                        }
                        doPing();
                    }
                });
            } else {
                doPing();
            }
        }
    };

    /**
     * A GET with no headers added by this method. Results go to the listener on the main thread.
     */
    public void commonGetRequest(String url, final OnHttpUploadListener listener) {
        Request request = new Request.Builder()
            .url(url)
            .build();
        Call call = mClientHolder.getHttpClient().newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                Log.w(TAG, "commonGetRequest fail", e);
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // Network failures are reported with code 13.
                            listener.onFailure(13, e.getMessage(), e);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) {
                try {
                    // The body is read before the listener check, so it is always consumed and
                    // closed.
                    final String result = response.body().string();
                    if (listener == null) {
                        return;
                    }
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only exactly 200 counts as success here, so a 201 or 204 goes to
                            // onFailure with the body text.
                            if (response.code() == 200) {
                                listener.onSuccess(response.code(), result);
                            } else {
                                listener.onFailure(response.code(), result, null);
                            }
                        }
                    });
                } catch (IOException e) {
                    Log.w(TAG, "IOException", e);
                    mUIHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (listener != null) {
                                // A failure while reading the body is reported with code 1 and a
                                // null message.
                                listener.onFailure(1, null, e);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 反馈接口
     */
    public void sendFeedBackByOkHttp(final String feedBackInfoJson, final OnHttpUploadListener listener) {
        // Building and enqueueing happen in a runnable posted to the main looper, so the call
        // starts after the main thread's current work. The listener calls then run on the OkHttp
        // callback thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The JSON string is sent as the single form field params, form-URL-encoded by
                // FormBody.
                FormBody formBody = new FormBody.Builder().add("params", feedBackInfoJson).build();
                Request request = new Request.Builder().url(URL_LOGIN_SIGNUP_FEEDBACK).method("POST", formBody).build();
                Call call = mClientHolder.getHttpClient().newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        Log.w(TAG, "commonGetRequest fail", e);
                        if (listener != null) {
                            listener.onFailure(13, e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onResponse(Call call, final Response response) {
                        try {
                            final String result = response.body().string();
                            if (listener == null) {
                                return;
                            }

                            // Only exactly 200 counts as success. Other codes reach onFailure with
                            // the body text.
                            if (response.code() != 200) {
                                listener.onFailure(response.code(), result, null);
                                return;
                            }
                            listener.onSuccess(response.code(), result);
                        } catch (IOException e) {
                            Log.w(TAG, "IOException", e);
                            if (listener != null) {
                                listener.onFailure(1, null, e);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 上报极验
     */
    public void sendGeeTestJsonByOkHttp(JSONObject jsonObject, final OnHttpUploadListener listener) {
        // The JSON is serialised with JSONObject.toString and sent as UTF-8. The explicit
        // content-type header repeats the body's media type.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        Request request = new Request.Builder().url(URL_HTTP_REPORT_GEETEST_JSON).method("POST", requestBody).addHeader("content-type", "application/json; charset=utf-8").build();
        Call call = mClientHolder.getHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.w(TAG, "sendGeeTestJsonByOkHttp fail", e);
                if (listener != null) {
                    listener.onFailure(13, e.getMessage(), e);
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read and the listener is called on the OkHttp thread. Only exactly
                // 200 counts as success.
                String result = response.body().string();
                if (listener != null) {
                    if (response.code() == 200) {
                        listener.onSuccess(response.code(), result);
                    } else {
                        listener.onFailure(response.code(), result, null);
                    }
                }
                response.body().close();
            }
        });
    }

    /**
     * Reports only a flag and a text. Success means a 2xx code; on a network failure the text is
     * the exception message, and it is empty if the body could not be read. The listener runs on
     * the OkHttp callback thread.
     */
    public void performGet(String url, final OnHttpResultListener listener) {
        Request request = new Request.Builder()
            .url(url)
            .method("GET", (RequestBody) null)
            .build();
        // getInstance() returns this same singleton, so the base client is used.
        Call call = getInstance().getHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (null != listener) {
                    listener.onResult(false, e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, final Response response) {
                if (null != listener) {
                    try {
                        listener.onResult(response.isSuccessful(), response.body().string());
                    } catch (IOException e) {
                        listener.onResult(false, "");
                    }
                }
            }
        });
    }

    /**
     * Fills the two %s slots in order. A null cookie and a zero uid become empty strings.
     * Otherwise the cookie becomes Base64 without line breaks and the uid is read as unsigned
     * 32-bit, so uid -1 becomes 4294967295 and cookie bytes {1, 2, 3} become AQID. The Base64 text
     * goes into the URL as it is, without URL-encoding.
     */
    private String buildUploadUrl(String urlFormat, byte[] cookie, int uid) {
        return String.format(
                urlFormat,
                cookie == null ? "" : Base64.encodeToString(cookie, Base64.NO_WRAP),
                uid == 0 ? "" : String.valueOf(0xFFFFFFFFL & uid));
    }

    /**
     * Keeps only printable ASCII from ! to ~, dropping spaces, control characters and all
     * non-ASCII characters. For example, my photo.jpg becomes myphoto.jpg, and a name of Chinese
     * characters followed by .jpg becomes .jpg. A null or empty name gives an empty string.
     */
    private static String filterIllegalChar(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }

        return name.replaceAll("[^\\u0021-\\u007e]", "");
    }
}
