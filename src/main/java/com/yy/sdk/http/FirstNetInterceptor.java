/*
 * Passes each request on unchanged, then copies the socket address of the route that served it
 * into two headers of the response, so later code can read which server address and IP answered.
 */
package com.yy.sdk.http;

import java.io.IOException;
import java.net.InetSocketAddress;

import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.Response;

public class FirstNetInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response resp = chain.proceed(chain.request());

        InetSocketAddress firstNetSocketAddr = null;

        Connection ci = chain.connection();
        // With no connection or no route, the address stays null and the response is returned
        // without the extra headers.
        if (ci != null && chain.connection().route() != null) {
            firstNetSocketAddr = chain.connection().route().socketAddress();
        }

        String SocketAddrStr = null;
        String IPAddr = null;

        if (firstNetSocketAddr != null) {
            SocketAddrStr = firstNetSocketAddr.toString();
            IPAddr = firstNetSocketAddr.getAddress().getHostAddress();
        }

        if (SocketAddrStr != null) {
            resp = resp.newBuilder().header("HEADER_REQ_SERVER_HOST", SocketAddrStr).header("HEADER_HOST_IP", IPAddr).build();
        }

        return resp;
    }
}
