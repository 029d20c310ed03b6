/*
 * Shows a web page named by the fragment arguments in a HybridWebView, with a title view, back and
 * close buttons and a load-status container, and drives loading through a single Handler message
 * loop. The web view and chrome clients call back into the fragment on URL overrides, resource
 * loads, page finish, errors and titles. Those callbacks post messages that update pageState,
 * lastErrorCode and a per-load sequence number used to ignore stale timeouts. File picks from the
 * page go out through startActivityForResult and come back in onActivityResult to a stored
 * callback. onDestroyView drops queued messages and destroys the web view, and a pending-login
 * flag set on back is consumed in onDestroy.
 */
package com.drarario.daily.ui.web;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.drarario.daily.AppContextHolder;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.config.ApiConfigManager;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.logic.camera.PublishNotifier;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.share.ShareProgressNotifier;
import com.drarario.daily.logic.stats.EventStat;
import com.drarario.daily.logic.stats.FsEventStatHelper;
import com.drarario.daily.ui.FsLinkDispatcher;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.ui.web.jsbridge.WebViewJsBridgeHelper;
import com.yy.huanju.utils.CookiesUtil;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.NetworkUtils;
import com.drarario.daily.util.StringUtils;
import com.drarario.widget.loadstatus.LoadStatusContainer;
import com.drarario.xiaozu.R;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.common.ToastUtils;

import sj.keyboard.widget.SoftKeyboardSizeWatchLayout;

/**
 * 网址导航类浏览器界面
 */
public class WebViewNavigationFragment extends WebViewJSBridgeFragment implements View.OnClickListener {
	private static final String TAG = WebViewNavigationFragment.class.getSimpleName();

	// 相关参数常量
	public static final String EXTRA_ONLINE_URL = "web_online_url";

	public static final String EXTRA_ONLINE_TITLE = "web_online_title";

	public static final String EXTRA_SHARE_IMG_URL = "param_share_img_url";

	public static final String EXTRA_SHOW_MINIBAR = "param_show_minibar";

	public static final String EXTRA_H5_TYPE = "param_h5_type";

	public static final String EXTRA_HOTWORD_ID = "param_hotword_id";

	public static final String EXTRA_HOTWORD_TYPE = "param_hotword_type";

	/**
	 * onCreate reads every argument from getArguments() with no null check, so the bundle passed
	 * here must not be null and should use the EXTRA_ keys declared above.
	 */
	public static WebViewNavigationFragment newInstance(Bundle bundle) {
		WebViewNavigationFragment mFragment = new WebViewNavigationFragment();
		mFragment.setArguments(bundle);
		return mFragment;
	}

	// 消息相关处理
	/** 网页加载完成 */
	private static final int MSG_PAGE_READY = 1;
	/** 加载URL指定网址 */
	private static final int MSG_LOAD_URL = 2;
	/** 加载URL失败 */
	private static final int MSG_LOAD_FAILED = 3;
	/** 刷新界面状态 */
	private static final int MSG_REFRESH_STATE = 4;
	/** 重新加载当前 URL */
	private static final int MSG_RELOAD = 5;
	/** 加载超时提示 */
	private static final int MSG_LOAD_TIMEOUT = 6;
	/** 停止加载 */
	private static final int MSG_STOP_LOADING = 7;

	/**
	 * A failed load is shown by setting pageState to STATE_ERROR, not through this constant;
	 * lastErrorCode uses DEFAULT_PROGRESS as its no-error value.
	 */
	private static final int ERROR_NONE = -1;

	// URL外调用请求码
	private static final int FILE_CHOOSER_REQUEST_CODE = 10000;

	// 模板常量
	private static final String PLACEHOLDER_SHARE_STATE = "{jssharecallbackstateparams}";

	// WeChat
	private static final String JS_SHARE_CALLBACK = "javascript:weixin_share_callback(" + PLACEHOLDER_SHARE_STATE + ")";

	private static final String JS_LOAD_DATA = "javascript:loadData()";

	private static final String PLACEHOLDER_LIKED = "{jslikedparams}";

	private static final String JS_CHANGE_LIKE_STATUS = "javascript:changeLikeStatus(" + PLACEHOLDER_LIKED + ")";
	
	private static final String JS_GET_ARTICLE_IMG = "javascript:function getArticleImg(){ window.android.getArticleImg(); }";
	
	private static final int STATE_LOADING = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_UNUSED = 2;
	private static final int STATE_ERROR = 3;

	/** 默认加载超时 */
	private static final int LOAD_TIMEOUT_MS = 15 * 1000;

