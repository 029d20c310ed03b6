/*
 * Test screen with two WebViews, each with its own private app-cache directory capped at 10 bytes;
 * both load the same page on every onStart. The WebView client logs every resource it loads. At
 * each page start it requests a listing of web-storage origins, deletes one origin, sets that
 * origin's quota and then clears all web storage. The chrome client answers an app-cache overflow
 * by granting double the space requested.
 */
package com.drarario.daily.ui.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drarario.xiaozu.R;

import java.io.File;
import java.util.Map;

public class WebviewAppCacheDemo extends Activity {

	private static final String TAG = "AppCache";

	WebView webView1;
	WebView webView2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_cache);

		webView1 = (WebView) findViewById(R.id.webview);
		// The size is in bytes, so a limit of 10 is exceeded by almost any cached content.
		configureAppCache(webView1, "WebView1", 10L);

		webView2 = (WebView) findViewById(R.id.webview2);
		configureAppCache(webView2, "WebView2", 10L);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs each time the screen returns to the foreground, so both pages reload every
		// time.
		webView1.loadUrl("http://people.opera.com/demouser/demos/2/index.htm");
		webView2.loadUrl("http://people.opera.com/demouser/demos/2/index.htm");
	}

	private void configureAppCache(WebView webView, String tag, long size) {
		// Each tag gets its own directory, so WebView1 and WebView2 share no cache files.
		File appCachePath = getDir(tag, MODE_PRIVATE);
		String path = appCachePath.getAbsolutePath();

		WebSettings settings = webView.getSettings();

		settings.setAppCachePath(path);
		settings.setAppCacheEnabled(true);
		settings.setAppCacheMaxSize(size);

		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebChromeClient(new AppCacheWebChromeClient());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onLoadResource(WebView view, String url) {
				Log.e(TAG, "onLoadResource: " + url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.e(TAG, "onPageStarted: " + url);

				// LISTING ORIGINS
				ValueCallback<Map> callBack = new ValueCallback<Map>() {
					public void onReceiveValue(Map origins) {
						for (Object key : origins.keySet()) {
							// On API 11 and later each value is cast to WebStorage.Origin and its
							// fields are logged; older versions log the raw value.
							if (Build.VERSION.SDK_INT >= 11) {
								WebStorage.Origin site = ((WebStorage.Origin) origins
										.get(key));
								Log.e(TAG,
										String.format("Origin: %s Quota: %s Usage: %s",
												site.getOrigin(), site.getQuota(),
												site.getUsage()));
							} else {
								Log.e(TAG,
										"Key: " + key + " Value: " + origins.get(key));
							}
						}
					}
				};

				// The listing arrives through the callback, while the deletions below are issued
				// straight after the request.
				WebStorage.getInstance().getOrigins(callBack);

				// DELETING ORIGIN
				WebStorage.getInstance().deleteOrigin("http://people.opera.com");

				// SETTING QUOTA FOR ORIGIN
				WebStorage.getInstance().setQuotaForOrigin("http://people.opera.com", 10L);

				// DELETE ALL
				WebStorage.getInstance().deleteAllData();
			}
		});
	}

	class AppCacheWebChromeClient extends WebChromeClient {
		@Override
		public void onReachedMaxAppCacheSize(long spaceNeeded, long quota,
		      WebStorage.QuotaUpdater quotaUpdater) {
			Log.e(TAG, "onReachedMaxAppCacheSize reached, increasing space: "
			      + spaceNeeded);
			// Grants twice the space needed; for example, a need of 4096 bytes raises the quota to
			// 8192.
			quotaUpdater.updateQuota(spaceNeeded * 2);
		}
	}
}
