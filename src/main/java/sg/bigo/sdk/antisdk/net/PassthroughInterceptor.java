/*
 * OkHttp interceptor that forwards each request unchanged and returns the chain's response, adding
 * no behaviour of its own.
 */
package sg.bigo.sdk.antisdk.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class PassthroughInterceptor implements Interceptor {
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
