/*
 * Hosts an H5 page inside a FrameLayout that inflates a HelloWebView, a LoadStatusView and two
 * progress bars. The web view is wired to WebViewClientImpl and WebChromeClientImpl, and
 * JavaScript calls reach native handlers through a JsManager. Load callbacks from the clients
 * drive the status view and progress bars; a failed load hides the web view, and tapping the
 * failure view reloads it. Native handlers and the client reach back into the component through
 * the IWebComponentProvider, while the embedding screen supplies an ActionProxy for closing,
 * progress dialogs and the host activity. After construction the owner calls initWebViewSettings
 * and the statistic setters; destroySelf, bound to ON_DESTROY, tears everything down.
 */
package com.yy.huanju.webcomponent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.tencent.smtt.export.external.extension.proxy.ProxyWebViewClientExtension;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebHistoryItem;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewCallbackClient;
import com.yy.huanju.R;
import com.yy.huanju.commonModel.OsUtil;
import com.yy.huanju.compat.CompatFactory;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.util.Log;
import com.yy.huanju.utils.CookiesUtil;
import com.yy.huanju.web.HelloWebView;
import com.yy.huanju.web.WEbViewSdkKt;
import com.yy.huanju.webcomponent.jsbridge.IWebComponentProvider;
import com.yy.huanju.webcomponent.jsbridge.JsEventHelper;
import com.yy.huanju.webcomponent.jsnativemethod.JSNativeAuthentication;
import com.yy.huanju.webcomponent.jsnativemethod.JSNativeCloseWebView;
import com.yy.huanju.webcomponent.jsnativemethod.JSNativeGetNetworkStatus;
import com.yy.huanju.webcomponent.jsnativemethod.JSNativeGetPhoneType;
import com.yy.huanju.webcomponent.jsnativemethod.JSNativeGetRoomInfo;
import com.yy.huanju.webcomponent.jsnativemethod.JSNativeGoBack;
import com.yy.huanju.webcomponent.jsnativemethod.JSNativeRealNameChecking;
import com.yy.huanju.webcomponent.jsnativemethod.JSNativeSetBackHandlerForUrl;
import com.yy.huanju.webcomponent.jsnativemethod.JSNativeSetNetworkStatusHandlerForUrl;
import com.yy.huanju.webcomponent.jsnativemethod.JSNativeShowToast;
import com.yy.huanju.webcomponent.jsnativemethod.JSNativeUpdateParentsMonitor;
import com.yy.huanju.webcomponent.plugins.BaseWebComponentPlugin;
import com.yy.sdk.analytics.common.CommonUtil;
import com.yy.sdk.util.YYDebug;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import sg.bigo.common.AppContext;
import sg.bigo.sdk.blivestat.BLiveStatSdk;
import sg.bigo.sdk.network.extra.NetworkReceiver;
import sg.bigo.svcapi.NetworkStateListener;
import sg.bigo.web.jsbridge.core.JsManager;
import sg.bigo.web.jsbridge.core.MethodHandler;
import sg.bigo.web.proxy.WebViewProxy;

/**
 * - 普通H5页面容器
 * - 包含加载状态管理
 */
public class WebComponent extends FrameLayout implements LifecycleObserver, NetworkStateListener {
    public static final int SUGGEST_RETRY_TIME = 3;

    public static final String TAG = "webview_WebComponent";

    /**
     * Separator placed after each field of the custom user-agent suffix built in
     * initWebViewSettings.
     */
    private static final String UA_SPLIT_LINE = "__";

    /**
     * Cached result of checkWebViewAvailable: -1 until the first check, then WEBVIEW_AVAILABLE or
     * WEBVIEW_UNAVAILABLE for the rest of the process.
     */
    private static int sCanUseWebView = -1;

    public static final int WEBVIEW_AVAILABLE = 1;

    public static final int WEBVIEW_UNAVAILABLE = 0;

    private HelloWebView mWebView;

    private LoadStatusView mLoadStatusView;

    private JsManager mJSEngine;

    private WebViewClientImpl mWebViewClientImpl;

    private WebChromeClientImpl mWebChromeClientImpl;

    /**
     * Set to true on the first successful load and never reset after init in this class, so the
     * center spinner can only appear before the first success.
     */
    private boolean mIsHasLoadSuccessed;

    private ActionProxy mActionProxy;

    /**
     * Optional external listener; each load callback forwards to it before this view updates its
     * own loading UI.
     */
    private WebViewClientImpl.WebViewLoadStatusListener mWebViewLoadStatusListener;

    /**
     * Created in initClientCallbackHandlers; its monitor guards every params change and resume
     * call, so the statistic setters require init to have run.
     */
    private WebViewStatisticHandler mWebViewStatisticHandler;

    private ProgressBar mTopProgressBar;

    private ProgressBar mCenterProgressBar;

