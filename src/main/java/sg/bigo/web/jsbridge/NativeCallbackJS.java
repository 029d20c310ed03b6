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

    public final void sendResponse(final String str, String str2, boolean z, JSONObject jSONObject, JsResponse jsResponse, boolean z2) {
        if (TextUtils.isEmpty(str2)) {
            Logger.error(TAG, "can not send response to js for empty callback id");
            return;
        }
        final String buildResponse;
        try {
            buildResponse = buildResponse(str2, z, jSONObject, jsResponse, z2);
        } catch (JSONException e2) {
            Logger.error(TAG, "create response failed, callbackId: " + str2 + ",reason: " + e2.getMessage());
            return;
        }
        final String argument = z2 ? "'" + buildResponse + "'" : this.gson.toJson(buildResponse);
        RunUtils.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                Logger.debug(NativeCallbackJS.TAG, str + " callback: " + buildResponse);
                if (NativeCallbackJS.this.webViewProxy != null) {
                    NativeCallbackJS.this.webViewProxy.superLoadUrl("javascript:window." + str + "(" + argument + ")", null);
                }
            }
        });
    }

    private String buildResponse(String str, boolean z, JSONObject jSONObject, JsResponse jsResponse, boolean z2) throws JSONException {
        JSONObject jSONObject2 = new JSONObject();
        jSONObject2.put("jsonrpc", "2.0");
        jSONObject2.put("id", str);
        if (z) {
            if (jSONObject == null) {
                jSONObject = EMPTY_JSON;
            }
            jSONObject2.put("result", jSONObject);
        } else {
            if (jsResponse != null) {
                jSONObject = jsResponse.toJson();
            } else {
                jSONObject = EMPTY_JSON;
            }
            jSONObject2.put("error", jSONObject);
        }
        if (z2) {
            String quoted = this.gson.toJson(jSONObject2.toString());
            return quoted.substring(1, quoted.length() - 1);
        }
        return jSONObject2.toString();
    }
}
