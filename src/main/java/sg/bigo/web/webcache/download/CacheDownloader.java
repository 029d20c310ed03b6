/*
 * Downloads a package file over HTTP with one shared OkHttp client and writes the response body to
 * disk, reporting the outcome through a callback. download builds a request tagged with the task
 * id and enqueues it. The response handler streams the body in 4096-byte chunks into a file named
 * by the task under its download path. Success hands back the written file, while HTTP errors,
 * file creation failure and exceptions report a message string.
 */
package sg.bigo.web.webcache.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import sg.bigo.web.webcache.core.WebCacheLog;
import sg.bigo.web.webcache.core.util.FileUtils;

/**
 * Handle the download job for cache pkg
 */
public final class CacheDownloader {

    /**
     * Created lazily by getInstance on its first call and reused afterwards.
     */
    static CacheDownloader instance;

    final OkHttpClient client;

    public static CacheDownloader getInstance() {
        if (instance == null) instance = new CacheDownloader();
        return instance;
    }

    CacheDownloader() {
        client = new OkHttpClient();
    }


    public void download(final DownloadTask task, final DownloadCallback callback) {

        // Start to download
        Request request = new Request.Builder()
                .tag(Object.class, task.data.taskId)
                .url(task.data.url)
                .build();

        // The tag keyed by Object.class carries the task id, so the task can be read back from the
        // request.
        Call mcall = client.newCall(request);
        mcall.enqueue(new Callback() {
            static final int BUFFER = 4096;
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) callback.onFailure(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // A response outside the 2xx range is closed and its status is reported, so a 404
                // yields "http request get status code:404".
                if (!response.isSuccessful()) {
                    response.close();
                    callback.onFailure("http request get status code:" + response.code());
                    return;
                }

                InputStream is = null;
                byte[] buf = new byte[BUFFER];
                int len = 0;
                FileOutputStream fos = null;

                try {

                    is = response.body().byteStream();
                    File file = new File(task.data.downloadPath, task.data.filename);
                    // If the file can't be created, the early return still passes through finally,
                    // which closes the already opened input stream.
                    if(!FileUtils.createFile(file.getAbsolutePath())){
                        callback.onFailure("Create file fail when download...");
                        return;
                    }
                    fos = new FileOutputStream(file);
                    // read returns -1 at end of stream, and each pass writes only the len bytes
                    // actually read, so a final partial chunk is not padded.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    if (callback != null) callback.onSuccess(file);
                } catch (Exception e) {
                    if (callback != null) callback.onFailure(e.toString());
                } finally {
                    // Each stream is closed in its own try, so a failure closing one still lets
                    // the other close, and close errors are only logged.
                    if (is != null) try {
                        is.close();
                    } catch (IOException e) {
                        WebCacheLog.error(e.toString());
                    }
                    if (fos != null) try {
                        fos.close();
                    } catch (IOException e) {
                        WebCacheLog.error(e.toString());
                    }
                }
            }
        });
    }

    /**
     * Receives either the written file or a failure message for one download.
     */
    interface DownloadCallback {
        void onSuccess(File file);

        void onFailure(String msg);

    }
}
