/*
 * Logs problem exchanges without altering them. A null response, or any status other than 200, is
 * logged with the URL and the connected server address. Exceptions are logged unless their message
 * mentions cancellation, and are then rethrown unchanged.
 */
package sg.bigo.framework.old.service.http.request;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import sg.bigo.log.Logger;

public final class HttpLogInterceptor implements Interceptor {
    private static final String LOG_TAG = "xlog_http";

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        try {
            Response response = chain.proceed(request);
            String serverIp = null;
            // The connection or its route may be absent, for example when no connection was used,
            // in which case the log shows null for the server address.
            if (chain.connection() != null && chain.connection().route() != null) {
                serverIp = chain.connection().route().socketAddress().toString();
            }
            if (response == null) {
                Logger.error(LOG_TAG, "url=" + request.url() + ", response=null" + ",serverIP:" + serverIp);
            } else if (response.code() != 200) {
                Logger.error(LOG_TAG, "url=" + response.request().url() + ", status code=" + response.code() + ",serverIP:" + serverIp);
            }
            return response;
        } catch (Exception e) {
            String emsg = e.getMessage();
            // A null message becomes empty so the contains check below cannot throw.
            if (emsg == null) emsg = "";
            // 取消的请求不打印
            if (!emsg.contains("Canceled")) {
                Logger.error(LOG_TAG, "url=" + request.url() + ", error=" + e);
            }
            throw e;
        }
    }
}
