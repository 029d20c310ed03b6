/*
 * Base for fragments that host a WebView page talking to native code through a
 * WebViewJavascriptBridge-style message channel. The inner client registers named handlers at
 * construction, and each one ignores messages until viewCreated is set. After that, a handler
 * either replies with data from the JsBridgeCallback methods here or forwards parsed navigation
 * and ad notices to them. Navigation messages become calls on protected hooks that are empty here,
 * so subclasses decide how the title, colours, back button, status bar and right menu are drawn.
 * Subclasses supply the WebView, its starting URL and the client factory, which the delayed bridge
 * re-injection also uses.
 */
package com.drarario.daily.ui.web;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drarario.daily.SlidingBackFragment;
import com.drarario.daily.UIHelper;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.logic.ad.TencentNativeAdCenter;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.ui.web.jsbridge.JsBridgeCallback;
import com.drarario.daily.ui.web.jsbridge.WVJBWebViewClient;
import com.drarario.daily.ui.web.jsbridge.WebViewJsBridgeHelper;
import com.drarario.daily.util.Logger;
import com.drarario.xiaozu.R;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.yy.huanju.util.Log;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.core.task.TaskType;

public abstract class WebViewJSBridgeFragment extends SlidingBackFragment implements JsBridgeCallback {

    protected boolean showBackButton = true;                    // 是否支持返回按钮显示状态

    private boolean httpMoved = false;                          // 是否重定向

    /**
     * Non-static, so every handler can read the outer fragment's viewCreated flag and call its
     * callback methods at the moment a message arrives.
     */
    public class NativeJSBridgeWebViewClient extends WVJBWebViewClient {

