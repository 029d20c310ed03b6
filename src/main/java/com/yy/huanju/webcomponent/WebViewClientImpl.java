/*
 * Forwards each page callback from the SDK's WebViewClient to a JS engine, to an ordered list of
 * callback handlers and to one separate statistic handler, and folds those callbacks into a load
 * state of 1 loading, 2 succeeded or 3 failed. onPageStarted records mCurrentUrl and moves to 1,
 * errors on that main URL move to 3, and onPageFinished moves to 2 unless the state is already 3,
 * so a failure holds until the next start. Each state change reaches the
 * WebViewLoadStatusListener. Timeout failures refresh the page through the provider's web
 * component, up to mMaxRetryLoadTime times, before onLoadFailed is reported.
 */
package com.yy.huanju.webcomponent;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.yy.huanju.util.Log;
import com.yy.huanju.webcomponent.jsbridge.IWebComponentProvider;
import com.yy.huanju.webcomponent.plugins.BaseWebComponentPlugin;
import com.yy.huanju.webcomponent.status.WebLoadStatus;

import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.core.task.TaskExecutor;
import sg.bigo.core.task.TaskType;

/**
 * Description: 代理WebViewClient的回调方法，转发给业务接入层.
 *              记住代理，要转发所有的回调
 */
public class WebViewClientImpl extends WebViewClient {

    public static final String TAG = "webview_ClientImpl";

    /**
     * Every method has an empty body, so a listener overrides only the events it needs.
     * onLoadStart, onLoadSucceed and onLoadFailed are fired from loadStatusChange and receive
     * mCurrentUrl, not the URL of the callback that caused the change.
     */
    public abstract static class WebViewLoadStatusListener {
        /**
         * 开始加载页面
         */
        public void onLoadStart(String url) {
        }

        /**
         * 加载的页面成功
         */
        public void onLoadSucceed(String url) {
        }

        /**
         * 页面加载几乎完成可以展示给用户看了
         */
        public void webPageAlmostLoadFinishedAndShowToUser() {
        }

        /**
         * 加载的页面失败
         */
        public void onLoadFailed(String url) {
        }
    }

    /**
     * Dispatch follows insertion order, so the first handler added is the first to see each
     * callback and the first that can claim a URL in shouldOverrideUrlLoading.
     */
    private List<WebViewClientCallbackHandler> mHandlers = new ArrayList<>(3);
    /**
     * Kept apart from mHandlers and always notified after them. Setting it replaces the previous
     * one instead of adding another.
     */
    private WebViewClientCallbackHandler mStatisticHandler = null;

    private String mLastFinishUrl; //缓存上次加载完成的页面的url, 用于处理hash跳转的问题;
    /**
     * Set in doOnPageStart. Error callbacks compare against it so that only failures of the main
     * page, and not of sub-resources, change the load state.
     */
    private String mCurrentUrl; //当前加载的页面

    private WebViewLoadStatusListener mLoadStatusListener;
    /**
     * Webview 加载重试次数
     */
    private int mRetryLoadTimCounter = 0;
    /**
     * 加载失败后允许重试的最大次数
     */
    private int mMaxRetryLoadTime;
    /**
     * Webview 加载状态标识: 1 加载中, 2 成功, 3 失败
     */
    @WebLoadStatus
    private int mLoadStatus;

    private IWebComponentProvider mWebComponentProvider;

    public WebViewClientImpl(IWebComponentProvider provider) {

        mWebComponentProvider = provider;
    }

    public void addCallbackHandlers(WebViewClientCallbackHandler handler) {
        // Null and duplicate handlers are ignored, so the same handler never receives a callback
        // twice.
        if (mHandlers == null || mHandlers.contains(handler) || handler == null) {
            return;
        }
        mHandlers.add(handler);
    }

