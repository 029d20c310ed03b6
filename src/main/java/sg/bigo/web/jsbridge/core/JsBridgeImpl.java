/*
 * Bridges JavaScript running in a WebView to native handlers. Script calls postMessageToNative
 * with a request string, which is moved to the UI thread, parsed into a JsRequest, checked against
 * the URL allow and block lists, and then routed by type to a registered MethodHandler or to a
 * BaseJsHandler observable. Every reply goes back through a CallResponder, which wraps it in a
 * JSON-RPC style envelope and evaluates it in the page through window.postMessageByNative. A
 * shared PageState holds timing values, visited URLs and stashed report data; the built-in report
 * handlers write to it and onPageClose flushes it.
 */
package sg.bigo.web.jsbridge.core;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.common.RunUtils;
import sg.bigo.web.ajax.AjaxRequestHandler;
import sg.bigo.web.jsbridge.JSBridgeManager;
import sg.bigo.web.jsbridge.NativeCallbackJS;
import sg.bigo.web.jsbridge.handlers.ClipboardHandler;
import sg.bigo.web.jsbridge.handlers.DeviceInfoHandler;
import sg.bigo.web.jsbridge.handlers2.NetworkStatusHandler;
import sg.bigo.web.jsbridge.handlers2.ReportObservableHandler;
import sg.bigo.web.proxy.WebViewProxy;
import sg.bigo.web.report.WebKitReporter;
import sg.bigo.web.utils.JsonUtil;
import sg.bigo.web.utils.Logger;

final class JsBridgeImpl implements JsBridge {
    public static final String TAG = "JSBridgeImpl";
    /**
     * Shared by the setters below and the built-in handlers: start and end times, per-URL page
     * init times, pending URLs and stashed report data all live here.
     */
    PageState pageState = new PageState();
    final WebViewProxy webView;
    // 注册的Js方法
    Map<String, MethodHandler> nativeMethods = new HashMap<>();
    // 注册的观察者
    Map<String, BaseJsHandler> nativeObservables = new HashMap<>();
    ReportObservableHandler apiProvider = new ReportObservableHandler();

    /**
     * Built-in handlers are registered before the defaults. Both maps are keyed by name, so a
     * later registration under the same name replaces an earlier one.
     */
    JsBridgeImpl(WebViewProxy webViewProxy) {
        webView = webViewProxy;
        registerMethodHandler(caniuseMethod);
        registerMethodHandler(sdkVersionMethod);
        registerMethodHandler(webViewInitTimeMethod);
        registerMethodHandler(nativeStatisReportMethod);
        registerMethodHandler(webkitSessionReportMethod);
        registerHandler(apiProvider);
        registerDefaultMethods();
    }

    public void setWebViewInitTime(long time) {
        pageState.startTime = time;
    }

    public long getWebViewInitTime() {
        return pageState.startTime;
    }

    /**
     * The navigation start is stored as pageState.endTime, which webkitSessionReport later
     * subtracts from its event times.
     */
    public void setNavigationStartTime(long time) {
        pageState.setEndTime(time);
    }

    public long getNavigationStartTime() {
        return pageState.endTime;
    }

    /**
     * Pending URLs feed checkAccess, which tests the first one against the block list.
     */
    public void addVisitedUrl(String url) {
        pageState.addPendingUrl(url);
    }

    public void putPageInitTime(String url, Long pageInitime) {
        pageState.timestamps.put(url, pageInitime);
    }

    private void registerDefaultMethods() {
        List<MethodHandler> coreMethods = new ArrayList<>();
        coreMethods.add(new DeviceInfoHandler());
        coreMethods.add(new ClipboardHandler());
        coreMethods.add(new AjaxRequestHandler());
        for (MethodHandler methodHandler : coreMethods) {
            registerMethodHandler(methodHandler);
        }

        List<BaseJsHandler> coreObservables = new ArrayList<>();
        coreObservables.add(new NetworkStatusHandler());
        for (BaseJsHandler observable : coreObservables) {
            registerHandler(observable);
        }
    }