	/** 默认初始视图检测处理时延 */
	private static final int VIEW_CHECK_DELAY_MS = 600;

	/** 加载成功状态码 */
	private static final int DEFAULT_PROGRESS = 200;

	/**
	 * Holds the single-file callback from the openFileChooser variants until onActivityResult
	 * delivers a result; it is cleared after delivery so the next pick can set it again.
	 */
	ValueCallback<Uri> filePathCallback;

	/**
	 * Holds the multi-file callback from onShowFileChooser; when both callbacks are set,
	 * onActivityResult serves this one first.
	 */
	ValueCallback<Uri[]> filePathsCallback;

	private ViewGroup containerView;

	HybridWebView webView;

	protected BaseWebViewClient webViewClient;

	protected BaseWebChromeClient chromeClient;

	private View goBackView;

	private TextView goBackCloseView;

	private TextView titleView;

	private SoftKeyboardSizeWatchLayout.a_2 keyboardListener;

	private boolean loading;

	/** 初始化请求URL */
	private String onlineUrl;

	/** 当前具体URL记录（加载过程按初始onlineUrl，加载完成导航新URL） */
	private String currentUrl;

	private int h5Type;

	/** 加载状态改情况 */
	private int pageState = -1;

	int lastErrorCode = DEFAULT_PROGRESS;

	/**
	 * Incremented by every loadUrl and copied into the timeout message, so a timeout can tell
	 * whether it belongs to the latest load.
	 */
	private int loadSequence = 0;

	private String title = "";

	private String shareImgUrl = "";

	private String hotwordId = "";

	private String hotwordType = "";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	protected final WebView getWebView() {
		// Returns null once onDestroyView has run, so callers must handle a missing web view.
		return webView;
	}

	@Override
	protected final String getUrl() {
		// Returns the URL from the arguments, not currentUrl, which tracks later navigation.
		return onlineUrl;
	}

	protected int refreshSettings() {
		// createContentView inflates whatever this returns, so an override must supply a layout
		// with the same view ids.
		return R.layout.fragment_web_webview_navigation;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before createContentView, so onlineUrl is already set when createWebViewClient uses
		// it to pick the client type.
		h5Type = getArguments().getInt(EXTRA_H5_TYPE);
		onlineUrl = getArguments().getString(EXTRA_ONLINE_URL);
		title = getArguments().getString(EXTRA_ONLINE_TITLE);
		shareImgUrl = getArguments().getString(EXTRA_SHARE_IMG_URL);
		hotwordId = getArguments().getString(EXTRA_HOTWORD_ID);
		hotwordType = getArguments().getString(EXTRA_HOTWORD_TYPE);
	}

