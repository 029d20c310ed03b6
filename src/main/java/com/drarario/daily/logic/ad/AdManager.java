/*
 * Static entry points that start and stop both Tencent ad centers. They also give ad-type labels,
 * which come from string resources only in debug builds.
 */
package com.drarario.daily.logic.ad;

import android.app.Activity;

import com.drarario.daily.AppContextHolder;
import com.drarario.daily.config.AppConfig;
import com.drarario.xiaozu.R;

/**
 * 广告接口管理类
 */
public final class AdManager {

	/**
	 * 应用在广点通的APPID
	 */
	public static final String APP_ID = "YOUR_GDT_APP_ID";

	/**
	 * 开屏广告
	 */
	public static final String SPLASH_PLACE_ID = "YOUR_SPLASH_PLACE_ID";
	/**
	 * 首帖APP推广
	 */
	public static final String NATIVE_PLACE_ID = "YOUR_NATIVE_PLACE_ID";
	/**
	 * banner广告
	 */
	public static final String BANNER_PLACE_ID = "YOUR_BANNER_PLACE_ID";

	/**
	 * Each center is initialised before it loads. TencentAdCenter.loadAd does nothing while its
	 * NativeAD has not been created.
	 */
	public static void initAds(Activity context) {
		TencentAdCenter.getInstance().initNativeAd(context);
		TencentAdCenter.getInstance().loadAd();
		TencentNativeAdCenter.getInstance().init(context);
		TencentNativeAdCenter.getInstance().loadAd();
	}

	/**
	 * Releasing drops each center's singleton, so a later initAds works on fresh instances.
	 */
	public static void releaseAds() {
		TencentAdCenter.getInstance().release();
		TencentNativeAdCenter.getInstance().release();
	}

	/**
	 * Gives an empty string in non-debug builds, and the same holds for getTieziAdType.
	 */
	public static String getGdtAdType() {
		String adType = "";
		if (AppConfig.DEBUG) {
			adType = AppContextHolder.appContext.getString(R.string.s_ad_type_gdt);
		}
		return adType;
	}

	/**
	 * 广告类型标识符
	 *
	 * @return String
	 */
	public static String getTieziAdType() {
		String adType = "";
		if (AppConfig.DEBUG) {
			adType = AppContextHolder.appContext.getString(R.string.s_ad_type_tiezi);
		}
		return adType;
	}

}
