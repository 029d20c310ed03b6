/*
 * Sends the result of a native bridge call back to the page. It wraps the callback id and either a
 * result or an error object in a JSON-RPC 2.0 envelope. It then turns the envelope into a
 * JavaScript string argument and, on the UI thread, loads a javascript: URL that calls
 * window.<methodName> through the proxy. Responses with an empty callback id, or whose envelope
 * cannot be built, are logged and dropped.
 */
package sg.bigo.web.jsbridge;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.common.RunUtils;
import sg.bigo.web.jsbridge.core.JsResponse;
import sg.bigo.web.proxy.WebViewProxy;
import sg.bigo.web.utils.Logger;

public final class NativeCallbackJS {
    private static final String TAG = "NativeCallbackJS";
    private static final String KEY_ID = "id";
    private static final String KEY_JSONRPC = "jsonrpc";
    private static final String KEY_RESULT = "result";
    private static final String KEY_ERROR = "error";
    private static final JSONObject EMPTY_JSON = new JSONObject();
    private Gson gson = new GsonBuilder().create();
    private WebViewProxy webViewProxy;

    public NativeCallbackJS(WebViewProxy webViewProxy) {
        this.webViewProxy = webViewProxy;
    }

    public final void sendResponse(final String methodName, String callbackId, boolean success, JSONObject result, JsResponse error, boolean quoted) {
        if (TextUtils.isEmpty(callbackId)) {
            Logger.error(TAG, "can not send response to js for empty callback id");
            return;
        }
        final String response;
        try {
            response = buildResponse(callbackId, success, result, error, quoted);
        } catch (JSONException e) {
            Logger.error(TAG, "create response failed, callbackId: " + callbackId + ",reason: " + e.getMessage());
            return;
        }
        // In both modes the page receives a string, not an object. If quoted, the escaped text is
        // wrapped in single quotes. Otherwise Gson turns the raw JSON into a double-quoted string
        // literal, for example {"id":"7"} becomes "{\"id\":\"7\"}".
        final String argument = quoted ? "'" + response + "'" : this.gson.toJson(response);
        RunUtils.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                Logger.debug(NativeCallbackJS.TAG, methodName + " callback: " + response);
                // The proxy is checked when the task runs, not when it is queued; if it is null
                // then, the response is silently not delivered.
                if (NativeCallbackJS.this.webViewProxy != null) {
                    NativeCallbackJS.this.webViewProxy.superLoadUrl("javascript:window." + methodName + "(" + argument + ")", null);
                }
            }
        });
    }

    private String buildResponse(String callbackId, boolean success, JSONObject result, JsResponse error, boolean quoted) throws JSONException {
        JSONObject response = new JSONObject();
        // The envelope carries exactly one of "result" or "error". A missing result or error
        // becomes an empty object, so the page always finds the key it expects.
        response.put(KEY_JSONRPC, "2.0");
        response.put(KEY_ID, callbackId);
        if (success) {
            if (result == null) {
                result = EMPTY_JSON;
            }
            response.put(KEY_RESULT, result);
        } else {
            if (error != null) {
                result = error.toJson();
            } else {
                result = EMPTY_JSON;
            }
            response.put(KEY_ERROR, result);
        }
        if (quoted) {
            // Gson escapes the JSON text as a string literal, and the substring drops its outer
            // double quotes. For example {"id":"7"} becomes {\"id\":\"7\"}, ready to be placed
            // inside the single quotes added by sendResponse.
            String quotedText = this.gson.toJson(response.toString());
            return quotedText.substring(1, quotedText.length() - 1);
        }
        return response.toString();
    }
}