	@Override
	public final View createContentView(ViewGroup container, Bundle savedInstanceState) {
		super.createContentView(container, savedInstanceState);
		// The inflated root is kept as containerView so onDestroyView can clear its children and
		// button listeners.
		View _layout = layoutInflater.inflate(refreshSettings(), null);
		containerView = (ViewGroup) _layout;
		goBackView = _layout.findViewById(R.id.go_back);
		goBackView.setOnClickListener(this);
		goBackCloseView = (TextView) _layout.findViewById(R.id.go_back_close);
		goBackCloseView.setOnClickListener(this);
		titleView = (TextView) _layout.findViewById(R.id.go_title);
		// Cookie syncing starts before the web view is configured, so the session cookie written
		// by syncCookies can reach the first request.
		CookieSyncManager.createInstance(getContext());
		CookieSyncManager.getInstance().startSync();
		webView = (HybridWebView) _layout.findViewById(R.id.navigation_webview);
		// The chrome client is built before the web view client, since Java evaluates arguments
		// left to right; each is created once and stored in a field.
		WebViewHelper.configureWebView(getAttachActivity(), webView, createChromeClient(getAttachActivity(), webView),
				createWebViewClient(getAttachActivity(), webView));
		WebViewHelper.setImageLoadingPolicy(webView);
		CookiesUtil.setAcceptThirdPartyCookies(webView, true);
		WebViewHelper.enableRemoteDebugging(ApiConfigManager.getInstance().isSwitchOn("switch_webview_debugable"));
		loadStatusContainer = (LoadStatusContainer) _layout.findViewById(R.id.loadstatus);
		loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {
			@Override
			public void onRetry() {
				// A retry replays the first load: it shows the loading state and, if onlineUrl is
				// non-empty, posts MSG_LOAD_URL with it.
				showLoadingStatus();
				loadApiData();
			}
		});
		// used for display something in view
		loadStatusContainer.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The runnable can run after the view is torn down, so it checks viewCreated and
				// the nulled container before touching the status.
				if (viewCreated && loadStatusContainer != null) {
					showSuccessStatus();
				}
			}
		}, VIEW_CHECK_DELAY_MS);
		return _layout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (getTitleBar() != null) {
			getTitleBar().setTitle(title);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		ShareProgressNotifier.getInstance().setListener(shareListener);
		// With neither a URL nor a hotword id there is nothing to show, so the fragment leaves at
		// once.
		if (TextUtils.isEmpty(onlineUrl) && TextUtils.isEmpty(hotwordId)) {
			onBackClicked();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// All pending messages, including timeouts, are dropped; the handler is kept for a
		// recreated view.
		if (mHandler != null) {
			// removeCallbacksAndMessages(null) also clears timeouts, so after this no queued
			// message can reach the web view that is destroyed below.
			mHandler.removeMessages(MSG_LOAD_TIMEOUT);
			mHandler.removeCallbacksAndMessages(null);
		}
		// Detaches the dialog button listeners before removing the views so they hold no
		// references to this fragment.
		if (_notEmpty(containerView)) {
			View viewBtn = containerView.findViewById(R.id.positive);
			if (_notEmpty(viewBtn)) {
				viewBtn.setOnClickListener(null);
			}
			viewBtn = containerView.findViewById(R.id.negative);
			if (_notEmpty(viewBtn)) {
				viewBtn.setOnClickListener(null);
			}
			containerView.removeAllViews();
			containerView = null;
		}
		if (webView != null) {
			try {
				// Clients are detached before destroy() so no callback runs on a destroyed view;
				// any exception is printed and swallowed so the rest of the teardown still runs.
				webView.stopLoading();
				webView.setWebViewClient(null);
				webView.setWebChromeClient(null);
				webView.setTag(null);
				webView.removeAllViews();
				webView.clearView();
				webView.freeMemory();
				webView.clearCache(true);
				webView.clearHistory();
				webView.destroy();
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
			// Nulling the field makes later clicks take the onBackPressed path in onClick and
			// makes the handler and page callbacks skip their work.
			webView = null;
		}
		if(chromeClient != null) {
			chromeClient.setOnReceiveTitleListener(null);
			chromeClient.release();
			chromeClient = null;
		}
		if(webViewClient != null) {
			webViewClient.release();
			webViewClient = null;
		}
		if (titleListener != null) {
			titleListener = null;
		}
		if (loadStatusContainer != null) {
			loadStatusContainer.onRelease();
			loadStatusContainer = null;
		}
		UserManager userManager = UserManager.getInstance();
		// Each registered UserManager change listener is told of a change once the view is gone.
		if (userManager.changeListeners != null) {
			for (UserManager.ChangeListener listener : userManager.changeListeners) {
				listener.onChanged();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		UserManager userManager = UserManager.getInstance();
		Activity act = getAttachActivity();
		if (UIHelper.isContextNotNull(act)) {
			// onBeforeBack sets pendingLogin, so this authorization runs only when the fragment
			// was left by back and a non-empty login type is waiting; both fields are reset
			// afterwards so it happens once.
			if (userManager.pendingLogin) {
				if (!TextUtils.isEmpty(userManager.pendingLoginType)) {
					userManager.authorizeWithPlatform(act, userManager.pendingLoginType);
					userManager.pendingLoginType = "";
					userManager.pendingLogin = false;
				}
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	protected final void onBeforeBack() {
		super.onBeforeBack();
		UserManager userManager = UserManager.getInstance();
		// Sets the flag that onDestroy reads to start the pending platform authorization.
		userManager.pendingLogin = true;
	}

	@Override
	public final void loadApiData() {
		if (!TextUtils.isEmpty(onlineUrl)) {
			// Loads go through the handler rather than straight to the web view, so they pass the
			// network check and state updates in MSG_LOAD_URL.
			mHandler.sendMessage(mHandler.obtainMessage(MSG_LOAD_URL, onlineUrl));
		}
	}

	private void openCameraForUrl(String url) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			// Offline, only a toast is shown and the link is not dispatched.
			ToastUtils.show(com.yy.huanjulib.R.string.network_error, Toast.LENGTH_SHORT);
		} else {
			if (attachActivity != null) {
				Configuration.Builder builder = PublishNotifier.getInstance().newConfigurationBuilder();
				// The configuration is handed to FsLinkDispatcher with the URL, and an event with
				// the user id and URL is recorded after dispatch.
				builder.setReleaseToTopicId(8L).setCameraFrom(0).setTargetUIBack(Configuration.UIMainFragment);
				Configuration config = builder.build();

				FsLinkDispatcher.getInstance().dispatch(getAttachActivity(), url, null, config);
				EventStat stat = new EventStat();
				stat.userId = UserManager.getInstance().getId();
				stat.url = url;
				FsEventStatHelper.onEvent("090203004", stat.build());
			}
		}
	}

	private void loadUrl(String url) {
		if (StringUtils.isBlank(url)) {
			return;
		}
		// Cookies are restored before the request so the page is loaded with the user session.
		WebViewNavigationFragment.syncCookies(url);

		Handler handler = this.mHandler;
		// The timeout carries the new sequence number in arg1; if a second load starts, sequence 2
		// makes the earlier timeout with arg1 1 a no-op.
		Message timeoutMess = handler.obtainMessage(MSG_LOAD_TIMEOUT, ++loadSequence, 0);
		handler.sendMessageDelayed(timeoutMess, LOAD_TIMEOUT_MS);
		Map<String, String> extraHeaders = new HashMap<String, String>();
		// URLs on one payment host get a Referer header taken from UIHelper.H5Urls.rechargeUrl();
		// every other URL is loaded with an empty header map.
		if (url.contains("wx.tenpay.com")) {
			extraHeaders.put("Referer", UIHelper.H5Urls.rechargeUrl());
		}
		Logger.debug(TAG, "loadUrl extraHeaders: " + extraHeaders);
		webView.loadUrl(url, extraHeaders);
		loading = true;
	}

	/**
	 * 同步Cookies
	 */
	private static void syncCookies(String url) {
		// When no cookie is stored for the URL, the session from UserManager is written back as a
		// cookie; with no session nothing is written.
		if (TextUtils.isEmpty(CookiesUtil.getCookies(url))) {
			// 处理发现Cookies拿不到情况
			UserManager userManager = UserManager.getInstance();
			String sessionValue = userManager.getSession();
			if (!TextUtils.isEmpty(sessionValue)) {
				CookiesUtil.setUserSessionCookie(sessionValue);
				Logger.debug(TAG, "loadUrl setUserSessionCookie retry.");
			}
		}

		// Debug builds log the cookies for both the full URL and its host; a malformed URL only
		// ends the logging.
		if (AppConfig.DEBUG) {
			try {
				Logger.debug(TAG, "************************ cookies ************************");
				Logger.debug(TAG, "loadurl: " + url);
				Logger.debug(TAG, "cookies: " + CookiesUtil.getCookies(url));
				URL mUrl = new URL(url);
				String domain = mUrl.getHost();
				Logger.debug(TAG, "loaddomain: " + domain);
				Logger.debug(TAG, "cookies: " + CookiesUtil.getCookies(domain));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void stopLoading() {
		webView.stopLoading();
		loading = false;
	}

	@Override
	protected final void onPageUrl(WebView view, String title) {
		Logger.debug(TAG, "WebViewClient notifyWebViewTitleUpdate, title : " + title);
		// Titles from any other WebView are ignored, and a null or empty title clears the title
		// text.
		if (webView != null && view != null && view == webView) {
			if (TextUtils.isEmpty(title)) {
				title = "";
			}
			titleView.setText(title);
			Logger.debug(TAG, "onReceivedWebTitle：" + title);
		}
	}

	@Override
	protected final void notifyWebViewTitleTextColorUpdate(WebView view, int color) {
		Logger.debug(TAG, "WebViewClient notifyWebViewTitleTextColorUpdate");
		if (webView != null && view != null && view == webView) {
			titleView.setTextColor(color);
		}
	}

	protected final void onResourceLoaded(String url) {
		Logger.debug(TAG, "WebViewClient onLoadResource, url : " + url);
		// Every resource load refreshes the back buttons and, once pageState is STATE_READY, the
		// success status.
		updateBackButtons();
		checkViewState();
	}

	protected final void onPageLoadFinished(String url) {
		if (!viewCreated) {
			return;
		}
		Logger.debug(TAG, "WebViewClient onPageFinished, url : " + url);
		// A recorded error stops the page from being marked ready, so pageState keeps its value
		// and a later MSG_LOAD_TIMEOUT can still set it to STATE_ERROR.
		if (lastErrorCode != DEFAULT_PROGRESS) {
			return;
		}
		if (webView == null) {
			return;
		}
		// Readiness is posted as a message so the state change, timeout removal and view update
		// run on the handler.
		WebViewHelper.ensureImagesLoaded(webView);
		mHandler.sendEmptyMessage(MSG_PAGE_READY);
		Logger.debug(TAG, "onPageFinished, do sth after");
	}

	protected final void setLastErrorCode(int errorCode) {
		lastErrorCode = errorCode;
	}

	protected final boolean shouldOverrideUrl(WeakReference<Activity> activityRef, WebView view, String url) {
		Logger.debug(TAG, "WebViewClient shouldOverrideUrlLoading, url : " + url);
		// WebViewHelper gets the first chance to consume the URL; when it does, nothing else in
		// this method runs.
		if (WebViewHelper.shouldInterceptUrl(url)) {
			return true;
		}
		// 微信、支付宝链接交给外部应用处理
		boolean handled;
		// An empty or null URL is not treated as a scheme link and falls through to WebViewUrlHandler.
		if (!TextUtils.isEmpty(url)) {
			// Both scheme links are opened by an ACTION_VIEW intent through the weakly held
			// activity and never loaded in the page.
			if (url.startsWith("weixin://")) {
				Uri uri = Uri.parse(url);
				WebViewUrlHandler.startActivity(activityRef, new Intent(Intent.ACTION_VIEW, uri));
				handled = true;
			} else if (!url.startsWith("alipays://")) {
				handled = false;
			} else {
				Uri uri = Uri.parse(url);
				WebViewUrlHandler.startActivity(activityRef, new Intent(Intent.ACTION_VIEW, uri));
				handled = true;
			}
		} else {
			handled = false;
		}
		if (handled) {
			return true;
		}
		// Any URL that WebViewUrlHandler.handleUrl declines goes through MSG_LOAD_URL, so it gets the
		// cookie sync, timeout and Referer handling of loadUrl. Returning true stops WebView from
		// loading it itself. If handle returns true, false is returned.
		if (!WebViewUrlHandler.handleUrl(activityRef, view, url)) {
			// Deep links go to openCameraForUrl instead of being loaded in the web view.
			if (FsLinkDispatcher.isDeepLink(url)) {
				openCameraForUrl(url);
			} else {
				Handler handler = this.mHandler;
				handler.sendMessage(handler.obtainMessage(MSG_LOAD_URL, url));
			}
			return true;
		}
		return false;
	}

	private int getFrParamIndex() {
		int index = -1;
		if(onlineUrl.contains("?fr")) {
			index = onlineUrl.indexOf("?fr");
		} else {
			index = onlineUrl.indexOf("&fr");
		}
		return index;
	}

	@Override
	public final void onTitleRightClick() {
		super.onTitleRightClick();
		if (webView != null) {
			// Scrolls the page back to the top when the right side of the title bar is tapped.
			webView.scrollTo(0, 0);
		}

	}

	public final void onCloseClick(View v) {
		closeWebView();
	}

	/** 销毁界面（网页首层关闭时） */
	private boolean stopping = false;

	/**
	 * While stopping is true, goBackInHistory returns false, so a back press during close leaves the
	 * page instead of stepping through history.
	 */
	private void closeWebView() {
		// The flag is set only for the duration of onBackClicked, so any goBackInHistory call made
		// during it returns false.
		stopping = true;
		onBackClicked();
		stopping = false;
	}

	@Override
	public void onClick(View v) {
		// After onDestroyView the web view is null, so any click just forwards back to the
		// activity.
		if (webView == null) {
			getActivity().onBackPressed();
			return;
		}
		switch (v.getId()) {
			case R.id.go_back: {
				Logger.debug(TAG, "backwardOrExit()");
				// Back first steps through page history and leaves the fragment only when none is
				// left.
				if (webView.canGoBack()) {
					goBack();
				} else {
					onBackClicked();
				}
			}
				break;
			case R.id.go_back_close:
				closeWebView();
				break;
			default:
				break;
		}
	}

	protected final void navigateBack() {
		Logger.debug(TAG, "backwardOrExit()");
		// Same rule as the back button, for callers outside the click listener.
		if (webView.canGoBack()) {
			goBack();
			return;
		}
		onBackClicked();
	}

	private static boolean _notEmpty(View view) {
		return view != null;
	}

	private void goBack() {
		if (webView.canGoBack()) {
			Logger.debug(TAG, "backward()");
			webView.goBack();
		}
	}

	private void goForward() {
		if (webView.canGoForward()) {
			Logger.debug(TAG, "forward()");
			webView.goForward();
		}
	}

	private final String refreshText = "refresh";

	private final String stopText = "stop";

	private void sendReloadMessage() {
		mHandler.sendEmptyMessage(MSG_RELOAD);
	}

	private void sendStopLoadingMessage() {
		mHandler.sendEmptyMessage(MSG_STOP_LOADING);
	}

	/**
	 * 根据当前的网页情况更新后退按钮的显示及标题边距。
	 */
	private void updateBackButtons() {
		Logger.debug(TAG, "checkBtnState");
		// The close button is only ever made visible here, never hidden, so it stays shown after
		// the first page with history.
		boolean showBack = webView.canGoBack();
		if (showBack) {
			goBackCloseView.setVisibility(View.VISIBLE);
		}
		// Both title margins are set to the same width so the title stays centered between the
		// buttons.
		int leftmargin = 0;
		int rightMargin = 0;
		if (_notEmpty(goBackView)) {
			rightMargin = goBackView.getRight();
		}
		if (_notEmpty(goBackCloseView) && goBackCloseView.getVisibility() == View.VISIBLE) {
			leftmargin = goBackCloseView.getRight();
		}
		if (_notEmpty(titleView)) {
			// If the close button is shown and laid out, its right edge wins: with back ending at
			// 120 px and close at 240 px, both margins become 240.
			if (leftmargin > 0) {
				rightMargin = leftmargin;
			}
			ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
			marginParams.leftMargin = rightMargin;
			marginParams.rightMargin = rightMargin;
			titleView.setLayoutParams(marginParams);
		}
	}

	/** 根据加载状态检测视图情况 */
	private void checkViewState() {
		switch (pageState) {
			// The loading and error states leave the status container unchanged here; only
			// STATE_READY shows the content.
			case STATE_LOADING: {
			}
				break;
			case STATE_READY: {
				showSuccessStatus();
				Logger.debug(TAG, "time waste checkViewState: " + System.currentTimeMillis());
			}
				break;
			default:
				break;
		}
	}
	
	private void callShareCallback(int code) {
		if(webView != null) {
			String shareFunStr = JS_SHARE_CALLBACK.replace(PLACEHOLDER_SHARE_STATE, "" + code);
			webView.loadUrl(shareFunStr);
		}
	}
	
	/** 分享进度监听 */
	private ShareProgressNotifier.ShareProgressListener shareListener = new ShareProgressNotifier.ShareProgressListener() {
		@Override
		public void onProgress(final int shareState) {
			if(webView != null) {
				String shareFunStr = JS_SHARE_CALLBACK.replace(PLACEHOLDER_SHARE_STATE, "" + shareState);
				webView.loadUrl(shareFunStr);
			}
		}
	};

	/**
	 * Returns true when it used the back press to go back one page; false tells the caller to
	 * handle back itself.
	 */
	public final boolean goBackInHistory() {
		if (stopping) {
			return false;
		}
		if (webView != null && webView.canGoBack()) {
			goBack();
			return true;
		} else {
			return false;
		}
	}

	private static String joinWithComma(int first, int second) {
		return first + "," + second;
	}

	public static final class Placeholder {
		private Placeholder() {
		}

		private static void noop() {
		}
	}

	class NavigationJSBridgeWebViewClient extends WebViewJSBridgeFragment.NativeJSBridgeWebViewClient {

		/**
		 * The web view is passed up so the native JS bridge client can attach to it.
		 */
		public NavigationJSBridgeWebViewClient(Activity activity, WebView webview) {
			super(activity, webview);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
			onResourceLoaded(url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The bridge client sees each URL first; only URLs it declines reach the fragment's
			// own routing.
			if (super.shouldOverrideUrlLoading(view, url)) {
				return true;
			}
			return shouldOverrideUrl(this.activityRef, view, url);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			onPageLoadFinished(url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Recording the code lets onPageLoadFinished skip marking the page ready after a
			// failed load.
			lastErrorCode = errorCode;
		}
	}

	class NavigationWebViewClient extends InnerWebViewClient {
		public NavigationWebViewClient(Activity activity, WebView webview) {
			super(activity);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
			onResourceLoaded(url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Without the bridge, every override goes straight to the fragment's URL routing.
			return shouldOverrideUrl(this.activityRef, view, url);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			onPageLoadFinished(url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			lastErrorCode = errorCode;
		}
	}

	static class NavigationWebChromeClient extends InnerWebChromeClient {
		public NavigationWebChromeClient(Activity activity) {
			super(activity);
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			// Messages that arrive after the view is destroyed are dropped, since the handler is
			// still alive and may still receive them.
			if(!viewCreated) {
				return;
			}
			switch (msg.what) {
				case MSG_PAGE_READY: {
					pageState = STATE_READY;
					updateBackButtons();
					checkViewState();
					// The real URL is read after loading, so redirects are followed and a later
					// MSG_RELOAD loads the final page.
					currentUrl = webView.getUrl();
					// 停止加载超时状态 (then 更新界面状态)
					mHandler.removeMessages(MSG_LOAD_TIMEOUT);
					mHandler.sendEmptyMessage(MSG_REFRESH_STATE);
				}
					break;
				case MSG_RELOAD: {
					pageState = STATE_LOADING;
					lastErrorCode = DEFAULT_PROGRESS;
					// A reload starts from a clean error code; offline, it only sets the error
					// state without touching the web view.
					boolean isNetWorkAvailable = NetworkUtils.isNetworkAvailable(AppContextHolder.appContext);
					if (!isNetWorkAvailable) {
						pageState = STATE_ERROR;
					} else {
						loadUrl(currentUrl);
					}
					updateBackButtons();
					checkViewState();
				}
					return;
				case MSG_REFRESH_STATE: {
					loading = false;
					updateBackButtons();
					checkViewState();
				}
					break;
				case MSG_LOAD_FAILED: {
					pageState = STATE_ERROR;
					mHandler.sendEmptyMessage(MSG_REFRESH_STATE);
				}
					break;
				case MSG_LOAD_URL:
					// Messages without a String URL, or arriving once the web view is gone, are
					// ignored.
					if (!(msg.obj instanceof String)) {
						return;
					}
					if (webView == null) {
						return;
					}
					getTitleBar().setTitle(title);
					String url = (String) msg.obj;
					// The requested URL is recorded before loading so a reload during the load
					// targets it.
					currentUrl = url;
					Logger.debug(TAG, "load url : " + url);
					pageState = STATE_LOADING;
					lastErrorCode = DEFAULT_PROGRESS;
					// Offline, the load is skipped and pageState is set to STATE_ERROR, so no
					// timeout is posted for it.
					if (!NetworkUtils.isNetworkAvailable(getAttachActivity())) {
						pageState = STATE_ERROR;
					} else {
						loadUrl(url);
					}
					updateBackButtons();
					checkViewState();
					return;
				case MSG_STOP_LOADING: {
					pageState = STATE_ERROR;
					mHandler.sendEmptyMessage(MSG_REFRESH_STATE);
					// The error state is set and a refresh posted before loading stops.
					stopLoading();
				}
					break;
				case MSG_LOAD_TIMEOUT:
					int curSequence = msg.arg1;
					// Only the timeout of the latest load counts; an older one with a smaller
					// sequence does nothing.
					if (curSequence == loadSequence) {
						pageState = STATE_ERROR;
						mHandler.sendEmptyMessage(MSG_REFRESH_STATE);
					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected final WebViewClient createWebViewClient(Activity activity, WebView webview) {
		// Pages for which WebViewJsBridgeHelper.isAppUrl is true get the client that routes URLs
		// through the native JS bridge first; other pages get the plain navigation client.
		boolean superNativeBridge = WebViewJsBridgeHelper.isAppUrl(onlineUrl);
		Logger.debug(TAG, "superNativeBridge：" + superNativeBridge);
		if (superNativeBridge) {
			// The client is built once; later calls return the stored instance, and if the
			// activity or web view is null before any client exists, null is returned.
			if (webViewClient == null && activity != null && webview != null) {
				webViewClient = new NavigationJSBridgeWebViewClient(activity, webview);
			}
		} else {
			if (webViewClient == null && activity != null && webview != null) {
				webViewClient = new NavigationWebViewClient(activity, webview);
			}
		}
		return webViewClient;
	}

	protected BaseWebChromeClient.OnReceiveTitleListener showLoading() {
		// The listener is created once and reused, so repeated createChromeClient calls set the
		// same object; it passes titles to onPageUrl.
		if (titleListener == null) {
			titleListener = new BaseWebChromeClient.OnReceiveTitleListener() {

				@Override
				public void onTitleReceived(WebView view, String title) {
					onPageUrl(view, title);
				}
			};
		}
		return titleListener;
	}
	
	private BaseWebChromeClient.OnReceiveTitleListener titleListener = null;

	private void requestLoginState() {
		if (getAttachActivity() == null)
			return;
		UIHelper.checkStoragePermission(getAttachActivity(),
				new View.OnClickListener() {
					public void onClick(View v) {
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
			if (null == filePathCallback && null == filePathsCallback)
				return;
			// A cancelled pick or missing data gives null, which is still delivered so the page's
			// file input is released.
			Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();

			// The multi-file callback is served first, which also covers the case where both
			// callbacks are set.
			if (filePathsCallback != null) {
				handleFileChooserResult(requestCode, resultCode, data);
			} else if (filePathCallback != null) {
				filePathCallback.onReceiveValue(result);
				filePathCallback = null;
			}
		}
	}

	private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == FILE_CHOOSER_REQUEST_CODE && filePathsCallback != null) {
			Uri[] result = null;

			if (resultCode == Activity.RESULT_OK && data != null) {
				String dataString = data.getDataString();
				ClipData clipData = data.getClipData();

				// Several picked items fill the array in ClipData order; if the intent also
				// carries a data string, that single URI replaces the array.
				if (clipData != null) {
					result = new Uri[clipData.getItemCount()];
					for (int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);
						result[i] = item.getUri();
					}
				}
				if (dataString != null)
					result = new Uri[] { Uri.parse(dataString) };
			}
			// The callback is called even with null and then cleared, since the web view expects
			// exactly one answer per request.
			filePathsCallback.onReceiveValue(result);
			filePathsCallback = null;
		}
	}

	private WebChromeClient createChromeClient(Activity activity, WebView webview) {
		if (activity != null && webview != null) {
			// The chrome client is created once; the title listener is attached on every call,
			// even when the client already exists.
			if (chromeClient == null) {
				chromeClient = new NavigationWebChromeClient(activity) {
					@Override
					public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathsCallback,
							WebChromeClient.FileChooserParams fileChooserParams) {
						// The callback is kept before the picker starts, since onActivityResult
						// needs it to return the result.
						WebViewNavigationFragment.this.filePathsCallback = filePathsCallback;
						Intent mIntent = new Intent(Intent.ACTION_GET_CONTENT);
						mIntent.addCategory(Intent.CATEGORY_OPENABLE);

						if (fileChooserParams != null) {
							if (!TextUtils.isEmpty(fileChooserParams.getTitle())) {
								mIntent.putExtra(Intent.EXTRA_TITLE, fileChooserParams.getTitle());
							}
							// Only the first accepted type is used and mapped by
							// WebViewHelper.getMIMEType; a missing or empty type falls back to all
							// files.
							if (fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
								if (!TextUtils.isEmpty(fileChooserParams.getAcceptTypes()[0])) {
									mIntent.setType(WebViewHelper.getMIMEType(fileChooserParams.getAcceptTypes()[0]));
								} else {
									mIntent.setType("*/*");
								}
							} else {
								mIntent.setType("*/*");
							}
						} else {
							mIntent.setType("*/*");
						}

						startActivityForResult(Intent.createChooser(mIntent, "选择文件"), FILE_CHOOSER_REQUEST_CODE);
						// Returning true means this fragment will answer the callback from
						// onActivityResult.
						return true;
					}

					public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
						// This and the next two overloads store the single-file callback and open
						// a content picker; this one maps the accept type, or opens all files if
						// it is empty.
						filePathCallback = uploadMsg;
						Intent mIntent = new Intent(Intent.ACTION_GET_CONTENT);
						mIntent.addCategory(Intent.CATEGORY_OPENABLE);

						if (!TextUtils.isEmpty(acceptType)) {
							mIntent.setType(WebViewHelper.getMIMEType(acceptType));
						} else {
							mIntent.setType("*/*");
						}

						startActivityForResult(Intent.createChooser(mIntent, "选择文件"), FILE_CHOOSER_REQUEST_CODE);
					}

					public void openFileChooser(ValueCallback<Uri> uploadMsg) {
						filePathCallback = uploadMsg;
						Intent mIntent = new Intent(Intent.ACTION_GET_CONTENT);
						mIntent.addCategory(Intent.CATEGORY_OPENABLE);

						mIntent.setType("*/*");
						startActivityForResult(Intent.createChooser(mIntent, "选择文件"), FILE_CHOOSER_REQUEST_CODE);
					}

					public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType,
							String capture) {
						// The parameter shadows the field, so the outer instance is named
						// explicitly; the capture hint is not used.
						WebViewNavigationFragment.this.filePathCallback = filePathCallback;
						Intent mIntent = new Intent(Intent.ACTION_GET_CONTENT);
						mIntent.addCategory(Intent.CATEGORY_OPENABLE);

						if (!TextUtils.isEmpty(acceptType)) {
							mIntent.setType(WebViewHelper.getMIMEType(acceptType));
						} else {
							mIntent.setType("*/*");
						}

						startActivityForResult(Intent.createChooser(mIntent, "选择文件"), FILE_CHOOSER_REQUEST_CODE);
					}
				};
			}
			// Titles reach onPageUrl through this listener, which updates the title view only for
			// this fragment's web view.
			chromeClient.setOnReceiveTitleListener(showLoading());
		}
		return chromeClient;
	}
}
