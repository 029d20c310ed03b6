/*
 * Builds the JSON objects passed over the JS bridge and turns JSON objects received from it back
 * into configuration classes through Gson. Each build method catches failures from put and still
 * returns its JSONObject, typed as Object, holding whatever keys were set. Ad data passes through
 * two steps: toNativeAdItems copies SDK NativeADDataRef values into WebPageInfo holders, and
 * buildAdResult then writes each holder out as one JSON object. isAppUrl uses isHostOf to test a
 * URL's host against two fixed domains.
 */
package com.drarario.daily.ui.web.jsbridge;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.drarario.daily.FromSource;
import com.drarario.daily.logic.ad.AdManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.ui.cleanup.LocationHelper;
import com.drarario.daily.ui.web.GdtNativeAdConfiguration;
import com.drarario.daily.ui.web.GdtNativeAdNotifyConfiguration;
import com.drarario.daily.ui.web.NativeLocationConfiguration;
import com.drarario.daily.ui.web.NativeNavigationConfiguration;
import com.drarario.daily.ui.web.WebPageInfo;
import com.drarario.daily.util.AppInfoUtil;
import com.drarario.daily.util.GsonHolder;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.ScreenUtil;
import com.drarario.daily.util.display.DisplayUtils;
import com.drarario.xiaozu.R;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.Md5Util;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;


public final class WebViewJsBridgeHelper {

	private static final String TAG = "WebViewJSBridgeHelper";

	public static String getSessionKey() {
		return UserManager.getInstance().getSession();
	}

