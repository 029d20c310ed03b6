/*
 * Collects HTTP helpers around the shared OkHttp client: switching a request between http and
 * https with stored per-host ports, pulling URLs out of JSON results, turning exceptions into
 * numeric error codes, and downloading files. Downloads write to a sibling ".tmp" file and rename
 * it to the target only after the whole body is copied, so a partial file never takes the target's
 * name. The asynchronous variants report through DownloadCallBack on the main thread via
 * sUiHandler.
 */
package com.yy.sdk.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;
import android.util.SparseArray;

import com.yy.huanju.util.Log;
import com.yy.huanju.util.StorageManager;
import com.yy.sdk.util.Utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelpUtil {

    private static final String TAG = "HttpHelpUtil";

    /**
     * Scheme names used both to rebuild URLs and to compare against the per-host scheme stored in
     * HttpSharePrefManager.
     */
    public static final String HTTP = "http";
    public static final String HTTPS = "https";

    public static final MediaType MEDIA_TYPE_TEXT =
            MediaType.parse("text/plain; charset=utf-8");
    public static final MediaType MEDIA_TYPE_JSON =
            MediaType.parse("application/json");
    public static final MediaType MEDIA_TYPE_JPEG =
            MediaType.parse("image/jpeg");
    public static final MediaType MEDIA_TYPE_MP4 =
            MediaType.parse("video/mp4");

    /**
     * Returns the request unchanged if it is null or already plain http; otherwise rebuilds its
     * URL with the http scheme and the port stored for the host.
     */
    public static Request changeToHttp(Request req) {
        if (req != null && req.url().isHttps()) {
            int port = HttpSharePrefManager.getPort(HTTP, req.url().host());
            // A stored port outside 1..65535, such as 0 or -1, falls back to the scheme default,
            // 80 for http.
            if (port <= 0 || port > 65535) {
                port = HttpUrl.defaultPort(HTTP);
            }
            HttpUrl url = req.url().newBuilder().scheme(HTTP).port(port).build();
            req = req.newBuilder().url(url).build();
        }
        return req;
    }

    /**
     * Mirror of changeToHttp: null or https requests are left alone, others switch to https and
     * the stored port, falling back to 443 when that port is outside 1..65535.
     */
    public static Request changeToHttps(Request req) {
        if (req != null && !req.url().isHttps()) {
            int port = HttpSharePrefManager.getPort(HTTPS, req.url().host());
            if (port <= 0 || port > 65535) {
                port = HttpUrl.defaultPort(HTTPS);
            }
            HttpUrl url = req.url().newBuilder().scheme(HTTPS).port(port).build();
            req = req.newBuilder().url(url).build();
        }
        return req;
    }


    private static final String URL_MD5_PRE = "yycall_";
    /**
     * Matches the prefix followed by exactly 32 hex digits; a longer hex run still matches on its
     * first 32.
     */
    private static final Pattern URL_MD5_PATTERN = Pattern.compile(URL_MD5_PRE + "[a-fA-F0-9]{32,32}");

    /**
     * Returns the 32 hex digits after the first "yycall_" match, e.g. a url containing "yycall_"
     * plus 32 hex characters yields just those 32 characters. An empty or null url, or no match,
     * yields the empty string.
     */
    public static String getMD5FromYYUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String md5 = "";
        Matcher matcher = URL_MD5_PATTERN.matcher(url);
        if (matcher.find()) {
            md5 = url.substring(matcher.start(), matcher.end()).substring(URL_MD5_PRE.length());
        }
        return md5;
    }

    /**
     * Keys of the SparseArray built by parseAllHeadUrlFromResult, one for each URL field read from
     * the JSON.
     */
    public static final int HEAD_ICON_BIG = 1;
    public static final int HEAD_ICON_SMALL = 2;
    public static final int HEAD_ICON_MIDDLE = 3;

    private static final String JSON_KEY_URL = "url";

    /**
     * Returns null for empty input or JSON that fails to parse, but returns the empty string when
     * the JSON parses without a "url" key, since optString defaults to "".
     */
    public static String parseUrlFromResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject obj = new JSONObject(result);
                return obj.optString(JSON_KEY_URL);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The same null-versus-empty rule applies to each element: a failed parse gives a pair of
     * nulls, and a missing key gives "" in its slot.
     */
    public static Pair<String, String> parseUrlAndThumbFromResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject obj = new JSONObject(result);
                String url = obj.optString(JSON_KEY_URL);
                String urlThumb = obj.optString(JSON_KEY_THUMB_URL);
                return new Pair<>(url, urlThumb);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new Pair<>(null, null);
    }

    /**
     * Differs from parseUrlAndThumbFromResult only in reading the full URL from "url_o" instead of
     * "url".
     */
    public static Pair<String, String> parseImImageUrlAndThumbFromResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject obj = new JSONObject(result);
                String url_o = obj.optString("url_o");
                String url_t = obj.optString(JSON_KEY_THUMB_URL);
                return new Pair<>(url_o, url_t);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new Pair<>(null, null);
    }

    /**
     * Builds the JSON shape that parseUrlAndThumbFromResult reads back; returns null after logging
     * both values if a put throws.
     */
    public static String composeUrlAndThumb(String url, String urlThumb) {
        JSONObject obj = new JSONObject();
        try {
            obj.put(JSON_KEY_URL, url);
            obj.put(JSON_KEY_THUMB_URL, urlThumb);
        } catch (JSONException e) {
            Log.e("huanju-app", "composeUrlAndThumb parse json failed:" + url + "," + urlThumb, e);
            return null;
        }
        return obj.toString();
    }
    /**
     * Declared after its first uses; as a static constant it is still visible to every method
     * above.
     */
    private static final String JSON_KEY_THUMB_URL = "url_t";

    /**
     * Returns an empty array when the input is empty or unparsable; otherwise all three keys are
     * present, with "" for any field the JSON lacks.
     */
    public static SparseArray<String> parseAllHeadUrlFromResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject obj = new JSONObject(result);
                String url = obj.optString(JSON_KEY_URL);
                String url_t = obj.optString(JSON_KEY_THUMB_URL);
                String url_m = obj.optString("url_m");

                SparseArray<String> array = new SparseArray<>();
                array.put(HEAD_ICON_BIG, url);
                array.put(HEAD_ICON_SMALL, url_t);
                array.put(HEAD_ICON_MIDDLE, url_m);

                return array;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new SparseArray<>();
    }

    /**
     * Names the cache file by the URL's MD5, so the same URL always maps to the same file. If that
     * name comes back empty, the Base64 of the URL's default-charset bytes, without line breaks,
     * is used instead.
     */
    public static File getCacheFileLocationFromUrl(Context context, String url) {
        File cacheDir = StorageManager.getCacheDirectory(context);
        String fileName = Utils.md5(url);
        if (TextUtils.isEmpty(fileName)) {
            fileName = Base64.encodeToString(url.getBytes(), Base64.NO_WRAP);
        }

        return new File(cacheDir, fileName);
    }

    /**
     * Maps an exception to a numeric code by taking the first matching branch. A null exception or
     * null message is treated as an empty message, so e == null gives 54.
     */
    public static int parseHttpError(Exception e) {
        String msg = "";
        if (e == null || e.getMessage() == null) {
            msg = "";
        } else {
            msg = e.getMessage();
        }
        // 54 stays for exceptions no branch matches. ConnectException, NoRouteToHostException and
        // PortUnreachableException subclass SocketException, so they are tested before it;
        // otherwise all three would get 58.
        int httpErrCode = 54;
        // The message check runs before any type check, so a canceled call gives 50 whatever its
        // exception type.
        if (msg.contains("Canceled")) {
            httpErrCode = 50;
        } else if (e instanceof UnknownHostException) {
            // DNS 解析错误
            httpErrCode = 51;
        } else if (e instanceof SocketTimeoutException && msg.contains("failed to connect")) {
            // A SocketTimeoutException whose message contains "failed to connect" gives 52. Any
            // other timeout, or any exception whose message contains "ETIMEDOUT", falls to 53.
            httpErrCode = 52;
        } else if (e instanceof SocketTimeoutException || msg.contains("ETIMEDOUT")) {
            httpErrCode = 53;
        } else if (e instanceof ConnectException) {
            // Caused by: java.net.ConnectException: failed to connect ... connect failed: ECONNREFUSED (Connection refused)
            httpErrCode = 55;
        } else if (e instanceof NoRouteToHostException) {
            // Caused by: java.net.NoRouteToHostException: Network is unreachable
            httpErrCode = 56;
        } else if (e instanceof PortUnreachableException) {
            // PortUnreachableException
            httpErrCode = 57;
        } else if (e instanceof SocketException) {
            // Caused by: java.net.SocketException: Socket closed
            httpErrCode = 58;
        } else if (e instanceof HttpRetryException) {
            httpErrCode = 59;
        } else if (e instanceof MalformedURLException) {
            httpErrCode = 60;
        } else if (e instanceof SSLException) {
            httpErrCode = 61;
        }

        return httpErrCode;
    }

    private static int getNetworkTypeSilence(Context context) {
        return context != null ? Utils.getMyNetworkType(context) : 0;
    }

    /**
     * Builds "networkType/errorCode/clock"; for example, code 53 gives "<type>/53/<clock>", and
     * the type is 0 when context is null.
     */
    public static String getSelfDefinedInfo(Context context, int httpErrCode) {
        String ret = "";
        ret += String.valueOf(getNetworkTypeSilence(context));  // network type
        ret += "/";
        ret += httpErrCode; // http error code
        ret += "/";
        ret += Utils.getFormatedClock(new Date());  // local clock
        return ret;
    }

    private static final String TEMP_FILE = ".tmp";

    // delete the ".tmp" subfix of tmp file
    private static boolean renameTmpFile(File file) {
        // Strips the last four characters, the length of ".tmp", so "a.jpg.tmp" becomes "a.jpg".
        // It expects a name produced by getTmpFile and returns File.renameTo's result.
        String name = file.getPath();
        File tmpFile = new File(name.substring(0, name.length() - TEMP_FILE.length()));
        return file.renameTo(tmpFile);
    }

    // add ".tmp" subfix to file
    private static File getTmpFile(File file) {
        // Sibling path with ".tmp" appended, which renameTmpFile maps back to the original path.
        return new File(file.getPath() + ".tmp");
    }

    /**
     * Blocks the calling thread on call.execute(). Returns true only when the response is
     * successful, the whole body has been copied into the temp file and the rename to destFile
     * succeeds. A caught IO failure is logged and gives false.
     */
    public static boolean downloadFileByOKHttpSync(String url, File destFile) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        Response response = null;
        File tmpFile = getTmpFile(destFile);
        try {
            Request request = new Request.Builder().url(url).build();
            Call call = HttpManager.getInstance().getHttpClient().newCall(request);
            response = call.execute();
            if (response.isSuccessful()) {
                inputStream = response.body().byteStream();
                byte[] buffer = new byte[4096];
                outputStream = new FileOutputStream(tmpFile);
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                boolean rename = renameTmpFile(tmpFile);
                if( rename == true ) {
                    return true;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including after return true. It closes the streams and the
            // response, then deletes the temp file; after a successful rename that path no longer
            // exists, so only a partial download is removed.
            closeSafely(inputStream);
            closeSafely(outputStream);
            closeSafely(response);
            if (tmpFile != null && tmpFile.exists()) {
                tmpFile.delete();
            }
        }
        return false;
    }

    /**
     * An empty url reports false at once on the calling thread. Otherwise the MD5 check runs
     * inside downloadFileByOKHttp's callback, which is posted to the main thread, so the file is
     * hashed there.
     */
    public static void downloadFileByOKHttpAndCheckMd5(final String url, final File destFile, final String msgMd5, final DownloadCallBack callBack) {
        if (TextUtils.isEmpty(url)) {
            if (callBack != null) {
                callBack.onResult(false);
            }
            return;
        }
        downloadFileByOKHttp(url, destFile,
                new DownloadCallBack() {
                    @Override
                    public void onResult(boolean isSucc) {
                        if (isSucc) {
                            // An empty expected MD5 skips the check and passes the download result
                            // through; a mismatch deletes destFile and reports false.
                            if (!TextUtils.isEmpty(msgMd5)) {
                                String md5 = Utils.fileMd5(destFile);
                                Log.i(TAG, "get success: msgMd5=" + msgMd5 + ", md5="
                                        + md5);
                                if (!msgMd5.equals(md5)) {
                                    Log.e(TAG, "get success: md5 check failed");
                                    destFile.delete();
                                    isSucc = false;
                                }
                            }

                            if (callBack != null) {
                                callBack.onResult(isSucc);
                            }
                        } else {
                            if (callBack != null) {
                                callBack.onResult(false);
                            }
                        }
                    }
                }
        );
    }

    /**
     * Bound to the main looper at class load, so every callback from downloadFileByOKHttp runs on
     * the main thread, whichever OkHttp thread finished the call.
     */
    private static Handler sUiHandler = new Handler(Looper.getMainLooper());

    public interface DownloadCallBack {
        void onResult(boolean isSucc);
    }

    /**
     * Enqueues the request on the shared client and returns immediately; callBack may be null. The
     * result is false on network failure, an unsuccessful status, any exception while writing, or
     * a failed rename.
     */
    public static void downloadFileByOKHttp(final String url, final File destFile, final DownloadCallBack callBack) {
        final Request request = new Request.Builder().url(url).build();

        final Call call = HttpManager.getInstance().getHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.onResult(false);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // onResponse runs on an OkHttp worker thread, so the body is read and written to
                // disk here, and only the final boolean is handed to the main thread.
                boolean isSucc = false;
                if (response != null && response.isSuccessful()) {
                    final File tmpFile = getTmpFile(destFile);
                    InputStream inputStream = null;
                    OutputStream outputStream = null;
                    try {
                        inputStream = response.body().byteStream();
                        byte[] buffer = new byte[4096];
                        outputStream = new FileOutputStream(tmpFile);
                        int len;
                        while ((len = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, len);
                        }
                        isSucc = renameTmpFile(tmpFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        closeSafely(inputStream);
                        closeSafely(outputStream);
                        closeSafely(response);
                        // As in the blocking variant, this deletes only a leftover partial file,
                        // because a successful rename has already moved it to destFile.
                        if (tmpFile != null && tmpFile.exists()) {
                            tmpFile.delete();
                        }
                    }
                } else {
                    // A null or unsuccessful response is still closed, so its body is released;
                    // isSucc stays false.
                    closeSafely(response);
                }
                // Copied into a final local so the posted Runnable can capture it.
                final boolean finalSucc = isSucc;
                sUiHandler.post( new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.onResult(finalSucc);
                        }
                    }
                });
            }
        });
    }

    /**
     * Closes any Closeable, including the OkHttp Response. It ignores null and logs, instead of
     * rethrowing, any exception from close.
     */
    private static void closeSafely(Closeable is) {
        if (is != null) {
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same naming as getCacheFileLocationFromUrl: the url's MD5 under the cache
     * directory, with the Base64 fallback when that name is empty.
     */
    public static File getCacheFileLocation(Context context, String url) {
        File cacheDir = StorageManager.getCacheDirectory(context);
        String fileName = Utils.md5(url);
        if (TextUtils.isEmpty(fileName)) {
            fileName = Base64.encodeToString(url.getBytes(), Base64.NO_WRAP);
        }
        return new File(cacheDir, fileName);
    }
}