        public NativeJSBridgeWebViewClient(Activity activity, WebView view) {
            // Passed to the superclass as the default handler; it logs the payload, or Null, as a
            // warning and never replies.
            super(activity, view, new MessageHandler() {
                @Override
                public void handle(Object data, ResponseCallback response) {
                    Logger.warn(getClass().getSimpleName(), "使用默认 WVJBHandler：" + (data == null ? "Null" : data));
                }
            });

            if (AppConfig.DEBUG) {
                this.enableLogging();
            }

            // 获取用户 Session
            registerHandler("getSession", new MessageHandler() {
                @Override
                public void handle(Object data, WVJBWebViewClient.ResponseCallback response) {
                    // Only the session handler also requires the current page to be on the
                    // starting URL's host; otherwise the JS side gets no reply at all.
                    if (!viewCreated || !isPageOnOriginHost()) {
                        return;
                    }
                    response.send(getSession());
                }
            });
            // 获取App配置信息
            registerHandler("getAppConfig", new MessageHandler() {
                @Override
                public void handle(Object data, WVJBWebViewClient.ResponseCallback response) {
                    if (!viewCreated) {
                        return;
                    }
                    response.send(getAppConfig());
                }
            });
            // 获取导航高度
            registerHandler("getNavHeight", new MessageHandler() {
                @Override
                public void handle(Object data, WVJBWebViewClient.ResponseCallback response) {
                    if (!viewCreated) {
                        return;
                    }
                    response.send(getNavHeight());
                }
            });
            // 获取地理位置信息
            registerHandler("getLocationInfo", new MessageHandler() {
                @Override
                public void handle(Object data, WVJBWebViewClient.ResponseCallback response) {
                    if (!viewCreated) {
                        return;
                    }
                    Logger.debug(WebViewJSBridgeFragment.this.getClass().getSimpleName(), "onNativeGetLocationInfo");
                    // Builds the reply from the parsed coordinates with the same two helper calls
                    // that getLocationInfo makes.
                    response.send(WebViewJsBridgeHelper.buildDistanceResult(WebViewJsBridgeHelper.parseLocationConfig(data)));
                }
            });
            // 获取广点通信息流广告
            registerHandler("getGdtNativeAd", new MessageHandler() {
                @Override
                public void handle(Object data, WVJBWebViewClient.ResponseCallback response) {
                    if (!viewCreated) {
                        return;
                    }
                    // Replies even when ads are disabled; the result then comes from buildAdResult
                    // with a null list.
                    response.send(getGdtNativeAd(data));
                }
            });
            // 通知广点通信息流广告被曝光
            registerHandler("notifyGdtNativeAdExposured", new MessageHandler() {
                @Override
                public void handle(Object data, WVJBWebViewClient.ResponseCallback response) {
                    if (!viewCreated) {
                        return;
                    }
                    GdtNativeAdNotifyConfiguration config = WebViewJsBridgeHelper.parseGdtAdNotifyConfig(data);
                    onGdtNativeAdExposured(config);
                }
            });
            // 通知广点通信息流广告被点击
            registerHandler("notifyGdtNativeAdClicked", new MessageHandler() {
                @Override
                public void handle(Object data, WVJBWebViewClient.ResponseCallback response) {
                    if (!viewCreated) {
                        return;
                    }
                    GdtNativeAdNotifyConfiguration config = WebViewJsBridgeHelper.parseGdtAdNotifyConfig(data);
                    onGdtNativeAdClicked(config);
                }
            });
            // 调试js
            registerHandler("printlog", new MessageHandler() {
                @Override
                public void handle(Object data, WVJBWebViewClient.ResponseCallback response) {
                    if (!viewCreated) {
                        return;
                    }
                    Logger.debug(getClass().getSimpleName(), "H5_LOG: " + (data == null ? "Null" : data));
                }
            });
            // 导航返回处理
            registerHandler("goBack", new MessageHandler() {
                @Override
                public void handle(Object data, WVJBWebViewClient.ResponseCallback response) {
                    if (!viewCreated) {
                        return;
                    }
                    // onBeforeBack runs first so a subclass can act before onNavigationBack
                    // triggers onBackClicked.
                    onBeforeBack();
                    onNavigationBack();
                }
            });
            // 更新导航标题
            registerHandler("setPageTitle", new MessageHandler() {
                @Override
                public void handle(Object data, WVJBWebViewClient.ResponseCallback response) {
                    if (!viewCreated) {
                        return;
                    }
                    // setPageTitle and setNavConfig parse the same model. This handler applies
                    // only the title text and colour, while setNavConfig applies the bar, status
                    // bar, back button, shadow and menu settings.
                    NativeNavigationConfiguration navigation = WebViewJsBridgeHelper.parseNavigationConfig(data);
                    onNavigationTitle(navigation);
                }
            });
            // 更新导航配置
            registerHandler("setNavConfig", new MessageHandler() {
                @Override
                public void handle(Object data, WVJBWebViewClient.ResponseCallback response) {
                    if (!viewCreated) {
                        return;
                    }
                    NativeNavigationConfiguration navigation = WebViewJsBridgeHelper.parseNavigationConfig(data);
                    onNavigationConfiguration(navigation);
                }
            });
            Log.i(getClass().getSimpleName(), "WebViewJavascriptBridge inited.");
        }

        /**
         * URLs starting with "http" (https included), empty URLs and other schemes return false
         * and load in the WebView. Only a non-http URL starting with wvjbscheme is handed to the
         * bridge client for message handling.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!TextUtils.isEmpty(url)) {
                if (!url.startsWith("http")) {
                    if (url.startsWith("wvjbscheme")) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                }
            }
            return false;
        }

        @Override
        public void release() {
            super.release();
            destroy();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The back button stays shown unless the arguments explicitly set param_show_back to
            // false; with no arguments the field keeps its initial true.
            this.showBackButton = bundle.getBoolean("param_show_back", true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so a redirect seen before destruction does not carry over.
        this.httpMoved = false;
    }

    @Override
    public void loadApiData() {
    }

    // WebView 创建
    protected abstract WebView getWebView();

    // 网页链接
    protected abstract String getUrl();

    // WebViewClient 创建
    protected abstract WebViewClient createWebViewClient(Activity activity, WebView webView);

    /**
     * Empty defaults: the navigation handlers call these hooks, so unless a subclass overrides
     * them, bridge navigation messages have no visible effect.
     */
    protected void notifyWebViewTitleTextColorUpdate(WebView view, int color) {
    }

