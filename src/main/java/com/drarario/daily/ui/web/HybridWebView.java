/*
 * WebView that, in every constructor, turns on JavaScript, geolocation, DOM storage, file access,
 * app cache and databases, disables long-press, and feeds an optional callback with each vertical
 * scroll change.
 */
package com.drarario.daily.ui.web;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class HybridWebView extends WebView {

	private static final String TAG = "HybridWebView";

	public HybridWebView(Context context) {
		super(context);
		init();
	}

	public HybridWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HybridWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		getSettings().setJavaScriptEnabled(true);
		setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		getSettings().setGeolocationEnabled(true);
		getSettings().setDomStorageEnabled(true);
		getSettings().setAllowFileAccess(true);
		getSettings().setAppCacheEnabled(true);
		getSettings().setDatabaseEnabled(true);
		// On API 11 and later removes any JavaScript interface registered under this name.
		if (Build.VERSION.SDK_INT >= 11) {
			removeJavascriptInterface("searchBoxJavaBridge_");
		}
	}

	// 这里禁止了长按操作，即不提供copy功能等
	@Override
	public boolean performLongClick() {
		return false;
	}

	private ScrollChangedCallback mOnScrollChangedCallback;

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollChangedCallback != null) {
			// Reports only the vertical delta: scrolling from top 100 to 140 gives 40, back up to
			// 100 gives -40; horizontal movement alone gives 0.
			mOnScrollChangedCallback.onScrolled(t - oldt);
		}
	}

	public ScrollChangedCallback getOnScrollChangedCallback() {
		return mOnScrollChangedCallback;
	}

	public void setOnScrollChangedCallback(final ScrollChangedCallback onScrollChangedCallback) {
		mOnScrollChangedCallback = onScrollChangedCallback;
	}

	/**
	 * Receives dt, the change in the top scroll offset since the previous scroll event.
	 */
	public static interface ScrollChangedCallback {
		public void onScrolled(int dt);
	}

}
