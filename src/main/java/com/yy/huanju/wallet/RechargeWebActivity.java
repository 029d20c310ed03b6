/*
 * Loads the recharge page from the KEY_URL intent extra in a JavaScript-enabled WebView, with a
 * progress bar during loads. Links are followed inside the WebView, and one starting with the
 * return prefix closes the activity. Back walks the WebView history before leaving the screen.
 */
package com.yy.huanju.wallet;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.yy.huanju.R;
import com.yy.huanju.commonView.BaseActivity;

/**
 * 充值网页界面
 */
public class RechargeWebActivity extends BaseActivity{
	public static final String KEY_URL = "key_url"; 
	
	private ProgressBar mProgressBar;
	private WebView mWebView;
	private String mUrl;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_web);
		mUrl = getIntent().getStringExtra(KEY_URL);
		// A missing or empty URL finishes the activity before the WebView is looked up, which is
		// why onDestroy null-checks it.
		if(null==mUrl || 0==mUrl.length()){
			finish();
			return;
		}

		mProgressBar = (ProgressBar) findViewById(R.id.recharge_webview_progress);
		mWebView = (WebView) findViewById(R.id.rechargeWebView);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any navigation to the return prefix ends the screen instead of loading.
				// Returning true for every URL keeps all other pages inside this WebView.
				if(url.startsWith("http://pay-return.example/")) {
					finish();
				} else {
					view.loadUrl(url);
				}
				return true;
			}
		
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
			
			@Override
			public void onLoadResource(WebView view, String url) {
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			    if (mProgressBar == null) {
			    	return;
			    }
			    // At 100 the bar is hidden. Any lower value shows it again and updates it, so each
			    // new page load brings it back.
			    if (newProgress == 100) {
			        mProgressBar.setVisibility(View.GONE);
			    } else {
			        if (mProgressBar.getVisibility() == View.GONE) {
			            mProgressBar.setVisibility(View.VISIBLE);
			        }
			        mProgressBar.setProgress(newProgress);
			    }
			    super.onProgressChanged(view, newProgress);
			}
		});
		mWebView.loadUrl(mUrl);
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	public void onYYCreate() {
		super.onYYCreate();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mProgressBar = null;
		// The WebView stops loading and is destroyed before its reference is dropped, and the
		// progress reference is cleared, so late progress callbacks return early.
		if (mWebView != null) {
			mWebView.stopLoading();
			mWebView.destroy();
		}
		mWebView = null;
	}
}
