/*
 * Activity that plays a web game from a URL passed in the intent, with an optional forced
 * orientation. onCreate reads the extras, sets up the title bar and WebView, then schedules the
 * load on a main-thread handler while a LoadStatusContainer shows progress. The loading state ends
 * 10 ms after a page finishes or 1600 ms after creation, whichever comes first. Back press and the
 * title-bar back button both go through a confirmation dialog, and onDestroy cancels pending posts
 * before tearing the WebView down.
 */
package com.drarario.daily.ui.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drarario.daily.BaseFragmentActivity;
import com.drarario.daily.UIHelper;
import com.drarario.daily.handler.MainThreadHandler;
import com.drarario.daily.util.DeviceUtil;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.ScreenUtil;
import com.drarario.widget.loadstatus.LoadStatusContainer;
import com.drarario.xiaozu.R;

public class H5GameActivity extends BaseFragmentActivity {

	private static final String TAG = H5GameActivity.class.getSimpleName();

	/**
	 * Intent extra keys; onCreate reads the URL, title, share image and hotword values under these
	 * names.
	 */
	public static final String ONLINE_TITLE_KEY = "web_online_title";
	public static final String ONLINE_URL_KEY = "web_online_url";
	public static final String SHOW_OPERATE_BAR_KEY = "web_show_operate_bar";
	public static final String SHARE_IMG_URL_KEY = "param_share_img_url";
    public static final String SHOW_MINIBAR_KEY = "param_show_minibar";
    public static final String H5_TYPE_KEY = "param_h5_type";
    public static final String HOTWORD_ID_KEY = "param_hotword_id";
    public static final String HOTWORD_TYPE_KEY = "param_hotword_type";

	private String onlineUrl;
	private String title = "";
	private String shareImgUrl = "";
	private String pageTitle = "";
	private String hotwordId = "";
    private String hotwordType = "";

	/**
	 * -1 matches none of the orientation cases, so an intent without param_ui_screen_mode leaves
	 * orientation unchanged.
	 */
	protected int screenMode = -1;

	private WebView webView;
	private String cachedUrl;
	private MainThreadHandler mainHandler;
	private LoadStatusContainer loadStatusContainer;

	@Override
	public boolean swipeBackPriority() {
		return UIHelper.alwaysFalse();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate中根据传入的screenMode决定屏幕横竖屏

		Bundle bundle = getIntent().getExtras();
		this.onlineUrl = bundle.getString(ONLINE_URL_KEY);
		this.title = bundle.getString(ONLINE_TITLE_KEY);
		this.shareImgUrl = bundle.getString(SHARE_IMG_URL_KEY);
		this.hotwordId = bundle.getString(HOTWORD_ID_KEY);
		this.hotwordType = bundle.getString(HOTWORD_TYPE_KEY);

		// Only portrait, landscape and sensor are applied: a passed 0
		// (SCREEN_ORIENTATION_LANDSCAPE) forces landscape, while any other value, such as 2, is
		// ignored.
		this.screenMode = bundle.getInt("param_ui_screen_mode", screenMode);
		switch (screenMode) {// 根据传入的screenMode决定屏幕横竖屏
		case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT: {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		}
		case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE: {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 横屏
			break;
		}
		case ActivityInfo.SCREEN_ORIENTATION_SENSOR: {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			break;
		}
		default:
			break;
		}

        setContentView(R.layout.activity_h5game);
        // Created before the delayed posts below, which depend on it.
        if (mainHandler == null) {
            mainHandler = new MainThreadHandler(Looper.getMainLooper());
        }
        loadStatusContainer = (LoadStatusContainer) findViewById(R.id.loadstatus);
        // Retry repeats the whole delayed load, putting the container back into its loading state.
        loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {
            @Override
            public void onRetry() {
                loadGameUrl();
            }
        });
        loadStatusContainer.onLoadding();

