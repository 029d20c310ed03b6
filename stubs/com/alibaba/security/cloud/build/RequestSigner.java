// Stand-in for the Alibaba real-identity SDK (cloud.build RequestSigner): the headers of an API call (date, content MD5, nonce) signed with the configured access key (HMAC-SHA1); no key configured means no signature.
package com.alibaba.security.cloud.build;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class RequestSigner {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** Credentials of the calls; both empty by default. */
    public static final class Config {
        public String accessKeyId = "";
        public String accessKeySecret = "";
    }

    private RequestSigner() {
    }

    public static Map<String, Object> buildHeaders(Config config, String apiName, String method, String bodyJson,
            Map<String, Object> query) {
        Map<String, Object> headers = new HashMap<>();
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(new Date());
        String contentMd5 = bodyJson == null ? "" : md5Base64(bodyJson);
        String nonce = UUID.randomUUID().toString();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");
        headers.put("Date", date);
        headers.put("x-acs-signature-nonce", nonce);
        headers.put("x-acs-signature-method", "HMAC-SHA1");
        headers.put("x-acs-signature-version", "1.0");
        if (!contentMd5.isEmpty()) {
            headers.put("Content-MD5", contentMd5);
        }
        if (config == null || config.accessKeyId.isEmpty() || config.accessKeySecret.isEmpty()) {
            return headers;
        }
        StringBuilder resource = new StringBuilder(apiName == null ? "" : apiName);
        if (query != null && !query.isEmpty()) {
            char sep = '?';
            for (Map.Entry<String, Object> e : new TreeMap<>(query).entrySet()) {
                resource.append(sep).append(e.getKey()).append('=').append(e.getValue());
                sep = '&';
            }
        }
        String toSign = method + "\napplication/json\n" + contentMd5 + "\napplication/json\n" + date
                + "\nx-acs-signature-method:HMAC-SHA1\nx-acs-signature-nonce:" + nonce
                + "\nx-acs-signature-version:1.0\n" + resource;
        headers.put("Authorization", "acs " + config.accessKeyId + ":" + hmacSha1(config.accessKeySecret, toSign));
        return headers;
    }

    private static String md5Base64(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    private static String hmacSha1(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(UTF8), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(data.getBytes(UTF8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
