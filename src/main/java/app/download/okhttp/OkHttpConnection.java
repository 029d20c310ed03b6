package app.download.okhttp;

import com.liulishuo.filedownloader.a.b_2;
import com.liulishuo.filedownloader.f.d_2;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.RealCall;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * @see ConnectionFactory
 */
public final class OkHttpConnection implements b_2 {
    private final Request.Builder requestBuilder;
    final OkHttpClient client;

    private OkHttpConnection(Request.Builder builder, OkHttpClient client) {
        this.requestBuilder = builder;
        this.client = client;
    }

    public OkHttpConnection(String url, OkHttpClient client) {
        this(new Request.Builder().a(url), client);
    }

    @Override
    public void a(String name, String value) {
        requestBuilder.b(name, value);
    }

    private Response response;

    @Override
    public InputStream b() throws IOException {
        // Only valid after e(). Otherwise this throws IOException, while f() throws
        // IllegalStateException.
        if (response == null) throw new IOException("Please invoke #execute first!");
        final ResponseBody body = response.g;
        if (body == null) throw new IOException("No body found on response!");
        return body.byteStream();
    }

    private Request request;

    @Override
    public Map<String, List<String>> c() {
        // The request is built once and cached. Headers added after c() or e() are not in it until
        // g() clears it.
        if (request == null) request = requestBuilder.d();
        return request.c.d();
    }

    @Override
    public Map<String, List<String>> d() {
        if (response == null) return null;
        return response.f.d();
    }

    @Override
    public String a(String name) {
        if (response == null) return null;
        return response.header(name, null);
    }

    @Override
    public boolean b(String method) throws ProtocolException {
        // The method is set with no body, and this always returns true.
        requestBuilder.method(method, null);
        return true;
    }

    @Override
    public void e() throws IOException {
        if (request == null) request = requestBuilder.d();
        // Each call replaces any earlier response with a new call on the cached request.
        response = RealCall.newRealCall(client, request, false).b();
    }

    @Override
    public int f() throws IOException {
        if (response == null) throw new IllegalStateException("Please invoke #execute first!");
        return response.c;
    }

    @Override
    public void g() {
        // Clearing both makes the next c() or e() rebuild the request from the builder.
        request = null;
        response = null;
    }

    @Override
    public boolean a() {
        // Always false.
        return false;
    }

    /**
     * 创建 {@link OkHttpConnection} 的工厂类。
     *
     * @see #ConnectionFactory()
     * @see #ConnectionFactory(OkHttpClient.Builder)
     */
    public static class ConnectionFactory implements d_2.b_2 {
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
        public b_2 a(final String url) throws IOException {
            // The client is built once per factory on the first a(url), under a class-wide lock.
            // With no builder, a default OkHttpClient is used.
            if (this.client == null) {
                synchronized (ConnectionFactory.class) {
                    if (this.client == null) {
                        this.client = clientBuilder != null ? clientBuilder.c() : new OkHttpClient();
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