    @Override
    public void onLoadResource(WebView webView, String s) {
        super.onLoadResource(webView, s);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        doOnPageStart(webView, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (mWebComponentProvider.getJsEngine() != null) {
            mWebComponentProvider.getJsEngine().onShouldOverrideUrlLoading(url);
        }
        // The super result is only the fallback when there are no handlers. With handlers, the
        // first handler's answer replaces it, and the loop stops at the first handler that returns
        // true.
        boolean result = super.shouldOverrideUrlLoading(webView, url);
        for (WebViewClientCallbackHandler handler : mHandlers) {
            result = handler.shouldOverrideUrlLoading(webView, url);
            if (result) {
                break;
            }
        }
        return result;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (mWebComponentProvider.getJsEngine() != null) {
            mWebComponentProvider.getJsEngine().onPageFinished(url);
        }
        // checkHashJump must run before mLastFinishUrl is overwritten on the next line, because it
        // compares the new URL with the previous one.
        checkHashJump(webView, url);
        this.mLastFinishUrl = url;
        // A failure recorded earlier in this load survives the finish. For example, states 1 then
        // 3, followed by onPageFinished, stay at 3, and the listener hears nothing more because
        // the state does not change.
        int newState = mLoadStatus == 3 ? 3 : 2;
        loadStatusChange(newState, 0);
        for (WebViewClientCallbackHandler handler : mHandlers) {
            handler.onPageFinished(webView, url);
            handler.loadStatusChange(mLoadStatus == 3 ? 3 : 2);
        }
        if (mStatisticHandler != null) {
            mStatisticHandler.onPageFinished(webView, url);
            mStatisticHandler.loadStatusChange(mLoadStatus == 3 ? 3 : 2);
        }
        if ("about:blank".equals(url) || "".equals(url)) {
            // 空白页面清除历史记录
            webView.clearHistory();
        }
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        // Below API 23 the four-argument overload handles errors. Returning here keeps each error
        // from being processed twice.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (webResourceRequest == null || webResourceError == null) {
            return;
        }

        String url = webResourceRequest.getUrl() != null ? webResourceRequest.getUrl().toString() : "";
        Log.e(TAG, "【new】occur a error , url is " + url + " response error code is " + webResourceError.getErrorCode() + " request method is " + webResourceRequest.getMethod()
                + " response error description is " + webResourceError.getDescription());
        int errorCode = webResourceError.getErrorCode();

        // Network codes -2, -6 and -8 count even for sub-resources. Any other code counts only
        // when shouldHandleError accepts it as a main-page error.
        if (isNetworkProblem(errorCode) || shouldHandleError(url, webView, errorCode)) {
            // Once the page has finished successfully, later resource errors do not turn the state
            // back to failed.
            if (isLoadSucceed()) {
                Log.w(TAG, " load resource error occur! but the load page status is succeed! so we ignore that resource error");
                return;
            }

            for (WebViewClientCallbackHandler handler : mHandlers) {
                handler.onReceivedError(webView, errorCode, webResourceError.getDescription().toString(), url);
                handler.loadStatusChange(3);
            }
            if (mStatisticHandler != null) {
                mStatisticHandler.onReceivedError(webView, errorCode, webResourceError.getDescription().toString(), url);
                mStatisticHandler.loadStatusChange(3);
            }
            // Handlers are told about state 3 before this class updates its own state. That update
            // may start a retry instead of reporting the failure.
            loadStatusChange(3, errorCode);
            logErrorIp("onReceivedError", url);
        }

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // The JS engine gets every error in this overload, before the API-level and filtering
        // checks below.
        if (mWebComponentProvider.getJsEngine() != null) {
            mWebComponentProvider.getJsEngine().onReceivedError(mCurrentUrl, errorCode, description, failingUrl);
        }

        // API 23 及以上由带 WebResourceRequest 的回调处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return;
        }