		titleBar.setTitle(title);
		titleBar.background(com.yy.huanju.R.color.color_gray_no_1_all_background);
		titleBar.setLeftImageRes(R.drawable.back_game);
		titleBar.setTitleColor(com.yy.huanju.R.color.color_white_no_1_all_textcolor);
		titleBar.bottomLineEnable(false);
		titleBar.setTitleImageIsShow(false);
		titleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showExitDialog(H5GameActivity.this, null);
			}
		});

        webView = (WebView) this.findViewById(R.id.webview_game);
        webView.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        if (DeviceUtil.isLollipopOrLater()) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

		// The load is posted with a delay, so it runs after onCreate returns and the chrome and
		// view clients set below are already attached.
		loadGameUrl();

		BaseWebChromeClient chromeClient = new BaseWebChromeClient(this);
		// pageTitle is kept only for titles coming from this activity's own WebView.
		chromeClient.setOnReceiveTitleListener(new BaseWebChromeClient.OnReceiveTitleListener() {
			@Override
			public void onTitleReceived(WebView view, String title) {
				if (webView != null && view == webView) {
					pageTitle = title;
				}
			}
		});
		webView.setWebChromeClient(chromeClient);

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 用浏览器打开其他协议
                if (url.startsWith("http")) {
                    // http and https URLs fall to the default handling, which lets the WebView
                    // load them in place.
                    return super.shouldOverrideUrlLoading(view, url);
                }
                // Any other scheme, such as tel:, is handed to the system as ACTION_VIEW; a
                // failure such as no matching app is swallowed, and true keeps the WebView from
                // loading it.
                try {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    H5GameActivity.this.startActivity(intent);
                } catch (Exception e) {
                    // Handle missing application error
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.debug(TAG, "onPageFinished ");
                // Hides the loading state 10 ms after any page finishes, including later
                // navigations.
                finishLoadingDelayed(true);
                // Runs only when the inherited created flag is set.
                if (created && webView != null) {
                    if (!webView.getSettings().getLoadsImagesAutomatically()) {
                        webView.getSettings().setLoadsImagesAutomatically(true);
                    }
                    Logger.debug(TAG, "onPageFinished, do sth after");
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Logger.error(TAG, "onReceivedSslError : " + error);
                // Any SSL error cancels the load; a failure in cancel() is only logged.
                try {
                    handler.cancel();
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        });
        // Fallback: the loading state ends 1600 ms after creation even if no page has finished.
        finishLoadingDelayed(false);
    }

    /**
     * Shows the loading state and loads onlineUrl 600 ms later; with no handler nothing is loaded,
     * and a null webView at run time skips the load.
     */
    private void loadGameUrl() {
        if (loadStatusContainer != null) {
            loadStatusContainer.onLoadding();
        }
        if (mainHandler != null) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.loadUrl(onlineUrl);
                    }
                }
            }, 600L);
        }
    }

    /**
     * fast = true waits 10 ms, false waits 1600 ms; each call posts its own onSuccess, so it can
     * run more than once.
     */
    private void finishLoadingDelayed(boolean fast){
        if (mainHandler != null) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (loadStatusContainer != null) {
                        loadStatusContainer.onSuccess();
                    }
                }
            }, fast ? 10L : 1600L);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing all posts keeps a pending delayed load or onSuccess from touching views after
		// destruction.
		if (mainHandler != null) {
			mainHandler.removeCallbacksAndMessages(null);
		}
		if (webView != null) {
			try {
				// Clients are detached before destroy so later WebView events no longer reach this
				// activity's handlers; a failure in any step is printed and the remaining steps
				// are skipped.
				webView.setWebViewClient(null);
				webView.setWebChromeClient(null);
				webView.removeAllViews();
				webView.clearHistory();
				webView.clearCache(true);
				webView.freeMemory();
				webView.destroy();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void exitActivity() {
		finish();
		UIHelper.overridePendingNoAnim(this);
	}

	private void applyWindowFlags() {

		showExitDialog(H5GameActivity.this, null);
	}

	/**
	 * A null or empty message falls back to the default back-tip string. Landscape uses the
	 * persistent dialog variant, portrait the simple one; only the positive button acts, calling
	 * exitActivity. Always returns true.
	 */
	private boolean showExitDialog(Activity activity, String message) {
		DialogUtils.NoticeChoiceCallback callback = new DialogUtils.NoticeChoiceCallback() {
            @Override
            public void onPositiveClick(Dialog dialog) {
                exitActivity();
            }

            @Override
            public void onNeutralClick() {

            }

            @Override
            public void onNegativeClick(Dialog dialog) {

            }
        };
		if (TextUtils.isEmpty(message)) {
			message = getString(R.string.s_dialog_back_msg_tip);
		}
		if (ScreenUtil.isLandscape(activity)) {
			DialogUtils.showAlertDialogPersistent(activity, 2, message, true, callback);
		} else {
			DialogUtils.showAlertDialogSimple(activity, 2, message, true, callback);
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		showExitDialog(this, null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}


}
