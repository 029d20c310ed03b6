/*
 * Feeds GetRequest hand-built Volley responses to check its parsing and delivery with no network.
 * A valid body must parse into OpenTopicsResult and reach the listener's onResponse, with the
 * body's pop object going to onResult; a cut-off body must end as a ParseError.
 */
package com.drarario.daily.api.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.drarario.daily.api.model.LinkInfo2;
import com.drarario.daily.api.model.OpenTopicsResult;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GetRequestTest {
    /**
     * Status 200 with a JSON content type naming UTF-8, the same charset the body bytes are
     * encoded in, so the Chinese names decode intact.
     */
    private static NetworkResponse json(String body) {
        return new NetworkResponse(200, body.getBytes(StandardCharsets.UTF_8),
                Collections.singletonMap("Content-Type", "application/json; charset=utf-8"), false);
    }

    @Test
    public void parsesTheApiResponseAndHandsItWithItsPopupToTheListener() {
        final Object[] got = new Object[2];
        EmptyApiListener<OpenTopicsResult> listener = new EmptyApiListener<OpenTopicsResult>() {
            @Override public void onResponse(OpenTopicsResult r) { got[0] = r; }
            @Override public void onResult(LinkInfo2 popup) { got[1] = popup; }
        };
        GetRequest<OpenTopicsResult> request =
                new GetRequest<OpenTopicsResult>("http://localhost/api?f=tag_open", new OpenTopicsResult(), listener);

        // The body carries error 10000, a pop object and data whose term_id values must land in
        // each topic's id.
        Response<OpenTopicsResult> response = request.parseNetworkResponse(json(
                "{\"error\":10000,\"pop\":{\"type\":\"web\",\"url\":\"u\"},"
                        + "\"data\":{\"support\":\"jpg\",\"result\":[{\"term_id\":7,\"name\":\"猫\"},{\"term_id\":9,\"name\":\"狗\"}]}}"));
        assertTrue(response.isSuccess());
        OpenTopicsResult result = response.result;
        assertTrue(result.result());
        assertEquals("jpg", result.data.support);
        assertEquals(2, result.data.result.size());
        assertEquals(7L, result.data.result.get(0).id);
        assertEquals("猫", result.data.result.get(0).name);

        // Delivery hands the same parsed object to onResponse and the pop, as a LinkInfo2, to
        // onResult.
        request.deliverResponse(result);
        assertSame(result, got[0]);
        assertEquals("u", ((LinkInfo2) got[1]).url);
    }

    @Test
    public void malformedBodyBecomesAParseError() {
        GetRequest<OpenTopicsResult> request = new GetRequest<OpenTopicsResult>("http://localhost/x",
                new OpenTopicsResult(), new EmptyApiListener<OpenTopicsResult>());
        // The body stops inside an array, so parsing fails: the response is a ParseError and holds
        // no result.
        Response<OpenTopicsResult> response = request.parseNetworkResponse(json("{\"data\":[1,"));
        assertFalse(response.isSuccess());
        assertTrue(response.error instanceof ParseError);
        assertNull(response.result);
    }
}
