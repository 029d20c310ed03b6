/*
 * Sends report content as RC4-encrypted POST bodies. sendSync picks the address list, encrypts the
 * content for each address and passes the bytes to post, which reports success only for a 2xx
 * reply. A test address set through setTestServer replaces the configured list for every later
 * send until it is cleared.
 */
package com.yy.hiidostatis.inner.util.http;

import android.text.TextUtils;

import com.yy.hiidostatis.inner.util.log.L;
import com.yy.sdk.util.RC4;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 以密钥 RC4 加密内容后 POST 到上报地址：设置了测试地址时只发往测试地址，
 * 否则依次尝试各个地址，直到某个返回 2xx。
 */
public class StatisHttpEncryptUtil implements IStatisHttpUtil {
    private static final int TIMEOUT_MS = 15000;

    private final byte[] mKey;
    private final String[] mUrls;
    /**
     * Volatile because setTestServer and sendSync may run on different threads. sendSync reads it
     * once, so one send sees a single value.
     */
    private volatile String mTestServer;

    public StatisHttpEncryptUtil(String secretKey, String[] urls) {
        if (TextUtils.isEmpty(secretKey)) {
            throw new IllegalArgumentException("secret key is empty");
        }
        mKey = secretKey.getBytes(StandardCharsets.UTF_8);
        // Copying the array means later changes to the caller's array don't redirect sends; a null
        // list means no addresses, so every send fails.
        mUrls = urls == null ? new String[0] : urls.clone();
    }

    @Override
    public void setTestServer(String testServer) {
        mTestServer = testServer;
    }

    @Override
    public boolean sendSync(String content) {
        if (content == null) {
            return false;
        }
        String test = mTestServer;
        String[] urls = TextUtils.isEmpty(test) ? mUrls : new String[]{test};
        for (String url : urls) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            // Fresh plaintext bytes and a fresh cipher are made for each address, so each attempt
            // is encrypted from the start of the key stream rather than continuing an earlier one.
            byte[] body = content.getBytes(StandardCharsets.UTF_8);
            new RC4(mKey).doFinal(body);
            if (post(url, body)) {
                return true;
            }
        }
        return false;
    }

    private boolean post(String url, byte[] body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            // Fixed-length streaming sends the known body size up front instead of buffering the
            // whole request.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            int code = conn.getResponseCode();
            // The reply stream is opened and closed without being read, only to release the
            // connection; error codes go through the error stream.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in != null) {
                in.close();
            }
            // Only codes 200 to 299 count as success. Any other code makes sendSync move on to the
            // next address.
            return code >= 200 && code < 300;
        } catch (IOException e) {
            L.error(this, "post to " + url + " failed: " + e.getMessage());
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
