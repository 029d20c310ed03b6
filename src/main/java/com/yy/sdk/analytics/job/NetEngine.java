/*
 * Sends a JSON string as an HTTP POST and turns the outcome into a NetReply. performPost logs and
 * delegates to performPostByURLConnection, which opens the connection, writes the body as UTF-8
 * and reads the response text. Any exception it catches becomes an unsuccessful reply carrying the
 * exception message instead of propagating, and success means the status is exactly 200. The
 * connect and read timeouts are five seconds each.
 */
package com.yy.sdk.analytics.job;

import com.yy.sdk.analytics.common.BghLog;
import com.yy.sdk.analytics.model.NetReply;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class NetEngine {

    private static final int STATUS_OK = 200;
    private static final String HTTP_POST = "POST";
    private static final String ACCEPT_JSON = "application/json";
    private static final String CONTENT_TYPE_JSON = "application/json; charset=UTF-8";
    private static final int TIMEOUT_CONNECT = 5000;
    private static final int TIMEOUT_READ = 5000;

    public static NetReply performPost(final String url, final String data) {
        BghLog.d("BghAgent", "NetEngine: URL= %s", url);
        // data.length() is evaluated here, so a null data throws before any connection is tried.
        BghLog.d("BghAgent", "NetEngine: LENGTH= %s , DATA= %s", data.length(), data);
        final NetReply netReply = performPostByURLConnection(url, data);
        BghLog.d("BghAgent", "NetEngine: NetReply= %s", netReply);
        return netReply;
    }

    /*
    *  使用URLConnection进行网络POST
    * */
    private static NetReply performPostByURLConnection(final String reqUrl, final String data) {
        NetReply netReply = new NetReply();
        InputStream in = null;
        HttpURLConnection conn = null;
        try {
            final URL url = new URL(reqUrl);
            // Only the https branch casts to HttpsURLConnection; both branches are then used only
            // through HttpURLConnection methods.
            if (reqUrl.startsWith("https://")) {
                conn = (HttpsURLConnection) url.openConnection();
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }
            conn.setConnectTimeout(TIMEOUT_CONNECT);
            conn.setReadTimeout(TIMEOUT_READ);
            conn.setRequestMethod(HTTP_POST);
            conn.setRequestProperty("Content-Type", CONTENT_TYPE_JSON);
            conn.setRequestProperty("Accept", ACCEPT_JSON);
            conn.setRequestProperty("User-Agent", "Hello-Android");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            // getOutputStream sends the request, so it must come after all the request properties
            // are set, because headers cannot be changed once the connection is open.
            final DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            out.write(data.getBytes(StandardCharsets.UTF_8));
            out.flush();
            out.close();

            // For status codes of 400 and up, getInputStream throws, so the catch marks the reply
            // failed, setStatusCode is never reached, and the message is the exception text rather
            // than the server's body.
            final int statusCode = conn.getResponseCode();
            in = conn.getInputStream();
            final String msg = convertInputStreamToString(in);
            // Only 200 counts as success; any other 2xx or 3xx code is stored but reported as a
            // failure.
            netReply.setSuccess(statusCode == STATUS_OK);
            netReply.setStatusCode(statusCode);
            netReply.setMsg(msg);
        } catch (Exception e) {
            netReply.setSuccess(false);
            netReply.setMsg(e.getMessage());
        } finally {
            // The stream and the connection are released in finally so that a failed post still
            // frees them; errors on close are swallowed because the reply is already decided.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // Ignored
                }
            }
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                    // Ignored
                }
            }
        }
        return netReply;
    }

    private static String convertInputStreamToString(InputStream in) {
        BufferedReader reader = null;
        final StringBuilder builder = new StringBuilder();
        try {
            // The reader uses the platform default charset, while the request was written as
            // UTF-8.
            reader = new BufferedReader(new InputStreamReader(in));
            String line;
            do {
                line = reader.readLine();
                if (line == null) {
                    break;
                }
                // Each line gets a trailing '\n', so a one-line response "ok" becomes "ok\n", and
                // any '\r\n' endings become '\n'.
                builder.append(line).append('\n');
            } while (true);
        } catch (IOException e) {
            // ignore any exceptions here, it's possible
            // that the server return nothing here,
            // it does not necessarily mean those are
            // real errors.
        }
        return builder.toString();
    }

    private static boolean isJson(final String msg) {
        try {
            new JSONObject(msg);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

}
