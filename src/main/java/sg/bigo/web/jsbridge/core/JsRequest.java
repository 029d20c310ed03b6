/*
 * Parses the JSON string that page script sends into a request holding a method name, a callback
 * id, a params object and a request type. parse never throws: malformed input is logged and yields
 * empty fields, and isValid tells whether both the method name and the callback id are present.
 * The type comes from flags inside params and marks the request as a plain call or as adding or
 * removing an event listener.
 */
package sg.bigo.web.jsbridge.core;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.web.utils.Logger;

final class JsRequest {
    static final int TYPE_CALL = 1;
    static final int TYPE_ADD_LISTENER = 2;
    static final int TYPE_REMOVE_LISTENER = 3;
    private static final String TAG = "JSRequest";
    private static final String KEY_ID = "id";
    private static final String KEY_METHOD = "method";
    private static final String KEY_PARAMS = "params";
    private static final String KEY_ADD_LISTENER = "addEventListener";
    private static final String KEY_REMOVE_LISTENER = "removeEventListener";
    final int type;
    final String methodName;
    final String callbackId;
    final JSONObject params;

    private JsRequest(String methodName, String callbackId, JSONObject params) {
        this.type = getRequestType(params);
        this.methodName = methodName;
        this.callbackId = callbackId;
        this.params = params;
    }

    static JsRequest parse(String source) {
        if(TextUtils.isEmpty(source)){
            // Empty input gives an invalid request with empty params and type TYPE_CALL.
            return new JsRequest("","",new JSONObject());
        }

        String methodName = "";
        String callbackId = "";
        JSONObject paramsObj = null;

        try {
            JSONObject requestObj = new JSONObject(source);
            methodName = requestObj.optString(KEY_METHOD, "");
            callbackId = requestObj.optString(KEY_ID, "");
            Object paramsStr = requestObj.opt(KEY_PARAMS);
            if(paramsStr instanceof JSONObject){
                paramsObj = (JSONObject) paramsStr;
            }else if(paramsStr instanceof String){
                paramsObj = new JSONObject((String) paramsStr);
            }
        } catch (JSONException e) {
            Logger.warn(TAG, "parse request json failed: " + e.getMessage());
        }

        if (paramsObj == null) {
            paramsObj = new JSONObject();
        }

        if(TextUtils.isEmpty(methodName) || TextUtils.isEmpty(callbackId)){
            Logger.warn(TAG, "methodName and callbackId can not be empty.");
        }

        // Invalid requests are still returned, so callers must check isValid.
        return new JsRequest(methodName, callbackId, paramsObj);
    }

    private static int getRequestType(JSONObject paramsObj){
        int type = TYPE_CALL;

        // 以 "request.params.addEventListener" / "request.params.removeEventListener" 为准
        try{
            // addEventListener is checked first, so params with both flags true give
            // TYPE_ADD_LISTENER. For example, params {"removeEventListener":true} give
            // TYPE_REMOVE_LISTENER, and params with neither flag give TYPE_CALL.
            if(paramsObj.optBoolean(KEY_ADD_LISTENER, false)){
                type = TYPE_ADD_LISTENER;
            }else if(paramsObj.optBoolean(KEY_REMOVE_LISTENER, false)){
                type = TYPE_REMOVE_LISTENER;
            }
        }catch (Exception e){
            Logger.warn(TAG, "getRequestType failed: " + e.getMessage());
        }

        return type;
    }

    final String getParamsJson() {
        try {
            return this.params.toString();
        }catch (Throwable t){
            return "";
        }
    }

    final boolean isValid(){
        return !TextUtils.isEmpty(methodName) && !TextUtils.isEmpty(callbackId);
    }

    @Override
    public final String toString() {
        return "JSRequest{" +
                "methodName='" + methodName + '\'' +
                ", callbackId='" + callbackId + '\'' +
                ", params=" + params +
                ", type=" + type +
                '}';
    }
}