	public static Object buildDeviceInfo() {
		JSONObject result = new JSONObject();
		// A failure partway through is only printed, so the caller gets an object holding just the
		// keys put before it.
		try {
			result.put("inApp", true);
			result.put("screenWid", ScreenUtil.getScreenWidth());
			result.put("screenHei", ScreenUtil.getScreenHeight());
			result.put("platform", "android");
			result.put("versionShort", FromSource.getRequestConfiguration().getPlatformRequestVersionName());
			result.put("versionLong", AppInfoUtil.getFullVersion());
			result.put("versionOS", Build.VERSION.RELEASE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static Object buildLayoutHeight(Context context) {
		int titleBarHeight = context.getResources().getDimensionPixelSize(R.dimen.dimen_title_bar_height);
		int tranparentBarHeight = DisplayUtils.getStatusBarHeight(context);
		int statusHeightDp = sg.bigo.common.ScreenUtils.pxToDp(titleBarHeight + tranparentBarHeight);
		// The title bar pixel size plus getStatusBarHeight is converted by pxToDp and then
		// tripled; if the sum converts to 70 dp, the reported height is 210.
		int result = 3 * statusHeightDp;

		JSONObject object = new JSONObject();
		try {
			object.put("height", result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	public static Object buildDistanceResult(NativeLocationConfiguration c) {
		// Distance stays 0 when no location is stored, and since suc also needs distance > 0 it is
		// false in that case whatever isNearby returns.
		float distance = 0;

		if (LocationHelper.hasLocation()) {
			// A null configuration targets coordinates 0, 0 instead of skipping the calculation.
			double lng = c != null ? c.lng : 0;
			double lat = c != null ? c.lat : 0;

			double init_lng = LocationHelper.getLocation().longitude;
			double init_lat = LocationHelper.getLocation().latitude;
			distance = LocationHelper.calculateDistance(init_lng, init_lat, lng, lat);
		}

		JSONObject object = new JSONObject();
		try {
			object.put("distance", distance);
			boolean suc = LocationHelper.isNearby(distance) && distance > 0;
			object.put("suc", suc);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	public static Object buildAdResult(List<WebPageInfo> gdtAdList) {
		JSONObject object = new JSONObject();
		try {
			// A null or empty list gives succ false and no ad_gdt key at all.
			boolean getAds = gdtAdList != null && !gdtAdList.isEmpty();
			object.put("succ", getAds);

			if (getAds) {
				JSONArray adArray = new JSONArray();

				for (WebPageInfo adItem : gdtAdList) {
					JSONObject item = new JSONObject();
					String ad_from = AdManager.getGdtAdType();

					// Keys are filled from the fields toNativeAdItem wrote: id holds the SDK
					// title, title the description, imageUrl the icon, url the image, hasVideo the
					// isAPP flag, height the app score and ratio the app price. The last two are
					// written as strings, and title and desc both get the AdManager ad type as a
					// prefix.
					item.put("title", ad_from + adItem.id);
					item.put("desc", ad_from + adItem.title);
					item.put("icon", adItem.imageUrl);
					item.put("image", adItem.url);
					boolean isApp = adItem.hasVideo;
					item.put("is_app", isApp);
					item.put("app_score", "" + adItem.height);
					item.put("app_price", "" + adItem.ratio);

					// ad_key is the MD5 of the image URL, so ads sharing an image share a key.
					item.put("ad_key", Md5Util.encode(adItem.url));
					adArray.put(item);
				}

				object.put("ad_gdt", adArray);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	private static WebPageInfo toNativeAdItem(NativeADDataRef nativeAdItem) {
		WebPageInfo result = nativeAdItem != null ? new WebPageInfo() : null;
		if (nativeAdItem != null) {
			result.id = nativeAdItem.getTitle();
			result.title = nativeAdItem.getDesc();
			result.imageUrl = nativeAdItem.getIconUrl();
			result.url = nativeAdItem.getImgUrl();

			boolean isApp = nativeAdItem.isAPP();
			result.hasVideo = isApp;
			result.width = nativeAdItem.getAPPStatus();
			result.height = nativeAdItem.getAPPScore();
			result.ratio = nativeAdItem.getAPPPrice();
		}
		return result;
	}

	public static List<WebPageInfo> toNativeAdItems(List<NativeADDataRef> gdtAdList) {
		// A null list returns null rather than an empty list; otherwise entries that map to null
		// are skipped, so [a, null, b] gives two items in the same order.
		List<WebPageInfo> result = gdtAdList != null ? new ArrayList<WebPageInfo>() : null;

		if (result != null) {
			for (NativeADDataRef gdtAdItem : gdtAdList) {
				WebPageInfo nativeAdItem = toNativeAdItem(gdtAdItem);
				if (nativeAdItem != null) {
					result.add(nativeAdItem);
				}
			}
		}
		return result;
	}

	public static NativeNavigationConfiguration parseNavigationConfig(Object response) {
		NativeNavigationConfiguration result = null;
		try {
			// Only a JSONObject is parsed, through its toString text; a JSON string or any other
			// type returns null, and so does a Gson failure, because it is caught. The other three
			// parse methods follow the same steps.
			if (response instanceof JSONObject) {
				String json = response.toString();
				Logger.debug("NativeNavigationConfiguration", json);
				result = GsonHolder.getGson().fromJson(json, NativeNavigationConfiguration.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static NativeLocationConfiguration parseLocationConfig(Object response) {
		NativeLocationConfiguration result = null;
		try {
			if (response instanceof JSONObject) {
				String json = response.toString();
				Logger.debug(TAG, json);
				result = GsonHolder.getGson().fromJson(json, NativeLocationConfiguration.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static GdtNativeAdConfiguration parseGdtAdConfig(Object response) {
		GdtNativeAdConfiguration result = null;
		try {
			if (response instanceof JSONObject) {
				String json = response.toString();
				Logger.debug(TAG, json);
				result = GsonHolder.getGson().fromJson(json, GdtNativeAdConfiguration.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static GdtNativeAdNotifyConfiguration parseGdtAdNotifyConfig(Object response) {
		GdtNativeAdNotifyConfiguration result = null;
		try {
			if (response instanceof JSONObject) {
				String json = response.toString();
				Logger.debug(TAG, json);
				result = GsonHolder.getGson().fromJson(json, GdtNativeAdNotifyConfiguration.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// True when the http(s) URL's host belongs to one of the app's own domains.
	public static boolean isAppUrl(String url) {
		// The case-sensitive prefix test lets both http and https through; null or empty input
		// returns false without parsing.
		if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
			return false;
		}

		String host = "";
		try {
			URL urlParse = new URL(url);
			host = urlParse.getHost();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		if (TextUtils.isEmpty(host)) {
			return false;
		}

		boolean selfApp = isHostOf(host, "primary-host.example");
		selfApp = selfApp || isHostOf(host, "secondary-host.example");

		boolean result = selfApp;

		return result;
	}

	private static boolean isHostOf(String host, String domain) {
		// Locale.ROOT keeps lowercasing independent of the device language. The dot before the
		// domain in the suffix test means that for a domain d, the hosts a.d and b.a.d match,
		// while xd does not.
		String h = host.toLowerCase(Locale.ROOT);
		return h.equals(domain) || h.endsWith("." + domain);
	}

}