    protected void onPageUrl(WebView view, String title) {
    }

    protected void onBeforeBack() {
    }

    protected void onRightMenuConfig(NativeNavigationConfiguration.RightMenu menu) {
    }

    /**
     * Defaults to off, which makes getGdtNativeAd skip fetching and reply with
     * buildAdResult(null).
     */
    protected boolean isGdtAdEnabled() {
        return false;
    }

    protected void setNavigationBackground(int color) {
    }

    protected void setShadowLineColor(int color) {
    }

    protected void setBackButtonHidden(boolean hidden) {
    }

    protected void setStatusBarLightMode(boolean enabled) {
    }

    /**
     * The redirect check runs only when the WebView has no hit-test result or one of UNKNOWN_TYPE.
     * It is queued as a NETWORK task, and a URL that isRedirectUrl accepts schedules a bridge
     * re-injection and sets httpMoved.
     */
    private void checkHttpMoved(final WebView view, final String url) {
        Logger.debug(getClass().getSimpleName(), "super.shouldOverrideUrlLoading WebViewClient <===>, url : " + url);
        WebView.HitTestResult hit = view.getHitTestResult();
        if (hit == null || hit.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
            Logger.debug(getClass().getSimpleName(), "WebViewClient getHitTestResult <===>, url : " + url);
            runOnTaskQueue(TaskType.NETWORK, new Runnable() {
                @Override
                public void run() {
                    if (WebViewHelper.isRedirectUrl(url)) {
                        Logger.debug(WebViewJSBridgeFragment.this.getClass().getSimpleName(), "WebViewClient httpMoved <===>, url : " + url);
                        injectBridgeWithRetry();
                        setHttpMoved(true);
                    }
                }
            });
        }
    }

    private void setHttpMoved(boolean httpMoved) {
        this.httpMoved = httpMoved;
    }

    // 当前页面是否与初始链接同一主机
    private boolean isPageOnOriginHost() {
        WebView webView = getWebView();
        String current = webView != null ? webView.getUrl() : null;
        String origin = getUrl();
        if (TextUtils.isEmpty(current) || TextUtils.isEmpty(origin)) {
            return false;
        }
        String host = Uri.parse(origin).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(current).getHost());
    }

