/*
 * Singleton cache of native ads. init creates the NativeAD once, loadAd asks it for LOAD_COUNT
 * ads, and its listener appends each non-empty batch to adList. fetchAd takes from the head of
 * adList, tops the queue up when it runs low, and remembers the last ad handed out in currentAd.
 * release empties this state and drops the singleton, so the next getInstance starts fresh.
 */
package com.drarario.daily.logic.ad;

import android.content.Context;

import com.drarario.daily.util.Logger;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * 广点通原生广告（供 H5 页面取用）：按队列缓存 SDK 返回的广告，取出时先进先出，剩得少了再去加载。
 */
public final class TencentNativeAdCenter {

	public static final String TAG = "TencentNativeAdCenter";

	/** 一次请求的广告条数 */
	public static final int LOAD_COUNT = 3;

	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance;
	 * release resets it to null.
	 */
	public static volatile TencentNativeAdCenter sInstance = null;

	public static TencentNativeAdCenter getInstance() {
		if (sInstance == null) {
			synchronized (TencentNativeAdCenter.class) {
				if (sInstance == null) {
					sInstance = new TencentNativeAdCenter();
				}
			}
		}
		return sInstance;
	}

	private TencentNativeAdCenter() {
	}

	public NativeAD nativeAd;

	/** 最近一次取出的广告 */
	public NativeADDataRef currentAd;

	/** 已加载、尚未取出的广告 */
	public List<NativeADDataRef> adList = new ArrayList<NativeADDataRef>();

	public final NativeAD.NativeAdListener listener = new NativeAD.NativeAdListener() {
		@Override
		public void onADLoaded(List<NativeADDataRef> ads) {
			// Empty or null batches are only logged and leave the queue unchanged.
			if (ads == null || ads.isEmpty()) {
				Logger.debug(TAG, "NoADReturn");
				return;
			}
			if (adList != null) {
				adList.addAll(ads);
				Logger.debug(TAG, "onADLoaded: " + ads.size() + ", cached " + adList.size());
			}
		}

		@Override
		public void onNoAD(AdError error) {
			if (error != null) {
				Logger.debug(TAG, "onNoAD:" + error.getErrorCode() + ", " + error.getErrorMsg());
			}
		}

		@Override
		public void onADStatusChanged(NativeADDataRef ad) {
			Logger.debug(TAG, "onADStatusChanged");
		}

		@Override
		public void onADError(NativeADDataRef ad, AdError error) {
			if (error != null) {
				Logger.debug(TAG, "onADError:" + error.getErrorCode() + ", " + error.getErrorMsg());
			}
		}
	};

	/**
	 * 只创建一次 NativeAD，之后的调用沿用第一次的
	 */
	public final void init(Context context) {
		if (nativeAd == null) {
			nativeAd = new NativeAD(context, AdManager.APP_ID, AdManager.NATIVE_PLACE_ID, listener);
		}
	}

	/**
	 * init 之前调用不做任何事
	 */
	public final void loadAd() {
		if (nativeAd != null) {
			nativeAd.loadAD(LOAD_COUNT);
		}
	}

	/**
	 * 取出最早加载的一条广告，没有时返回 null；取完后剩一条或没有时重新加载
	 */
	public final NativeADDataRef fetchAd() {
		NativeADDataRef ad = null;
		if (adList != null && !adList.isEmpty()) {
			ad = adList.remove(0);
		}
		// The check runs after removal: with three ads cached, the first fetch leaves two and
		// loads nothing, and the next leaves one and requests three more; an empty queue returns
		// null and also triggers a load.
		if (adList != null && adList.size() <= 1) {
			loadAd();
		}
		if (ad != null) {
			// A fetch that finds nothing keeps the earlier ad in currentAd.
			currentAd = ad;
		}
		return ad;
	}

	/**
	 * 销毁后下一次 getInstance 会重新创建
	 */
	public final void release() {
		nativeAd = null;
		currentAd = null;
		if (adList != null) {
			adList.clear();
		}
		sInstance = null;
	}
}