        if (isNetworkProblem(errorCode) || shouldHandleError(failingUrl, view, errorCode)) {
            Log.e(TAG, "onReceivedError: " + errorCode);
            if (isLoadSucceed()) {
                Log.w(TAG, " load resource error occur! but the load page status is succeed! so we ignore that resource error");
                return;
            }

            for (WebViewClientCallbackHandler handler : mHandlers) {
                handler.onReceivedError(view, errorCode, description, failingUrl);
                handler.loadStatusChange(3);
            }
            if (mStatisticHandler != null) {
                mStatisticHandler.onReceivedError(view, errorCode, description, failingUrl);
                mStatisticHandler.loadStatusChange(3);
            }
            loadStatusChange(3, errorCode);
            logErrorIp("onReceivedError", failingUrl);
        }
    }

    public WebViewClientCallbackHandler getStatisticHandler() {
        return mStatisticHandler;
    }

    public void setStatisticHandler(WebViewClientCallbackHandler WebViewClientCallbackHandler) {
        this.mStatisticHandler = WebViewClientCallbackHandler;
    }

    private boolean shouldHandleError(String failingUrl, WebView view, int errorCode) {
        if (view == null) {
            return false;
        }
        boolean isSubResError = failingUrl != null && !failingUrl.equals(mCurrentUrl);
        // A missing URL is accepted only with code -12. Code -1 is rejected in every case.
        boolean isBadUrl = failingUrl == null && errorCode != -12;

        // 只处理主链接的错误
        return !isSubResError && !isBadUrl && errorCode != -1;
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (request != null && errorResponse != null) {
            String url = request.getUrl() != null ? request.getUrl().toString() : "";
            // HTTP errors on other URLs return here before reaching any handler. The filter
            // applies only when both request and response are non-null.
            if (view == null || (url != null && !url.equals(mCurrentUrl))) {
                return;
            }
            Log.e(TAG, "occur a http error , url is " + url + " request method is " + request.getMethod() + " response encoding is " + errorResponse.getEncoding()
                    + " response status code is " + errorResponse.getStatusCode() + " response Mime Type is " + errorResponse.getMimeType() + " response Reason Phrase is " + errorResponse.getReasonPhrase());
            logErrorIp("onReceivedHttpError", url);
        }

        for (WebViewClientCallbackHandler handler : mHandlers) {
            handler.onReceivedHttpError(view, request, errorResponse);
        }

        if (mStatisticHandler != null) {
            mStatisticHandler.onReceivedHttpError(view, request, errorResponse);
        }
        // A 504 with retries left refreshes the page. Any other HTTP error that gets this far
        // resets the retry counter.
        if (errorResponse != null && isTimeout(errorResponse.getStatusCode()) && mRetryLoadTimCounter < mMaxRetryLoadTime) {
            tryToReload();
        } else {
            mRetryLoadTimCounter = 0;
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Log.e(TAG, "onReceivedSslError: ");

        if (view != null) {
            logErrorIp("onReceivedSslError", view.getUrl());
        }

        // The SSL error handler is passed on unchanged, so whether the load proceeds or is
        // cancelled is decided by the handlers or the SDK.
        for (WebViewClientCallbackHandler uh : mHandlers) {
            uh.onReceivedSslError(view, handler, error);
        }
        if (mStatisticHandler != null) {
            mStatisticHandler.onReceivedSslError(view, handler, error);
        }

    }

    private void loadStatusChange(int newState, int errorCode) {
        loadStatusChange(newState, errorCode, false);
    }

    private void loadStatusChange(int newState, int errorCode, boolean ignoreStatusCheck) {
        // The listener fires only on an actual change unless ignoreStatusCheck forces it, but
        // mLoadStatus is updated in every case.
        if (mLoadStatus != newState || ignoreStatusCheck) {
            if (mLoadStatusListener != null) {
                if (newState == 1) {
                    mLoadStatusListener.onLoadStart(mCurrentUrl);
                } else if (newState == 3) {
                    // Example with mMaxRetryLoadTime 2 and code -8. The first failure refreshes
                    // and the counter becomes 1, and the second refreshes and it becomes 2. The
                    // third fails the check, so onLoadFailed fires and the counter returns to 0.
                    // The counter only grows when a refresh actually happens.
                    if (isTimeout(errorCode) && mRetryLoadTimCounter < mMaxRetryLoadTime) {
                        tryToReload();
                    } else {
                        mLoadStatusListener.onLoadFailed(mCurrentUrl);
                        mRetryLoadTimCounter = 0;
                    }
                } else if (newState == 2) {
                    mLoadStatusListener.onLoadSucceed(mCurrentUrl);
                }
            }
        }
        // The state is stored even if the listener is null or a retry was started instead of
        // reporting the failure.
        this.mLoadStatus = newState;
    }

    private void tryToReload() {
        // When the provider reports no usable WebView or web component, nothing refreshes and the
        // counter stays put. The same timeout can then try again on its next failure.
        if (mWebComponentProvider.checkWebViewAvailable()) {
            if (mWebComponentProvider.getWebComponent() != null) {
                mWebComponentProvider.getWebComponent().refresh();
                mRetryLoadTimCounter++;
            }
        }
    }

    public void setMaxRetryLoadTime(int maxRetryLoadTime) {
        // Left unset, this is 0, so timeouts never trigger a refresh and fail straight away.
        mMaxRetryLoadTime = maxRetryLoadTime;
    }

    public boolean isLoadFailed() {
        return mLoadStatus == 3;
    }

    public boolean isLoadSucceed() {
        return mLoadStatus == 2;
    }

    public boolean isLoading() {
        return mLoadStatus == 1;
    }

    public String getCurrentUrl() {
        return mCurrentUrl;
    }

    public void setLoadStatusListener(WebViewLoadStatusListener loadStatusListener) {
        this.mLoadStatusListener = loadStatusListener;
    }

    private boolean isNetworkProblem(int errCode) {
        // Errors with these codes are handled even when they come from a sub-resource URL.
        return errCode == -2
                || errCode == -6
                || errCode == -8
                ;
    }

    private boolean isTimeout(int errCode) {
        // 连接超时与504超时
        return errCode == -8 || errCode == 504;
    }

    public void destroy() {
        // Callbacks arriving after this still update mLoadStatus, but they notify no listener or
        // handler. Only handlers that are BaseWebComponentPlugin instances get teardown.
        mLoadStatusListener = null;
        for (WebViewClientCallbackHandler handler : mHandlers) {
            if (handler instanceof BaseWebComponentPlugin) {
                ((BaseWebComponentPlugin) handler).teardown();
            }
        }
        mHandlers.clear();
        mStatisticHandler = null;
    }

    private void logErrorIp(final String errorMethodName, final String errorUrl) {
        if (TextUtils.isEmpty(errorUrl)) {
            return;
        }

        // The host is resolved on a NETWORK task because InetAddress.getAllByName blocks on DNS.
        // The calling WebView callback never waits for it.
        TaskExecutor.getInstance().execute(TaskType.NETWORK, new Runnable() {
            @Override
            public void run() {
                try {
                    String host = new URL(errorUrl).getHost();
                    if ((host == null)) {
                        return;
                    }
                    InetAddress[] inetAddressArray = InetAddress.getAllByName(host);
                    if (inetAddressArray == null) {
                        return;
                    }

                    // Produces a line like "onReceivedError receiver error info :
                    // [host/addr,host/addr]". A malformed URL or a failed lookup only logs the
                    // exception message.
                    StringBuilder stringBuilder = new StringBuilder();
                    if (errorMethodName != null) {
                        stringBuilder.append(errorMethodName);
                    }
                    stringBuilder.append(" receiver error info : [");
                    int len = inetAddressArray.length;
                    for (int i = 0; i < len; i++) {
                        if (inetAddressArray[i] != null) {
                            stringBuilder.append(inetAddressArray[i].toString());
                            if (i != len - 1) {
                                stringBuilder.append(",");
                            }
                        }
                    }
                    stringBuilder.append("]");

                    Log.e(TAG, stringBuilder.toString());
                } catch (Exception e) {
                    Log.e(TAG, errorMethodName + "logerrorip fail" + " e: " + e.getMessage());
                }
            }
        });
    }

    // 检测是否hash跳转, 是的话强制通知当前的加载状态
    private void checkHashJump(WebView webView, String finishedUrl) {
        if (webView == null || TextUtils.isEmpty(finishedUrl)) {
            return;
        }

        int currentHashIndex = finishedUrl.indexOf("#");
        if (currentHashIndex < 0) {
            return;
        }

        String lastUrl = mLastFinishUrl;
        if (TextUtils.isEmpty(lastUrl)) {
            return;
        }

        int lastHashIndex = lastUrl.indexOf("#");
        if (lastHashIndex < 0) {
            return;
        }

        if (lastHashIndex != currentHashIndex) {
            return;
        }

        if (!TextUtils.equals(finishedUrl.substring(0, currentHashIndex), lastUrl.substring(0, lastHashIndex))) {
            return;
        }

        if (TextUtils.equals(finishedUrl.substring(currentHashIndex), lastUrl.substring(lastHashIndex))) {
            return;
        }

        int newState = mLoadStatus == 3 ? 3 : 2;
        loadStatusChange(newState, 0, true);
    }

    /**
     * The handlers and the statistic handler receive state 1 before this class moves its own state
     * to 1 and notifies the listener.
     */
    private void doOnPageStart(WebView webView, String url, Bitmap icon) {
        if (mWebComponentProvider.getJsEngine() != null) {
            mWebComponentProvider.getJsEngine().onPageStarted(url);
        }
        this.mCurrentUrl = url;
        for (WebViewClientCallbackHandler handler : mHandlers) {
            handler.onPageStarted(webView, url, icon);
            handler.loadStatusChange(1);
        }
        if (mStatisticHandler != null) {
            mStatisticHandler.onPageStarted(webView, url, icon);
            mStatisticHandler.loadStatusChange(1);
        }

        loadStatusChange(1, 0);
    }
}