    /**
     * Kept as a field, not only registered, because sendCallBackEvent and isNeedNotifyBackKey
     * query it for the current URL.
     */
    private JSNativeSetBackHandlerForUrl mJSNativeSetBackHandlerForUrl;

    /**
     * Kept as a field because sendNetworkEvent and isNeedNotifyNetChange query it for the current
     * URL.
     */
    private JSNativeSetNetworkStatusHandlerForUrl mJSNativeSetNetworkStatusHandlerForUrl;

    private boolean mIsShowCenterProgressBar;

    private boolean mIsShowTopProgressBar;

    private WebChromeClientImpl.WebLoadStatusListener mWebLoadStatusListener;

    /**
     * Maps a page URL to the method list that page reported through the provider; access is
     * synchronized on the map itself and it holds at most 1000 entries.
     */
    private final Map<String, List<String>> mNotifyNeedMethodListMap =
            new HashMap<String, List<String>>();

    /**
     * Makes sure the over-capacity warning in notifyNeedMethodList is logged only once.
     */
    private boolean mIsNotifyMoreTimeHasLog = false;

    /**
     * Back-channel handed to the web view client and to every JS native handler, so they can read
     * the URL, load pages, close or show progress through one interface.
     */
    IWebComponentProvider mWebComponentProvider = new IWebComponentProvider() {
        @Override
        public boolean checkWebViewAvailable() {
            // Checks through the provider field itself; returns false once destroySelf has nulled
            // the web view.
            return mWebComponentProvider != null
                    && mWebComponentProvider.getWebComponent() != null
                    && !mWebComponentProvider.getWebComponent().isWebViewNull();
        }

        @Override
        public WebComponent getWebComponent() {
            return WebComponent.this;
        }

        @Override
        public void close() {
            WebComponent.this.close();
        }

        @Override
        public String getCurrentUrl() {
            return WebComponent.this.getCurrentUrl();
        }

        @Override
        public void loadUrl(String url) {
            WebComponent.this.loadUrl(url);
        }

        @Override
        public void setMessageAndShowProgress(String message) {
            WebComponent.this.setMessageAndShowProgress(message);
        }

        @Override
        public void dismissProcessProgress() {
            WebComponent.this.dismissProcessProgress();
        }

        @Override
        public Activity getHostActivity() {
            return WebComponent.this.getHostActivity();
        }

        @Override
        public boolean isHostActivityValid() {
            // Without an ActionProxy the host is treated as invalid.
            if (mActionProxy != null) {
                return mActionProxy.isHostActivityValid();
            }
            return false;
        }

        @Override
        public void notifyNeedMethodList(String url, List<String> list) {
            synchronized (mNotifyNeedMethodListMap) {
                // Example: with 1000 URLs stored, a new URL, or even a new list for an already
                // stored URL, is dropped, because put only runs below the cap.
                if (mNotifyNeedMethodListMap.size() < 1000) {
                    mNotifyNeedMethodListMap.put(url, list);
                } else if (!mIsNotifyMoreTimeHasLog){
                    mIsNotifyMoreTimeHasLog = true;
                    Log.w(TAG, "notifyNeedMethodList() more times url: " + url);
                }
            }
        }

        @Override
        public JsManager getJsEngine() {
            return mJSEngine;
        }

        @Override
        public void goBack() {
            // Closes the host when no back step was taken, including when goBack refuses to return
            // to an about:blank first entry.
            if (!WebComponent.this.goBack()) {
                close();
            }
        }
    };

