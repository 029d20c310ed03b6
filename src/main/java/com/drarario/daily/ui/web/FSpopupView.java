/*
 * Popup panel that inflates a layout holding a HybridWebView and a close button, configures the
 * web view, and loads pages through a Handler message. Both setUrl and in-page navigation post
 * MSG_PAGE_LOAD_URL; the handler records the URL and loads it while the web view exists. Deep
 * links the URL handler does not take go to UserOperatorListener, as do close clicks. onRelease
 * destroys the web view and drops queued loads, so the popup cannot be reused afterwards.
 */
package com.drarario.daily.ui.web;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drarario.daily.ui.FsLinkDispatcher;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.StringUtils;
import com.drarario.xiaozu.R;

public class FSpopupView extends RelativeLayout {

	private static final String TAG = FSpopupView.class.getSimpleName();
	private static final int MSG_PAGE_LOAD_URL = 0x02;

	private Activity mActivity;
	private HybridWebView mWebView;
	private ImageView mClose;

	private UserOperatorListener mOnUserOperatorListener;

	private String mUrl;
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the view.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PAGE_LOAD_URL: {
				// mWebView is null after onRelease, so a load message arriving then is ignored.
				if (msg.obj instanceof String && mWebView != null) {
					String url = (String) msg.obj;
					mUrl = url;
					loadUrl(mUrl);
				}
				return;
			}
			}
		}
	};

	public FSpopupView(Context context) {
		super(context);
		// When the context is not an Activity, mActivity stays null and both web clients get a
		// reference to nothing.
		if (context instanceof Activity) {
			mActivity = (Activity) context;
		}
		initView();
	}

	public FSpopupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (context instanceof Activity) {
			mActivity = (Activity) context;
		}
		initView();
	}

	public FSpopupView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (context instanceof Activity) {
			mActivity = (Activity) context;
		}
		initView();
	}

	protected void initView() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_web_webview, this, true);
		mWebView = (HybridWebView) view.findViewById(R.id.webview);
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setSupportMultipleWindows(false);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		InnerWebViewClient client = new InnerWebViewClient(mActivity);
		mWebView.setWebViewClient(client);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		BaseWebChromeClient chromeClient = new BaseWebChromeClient(mActivity);
		chromeClient.setOnReceiveTitleListener(new BaseWebChromeClient.OnReceiveTitleListener() {
			@Override
			public void onTitleReceived(WebView view, String title) {

			}
		});
		mWebView.setWebChromeClient(chromeClient);
		// Returning false leaves every touch event to the WebView's own handling.
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// Before KitKat images are held back until onPageFinished enables them for the loaded
		// page.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			mWebView.getSettings().setLoadsImagesAutomatically(true);
		} else {
			mWebView.getSettings().setLoadsImagesAutomatically(false);
		}
		mWebView.setBackgroundColor(Color.parseColor("#FFFFFFFF"));

		mClose = (ImageView) view.findViewById(R.id.close);
		mClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnUserOperatorListener != null) {
					mOnUserOperatorListener.onClose();
				}
			}
		});
	}

	private void doInvokeNativeApp(String url) {
		if (mOnUserOperatorListener != null) {
			mOnUserOperatorListener.onNativeAppRequested(url);
		}
	}

	/**
	 * A null or empty URL is stored but not loaded; any other URL is queued rather than loaded
	 * directly.
	 */
	public void setUrl(String url) {
		mUrl = url;
		if (mUrl == null || mUrl.length() == 0) {
			return;
		}
		mHandler.sendMessage(mHandler.obtainMessage(MSG_PAGE_LOAD_URL, mUrl));
	}

	private void loadUrl(final String url) {
		StringUtils.isBlank(url);
		mWebView.loadUrl(url);
	}

	class InnerWebViewClient extends BaseWebViewClient {

		public InnerWebViewClient(Activity activity) {
			super(activity);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 此方法在网站中发起一个网络请求的时候被调用，如果return true，则不允许发起网络请求
			Logger.debug(TAG, "shouldOverrideUrlLoading url : " + url);

			// Blank, http(s) and deep-link URLs go to WebViewUrlHandler first; any other scheme is
			// blocked by returning true.
			if (StringUtils.isBlank(url) || url.startsWith("http")
					|| FsLinkDispatcher.getInstance().isDeepLink(url)) {
				// If the handler takes the URL, false lets WebView continue the load itself.
				// Otherwise a deep link goes to the listener, and a plain http URL is re-posted as
				// MSG_PAGE_LOAD_URL so mUrl tracks it, with true stopping the original navigation.
				if (!WebViewUrlHandler.handleUrl(activityRef, view, url)) {
					if (FsLinkDispatcher.getInstance().isDeepLink(url)) {
						doInvokeNativeApp(url);
					} else {
						mHandler.sendMessage(mHandler.obtainMessage(MSG_PAGE_LOAD_URL, url));
					}
					return true;
				}
				return false;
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
			Logger.debug(TAG, "onPageFinished ");
			// Guarded because the page can finish after onRelease has nulled the web view.
			if (mWebView != null) {
				if (!mWebView.getSettings().getLoadsImagesAutomatically()) {
					mWebView.getSettings().setLoadsImagesAutomatically(true);
				}
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			String log = "[errorCode = " + errorCode + "]" + "\n" + "[desc = " + description + "]" + "\n"
					+ "[failingUrl = " + failingUrl + "]";
			Logger.debug(TAG, "onReceivedError : " + log);
		}

	}

	/**
	 * Stops loading before destroy, then clears pending handler messages so no queued URL reaches
	 * a destroyed view; fields are nulled and children removed so the popup keeps no web view or
	 * activity.
	 */
	public void onRelease() {
		if (mWebView != null) {
			try {
				mWebView.stopLoading();
				mWebView.clearView();
				mWebView.freeMemory();
				mWebView.destroy();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			mWebView = null;
		}
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		if (mClose != null) {
			mClose.setOnClickListener(null);
			mClose = null;
		}
		removeAllViews();
		mActivity = null;
	}

	public void setOnUserOperatorListener(UserOperatorListener listener) {
		this.mOnUserOperatorListener = listener;
	}

	/**
	 * Callbacks for user actions the popup does not handle itself: closing, and opening a deep
	 * link natively.
	 */
	public interface UserOperatorListener {

		public void onClose();

		public void onNativeAppRequested(String dest);

	}

}
