/*
 * Checks that RequestWrapper signs a request as the MD5 of its parameter values taken in ascending
 * key order, with the sign key in appkey's slot. A GET request keeps f in the URL path and out of
 * its params, while a POST request keeps f as a param and goes to /api/write. The t param is added
 * only after sign(), so it is never part of the signature.
 */
package com.drarario.daily.api.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drarario.daily.FromSource;
import com.drarario.daily.RequestConfiguration;
import com.drarario.daily.api.model.EntityBase;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestWrapperTest {
    /**
     * Returns lowercase hex of the MD5 of the UTF-8 bytes. Signum 1 keeps the BigInteger
     * non-negative, and %032x pads back the leading zeros that BigInteger drops, so the digest
     * always has 32 digits.
     */
    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    /**
     * Runs before each test. The app name and version name set here come back as the params app
     * "daily" and v "a5.1".
     */
    @Before
    public void configure() {
        // the app's start-up is expected to set this (no caller in the tree does yet)
        FromSource.setRequestConfiguration(new RequestConfiguration.Builder().setAppUniqueName("daily")
                .setAppRequestFrom("from_xiaozu").setPlatformRequestVersionName("5.1").build());
    }

    @Test
    public void getRequestIsSignedOverSortedValuesAndCarriesItsParams() throws Exception {
        // as TopicManager.refreshTags builds its request
        RequestWrapper<EntityBase> request = new RequestWrapper<EntityBase>("tag_open", "from_app");
        request.addParam("s", "session1");
        request.addParam("type", "2");
        // The sign is taken before t exists, so the signature covers only the params added above.
        String sign = request.sign();
        request.addParam("t", sign);
        // This runs after t is added, so the URL carries the signature as well.
        request.appendParamsToUrl();

        Map<String, String> p = request.getParams();
        // keys in ascending order: app, appkey, c, d, f, s, type, v (the values alone are signed)
        String expected = md5(p.get("app") + "YOUR_API_SIGN_KEY" + p.get("c") + p.get("d") + "tag_open"
                + "session1" + "2" + p.get("v"));
        assertEquals(expected, sign);
        assertEquals("a5.1", p.get("v"));
        assertEquals("daily", p.get("app"));
        assertFalse(p.containsKey("f"));                 // a GET carries f in its path only
        String url = request.getUrl();
        // f sits directly after "/api?", and each later param follows with "&".
        assertTrue(url, url.contains("/api?f=tag_open"));
        assertTrue(url, url.contains("&s=session1"));
        assertTrue(url, url.contains("&type=2"));
        assertTrue(url, url.contains("&t=" + sign));
    }

    /**
     * Sorted keys are app, appkey, c, content, d, f, v. Because content is a decode key, its value
     * "a%20b" is signed as "a b" while the param itself stays encoded.
     */
    @Test
    public void postSendsTheMethodAsParamAndSignsDecodedValues() throws Exception {
        RequestWrapper<EntityBase> request =
                new RequestWrapper<EntityBase>(RequestWrapper.METHOD_POST, "comment_add", "from_app");
        request.addParam("content", "a%20b");
        request.addDecodeKey("content");
        String sign = request.sign();

        Map<String, String> p = request.getParams();
        assertEquals("comment_add", p.get("f"));
        assertTrue(request.getUrl(), request.getUrl().endsWith("/api/write"));
        String expected = md5(p.get("app") + "YOUR_API_SIGN_KEY" + p.get("c") + "a b" + p.get("d") + "comment_add"
                + p.get("v"));
        assertEquals(expected, sign);
    }
}
