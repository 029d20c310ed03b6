/*
 * Declares what the web page can ask of native code through the JS bridge. The getters typed
 * Object let each implementation return whatever value the bridge passes back. Some getters take
 * the page's request object, and the void methods receive ad events and navigation changes.
 */
package com.drarario.daily.ui.web.jsbridge;

import com.drarario.daily.ui.web.GdtNativeAdNotifyConfiguration;
import com.drarario.daily.ui.web.NativeNavigationConfiguration;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.List;

/**
 * 网页通过 JS 桥调用的原生能力：取值类方法的返回值会原样回传给网页，
 * 通知类方法只在原生侧处理。
 */
public interface JsBridgeCallback {

    String getSession();

    Object getAppConfig();

    Object getNavHeight();

    Object getLocationInfo(Object obj);

    Object getGdtNativeAd(Object obj);

    void onGdtNativeAdRequested(List<NativeADDataRef> ads);

    void onGdtNativeAdExposured(GdtNativeAdNotifyConfiguration config);

    void onGdtNativeAdClicked(GdtNativeAdNotifyConfiguration config);

    void onNavigationBack();

    void onNavigationTitle(NativeNavigationConfiguration navigation);

    void onNavigationConfiguration(NativeNavigationConfiguration navigation);
}