    public WebComponent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Every constructor funnels into init.
        init();
    }

    public WebComponent(Context context) {
        super(context);
        init();
    }

    public WebComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WebComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setShowCenterProgressBar(boolean isShow) {
        mIsShowCenterProgressBar = isShow;
    }

    public void setShowTopProgressBar(boolean mIsShowTopProgressBar) {
        this.mIsShowTopProgressBar = mIsShowTopProgressBar;
    }

    private void init() {
        // In the layout editor preview nothing is inflated or created, so every view and engine
        // field stays null.
        if (isInEditMode()) {
            return;
        }
        // Order matters: the layout must be inflated before any findViewById, the web view must
        // exist before the JsManager wraps it, and the client impl must exist before callback
        // handlers are added to it.
        initWebComponentViews();
        initLoadView();
        initWebView();
        initJsEngine();
        initClientCallbackHandlers();
    }

    private void initClientCallbackHandlers() {
        // Deep-link handling is registered by default; this component stays registered with
        // NetworkReceiver until destroySelf removes it.
        addClientCallbackHandlers(new WebViewDeepLinkHandler());
        mWebViewStatisticHandler = new WebViewStatisticHandler();
        NetworkReceiver.getInstance().addListener(this);
    }

    /**
     * Routes X5 touch and scroll hooks back to HelloWebView's super_ implementations, so the web
     * view's default behaviour runs unless the container's touch delegate takes the event.
     */
    WebViewCallbackClient mCallback = new WebViewCallbackClient() {

        @Override
        public boolean onTouchEvent(MotionEvent event, View view) {
            // The container's TouchDelegate gets the first look; the web view's own handling runs
            // only when there is no delegate or it returns false.
            final boolean result = getTouchDelegate() == null ? false : getTouchDelegate().onTouchEvent(event);
            return result || mWebView.super_onTouchEvent(event);
        }

        @Override
        public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent, View view) {
            return mWebView.super_overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event, View view) {
            return mWebView.super_dispatchTouchEvent(event);
        }

        @Override
        public void computeScroll(View view) {
            // Only this hook checks mWebView for null; the other hooks assume it is still set.
            if (mWebView != null)
                mWebView.super_computeScroll();
        }

        // Left empty: invalidation requests from X5 are not forwarded anywhere.
        @Override
        public void invalidate() {
        }

        @Override
        public void onOverScrolled(int left, int top, boolean clampedX, boolean clampedY, View view) {
            mWebView.super_onOverScrolled(left, top, clampedX, clampedY);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event, View view) {
            return mWebView.super_onInterceptTouchEvent(event);
        }

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt, View view) {
            mWebView.super_onScrollChanged(l, t, oldl, oldt);
        }
    };

    private void initWebView() {
        // The id belongs to webcomponent_layout, inflated earlier in initWebComponentViews.
        mWebView = (HelloWebView) findViewById(R.id.webcomponent_hellowebview);

        CookiesUtil.setAcceptThirdPartyCookies(mWebView, true);
        // Remote debugging of page contents is enabled only in non-release builds.
        if (!YYDebug.RELEASE_VERSION) {
            HelloWebView.setWebContentsDebuggingEnabled(true);
        }
        // The extension exists only when the X5 core is in use; its hooks are sent to mCallback so
        // both paths share one implementation.
        if (mWebView.getX5WebViewExtension() != null) {
            mWebView.getX5WebViewExtension().setWebViewClientExtension(new ProxyWebViewClientExtension() {
                @Override
                public boolean onTouchEvent(MotionEvent motionEvent, View view) {
                    return mCallback.onTouchEvent(motionEvent, view);
                }

                @Override
                public boolean onInterceptTouchEvent(MotionEvent motionEvent, View view) {
                    return mCallback.onInterceptTouchEvent(motionEvent, view);
                }

                @Override
                public boolean dispatchTouchEvent(MotionEvent motionEvent, View view) {
                    return mCallback.dispatchTouchEvent(motionEvent, view);
                }

                @Override
                public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent, View view) {
                    return mCallback.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent, view);
                }

                @Override
                public void onScrollChanged(int l, int t, int oldl, int oldt, View view) {
                    mCallback.onScrollChanged(l, t, oldl, oldt, view);
                }

                @Override
                public void onOverScrolled(int l, int t, boolean clampedX, boolean clampedY, View view) {
                    mCallback.onOverScrolled(l, t, clampedX, clampedY, view);
                }

                @Override
                public void computeScroll(View view) {
                    mCallback.computeScroll(view);
                }

                @Override
                public boolean onShowLongClickPopupMenu() {
                    // On the device brand matched here the long-press popup is reported as handled
                    // instead of deferring to the default behaviour.
                    if (CompatFactory.isTargetPhone("OnePlus")) {
                        return true;
                    } else {
                        return super.onShowLongClickPopupMenu();
                    }
                }
            });
        }

        mWebView.setWebViewCallbackClient(mCallback);

        mWebViewClientImpl = new WebViewClientImpl(mWebComponentProvider);
        mWebChromeClientImpl = new WebChromeClientImpl();

        // Progress and near-finish signals from the chrome client go through
        // ChromeClientWebLoadStatusListener to the progress bars.
        mWebLoadStatusListener = new ChromeClientWebLoadStatusListener();

        mWebChromeClientImpl.setWebLoadStatusListener(mWebLoadStatusListener);

        mWebViewClientImpl.setLoadStatusListener(new WebViewClientImpl.WebViewLoadStatusListener() {
            @Override
            public void onLoadStart(String url) {
                super.onLoadStart(url);
                if (mWebViewLoadStatusListener != null) {
                    mWebViewLoadStatusListener.onLoadStart(url);
                }
                Log.i(TAG, url + " on load start ");
                // Making the web view visible at each load start undoes the GONE set by a previous
                // failure.
                mWebView.setVisibility(VISIBLE);
                loadingStart();
            }

            @Override
            public void onLoadSucceed(String url) {
                super.onLoadSucceed(url);
                if (mWebViewLoadStatusListener != null) {
                    mWebViewLoadStatusListener.onLoadSucceed(url);
                }
                mWebView.setVisibility(VISIBLE);
                // Recording success here stops loadingStart from showing the center spinner on
                // later loads.
                mIsHasLoadSuccessed = true;
                Log.i(TAG, url + " on load succeed ! ");
                loadingSuccess();
            }

            @Override
            public void onLoadFailed(String url) {
                super.onLoadFailed(url);
                if (mWebViewLoadStatusListener != null) {
                    mWebViewLoadStatusListener.onLoadFailed(url);
                }
                // Hiding the web view leaves the LoadStatusView failure state in front; tapping it
                // calls refresh.
                mWebView.setVisibility(GONE);
                Log.w(TAG, url + " on load failed ! ");
                loadingFail();
            }
        });

        mWebView.setWebViewClient(mWebViewClientImpl);
        mWebView.setWebChromeClient(mWebChromeClientImpl);

        setDownloadListener();
    }

    /**
     * Installs a fresh params builder on the shared statistic handler and attaches it to the
     * client; a second call replaces the earlier params instead of merging them.
     */
    public void setStatisticHandlerParams(int reportUri, boolean isNotifyViewUrl) {
        WebViewStatisticHandler.ParamsBuilder builder = new WebViewStatisticHandler.ParamsBuilder();
        builder.setReportUri(reportUri);
        builder.setReportByHttp(isNotifyViewUrl);
        synchronized (mWebViewStatisticHandler) {
            mWebViewStatisticHandler.setParamsBuilder(builder);
            if (mWebViewClientImpl != null) {
                mWebViewClientImpl.setStatisticHandler(mWebViewStatisticHandler);
            }
        }
    }

    /**
     * Same as the two-argument overload, with extra key/value pairs added to the builder.
     */
    public void setStatisticHandlerParams(int reportUri, boolean isNotifyViewUrl, Map<String, String> extras) {
        WebViewStatisticHandler.ParamsBuilder builder = new WebViewStatisticHandler.ParamsBuilder();
        builder.setReportUri(reportUri);
        builder.setReportByHttp(isNotifyViewUrl);
        builder.setReportExtra(extras);
        synchronized (mWebViewStatisticHandler) {
            mWebViewStatisticHandler.setParamsBuilder(builder);
            if (mWebViewClientImpl != null) {
                mWebViewClientImpl.setStatisticHandler(mWebViewStatisticHandler);
            }
        }
    }

    /**
     * Only the report URI changes; the rest of the builder installed earlier stays as it was.
     */
    public void changeStatisticHandlerParams(int reportUri) {
        synchronized (mWebViewStatisticHandler) {
            mWebViewStatisticHandler.changeReportUri(reportUri);
        }
    }

    /**
     * Not bound to a lifecycle event, so the host must call it itself for the statistic handler to
     * see resumes.
     */
    public final void onResume() {
        synchronized (mWebViewStatisticHandler) {
            mWebViewStatisticHandler.onResume();
        }
    }

    /**
     * The plugin joins the client's callback handler chain before activate runs, so it is already
     * registered during activation; null is ignored.
     */
    public void addFuntionalPlugin(BaseWebComponentPlugin plugin) {
        if (plugin == null) {
            return;
        }
        mWebViewClientImpl.addCallbackHandlers(plugin);
        plugin.activate();
    }

    public void addClientCallbackHandlers(WebViewClientCallbackHandler handler) {
        mWebViewClientImpl.addCallbackHandlers(handler);
    }

    public void addChromeCallbackHandlers(WebViewChromeClientCallbackHandler handler) {
        mWebChromeClientImpl.addCallbackHandlers(handler);
    }

    /**
     * Not called from init; the owner calls it after construction and can chain further calls on
     * the returned instance.
     */
    public WebComponent initWebViewSettings() {
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setDisplayZoomControls(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSetting.setGeolocationDatabasePath(getContext().getCacheDir().getPath());
        Log.i(TAG, "initWebViewSettings()  sys userAgent : " + webSetting.getUserAgentString());
        // The suffix is " ACME-acmegroup (" followed by model, a fixed tag, version name,
        // "android", OS release, the release flag "1" or "0", device id, helloId or "unknow", and
        // version code, each but the last followed by "__" and the last closed by ")". For
        // example, a debug build on OS release 10 with no helloId gives
        // "...__android__10__0__<deviceId>__unknow__<versionCode>)".
        final String tagSymbol = UA_SPLIT_LINE;
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(" ");
        stringBuffer.append(webSetting.getUserAgentString());
        stringBuffer.append(" ACME-acmegroup (");
        stringBuffer.append(Build.MODEL).append(tagSymbol);
        stringBuffer.append("drarario").append(tagSymbol);
        stringBuffer.append(OsUtil.getVersionName(AppContext.getContext())).append(tagSymbol);
        stringBuffer.append("android").append(tagSymbol);
        stringBuffer.append(Build.VERSION.RELEASE).append(tagSymbol);
        stringBuffer.append(YYDebug.RELEASE_VERSION ? "1" : "0").append(tagSymbol);
        stringBuffer.append(CommonUtil.getDeviceId(AppContext.getContext())).append(tagSymbol);
        final String helloId = ConfigLet.helloId();
        stringBuffer.append(TextUtils.isEmpty(helloId) ? "unknow" : helloId).append(tagSymbol);
        stringBuffer.append(OsUtil.getVersionCode(AppContext.getContext())).append(")");

        webSetting.setUserAgentString(stringBuffer.toString());

        initWebViewStorageSetting(webSetting);

        // Read back after setUserAgentString, so the reporting config receives the extended agent
        // rather than the system one.
        WEbViewSdkKt.setReportConfig(webSetting.getUserAgentString());
        return this;
    }

    /**
     * Uses the context cache directory for both the app cache and the database, with the app cache
     * size left unbounded through Long.MAX_VALUE.
     */
    public WebComponent initWebViewStorageSetting(WebSettings settings) {
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAppCachePath(getContext().getCacheDir().getPath());
        settings.setDatabasePath(getContext().getCacheDir().getPath());
        return this;
    }

    private void initJsEngine() {
        mJSEngine = new JsManager();
        // The proxy lets JsManager inject interfaces into the HelloWebView and load URLs on it.
        mJSEngine.attachWebView(new X5WebViewProxy(mWebView));
        //默认注册的JS方法
        mJSEngine.registerMethodHandler(new JSNativeGetNetworkStatus(mWebComponentProvider));
        mJSEngine.registerMethodHandler(new JSNativeRealNameChecking(mWebComponentProvider));
        mJSEngine.registerMethodHandler(new JSNativeCloseWebView(mWebComponentProvider));
        mJSEngine.registerMethodHandler(new JSNativeAuthentication(mWebComponentProvider));
        mJSEngine.registerMethodHandler(new JSNativeUpdateParentsMonitor(mWebComponentProvider));
        mJSEngine.registerMethodHandler(new JSNativeGetRoomInfo(mWebComponentProvider));
        mJSEngine.registerMethodHandler(new JSNativeGetPhoneType(mWebComponentProvider));
        mJSEngine.registerMethodHandler(new JSNativeGoBack(mWebComponentProvider));
        mJSEngine.registerMethodHandler(new JSNativeShowToast(mWebComponentProvider));

        // These two use registerHandler instead of registerMethodHandler, and native code later
        // calls notifyEvent on them to push back and network events to the page.
        mJSNativeSetBackHandlerForUrl = new JSNativeSetBackHandlerForUrl(mWebComponentProvider);
        mJSEngine.registerHandler(mJSNativeSetBackHandlerForUrl);
        mJSNativeSetNetworkStatusHandlerForUrl = new JSNativeSetNetworkStatusHandlerForUrl(mWebComponentProvider);
        mJSEngine.registerHandler(mJSNativeSetNetworkStatusHandlerForUrl);

        mWebView.setJsEngine(mJSEngine);
    }

    private void initWebComponentViews() {
        // Cleared only here, so success tracking covers the whole lifetime of this component.
        mIsHasLoadSuccessed = false;
        LayoutInflater.from(getContext()).inflate(R.layout.webcomponent_layout, this, true);
    }

    private void initLoadView() {
        mLoadStatusView = (LoadStatusView) findViewById(R.id.webcomponent_loadstatusview);
        // A tap on the failure view reloads the current page.
        mLoadStatusView.setLoadStatusViewClickListener(new LoadStatusView.LoadStatusViewClickListener() {
            @Override
            public void onLoadFailedViewClicked(View view) {
                super.onLoadFailedViewClicked(view);
                refresh();
            }
        });
        // Both bars start hidden; loadingStart shows at most one of them.
        mTopProgressBar = (ProgressBar) findViewById(R.id.webcompnent_top_progressbar);
        mTopProgressBar.setVisibility(View.GONE);
        mCenterProgressBar = (ProgressBar) findViewById(R.id.webcomponent_center_loading);
        mCenterProgressBar.setVisibility(View.GONE);
    }

    /**
     * The top bar wins whenever it is enabled; the center spinner shows only when the top bar is
     * off, the center spinner is enabled and no load has succeeded yet. Example: top off, center
     * on, after one success, so both bars stay hidden.
     */
    private void loadingStart() {
        mLoadStatusView.performLoading();
        if (mIsShowTopProgressBar) {
            mTopProgressBar.setVisibility(View.VISIBLE);
            mCenterProgressBar.setVisibility(View.GONE);
        } else if (mIsShowCenterProgressBar && !mIsHasLoadSuccessed) {
            mTopProgressBar.setVisibility(View.GONE);
            mCenterProgressBar.setVisibility(View.VISIBLE);
        } else {
            mTopProgressBar.setVisibility(View.GONE);
            mCenterProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Progress updates the top bar only while it is visible and hides it at 100. Example: 40 sets
     * the bar to 40; 100 sets it to GONE, so later values in the same load do not show it again.
     */
    private void loadingProgressChange(int progress) {
        if (mLoadStatusView != null) {
            mLoadStatusView.changeLoadingProgress(progress);
        }
        if (mTopProgressBar != null && mTopProgressBar.getVisibility() == View.VISIBLE) {
            if (progress == 100) {
                mTopProgressBar.setVisibility(GONE);
            } else {
                mTopProgressBar.setProgress(progress);
            }
        }
    }

    private void loadingSuccess() {
        mLoadStatusView.performLoadSucceed();
        mTopProgressBar.setVisibility(View.GONE);
        mCenterProgressBar.setVisibility(View.GONE);
    }

    private void loadingFail() {
        mLoadStatusView.performLoadFailed();
        mTopProgressBar.setVisibility(View.GONE);
        mCenterProgressBar.setVisibility(View.GONE);
    }

    /**
     * Dereferences mWebView without a check, so it must not run after destroySelf.
     */
    public void refresh() {
        mWebView.reload();
    }

    public void loadUrl(String url) {
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    public void loadUrl(String url, Map<String, String> params) {
        if (mWebView != null) {
            mWebView.loadUrl(url, params);
        }
    }

    public void setActionProxy(ActionProxy actionProxy) {
        mActionProxy = actionProxy;
    }

    /**
     * Runs when the host lifecycle reaches ON_DESTROY, provided the host registered this component
     * as an observer; the proxy is asked to unregister it first.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroySelf() {
        if (mActionProxy != null) {
            mActionProxy.removeLifeObsever(this);
        }
        // An empty URL is loaded while the view is still attached, before its history is cleared
        // and it is destroyed.
        resetSelf();
        removeView(mWebView);
        mWebView.removeAllViews();

        mWebView.clearHistory();
        mWebView.destroy();
        // Cleared after destroy, so the extension stops holding the anonymous hook object that
        // forwards to mCallback.
        if (mWebView.getX5WebViewExtension() != null)
        mWebView.getX5WebViewExtension().setWebViewClientExtension(null);
        mWebComponentProvider.clearmActivityResultCodeListeners();

        // After these fields are nulled, methods that use mWebView without a check (refresh,
        // goBack, makeWebViewTransparent, setWebBackgroundColor, initWebViewSettings) must not be
        // called.
        mWebView = null;
        mActionProxy = null;
        mWebViewLoadStatusListener = null;

        mWebLoadStatusListener = null;
        mCallback = null;
        mWebViewClientImpl.destroy();
        mWebChromeClientImpl.destroy();
        // Matches the registration in initClientCallbackHandlers.
        NetworkReceiver.getInstance().removeListener(this);
    }

    @Override
    public void onNetworkStateChanged(boolean isAvailable) {
        // A failed page reloads by itself when connectivity returns; a page that loaded is left
        // alone.
        if (isAvailable) {
            if (isLoadFailed()) {
                refresh();
            }
        }
        // Independently of the reload, the page is told about each change if it registered for
        // network events on its current URL.
        if (isNeedNotifyNetChange()) {
            sendNetworkEvent(getCurWebViewUrl());
        }
    }

    public void resetSelf() {
        loadUrl("");
    }

    public void addJsNativeMethod(MethodHandler methodHandler) {
        if (mJSEngine != null && methodHandler != null) {
            mJSEngine.registerMethodHandler(methodHandler);
        }
    }

    /**
     * Sends the back-key event with no data; isNeedNotifyBackKey tells whether the current URL
     * asked for it.
     */
    public void sendCallBackEvent() {
        if (mJSNativeSetBackHandlerForUrl != null) {
            mJSNativeSetBackHandlerForUrl.notifyEvent(null, getCurWebViewUrl());
        }
    }

    public void sendNetworkEvent(String url) {
        // The event carries isAvailable and networkStatus from JsEventHelper; a failing put is
        // swallowed, so the event still goes out with whatever fields were set.
        JSONObject data = new JSONObject();
        Map<String, Object> map = JsEventHelper.getNetworkEventParams();
        try {
            data.put("isAvailable", map.get("isAvailable"));
            data.put("networkStatus", map.get("networkStatus"));
        } catch (Exception e) {
            // not important exception
        }

        if (mJSNativeSetNetworkStatusHandlerForUrl != null) {
            mJSNativeSetNetworkStatusHandlerForUrl.notifyEvent(data, url);
        }
    }

    public void setLoadingViewBg(Drawable drawable) {
        mLoadStatusView.setBackgroundDrawable(drawable);
    }

    public void makeWebViewTransparent() {
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        // Also sets the background drawable's alpha to 0 and clears the container's own
        // background, so neither layer paints over what lies behind.
        mWebView.getBackground().setAlpha(0);
        setBackgroundColor(0);
    }

    /**
     * Paints both the web view and the container, unlike setWebViewBackgroundColor, which paints
     * only the web view.
     */
    public void setWebBackgroundColor(int color) {
        mWebView.setBackgroundColor(color);
        setBackgroundColor(color);
    }

    public void setWebViewLoadStatusListener(WebViewClientImpl.WebViewLoadStatusListener webViewLoadStatusListener) {
        mWebViewLoadStatusListener = webViewLoadStatusListener;
    }

    /**
     * Prefers the URL tracked by the client impl, falls back to the web view's URL when that is
     * empty, and returns "" once the web view is gone.
     */
    public String getCurrentUrl() {
        String url = mWebViewClientImpl.getCurrentUrl();
        if (TextUtils.isEmpty(url)) {
            url = mWebView != null ? mWebView.getUrl() : "";
        }
        return url;
    }

    /**
     * Raw web view URL, used for the per-URL handler lookups.
     */
    public String getCurWebViewUrl() {
        return mWebView != null ? mWebView.getUrl() : "";
    }

    /**
     * Activity results reach native handlers through the provider.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mWebComponentProvider != null) {
            mWebComponentProvider.notifyActivityResult(requestCode, resultCode, data);
        }
    }

    public boolean isLoadFailed() {
        return mWebViewClientImpl.isLoadFailed();
    }

    public boolean isLoading() {
        return mWebViewClientImpl.isLoading();
    }

    /**
     * Closing needs the host; without an ActionProxy it only logs a warning.
     */
    private void close() {
        if (mActionProxy == null) {
            Log.w(TAG, " attempting to close with action proxy , but proxy is null !! ");
            return;
        }
        mActionProxy.close();
    }

    /**
     * Returns whether a back step was taken. Example: history [about:blank, A] at index 1 returns
     * false without navigating, so the provider's goBack closes instead; history [X, A, B] at
     * index 2 goes back to A and returns true.
     */
    public boolean goBack() {
        boolean canGoBack = false;
        // goBack manually, when go Back directly load about:blank
        if (mWebView.canGoBack()) {
            WebBackForwardList list = mWebView.copyBackForwardList();
            if (list == null) {
                return false;
            }
            int curIndex = list.getCurrentIndex();
            int listSize = list.getSize();
            if (listSize == 0) {
                return false;
            }
            boolean needGoBack = false;
            // needGoBack is true only when the current index is 1, meaning the previous entry is
            // the first one in the history.
            if (curIndex > 0 && curIndex < listSize) {
                if (curIndex - 1 == 0) {
                    needGoBack = true;
                }
            }

            WebHistoryItem item = list.getItemAtIndex(curIndex - 1);
            if (needGoBack && item != null && "about:blank".equals(item.getUrl())) {
                return false;
            }
            mWebView.goBack();
            canGoBack = true;
        }
        return canGoBack;
    }

    public void setMaxRetryLoadTime(int time) {
        mWebViewClientImpl.setMaxRetryLoadTime(time);
    }

    /**
     * Constructing a WebView can throw on some devices. The first call pays the construction cost,
     * logged in milliseconds, and caches the answer; later calls return the cached value.
     */
    public static boolean checkWebViewAvailable(Context context) {
        if (sCanUseWebView != -1) {
            return sCanUseWebView == WEBVIEW_AVAILABLE;
        }
        WebView testView = null;
        // 某些机型上会出现抛异常
        try {
            final long before = SystemClock.elapsedRealtime();
            testView = new WebView(context);
            Log.i(TAG, "init webview spend time : " + (SystemClock.elapsedRealtime() - before));
            sCanUseWebView = WEBVIEW_AVAILABLE;
        } catch (Exception e) {
            // The failure is cached and reported with can_use set to 0, so the report is sent only
            // on the call that first detects it.
            sCanUseWebView = WEBVIEW_UNAVAILABLE;
            HashMap<String, String> params = new HashMap<>();
            params.put("can_use", "0");
            BLiveStatSdk.getInstance().reportEvent("0310041", params);
        } finally {
            // The probe view is destroyed whether construction succeeded or not.
            if (testView != null) {
                testView.destroy();
            }
        }
        return sCanUseWebView == WEBVIEW_AVAILABLE;
    }

    /**
     * Reached from native handlers through the provider; silently does nothing without an
     * ActionProxy.
     */
    private void setMessageAndShowProgress(String message) {
        if (mActionProxy != null) {
            mActionProxy.setMessageAndShowProgress(message);
        }
    }

    private void dismissProcessProgress() {
        if (mActionProxy != null) {
            mActionProxy.dismissProcessProgress();
        }
    }

    /**
     * Returns null when no ActionProxy is set.
     */
    private Activity getHostActivity() {
        if (mActionProxy != null) {
            return mActionProxy.getHostActivity();
        }
        return null;
    }


    public void setWebViewBackgroundColor(int color) {
        if (mWebView != null) {
            mWebView.setBackgroundColor(color);
        }
    }

    public void clearWebViewHistory() {
        if (mWebView != null) {
            mWebView.clearHistory();
        }
    }

    public void setWebViewOnLongClickListener(OnLongClickListener onLongClickListener) {
        if (mWebView != null) {
            mWebView.setOnLongClickListener(onLongClickListener);
        }
    }

    public boolean canWebViewGoBack() {
        return mWebView != null ? mWebView.canGoBack() : false;
    }

    public boolean isWebViewNull() {
        return mWebView == null;
    }

    /**
     * True only when the page registered back-key handling for its current URL.
     */
    public boolean isNeedNotifyBackKey() {
        if (mJSNativeSetBackHandlerForUrl == null) {
            return false;
        }
        return mJSNativeSetBackHandlerForUrl.isNeedNotifyWebView(getCurWebViewUrl());
    }

    private boolean isNeedNotifyNetChange() {
        if (mJSNativeSetNetworkStatusHandlerForUrl == null) {
            return false;
        }
        return mJSNativeSetNetworkStatusHandlerForUrl.isNeedNotifyWebView(getCurWebViewUrl());
    }

    /**
     * Deliberately does nothing on ON_STOP.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void clearStateTemporarily() {
        // nothing to do on stop
    }

    /**
     * Download links are handed to whichever app handles ACTION_VIEW for the URL; if startActivity
     * throws, for example when no app can handle it, only the stack trace is printed.
     */
    private void setDownloadListener() {
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Supplied by the embedding screen through setActionProxy; this class calls it only behind
     * null checks, and calls removeLifeObsever only from destroySelf.
     */
    public static interface ActionProxy {
        public void close();

        public void setMessageAndShowProgress(String message);

        public void dismissProcessProgress();

        public Activity getHostActivity();

        public boolean isHostActivityValid();

        public boolean removeLifeObsever(LifecycleObserver observer);
    }

    /**
     * Adapts chrome client events: progress goes to the progress bars, and the near-finish signal
     * goes to the external listener.
     */
    private class ChromeClientWebLoadStatusListener
            extends WebChromeClientImpl.WebLoadStatusListener {
        private ChromeClientWebLoadStatusListener() {
        }

        @Override
        public void onProgressChanged(int progress) {
            super.onProgressChanged(progress);
            Log.i(WebComponent.TAG, " load progress ---> " + progress);
            loadingProgressChange(progress);
        }

        @Override
        public void webPageAlmostLoadFinishedAndShowToUser() {
            super.webPageAlmostLoadFinishedAndShowToUser();
            // The near-finish signal is passed on only when the client impl does not report a
            // failed load and an external listener is set, and only then is the inherited flag
            // set.
            if (!mWebViewClientImpl.isLoadFailed() && mWebViewLoadStatusListener != null) {
                mWebViewLoadStatusListener.webPageAlmostLoadFinishedAndShowToUser();
                isNotifyAlmostLoadFinished = true;
            }
        }
    }

    /**
     * WebViewProxy adapter used by JsManager; each method does nothing or returns "" when no web
     * view is wrapped.
     */
    class X5WebViewProxy implements WebViewProxy {
        private HelloWebView mWrapperWebView;

        public X5WebViewProxy(HelloWebView webview) {
            mWrapperWebView = webview;
        }

        @Override
        public void onJavaScriptEnabled() {
            if (mWrapperWebView != null) {
                mWrapperWebView.getSettings().setJavaScriptEnabled(true);
            }
        }

        @Override
        public void addJavascriptInterface(Object bean, String key) {
            if (mWrapperWebView != null) {
                mWrapperWebView.addJavascriptInterface(bean, key);
            }
        }

        @Override
        public String getUrl() {
            if (mWrapperWebView != null) {
                return mWrapperWebView.getUrl();
            }
            return "";
        }

        @Override
        public String getOriginalUrl() {
            if (mWrapperWebView != null) {
                return mWrapperWebView.getOriginalUrl();
            }
            return "";
        }

        @Override
        public void superLoadUrl(String url, Map<String, String> headers) {
            if (mWrapperWebView != null) {
                // Without headers the single-argument loadUrl is used; otherwise the headers are
                // sent with the request.
                if (headers == null) {
                    mWrapperWebView.loadUrl(url);
                } else {
                    mWrapperWebView.loadUrl(url, headers);
                }
            }
        }
    }
}
