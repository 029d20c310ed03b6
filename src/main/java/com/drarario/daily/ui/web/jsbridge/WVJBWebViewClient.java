/*
 * Runs the native side of a JavaScript bridge over one WebView. shouldOverrideUrlLoading catches
 * the page's signal url, pulls the page queue as JSON and sends each message to processMessage.
 * processMessage either completes a waiting native callback by responseId or runs a handler, whose
 * reply goes back through CallbackResponse. Replies wait in startupMessageQueue until the first
 * onPageFinished injects the script and sends them. All script evaluation is moved onto the main
 * thread, and destroy drops the handlers and the WebView reference.
 */
package com.drarario.daily.ui.web.jsbridge;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.drarario.daily.ui.web.BaseWebViewClient;
import com.drarario.daily.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WebViewJavascriptBridge 的原生端：网页把消息放进队列后跳转 wvjbscheme://__WVJB_QUEUE_MESSAGE__ 通知原生，
 * 原生取回队列 (JSON 数组)，按 handlerName 交给注册的 MessageHandler，处理结果按 callbackId 回传网页。
 * 页面加载完成前要发往网页的消息先排队，注入桥接脚本后再发出。
 */
public class WVJBWebViewClient extends BaseWebViewClient {

    private static final String TAG = "WVJBWebViewClient";

    /**
     * shouldOverrideUrlLoading tests only that a url starts with this text, so any url with this
     * prefix is consumed.
     */
    private static final String CUSTOM_PROTOCOL_SCHEME = "wvjbscheme";
    private static final String QUEUE_HAS_MESSAGE = "__WVJB_QUEUE_MESSAGE__";

    /**
     * These field names must match the keys that the injected script reads and writes on each
     * message.
     */
    private static final String KEY_CALLBACK_ID = "callbackId";
    private static final String KEY_DATA = "data";
    private static final String KEY_HANDLER_NAME = "handlerName";
    private static final String KEY_RESPONSE_ID = "responseId";
    private static final String KEY_RESPONSE_DATA = "responseData";

    /**
     * 网页端桥接脚本：定义 window.WebViewJavascriptBridge (init/send/registerHandler/callHandler)，
     * 已存在时不重复定义；定义完成后派发 WebViewJavascriptBridgeReady 事件。
     */
    private static final String BRIDGE_SCRIPT = "(function() {"
            + "if (window.WebViewJavascriptBridge) { return; }"
            + "var messagingIframe;"
            + "var sendMessageQueue = [];"
            + "var messageHandlers = {};"
            + "var responseCallbacks = {};"
            + "var uniqueId = 1;"
            + "function _createQueueReadyIframe(doc) {"
            + "  messagingIframe = doc.createElement('iframe');"
            + "  messagingIframe.style.display = 'none';"
            + "  doc.documentElement.appendChild(messagingIframe);"
            + "}"
            + "function init(messageHandler) { WebViewJavascriptBridge._messageHandler = messageHandler; }"
            + "function send(data, responseCallback) { _doSend({ data: data }, responseCallback); }"
            + "function registerHandler(handlerName, handler) { messageHandlers[handlerName] = handler; }"
            + "function callHandler(handlerName, data, responseCallback) {"
            + "  _doSend({ handlerName: handlerName, data: data }, responseCallback);"
            + "}"
            + "function _doSend(message, responseCallback) {"
            + "  if (responseCallback) {"
            + "    var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();"
            + "    responseCallbacks[callbackId] = responseCallback;"
            + "    message['callbackId'] = callbackId;"
            + "  }"
            + "  sendMessageQueue.push(message);"
            + "  messagingIframe.src = '" + CUSTOM_PROTOCOL_SCHEME + "://" + QUEUE_HAS_MESSAGE + "';"
            + "}"
            + "function _fetchQueue() {"
            + "  var messageQueueString = JSON.stringify(sendMessageQueue);"
            + "  sendMessageQueue = [];"
            + "  return messageQueueString;"
            + "}"
            + "function _dispatchMessageFromNative(messageJSON) {"
            + "  setTimeout(function() {"
            + "    var message = JSON.parse(messageJSON);"
            + "    var responseCallback;"
            + "    if (message.responseId) {"
            + "      responseCallback = responseCallbacks[message.responseId];"
            + "      if (!responseCallback) { return; }"
            + "      responseCallback(message.responseData);"
            + "      delete responseCallbacks[message.responseId];"
            + "    } else {"
            + "      if (message.callbackId) {"
            + "        var callbackResponseId = message.callbackId;"
            + "        responseCallback = function(responseData) {"
            + "          _doSend({ responseId: callbackResponseId, responseData: responseData });"
            + "        };"
            + "      }"
            + "      var handler = WebViewJavascriptBridge._messageHandler;"
            + "      if (message.handlerName) { handler = messageHandlers[message.handlerName]; }"
            + "      try { handler(message.data, responseCallback); } catch (exception) {"
            + "        if (typeof console != 'undefined') { console.log('WebViewJavascriptBridge: handler threw.', message, exception); }"
            + "      }"
            + "    }"
            + "  });"
            + "}"
            + "function _handleMessageFromObjC(messageJSON) { _dispatchMessageFromNative(messageJSON); }"
            + "window.WebViewJavascriptBridge = {"
            + "  init: init, send: send, registerHandler: registerHandler, callHandler: callHandler,"
            + "  _fetchQueue: _fetchQueue, _handleMessageFromObjC: _handleMessageFromObjC"
            + "};"
            + "var doc = document;"
            + "_createQueueReadyIframe(doc);"
            + "var readyEvent = doc.createEvent('Events');"
            + "readyEvent.initEvent('WebViewJavascriptBridgeReady');"
            + "readyEvent.bridge = WebViewJavascriptBridge;"
            + "doc.dispatchEvent(readyEvent);"
            + "})();";

