package app.download.okhttp;

import com.liulishuo.filedownloader.connection.FileDownloadConnection;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * @see ConnectionFactory
 */
public final class OkHttpConnection implements FileDownloadConnection {
    private final Request.Builder requestBuilder;
    final OkHttpClient client;

    private OkHttpConnection(Request.Builder builder, OkHttpClient client) {
        this.requestBuilder = builder;
        this.client = client;
    }

    public OkHttpConnection(String url, OkHttpClient client) {
        this(new Request.Builder().url(url), client);
    }

    @Override
    public void addHeader(String name, String value) {
        requestBuilder.addHeader(name, value);
    }

    private Response response;

    @Override
    public InputStream getInputStream() throws IOException {
        // Only valid after execute(). Otherwise this throws IOException, while getResponseCode()
        // throws IllegalStateException.
        if (response == null) throw new IOException("Please invoke #execute first!");
        final ResponseBody body = response.body();
        if (body == null) throw new IOException("No body found on response!");
        return body.byteStream();
    }

    private Request request;

    @Override
    public Map<String, List<String>> getRequestHeaderFields() {
        // The request is built once and cached. Headers added after getRequestHeaderFields() or
        // execute() are not in it until ending() clears it.
        if (request == null) request = requestBuilder.build();
        return request.headers().toMultimap();
    }

    @Override
    public Map<String, List<String>> getResponseHeaderFields() {
        if (response == null) return null;
        return response.headers().toMultimap();
    }

    @Override
    public String getResponseHeaderField(String name) {
        if (response == null) return null;
        return response.header(name, null);
    }

    @Override
    public boolean setRequestMethod(String method) throws ProtocolException {
        // The method is set with no body, and this always returns true.
        requestBuilder.method(method, null);
        return true;
    }

    @Override
    public void execute() throws IOException {
        if (request == null) request = requestBuilder.build();
        // Each call replaces any earlier response with a new call on the cached request.
        response = client.newCall(request).execute();
    }

    @Override
    public int getResponseCode() throws IOException {
        if (response == null) throw new IllegalStateException("Please invoke #execute first!");
        return response.code();
    }

    @Override
    public void ending() {
        // Clearing both makes the next getRequestHeaderFields() or execute() rebuild the request from
        // the builder.
        request = null;
        response = null;
    }

    @Override
    public boolean dispatchAddResumeOffset(String etag, long offset) {
        // Always false.
        return false;
    }

    /**
     * 创建 {@link OkHttpConnection} 的工厂类。
     *
     * @see #ConnectionFactory()
     * @see #ConnectionFactory(OkHttpClient.Builder)
     */
    public static class ConnectionFactory implements FileDownloadHelper.ConnectionCreator {
        private OkHttpClient.Builder clientBuilder;
        private OkHttpClient client;

        /**
         * 使用默认配置创建 {@link OkHttpConnection}。
         */
        public ConnectionFactory() {
        }

        /**
         * 使用自定义配置创建 {@link OkHttpConnection}。
         *
         * @param builder okhttp 配置
         */
        public ConnectionFactory(OkHttpClient.Builder builder) {
            this.clientBuilder = builder;
        }

        private OkHttpClient.Builder getClientBuilder() {
            if (this.clientBuilder == null) this.clientBuilder = new OkHttpClient.Builder();
            return this.clientBuilder;
        }

        @Override
        public FileDownloadConnection create(final String url) throws IOException {
            // The client is built once per factory on the first create(url), under a class-wide lock.
            // With no builder, a default OkHttpClient is used.
            if (this.client == null) {
                synchronized (ConnectionFactory.class) {
                    if (this.client == null) {
                        this.client = clientBuilder != null ? clientBuilder.build() : new OkHttpClient();
                        // The builder is dropped after the build, so later changes to it have no
                        // effect.
                        clientBuilder = null;
                    }
                }
            }
            return new OkHttpConnection(url, client);
        }
    }
}
