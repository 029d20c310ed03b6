/*
 * Supplies the OkHttp client and user agent for xlog uploads, and receives each upload's success
 * or failure.
 */
package sg.bigo.framework.old.config;

import okhttp3.OkHttpClient;

public interface UploadConfig {

    OkHttpClient getHttpClient();

    String getUserAgent();

    void onXlogUploadSuccess(int id, int type, String path);

    void onXlogUploadFailure(int id, int type, String path, Throwable e);
}