    /**
     * 网页发来的消息处理器；response 为空表示网页不要结果。
     */
    public interface MessageHandler {
        void handle(Object data, ResponseCallback response);
    }

    /**
     * 把处理结果回传给发起调用的一方。
     */
    public interface ResponseCallback {
        void send(Object data);
    }

    /**
     * Cleared by destroy. evaluate checks it, so scripts that arrive after destroy are dropped.
     */
    protected WebView webView;

    /**
     * Bound to the main looper, so executeJavascript can hand work from other threads to the UI
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Fallback for messages without a handlerName. It may be null, and then such messages are
     * logged and dropped.
     */
    private MessageHandler messageHandler;
    private final Map<String, MessageHandler> messageHandlers = new HashMap<String, MessageHandler>();
    /**
     * Read only by processMessage, which removes an entry on its first matching response, so each
     * callback fires at most once.
     */
    private final Map<String, ResponseCallback> responseCallbacks = new HashMap<String, ResponseCallback>();
    /**
     * Stays non-null until the first onPageFinished. Null afterwards means the page has the bridge
     * and messages can be sent immediately.
     */
    private List<JSONObject> startupMessageQueue = new ArrayList<JSONObject>();
    private boolean logging = false;

    public WVJBWebViewClient(Activity activity, WebView webView, MessageHandler messageHandler) {
        super(activity);
        this.webView = webView;
        this.messageHandler = messageHandler;
        // JavaScript must be enabled for the bridge script and evaluateJavascript to run. A null
        // WebView is accepted, but then every evaluation does nothing.
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(true);
        }
    }

    public void enableLogging() {
        this.logging = true;
    }

    /**
     * Empty names and null handlers are ignored silently. Registering an existing name again
     * replaces the earlier handler.
     */
    public void registerHandler(String handlerName, MessageHandler handler) {
        if (TextUtils.isEmpty(handlerName) || handler == null) {
            return;
        }
        messageHandlers.put(handlerName, handler);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every url with the bridge scheme is consumed and never loaded, even when it is not the
        // queue signal.
        if (url != null && url.startsWith(CUSTOM_PROTOCOL_SCHEME)) {
            // A check for > 0 is enough here, because the url begins with the scheme and so the
            // marker can never sit at index 0.
            if (url.indexOf(QUEUE_HAS_MESSAGE) > 0) {
                flushMessageQueue();
            }
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The script is injected on every page finish. Its own existence check stops a repeat
        // injection on the same page from redefining the bridge.
        super.onPageFinished(view, url);
        injectJavaScriptFile();
        if (startupMessageQueue != null) {
            // Nulling the field before the loop makes later queueMessage calls send directly, and
            // it keeps the list being iterated from growing. Only the first page finish flushes
            // it.
            List<JSONObject> queue = startupMessageQueue;
            startupMessageQueue = null;
            for (JSONObject message : queue) {
                dispatchMessage(message);
            }
        }
    }

    /**
     * 向网页注入桥接脚本（脚本自身保证只定义一次）。
     */
    public void injectJavaScriptFile() {
        executeJavascript(BRIDGE_SCRIPT);
    }

    public void executeJavascript(String script) {
        executeJavascript(script, null);
    }

    public void executeJavascript(final String script, final ValueCallback<String> callback) {
        if (TextUtils.isEmpty(script)) {
            return;
        }
        // WebView calls belong on the UI thread. Callers already there evaluate at once; callers
        // on other threads are posted and run in order on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluate(script, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    evaluate(script, callback);
                }
            });
        }
    }

    private void evaluate(String script, ValueCallback<String> callback) {
        WebView view = this.webView;
        if (view == null) {
            return;
        }
        // Removes a leading javascript: prefix, so scripts written for loadUrl also work with
        // evaluateJavascript.
        String js = script.startsWith("javascript:") ? script.substring("javascript:".length()) : script;
        view.evaluateJavascript(js, callback);
    }

    /**
     * 取回网页端排队的消息并逐条处理。
     */
    private void flushMessageQueue() {
        // The callback receives the JSON string returned by _fetchQueue. _fetchQueue also empties
        // the page queue, so each message is fetched once.
        executeJavascript("WebViewJavascriptBridge._fetchQueue();", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                String queue = unwrapJsString(value);
                if (TextUtils.isEmpty(queue)) {
                    return;
                }
                processQueueMessage(queue);
            }
        });
    }

    /**
     * evaluateJavascript 返回的是 JSON 编码后的值，字符串需要去掉一层引号与转义。
     */
    private static String unwrapJsString(String value) {
        // A null result arrives as the text null. A returned string arrives JSON-encoded, for
        // example with outer quotes and escaped inner quotes, and JSONTokener turns it back into
        // the plain array text.
        if (value == null || "null".equals(value)) {
            return null;
        }
        try {
            Object parsed = new JSONTokener(value).nextValue();
            // Values that are not strings, and text that fails to tokenize, are returned as
            // received and left for processQueueMessage to accept or reject.
            return parsed instanceof String ? (String) parsed : value;
        } catch (JSONException e) {
            return value;
        }
    }

    private void processQueueMessage(String messageQueueString) {
        try {
            // A malformed queue abandons the whole batch with a single log line. Entries that are
            // not objects are skipped one by one.
            JSONArray messages = new JSONArray(messageQueueString);
            for (int i = 0; i < messages.length(); i++) {
                JSONObject message = messages.optJSONObject(i);
                if (message != null) {
                    if (logging) {
                        Logger.debug(TAG, "RCVD: " + message);
                    }
                    processMessage(message);
                }
            }
        } catch (JSONException e) {
            Logger.error(TAG, "processQueueMessage", e);
        }
    }

    private void processMessage(JSONObject message) {
        // Replies to calls that native code started carry a responseId. They go only to the
        // waiting callback and never reach a handler.
        String responseId = message.optString(KEY_RESPONSE_ID, null);
        if (!TextUtils.isEmpty(responseId)) {
            // remove is used rather than get, so a repeated reply with the same id finds nothing
            // and is ignored.
            ResponseCallback responseCallback = responseCallbacks.remove(responseId);
            if (responseCallback != null) {
                responseCallback.send(message.opt(KEY_RESPONSE_DATA));
            }
            return;
        }
        ResponseCallback responseCallback = null;
        // A callbackId means the page wants a reply, so the handler gets a CallbackResponse.
        // Without one, the handler receives null.
        String callbackId = message.optString(KEY_CALLBACK_ID, null);
        if (!TextUtils.isEmpty(callbackId)) {
            responseCallback = new CallbackResponse(callbackId);
        }
        MessageHandler handler;
        // A named message uses only the handler registered under that name and never the fallback.
        // An unknown name is logged and dropped.
        String handlerName = message.optString(KEY_HANDLER_NAME, null);
        if (!TextUtils.isEmpty(handlerName)) {
            handler = messageHandlers.get(handlerName);
        } else {
            handler = messageHandler;
        }
        if (handler == null) {
            Logger.warn(TAG, "No handler for message from JS: " + handlerName);
            return;
        }
        try {
            // Handler exceptions are caught, so one failing message does not stop the rest of the
            // fetched batch.
            handler.handle(message.opt(KEY_DATA), responseCallback);
        } catch (Exception e) {
            Logger.error(TAG, "WebViewJavascriptBridge: WARNING: java handler threw.", e);
        }
    }

    private void queueMessage(JSONObject message) {
        // Before the first page finish, messages are held back; after it, they are sent
        // immediately.
        if (startupMessageQueue != null) {
            startupMessageQueue.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    private void dispatchMessage(JSONObject message) {
        if (logging) {
            Logger.debug(TAG, "SEND: " + message);
        }
        // JSONObject.quote 生成带引号并已转义的 JS 字符串字面量
        String script = "WebViewJavascriptBridge._handleMessageFromObjC(" + JSONObject.quote(message.toString()) + ");";
        // Runs through the same main-thread path. On the page, _dispatchMessageFromNative then
        // defers the work with setTimeout.
        executeJavascript(script);
    }

    /**
     * 清除注册的处理器与待回传的回调，并断开 WebView。
     */
    public void destroy() {
        messageHandlers.clear();
        responseCallbacks.clear();
        // The list is already null after the first page finish, hence the guard. Clearing leaves
        // it non-null, so a later queueMessage still buffers instead of sending.
        if (startupMessageQueue != null) {
            startupMessageQueue.clear();
        }
        messageHandler = null;
        // Drops scripts already posted from other threads. Clearing webView below also turns any
        // later evaluate into a no-op.
        mainHandler.removeCallbacksAndMessages(null);
        webView = null;
    }

    /**
     * Reply handle bound to one page callbackId. Each send queues a message with that id as
     * responseId. The page runs its stored callback for that id and then deletes it, so only the
     * first send has an effect.
     */
    private class CallbackResponse implements ResponseCallback {
        private final String callbackId;

        CallbackResponse(String callbackId) {
            this.callbackId = callbackId;
        }

        @Override
        public void send(Object data) {
            JSONObject message = new JSONObject();
            try {
                message.put(KEY_RESPONSE_ID, callbackId);
                message.put(KEY_RESPONSE_DATA, data);
            } catch (JSONException e) {
                // The error is only logged, and the partly filled message is still queued below.
                Logger.error(TAG, "CallbackResponse.send", e);
            }
            queueMessage(message);
        }
    }
}
