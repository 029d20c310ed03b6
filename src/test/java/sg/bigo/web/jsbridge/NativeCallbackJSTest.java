/*
 * Records the URL that NativeCallbackJS loads through a proxied WebViewProxy. It checks that a
 * result sent as a quoted string becomes a JSON-RPC 2.0 object inside single quotes, with each
 * inner double quote escaped by a backslash.
 */
package sg.bigo.web.jsbridge;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sg.bigo.web.proxy.WebViewProxy;

/** What the page gets for an answer sent as a single-quoted string. */
@RunWith(RobolectricTestRunner.class)
public class NativeCallbackJSTest {
    @Test
    public void quotedAnswerIsJsonText() throws Exception {
        final String[] loaded = new String[1];
        WebViewProxy view = (WebViewProxy) Proxy.newProxyInstance(WebViewProxy.class.getClassLoader(),
                new Class[]{WebViewProxy.class}, (p, m, a) -> {
                    // Only superLoadUrl is recorded; every other call on the view returns null.
                    if (m.getName().equals("superLoadUrl")) loaded[0] = (String) a[0];
                    return null;
                });
        new NativeCallbackJS(view).sendResponse("cb", "7", true, new JSONObject().put("a", 1), null, true);

        assertEquals("javascript:window.cb('{\\\"jsonrpc\\\":\\\"2.0\\\",\\\"id\\\":\\\"7\\\",\\\"result\\\":{\\\"a\\\":1}}')",
                loaded[0]);
    }
}
