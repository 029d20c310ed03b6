/*
 * Stores the title a page reports into the owning fragment's pageTitle, only when it comes from
 * that fragment's current hybridWebView.
 */
package com.drarario.daily.ui.web;

import android.webkit.WebView;

final class ReceiveTitleListener implements BaseWebChromeClient.OnReceiveTitleListener {
    final WebViewFragment owner;
	
    ReceiveTitleListener ( WebViewFragment owner) {
    	this.owner = owner;
    }

	@Override
	public void onTitleReceived(WebView webView, String title) {
		if (owner.hybridWebView != null && webView == owner.hybridWebView) {
			owner.pageTitle = title;
		}
	}
}
