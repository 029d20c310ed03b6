/*
 * Wraps a Tencent GDT NativeAD and buffers the ads it returns. initNativeAd creates the NativeAD
 * once with adListener. loadAd requests LOAD_COUNT ads when the option allows. The listener pushes
 * each returned ad onto adStack. fetchNativeAd pops the most recently loaded ad, reloads when one
 * or none remains, and counts successful fetches. release drops the ad object, the buffered ads
 * and the singleton.
 */
package com.drarario.daily.logic.ad;

import android.app.Activity;

import com.drarario.daily.OptionManager;
import com.drarario.daily.util.Logger;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 腾讯广告中心
 */
public class TencentAdCenter {

	public static final String TAG = "TencentAdCenter";

	public static volatile TencentAdCenter instance = null;

	/**
	 * Public and static, so it is shared by every instance and survives release.
	 */
	public static boolean enabled = true;

	private static void setEnabled(boolean enabled) {
		TencentAdCenter.enabled = enabled;
	}

	private static boolean isEnabled() {
		return enabled;
	}

	/**
	 * 一次请求的广告条数
	 */
	public static final int LOAD_COUNT = 3;

	private TencentAdCenter() {
	}

	/**
	 * @return TencentAdCenter
	 */
	public static TencentAdCenter getInstance() {
		if (instance == null) {
			synchronized (TencentAdCenter.class) {
				if (instance == null) {
					instance = new TencentAdCenter();
				}
			}
		}
		return instance;
	}

	public NativeAD nativeAd;

	public NativeADDataRef currentAd;

	public AdLoadListener adListener = new AdLoadListener();

	public final class AdLoadListener implements NativeAD.NativeAdListener {

		private AdLoadListener() {
		}

		@Override
		public final void onADLoaded(List<NativeADDataRef> ads) {
			// A null or empty result only logs, so the stack keeps whatever it already held.
			if (ads == null || ads.isEmpty()) {
				Logger.debug(TAG, "NoADReturn");
				return;
			}
			Logger.debug(TAG, "onADLoaded: " + ads.size() + "条广告");

			for (NativeADDataRef ref : ads) {
				TencentAdCenter.this.pushAd(ref);
			}
			if (adStack != null) {
				Logger.debug(TAG, "onADLoaded: 本地存储共" + adStack.size() + "条广告");
			}
		}

		@Override
		public final void onADStatusChanged(NativeADDataRef ad) {
			Logger.debug(TAG, "onADStatusChanged");
		}

		@Override
		public final void onADError(NativeADDataRef ad, AdError error) {
			if (error != null) {
				Logger.debug(TAG, "onADError:" + error.getErrorCode() + ", " + error.getErrorMsg());
			}
		}

		@Override
		public final void onNoAD(AdError error) {
			if (error != null) {
				Logger.debug(TAG, "ONNoAD:" + error.getErrorCode() + ", " + error.getErrorMsg());
			}
		}

	}

	/**
	 * 广告存储队列
	 */
	public Stack<NativeADDataRef> adStack = new Stack<NativeADDataRef>();

	/**
	 * 放入一个广告
	 * @param nativeAD NativeADDataRef
	 */
	private void pushAd(NativeADDataRef nativeAD) {
		if (nativeAD == null || adStack == null) {
			return;
		}
		Logger.debug(TAG,
				"pushNativeAD: " + nativeAD.toString() + " : " + nativeAD.getTitle() + " : " + nativeAD.getDesc());
		adStack.push(nativeAD);
	}

	/**
	 * 弹出一个广告
	 * @return  NativeADDataRef
	 */
	private NativeADDataRef popAd() {
		if (adStack == null || adStack.isEmpty()) {
			return null;
		}
		Logger.debug(TAG, "popNativeAD");
		// The stack gives the most recently loaded ad first.
		return adStack.pop();
	}

