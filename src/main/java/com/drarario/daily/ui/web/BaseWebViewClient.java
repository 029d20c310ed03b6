/*
 * WebViewClient base that holds its activity weakly, logs load errors with code, description and
 * URL, and cancels every page load that hits an SSL error.
 */
package com.drarario.daily.ui.web;

import android.app.Activity;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

public class BaseWebViewClient extends WebViewClient {

	protected WeakReference<Activity> activityRef;

	public BaseWebViewClient(Activity activity) {
		this.activityRef = new WeakReference<Activity>(activity);
	}

	/**
	 * Clearing and nulling the reference means subclasses see a null activityRef after release.
	 */
	public void release() {
		if (this.activityRef != null) {
			this.activityRef.clear();
			this.activityRef = null;
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		String log = "[errorCode = " + errorCode + "]" + "\n" + "[desc = " + description + "]" + "\n"
				+ "[failingUrl = " + failingUrl + "]";
		Log.e(getClass().getSimpleName(), "onReceivedError : " + log);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		Log.e(getClass().getSimpleName(), "onReceivedSslError : " + error);
		// cancel() stops the load; if it throws an Exception, that is only logged.
		try {
			handler.cancel();
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), e.toString());
		}
	}

}