    /**
     * Because && binds tighter than ||, access is denied when neither the current nor the original
     * URL is allowed, or when any of the current, original or first pending URL is blocked. For
     * example, an allowed current URL passes the first test, yet a blocked original URL still
     * denies. On denial a 103 error goes to the page and the manager is told which method was
     * refused.
     */
    private boolean checkAccess(final CallResponder responder) {
        String curUrl = webView.getUrl();
        String originUrl = webView.getOriginalUrl();
        // Stays null when no URL is pending; otherwise it takes only the first element the
        // iteration yields.
        String generalUrl = null;
        for (String url : pageState.pendingUrls) {
            generalUrl = url;
            break;
        }
        if (!JSBridgeManager.getInstance().isAllowed(curUrl) && !JSBridgeManager.getInstance().isAllowed(originUrl)
                || isBlackListed(curUrl) || isBlackListed(originUrl) || isBlackListed(generalUrl)) {
            Logger.error(TAG, "url not in white list or in black list: " + curUrl);
            responder.sendResponse(false, null, new JsResponse(103,
                    "url not in white list: " + curUrl));
            JSBridgeManager.getInstance().notifyAccessDenied(curUrl, responder.request.methodName);
            return false;
        }
        return true;
    }

    private static boolean isBlocked(String curUrl, String originUrl) {
        return !JSBridgeManager.getInstance().isAllowed(curUrl) && !JSBridgeManager.getInstance().isAllowed(originUrl)
                || isBlackListed(curUrl) || isBlackListed(originUrl);
    }

    private static boolean isBlackListed(String url) {
        return JSBridgeManager.getInstance().isBlacklisted(url);
    }

