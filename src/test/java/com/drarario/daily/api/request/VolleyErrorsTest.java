/*
 * Checks VolleyErrors.toVolleyError, which turns a Volley failure into a VolleyError whose message
 * is what the user sees. Timeout, no-connection, auth and other failures each map to one string
 * resource. A ServerError reads the JSON "error" field for codes 422 and 401, gives
 * "ServerNotReachable [status]" for 500, and falls back to the default text when it has no
 * response.
 */
package com.drarario.daily.api.request;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.drarario.res.AppResources;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VolleyErrorsTest {
    /**
     * Wraps the status and a UTF-8 body in a NetworkResponse with null headers and notModified
     * false, as a server answer would arrive.
     */
    private static ServerError serverError(int status, String body) {
        return new ServerError(new NetworkResponse(status, body.getBytes(StandardCharsets.UTF_8), null, false));
    }

    @Test
    public void mapsEachFailureToTheTextTheUserSees() {
        // The application context resolves the same string resources the mapping reads, so the
        // expected texts follow any change to them.
        Context c = RuntimeEnvironment.getApplication();
        assertEquals(c.getString(AppResources.StringIds.s_error_status_timeout),
                VolleyErrors.toVolleyError(new TimeoutError(), c).getMessage());
        assertEquals(c.getString(AppResources.StringIds.s_error_status_network_error),
                VolleyErrors.toVolleyError(new NoConnectionError(), c).getMessage());
        assertEquals(c.getString(AppResources.StringIds.s_error_status_authentication_failture),
                VolleyErrors.toVolleyError(new AuthFailureError(), c).getMessage());
        assertEquals(c.getString(AppResources.StringIds.s_error_status_default_error),
                VolleyErrors.toVolleyError(new VolleyError("x"), c).getMessage());
    }

    @Test
    public void serverErrorsReadTheBodyOnlyForUserFixableCodes() {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals("昵称已存在",
                VolleyErrors.toVolleyError(serverError(422, "{\"error\":\"昵称已存在\"}"), c).getMessage());
        assertEquals("token expired",
                VolleyErrors.toVolleyError(serverError(401, "{\"error\":\"token expired\"}"), c).getMessage());
        // For 500 the body's "boom" is ignored, and only the status appears in the message.
        assertEquals("ServerNotReachable [500]",
                VolleyErrors.toVolleyError(serverError(500, "{\"error\":\"boom\"}"), c).getMessage());
        // A ServerError with no NetworkResponse has no status to read, so it gets the default
        // error text.
        assertEquals(c.getString(AppResources.StringIds.s_error_status_default_error),
                VolleyErrors.toVolleyError(new ServerError(), c).getMessage());
    }
}