	/**
	 * 获取广告
	 * @return NativeADDataRef
	 */
	public final NativeADDataRef fetchNativeAd() {
		Logger.debug(TAG, "fetchNativeAd, place id：YOUR_NATIVE_PLACE_ID");
		NativeADDataRef adDataRef = popAd();
		// For example, with two buffered ads the pop leaves one and a reload starts. With none
		// left, the pop returns null and a reload starts as well.
		if (adStack != null && adStack.size() <= 1) {//还剩一条或没有广告，重新加载广告
			Logger.debug(TAG, "fetchNativeAd.loadAD : 需要重新加载广告");
			loadAd();
		}
		if (adDataRef != null) {
			// Only fetches that return an ad are counted, and nativeAdCode builds its key from
			// this count.
			++fetchTotal;
			Logger.debug(TAG, "fetchNativeAd.nativeAd is Not Null. fetchTotal = " + fetchTotal);
		} else {
			Logger.debug(TAG, "fetchNativeAd.nativeAd is Null. fetchTotal = " + fetchTotal);
		}
		return adDataRef;
	}

	/**
	 * 构建广告json
	 * @param code String
	 * @param nativeAD NativeADDataRef
	 * @return String
	 */
	private static String buildAdJson(String code, NativeADDataRef nativeAD) {
		// The numeric app fields are stored as strings. Any JSONException makes the method return
		// "".
		JSONObject object = new JSONObject();
		try {
			object.put("title", nativeAD.getTitle());
			object.put("desc", nativeAD.getDesc());
			object.put("icon", nativeAD.getIconUrl());
			object.put("image", nativeAD.getImgUrl());
			object.put("is_app", nativeAD.isAPP());
			object.put("app_status", nativeAD.getAPPStatus() + "");

			object.put("app_score", nativeAD.getAPPScore() + "");
			object.put("app_price", nativeAD.getAPPPrice() + "");
			object.put("ad_key", code);
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		return object.toString();
	}

	private int fetchTotal = 0;

	private String nativeAdCode() {
		// For example, after three successful fetches this gives "native_ad_code_3".
		return "native_ad_code_" + fetchTotal;
	}

	/**
	 * 获取已取出广告的总次数
	 * @return int
	 */
	private int getFetchTotal() {
		return fetchTotal;
	}

	/**
	 * 广告队列是否空
	 * @return boolean
	 */
	private boolean isAdStackEmpty() {
		return adStack == null || adStack.isEmpty();
	}

	/**
	 * 广告初始化
	 *
	 * @param activity Activty
	 */
	public final void initNativeAd(Activity activity) {
		if (nativeAd == null) {
			Logger.debug(TAG, "onCreate NativeAD：");
			Logger.debug(TAG, "  APPID = " + AdManager.APP_ID + ", PLACEID = " + AdManager.NATIVE_PLACE_ID);
			// 创建Native广告
			nativeAd = new NativeAD(activity, AdManager.APP_ID, AdManager.NATIVE_PLACE_ID, adListener);
		}
	}

	/**
	 * 广告销毁
	 */
	public final void release() {
		if (nativeAd != null) {
			nativeAd = null;
		}
		if (currentAd != null) {
			currentAd = null;
		}
		if (adStack != null) {
			adStack.clear();
		}
		// The next getInstance builds a new center with an empty stack and fetchTotal back at 0.
		if (instance != null) {
			instance = null;
		}
	}

	/**
	 * 开始加载广告
	 */
	public final void loadAd() {
		// This option check comes first, so no request is sent while the option is off, even if
		// nativeAd exists.
		if (!OptionManager.getInstance().option.availableSplashGdtTuiguang()) {
			Logger.debug(TAG, "load NativeAD stoped, availableSplashGdtTuiguang -> false");
			return;
		}
		if (nativeAd != null) {
			nativeAd.loadAD(LOAD_COUNT);
		}
	}

	/**
	 * 按钮文字描述
	 * @return String
	 */
	private String getButtonText() {
		if (currentAd == null) {
			return "……";
		}

		// Non-app ads, and app statuses not listed below, keep this default text.
		String btnText = "查看详情";
		if (currentAd.isAPP()) {
			switch (currentAd.getAPPStatus()) {
				case 0:
					btnText = "点击下载";
					break;
				case 1:
					btnText = "点击启动";
					break;
				case 2:
					btnText = "点击更新";
					break;
				case 4:
					// For example, status 4 with progress 30 shows "下载中30%", and with progress 0
					// shows "下载中" alone.
					if (currentAd.getProgress() > 0) {
						btnText = "下载中" + currentAd.getProgress() + "%";
					} else {
						btnText = "下载中";
					}
					break;
				case 8:
					btnText = "下载完成";
					break;
				case 16:
					btnText = "下载失败,点击重试";
					break;
			}
		}
		return btnText;
	}

}