    // 延迟重新注入 JS 桥接脚本
    protected final void injectBridgeWithRetry() {
        // Waits 1200 ms on the main handler before re-injecting.
        getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A fresh client comes from the subclass factory; the script is injected only when
                // it is a WVJBWebViewClient, and any other type is ignored.
                WebViewClient wvc = createWebViewClient(getAttachActivity(), getWebView());
                if (wvc instanceof WVJBWebViewClient) {
                    Log.i(getClass().getSimpleName(), "WebViewJavascriptBridge inited retry.");
                    ((WVJBWebViewClient) wvc).injectJavaScriptFile();
                }
            }
        }, 1200);
    }

    @Override
    public String getSession() {
        Logger.debug(getClass().getSimpleName(), "onNativeGetSession");
        // The getSession bridge handler sends this value only after its viewCreated and host
        // checks pass.
        return UserManager.getInstance().getSession();
    }

    @Override
    public Object getAppConfig() {
        Logger.debug(getClass().getSimpleName(), "onNativeGetAppConfig");
        return WebViewJsBridgeHelper.buildDeviceInfo();
    }

    @Override
    public Object getNavHeight() {
        Logger.debug(getClass().getSimpleName(), "onNativeGetNavHeight");
        return WebViewJsBridgeHelper.buildLayoutHeight(getContext());
    }

    @Override
    public final Object getLocationInfo(Object obj) {
        Logger.debug(getClass().getSimpleName(), "onNativeGetLocationInfo");
        NativeLocationConfiguration config = WebViewJsBridgeHelper.parseLocationConfig(obj);
        return WebViewJsBridgeHelper.buildDistanceResult(config);
    }

    @Override
    public final Object getGdtNativeAd(Object obj) {
        Logger.debug(getClass().getSimpleName(), "onNativeGetGdtNativeAd");
        GdtNativeAdConfiguration config = WebViewJsBridgeHelper.parseGdtAdConfig(obj);
        List<WebPageInfo> items = null;
        if (isGdtAdEnabled()) {
            // A null config counts as zero, so nothing is fetched and an empty list goes on to
            // toNativeAdItems and onGdtNativeAdRequested.
            int reqs = config != null ? config.count : 0;
            TencentNativeAdCenter center = TencentNativeAdCenter.getInstance();
            List<NativeADDataRef> ads = new ArrayList<NativeADDataRef>();
            // Up to count ads are requested and nulls are skipped: with count 3 and fetches
            // returning ad, null, ad, the list holds 2.
            for (int index = 0; index < reqs; index++) {
                NativeADDataRef ad = center.fetchAd();
                if (ad != null) {
                    ads.add(ad);
                }
            }
            items = WebViewJsBridgeHelper.toNativeAdItems(ads);
            onGdtNativeAdRequested(ads);
        }
        return WebViewJsBridgeHelper.buildAdResult(items);
    }

    @Override
    public void onGdtNativeAdRequested(List<NativeADDataRef> ads) {
        Logger.debug(getClass().getSimpleName(), "onNativeGdtNativeAdRequested");
    }

    @Override
    public void onGdtNativeAdExposured(GdtNativeAdNotifyConfiguration config) {
        Logger.debug(getClass().getSimpleName(), "onNativeGdtNativeAdExposured");
    }

    @Override
    public void onGdtNativeAdClicked(GdtNativeAdNotifyConfiguration config) {
        Logger.debug(getClass().getSimpleName(), "onNativeGdtNativeAdClicked");
    }

    @Override
    public void onNavigationBack() {
        Logger.debug(getClass().getSimpleName(), "onNativeNavigationBack");
        onBackClicked();
    }

    @Override
    public void onNavigationTitle(NativeNavigationConfiguration navigation) {
        Logger.debug(getClass().getSimpleName(), "onNativeNavigationTitle");

        // The activity check comes before the null check, so a message arriving after the activity
        // is gone is dropped without inspecting it.
        if (!UIHelper.isActivityAlive(getAttachActivity())) {
            return;
        }
        if (navigation == null) {
            return;
        }
        // 导航标题
        if (navigation.navigationTitleTextNeedUpdate()) {
            // The title text reaches the subclass through onPageUrl.
            onPageUrl(getWebView(), navigation.navigationTitleText);
        }
        // 导航标题颜色
        if (navigation.navigationTitleTextColorNeedUpdate()) {
            notifyWebViewTitleTextColorUpdate(getWebView(), navigation.navigationTitleColor());
        }
    }

    @Override
    public void onNavigationConfiguration(NativeNavigationConfiguration navigation) {
        if (!UIHelper.isActivityAlive(getAttachActivity())) {
            return;
        }
        Logger.debug(getClass().getSimpleName(), "onNativeNavigationConfiguration");

        if (navigation == null) {
            return;
        }
        // 导航背景
        if (navigation.navigationAlpha) {
            setNavigationBackground(getResources().getColor(R.color.transparent));
        } else if (navigation.navigationBackgroundNeedUpdate()) {
            setNavigationBackground(navigation.navigationBackground());
        }

        // 状态栏：图标暗化模式
        setStatusBarLightMode(navigation.statusBarLightMode);
        // 返回键显示状态
        setBackButtonHidden(navigation.navigationReturnHidden);
        // The page can hide the back button but cannot show one the caller disabled. With
        // param_show_back false and isLeftBarItemHidden false, the hook gets false and then true.
        if (!this.showBackButton) {
            setBackButtonHidden(!this.showBackButton);
        }
        // 导航阴影背景
        if (navigation.navigationShadowLineNeedUpdate()) {
            setShadowLineColor(navigation.navigationShadowLineBackground());
        } else {
            setShadowLineColor(getResources().getColor(R.color.transparent));
        }
        // 导航右侧Menu配置
        onRightMenuConfig(navigation.menu);
    }

}
