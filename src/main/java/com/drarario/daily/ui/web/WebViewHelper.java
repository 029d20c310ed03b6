/*
 * Static helpers around Android WebView. They configure the settings and clients for a hybrid page
 * in one call, and provide two image-loading toggles where the second re-enables what the first
 * may switch off. They also screen non-http URLs against deep links, map file-picker accept types
 * to MIME types, and probe a URL for HTTP redirects. No method keeps state, though remote
 * debugging changes a global WebView switch.
 */
package com.drarario.daily.ui.web;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.drarario.daily.UIHelper;
import com.drarario.daily.ui.FsLinkDispatcher;
import com.drarario.daily.util.DeviceUtil;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.NetworkUtils;

import java.net.HttpURLConnection;
import java.net.URL;

import sg.bigo.common.ToastUtils;

public final class WebViewHelper {
    public static final String LOG_TAG = "WebViewHelper";

    public static void configureWebView(Activity activity, HybridWebView webView,
            WebChromeClient webChromeClient, WebViewClient webViewClient) {
        // If the activity is not usable the method returns early, leaving both the settings and
        // the clients untouched.
        if (!UIHelper.isContextNotNull((Context) activity)) {
            return;
        }
        webView.getSettings().setSupportZoom(false); // 是否支持缩放
        webView.getSettings().setBuiltInZoomControls(false); // 设置内置的缩放控件。若为false，则该WebView不可缩放
        webView.getSettings().setSupportMultipleWindows(false); // 多窗口
        webView.getSettings().setUseWideViewPort(true); // 自适应屏幕
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8"); // 设置编码格式
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setJavaScriptEnabled(true); // 启用js
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // 允许js自动打开窗口
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Online, pages load normally; offline, cached copies are used even when stale, and the
        // network is tried only when nothing is cached.
        int cacheMode = NetworkUtils.isNetworkAvailable(activity) ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_CACHE_ELSE_NETWORK;
        webView.getSettings().setCacheMode(cacheMode);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // getDir creates the private directory when it is missing, so the path exists before it is
        // passed to the WebView.
        String appDatabaseCacheDir = activity.getDir("database", Context.MODE_PRIVATE).getPath();
        Logger.info(LOG_TAG, "webview database cache: " + appDatabaseCacheDir);
        webView.getSettings().setDatabasePath(appDatabaseCacheDir);

        // The cap is 2048200 bytes, about 1.95 MiB.
        webView.getSettings().setAppCacheMaxSize(2048200L);

        String appCacheDir = activity.getDir("cache", Context.MODE_PRIVATE).getPath();
        Logger.info(LOG_TAG, "webview cache: " + appCacheDir);
        webView.getSettings().setAppCachePath(appCacheDir);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // From API 17, media may start playing without a user tap.
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        if (DeviceUtil.isLollipopOrLater()) {
            // Compatibility mode lets an HTTPS page load some insecure sub-resources, such as
            // images, which Lollipop and later would otherwise block.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setBackgroundColor(Color.parseColor("#FFFFFFFF"));

        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
    }

    public static void setImageLoadingPolicy(WebView view) {
        try {
            // Below KitKat, images stay unloaded until ensureImagesLoaded switches loading back
            // on; on KitKat and later they load straight away.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                view.getSettings().setLoadsImagesAutomatically(false);
            } else {
                view.getSettings().setLoadsImagesAutomatically(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void ensureImagesLoaded(WebView view) {
        try {
            // The setting is written only when it is currently off, so repeated calls are
            // harmless.
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void enableRemoteDebugging(boolean enable) {
    	// Both the argument and the build's debug mode must be true. Passing false never turns
    	// debugging off, and the switch affects every WebView in the process.
    	if (enable && DeviceUtil.isDebugMode()) {
    		// 开启Webview远程调试
    		WebView.setWebContentsDebuggingEnabled(true);
    		ToastUtils.show("已开启webview远程调试", Toast.LENGTH_SHORT);
    	}
    }

    private static boolean canUseCache(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean shouldInterceptUrl(String url) {
        // Only non-empty URLs that do not start with "http" are checked, and that prefix also
        // covers "https". Such a URL that is not a recognised deep link returns true, meaning the
        // load should be stopped. Empty, null and http(s) URLs return false.
        if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
            FsLinkDispatcher.getInstance();
            boolean valid = FsLinkDispatcher.isDeepLink(url);
            if (!valid) {
                Log.e(LOG_TAG, "intercepted, overrideUrl Not Supported：" + url);
                return true;
            }
        }
        return false;
    }

    /**
     * 网页文件选择的 accept 类型转为 Intent 可用的 MIME 类型：已是 MIME 类型的原样返回，
     * 扩展名 (如 .jpg) 按系统映射查找，查不到时为任意类型。
     */
    public static String getMIMEType(String acceptType) {
        if (TextUtils.isEmpty(acceptType)) {
            return "*/*";
        }
        // Only the first of several comma-separated types is used; for example, ".PNG, .jpg"
        // yields ".PNG".
        String type = acceptType.split(",")[0].trim();
        if (type.contains("/")) {
            return type;
        }
        // The leading dot is stripped and the text lowercased, so ".PNG" is looked up as "png" and
        // gives image/png.
        String ext = type.startsWith(".") ? type.substring(1) : type;
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(java.util.Locale.ROOT));
        return TextUtils.isEmpty(mime) ? "*/*" : mime;
    }

    public static boolean isRedirectUrl(String url) {
        TextUtils.isEmpty(url);
        try {
            // This makes a blocking network request. On Android's main thread it throws, the catch
            // below handles it, and the result is false.
            URL localUrl = new URL(url);
            int stateCode = 0;
            HttpURLConnection localHttpUrlConnection = (HttpURLConnection) (localUrl.openConnection());
            if (null != localHttpUrlConnection) {
                // Redirects are not followed, so the raw 3xx status is read.
                localHttpUrlConnection.setInstanceFollowRedirects(false);
                try {
                    stateCode = localHttpUrlConnection.getResponseCode();
                } finally {
                    // disconnect runs even if reading the status fails.
                    localHttpUrlConnection.disconnect();
                }
            }
            // Only 301 and 302 count as redirects, so codes such as 303 or 307 return false.
            // stateCode stays 0 when no connection object comes back, which also gives false.
            return (stateCode == HttpURLConnection.HTTP_MOVED_TEMP || stateCode == HttpURLConnection.HTTP_MOVED_PERM);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