    /**
     * The WebView calls this on a background thread, not the UI thread. The hop makes parsing, the
     * map lookups and all handler calls run on the UI thread.
     */
    @JavascriptInterface
    public final void postMessageToNative(final String message) {
        RunUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dispatchMessage(message);
            }
        });
    }

    /**
     * A request without a method name or callback id gets error 101. The error only reaches the
     * page when a callback id is present, because sendResponse drops replies with an empty
     * callback id.
     */
    private void dispatchMessage(String message) {
        JsRequest requestParser = JsRequest.parse(message);
        CallResponder observer = new CallResponder(requestParser, webView);
        if (TextUtils.isEmpty(requestParser.methodName) || TextUtils.isEmpty(requestParser.callbackId)) {
            String errMethodParse = "parse invokeMethod failed: " + message;
            Logger.error(TAG, errMethodParse);
            observer.sendResponse(false, null, new JsResponse(101));
            return;
        }
        Logger.error(TAG, "handleJSMessage, method: " + requestParser.methodName + ",type: " + requestParser.type
                + ",callbackId: " + requestParser.callbackId);
        // When access is denied, checkAccess has already replied, so nothing else is sent.
        if (checkAccess(observer)) {
            // type 2 adds an event observer, 3 removes one, any other type is a method call
            switch (requestParser.type) {
                case 2: {
                    addObserver(requestParser, observer);
                    break;
                }
                case 3: {
                    removeObserver(requestParser, observer);
                    break;
                }
                default: {
                    invokeMethod(requestParser, observer);
                    break;
                }
            }
        }
    }

    /**
     * An unknown name gets error 102. A found handler receives the responder and decides whether
     * and when to resolve or reject.
     */
    private void invokeMethod(JsRequest requestParser, CallResponder observer) {
        MethodHandler method = nativeMethods.get(requestParser.methodName);
        if (method != null) {
            method.handleMethodCall(requestParser.params, observer);
        } else {
            String errNoMethod = "method not register: " + requestParser.methodName;
            Logger.error(TAG, errNoMethod);
            observer.sendResponse(false, null, new JsResponse(102,
                    "no method: " + requestParser.methodName));
        }
    }

    /**
     * The callback id identifies the observer, so a later type 3 request with the same id can
     * remove it.
     */
    private void addObserver(JsRequest requestParser, CallResponder observer) {
        BaseJsHandler observable = nativeObservables.get(requestParser.methodName);
        if (observable != null) {
            observable.addObserver(requestParser.params, requestParser.callbackId, observer);
        } else {
            String errNoEvent = "observable not register: " + requestParser.methodName;
            Logger.warn(TAG, errNoEvent);
            observer.sendResponse(false, null, new JsResponse(102,
                    "no event listener: " + requestParser.methodName));
        }
    }

    /**
     * A successful removal sends no reply. Only an unknown observable name answers, with 102.
     */
    private void removeObserver(JsRequest requestParser, CallResponder observer) {
        BaseJsHandler observable = nativeObservables.get(requestParser.methodName);
        if (observable != null) {
            observable.removeObserver(requestParser.callbackId);
        } else {
            String errNoEvent = "observable not register: " + requestParser.methodName;
            observer.sendResponse(false, null, new JsResponse(102,
                    "no event listener: " + requestParser.methodName));
            Logger.warn(TAG, errNoEvent);
        }
    }

    /**
     * Replaces any method handler already registered under the same name.
     */
    @Override
    public void registerMethodHandler(MethodHandler method) {
        Logger.debug(TAG, "addNativeMethod: " + method.getMethodName());
        nativeMethods.put(method.getMethodName(), method);
    }

    /**
     * Removes the method handler stored under this name from nativeMethods. An unknown name leaves
     * the map unchanged.
     */
    @Override
    public void registerMethod(String methodName) {
        Logger.debug(TAG, "removeNativeMethod: " + methodName);
        nativeMethods.remove(methodName);
    }

    /**
     * An observable replaced under the same name is dropped from the map without onDetach being
     * called on it.
     */
    @Override
    public void registerHandler(BaseJsHandler observable) {
        Logger.debug(TAG, "addNativeMethod: " + observable.getName());
        nativeObservables.put(observable.getName(), observable);
    }

    /**
     * Looks only in the observable map. The removed observable gets onDetach, and an unknown name
     * does nothing.
     */
    @Override
    public void unregisterMethod(String observableName) {
        Logger.debug(TAG, "removeNativeObservable: " + observableName);
        BaseJsHandler observable = nativeObservables.remove(observableName);
        if (observable != null) {
            observable.onDetach();
        }
    }

    /**
     * Attaches every registered observable. onPageClose performs the matching detach.
     */
    final void onAttachObservables() {
        for (BaseJsHandler observable : nativeObservables.values()) {
            observable.onAttach();
        }
    }

    /**
     * Detaches all observables, then reports the data that nativeStatisReport stashed with upload
     * "0" and that a later upload "1" for the same key did not clear.
     */
    final void onPageClose() {
        for (BaseJsHandler observable : nativeObservables.values()) {
            observable.onDetach();
        }

        for (Map.Entry<String, String> entry : pageState.extras.entrySet()) {
            // The try wraps each entry separately, so invalid JSON in one stashed value is logged
            // and the remaining entries are still reported.
            try {
                String eventId = null;
                String key = entry.getKey();
                if (!TextUtils.isEmpty(key)) {
                    int index = key.indexOf("$");
                    if (index != -1) {
                        eventId = key.substring(0, index);
                    }
                }
                if (!TextUtils.isEmpty(eventId) && !TextUtils.isEmpty(entry.getValue())) {
                    JSONObject eventParams = new JSONObject(entry.getValue());
                    Map<String, String> strparams = JsonUtil.toMap(eventParams);
                    if (strparams.size() > 0) {
                        WebKitReporter.reportEvent(eventId, strparams);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void clear() {
    }

    /**
     * Lists every name in both maps so a page can test what is supported. HashMap order is
     * unspecified, and a name registered in both maps appears twice.
     */
    private MethodHandler caniuseMethod = new MethodHandler() {
        @Override
        public void handleMethodCall(JSONObject params, JsObserver observer) {
            JSONObject ret = new JSONObject();
            JSONArray methods = new JSONArray();
            for (String name : nativeMethods.keySet()) {
                methods.put(name);
            }
            for (String name : nativeObservables.keySet()) {
                methods.put(name);
            }
            JsonUtil.putValue(ret, "methods", methods);
            observer.onResolve(ret);
        }

        @Override
        public String getMethodName() {
            return "caniuse";
        }
    };

    private MethodHandler sdkVersionMethod = new MethodHandler() {
        @Override
        public void handleMethodCall(JSONObject params, JsObserver observer) {
            JSONObject ret = new JSONObject();
            JsonUtil.putValue(ret, "value", "1.0.0");
            observer.onResolve(ret);
        }

        @Override
        public String getMethodName() {
            return "sdkVersion";
        }
    };

    /**
     * Answers through NativeCallbackJS, using the method name and callback id, instead of through
     * the observer. The reply carries the bridge-wide WebView init time and the page init time
     * that putPageInitTime stored for the requested URL.
     */
    private MethodHandler webViewInitTimeMethod = new MethodHandler() {

        final String URL_KEY = "url";
        final String PAGE_INIT_TIME_KEY = "page_init_time";
        final String WEBVIEW_INIT_TIME_KEY = "webview_init_time";

        @Override
        public void handleMethodCall(JSONObject params, JsObserver observer) {
            try {
                NativeCallbackJS jsCaller = new NativeCallbackJS(webView);
                String url = params.optString(URL_KEY);
                if (TextUtils.isEmpty(url)) {
                    Logger.warn(TAG, "url1 is null");
                    jsCaller.sendResponse(getMethodName(), observer.getCallbackId(), false, null, new JsResponse(-1, "invalid url1", null),false);
                    return;
                }

                JSONObject ret = new JSONObject();
                JsonUtil.putValue(ret, WEBVIEW_INIT_TIME_KEY, pageState.startTime);
                // The map lookup returns null for a URL that has no stored time.
                JsonUtil.putValue(ret, PAGE_INIT_TIME_KEY, pageState.timestamps.get(url));
                jsCaller.sendResponse(getMethodName(), observer.getCallbackId(), true, ret, null,false);
            } catch (Exception ex) {
                Logger.error(TAG, ex.toString());
            }
        }

        @Override
        public String getMethodName() {
            return "getWebViewinitTime";
        }

    };

    /**
     * Stashes event data in pageState.extras for reporting at page close, or reports it at once,
     * depending on the upload value.
     */
    private MethodHandler nativeStatisReportMethod = new MethodHandler() {
        final String URL_KEY = "url";
        final String DATA_KEY = "data";
        final String UPLOAD_KEY = "upload";
        final String EVENT_ID_KEY = "eventId";
        final String UPLOAD_STASH = "0";
        final String UPLOAD_REPORT = "1";

        @Override
        public void handleMethodCall(JSONObject params, JsObserver observer) {
            try {
                String url = params.optString(URL_KEY);
                String data = params.optString(DATA_KEY);
                String upload = params.optString(UPLOAD_KEY);
                String eventId = params.optString(EVENT_ID_KEY);
                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(eventId)) {
                    Logger.warn(TAG, "url1 or eventid is null");
                    observer.onReject(new JsResponse(-1, "invalid url1 or eventid", null));
                    return;
                }
                String cacheKey = eventId + "$" + url;
                switch (upload) {
                    // A stash replaces any data stored earlier under the same key. Nothing is
                    // reported yet and no reply is sent.
                    case UPLOAD_STASH: {
                        pageState.extras.put(cacheKey, data);
                        Logger.verbose(TAG, data);
                        break;
                    }
                    // Reports only the data passed in this call, then discards the stash for this
                    // key so onPageClose will not report it again. Upload values other than "0"
                    // and "1" do nothing.
                    case UPLOAD_REPORT: {
                        if (!TextUtils.isEmpty(data)) {
                            JSONObject eventParams = new JSONObject(data);
                            Map<String, String> strparams = JsonUtil.toMap(eventParams);
                            if (strparams.size() > 0) {
                                WebKitReporter.reportEvent(eventId, strparams);
                            }
                        }
                        if (pageState.extras.containsKey(cacheKey)) {
                            pageState.extras.remove(cacheKey);
                        }
                        break;
                    }
                }
            } catch (Exception ex) {
                Logger.error(TAG, ex.toString());
            }

        }

        @Override
        public String getMethodName() {
            return "nativeStatisReport";
        }
    };

    private MethodHandler webkitSessionReportMethod = new MethodHandler() {
        final String URL_KEY = "url";
        final String TIME_KEY = "time";
        final String EVENT_KEY = "event";

        // These flags belong to the single handler instance. Each event is reported at most once
        // for the life of this bridge, and later calls return without a reply.
        private boolean loadStartPending = true;
        private boolean loadFinishPending = true;

        @Override
        public void handleMethodCall(JSONObject params, JsObserver observer) {
            try {
                String url = params.optString(URL_KEY);
                String time = params.optString(TIME_KEY);
                String event = params.optString(EVENT_KEY);
                if (TextUtils.isEmpty(event) || TextUtils.isEmpty(time) || TextUtils.isEmpty(url)) {
                    observer.onReject(new JsResponse(-1, "invalid params", null));
                    return;
                }

                try {
                    // A non-numeric time throws NumberFormatException, which the inner catch logs.
                    long triggerTime = Long.parseLong(time);
                    // previousTime is the navigation start set through setNavigationStartTime.
                    // With a start of 1000 and time "1250", the reported duration is 250.
                    long previousTime = pageState.endTime;
                    switch (event) {
                        case "load_start": {
                            if (!loadStartPending) {
                                return;
                            }
                            WebKitReporter.reportLoadStatus(event, url, triggerTime, triggerTime - previousTime);
                            loadStartPending = false;
                            break;
                        }
                        case "load_finish": {
                            if (!loadFinishPending) {
                                return;
                            }
                            WebKitReporter.reportLoadStatus(event, url, triggerTime, triggerTime - previousTime);
                            loadFinishPending = false;
                            break;
                        }
                        default:
                            // Any event name other than load_start or load_finish is rejected.
                            observer.onReject(new JsResponse(-1, "undefined event", null));
                            break;
                    }
                } catch (Exception ex) {
                    Logger.error(TAG, ex.toString());
                }
            } catch (Exception ex) {
                Logger.error(TAG, ex.toString());
            }

        }

        @Override
        public String getMethodName() {
            return "webkitSessionReport";
        }
    };

    /**
     * Carries one request's reply back to the page. It implements JsObserver so that handlers can
     * resolve or reject without knowing how the reply is delivered.
     */
    static final class CallResponder implements JsObserver {

        private static final String KEY_JSONRPC = "jsonrpc";
        private static final String KEY_ID = "id";
        private static final String KEY_RESULT = "result";
        private static final String KEY_ERROR = "error";
        private static final JSONObject EMPTY_OBJECT = new JSONObject();
        private WebViewProxy webView;
        private JsRequest request;
        private String url;

        private CallResponder(JsRequest requestParser, WebViewProxy webView) {
            this.request = requestParser;
            this.webView = webView;
            // The URL is captured at dispatch time. Error reports therefore name the page that
            // made the call, even if the WebView navigates before the handler replies.
            url = webView.getUrl();
        }

        @Override
        public String getCallbackId() {
            return request.callbackId;
        }

        @Override
        public WebViewProxy getWebView() {
            return webView;
        }

        @Override
        public void onResolve(JSONObject result) {
            sendResponse(true, result, null);
        }

        @Override
        public void onReject(JsResponse error) {
            sendResponse(false, null, error);
        }

        void sendResponse(boolean resolved, JSONObject result, JsResponse error) {
            // Every reply path in this file ends in sendResponse. A request with an empty callback
            // id cannot be matched in the page, so its reply is dropped here.
            if (TextUtils.isEmpty(request.callbackId)) {
                Logger.error(TAG, "can not send response to js for empty callback id");
                return;
            }
            final String response;
            try {
                response = buildResponseJson(resolved, result, error);
            } catch (JSONException exp) {
                Logger.error(TAG, "create response failed, request: " + request + ",reason: " + exp.getMessage());
                return;
            }
            // escape for a single-quoted JS string literal so the JSON text arrives unchanged
            final String escaped = response.replace("\\", "\\\\").replace("'", "\\'");
            // Backslashes are doubled before quotes are escaped. In the other order, the backslash
            // added to each quote would be doubled too. The load is posted to the UI thread
            // because WebView calls must run there.
            RunUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.superLoadUrl("javascript:window.postMessageByNative('" + escaped + "')", null);
                }
            });
        }

        /**
         * Builds {"jsonrpc":"2.0","id":callbackId} plus either result or error, where a missing
         * value becomes an empty object. Rejections that carry a JsResponse are also reported with
         * its code, the captured URL, the method and its params. This covers the 101, 102 and 103
         * errors raised in this file.
         */
        private String buildResponseJson(boolean resolved, JSONObject result, JsResponse error) throws JSONException {
            JSONObject response = new JSONObject();
            response.put(KEY_JSONRPC, "2.0");
            response.put(KEY_ID, request.callbackId);
            if (resolved) {
                response.put(KEY_RESULT, result != null ? result : EMPTY_OBJECT);
            } else {
                response.put(KEY_ERROR, error != null ? error.toJson() : EMPTY_OBJECT);
                if (error != null) {
                    WebKitReporter.reportJsCall(error.code, url, request.methodName, request.getParamsJson());
                }
            }
            return response.toString();
        }
    }
}
