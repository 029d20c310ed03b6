/*
 * Shows a post's web page in a HybridWebView, surrounded by an operate bar, a danmaku overlay, a
 * sticky topic item and a share tooltip. Loading runs through messageHandler: loadApiData posts
 * MSG_LOAD_URL, loadUrlWithCookies sets the session cookie and schedules a numbered timeout, and
 * the WebView clients report page finish or errors back as messages that set viewState and drive
 * the load-status container. Interaction, link and session listeners registered in onViewCreated
 * keep the shared post's counters current and push changes into the page by calling its JavaScript
 * functions. onDestroyView unregisters those listeners, drops pending messages and destroys the
 * WebView, and callbacks guard on viewCreated or null fields.
 */
package com.drarario.daily.ui.web;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.drarario.daily.AppContextHolder;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.config.ApiConfigManager;
import com.drarario.daily.api.model.Comment;
import com.drarario.daily.api.model.Comments;
import com.drarario.daily.api.model.NewComment;
import com.drarario.daily.api.model.RemoteMenu;
import com.drarario.daily.api.model.RemoteMenuResult;
import com.drarario.daily.api.model.Transform;
import com.drarario.daily.cache2.ConfigCache2;
import com.drarario.daily.comment.EmoticonKeyBoardInputFragment;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.handler.MainThreadHandler;
import com.drarario.daily.logic.camera.PublishNotifier;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.menu.RemoteMenuManager;
import com.drarario.daily.logic.setting.SettingManager;
import com.drarario.daily.logic.share.ShareManager;
import com.drarario.daily.logic.share.ShareProgressNotifier;
import com.drarario.daily.logic.stats.EventStat;
import com.drarario.daily.logic.stats.FsEventStatHelper;
import com.drarario.daily.ui.FsLinkDispatcher;
import com.drarario.daily.ui.ViewUtils;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.ui.danmaku.DanmakuTask;
import com.drarario.daily.ui.danmaku.v2.DanmakuLayout;
import com.drarario.daily.ui.danmaku.v2.DanmakuPresenter;
import com.drarario.daily.ui.home.HomeTransformCallback;
import com.drarario.daily.ui.home.TransformItemStickyItemView;
import com.drarario.daily.ui.home.TransformItemView;
import com.drarario.daily.ui.home.optimize.TransformItemDispatch;
import com.drarario.daily.ui.web.jsbridge.WebViewJsBridgeHelper;
import com.yy.huanju.utils.CookiesUtil;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.NetworkUtils;
import com.drarario.daily.util.StringUtils;
import com.drarario.daily.util.TimeFormatUtil;
import com.drarario.daily.view.operateitem.OperateBarClickListener;
import com.drarario.daily.view.operateitem.OperateCompositeItemBar;
import com.drarario.daily.voicepost.AudioRecordButton;
import com.drarario.daily.voicepost.Voice;
import com.drarario.daily.voicepost.VoiceRecorder2;
import com.drarario.widget.loadstatus.LoadStatusContainer;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.Md5Util;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.common.ToastUtils;

/**
 * WebView详情页面
 */
public class WebViewFragment extends EmoticonKeyBoardInputFragment implements
		View.OnClickListener {

	/**
	 * Instances are built through newInstance(Bundle) so that onCreate finds its arguments; onCreate reads
	 * getArguments() without a null check.
	 */
	public WebViewFragment() {
	}

	/**
	 * Stores the bundle as the fragment arguments, from which onCreate reads the URL, flags, share
	 * image and hotword keys.
	 */
	public static WebViewFragment newInstance(Bundle fa) {
		WebViewFragment fragment = new WebViewFragment();
		fragment.setArguments(fa);
		return fragment;
	}

	public static final String WEB_SHOW_OPERATE_BAR = "web_show_operate_bar";

	public static final String WEB_ONLINE_URL = "web_online_url";
	
	public static final String WEB_ONLINE_TITLE = "web_online_title";

	public static final String PARAM_SHARE_IMG_URL = "param_share_img_url";

	public static final String PARAM_SHOW_MINIBAR = "param_show_minibar";
	
	public static final String PARAM_H5_TYPE = "param_h5_type";
	
	public static final String PARAM_HOTWORD_ID = "param_hotword_id";

	public static final String PARAM_HOTWORD_TYPE = "param_hotword_type";
	
	/**
	 * Log tag, also used as the source tag for danmaku loading and title image display.
	 */
	static final String TAG29 = WebViewFragment.class.getSimpleName();

	/**
	 * FONT_START takes the color as its one format argument, e.g. formatting with "#909090" yields
	 * <font color="#909090">.
	 */
	private static final String FONT_START = "<font color=\"%1$s\">";
	private static final String FONT_END = "</font>";

	/**
	 * Message codes handled by messageHandler; MSG_LOAD_TIMEOUT carries the request sequence
	 * number in arg1.
	 */
	private static final int MSG_PAGE_FINISHED = 1;
	private static final int MSG_LOAD_URL = 2;
	private static final int MSG_LOAD_ERROR = 3;
	private static final int MSG_REFRESH_VIEW = 4;
	private static final int MSG_RELOAD = 5;
	private static final int MSG_LOAD_TIMEOUT = 6;
	private static final int MSG_STOP = 7;

	/**
	 * Values of viewState; STATE_NONE holds only until the first load or reload message is
	 * handled.
	 */
	private static final int STATE_NONE = -1;

	private static final int STATE_LOADING = 0;
	private static final int STATE_SUCCESS = 1;
	private static final int STATE_EMPTY = 2;
	private static final int STATE_ERROR = 3;

	private static final String BAIDU_YUN_SCHEME = "baiduyun://";

	/**
	 * LOAD_TIMEOUT is the milliseconds before an unfinished load counts as an error; STATUS_DELAY
	 * is the milliseconds before the status container is first switched to success.
	 */
	private static final int LOAD_TIMEOUT = 15000;
	private static final int STATUS_DELAY = 600;
	private static final int HTTP_OK = 200;

	/**
	 * Holds the URL stored by this fragment's onCreate, and it outlives the view.
	 */
	private String webUrl;

	private int scrollState = 0;

	/**
	 * Sum of every dx the WebView scroll callback reports; going above 400 shows the topic title
	 * bar.
	 */
	private float scrollOffset = 0.0f;

	private ViewGroup webViewBox;
	private BaseWebViewClient webViewClient;
	private BaseWebChromeClient webChromeClient;
	HybridWebView hybridWebView;
	private OperateCompositeItemBar operateBar;
	private AudioRecordButton recordButton;
	private View touchOverlay;

	private boolean isPageLoading;
	private String currentUrl;

	private int viewState = STATE_NONE;
	private String[] urlSegments;

	/**
	 * Last WebView error code; reset to HTTP_OK when a load starts, and any other value stops
	 * onPageFinishedHandler from posting MSG_PAGE_FINISHED.
	 */
	int loadErrorCode = HTTP_OK;
	private ReadTimer readTimer;
	private Configuration cameraConfiguration;
	/**
	 * Incremented on each loadUrlWithCookies call; a timeout message acts only if its arg1 still
	 * equals this value, so only the latest load can time out.
	 */
	private int urlRequestSeq = 0;
	private TransformItemStickyItemView stickyItemView;

	private DanmakuLayout danmakuLayout;

	DanmakuPresenter danmakuController;

	private ViewGroup rootView3;
	private int h5Type;
	private boolean showOperateBar = false;

	private final String refreshAction = "refresh";
	private final String stopAction = "stop";

	/**
	 * True when the post has a topic attached; gates the title click, title bar animation, sticky
	 * item and topic title.
	 */
	final boolean hasTopicAttach() {
		return post != null && post.topicAttach != null;
	}

	String articleTitle = "";
	private String shareImgUrl = "";
	String pageTitle = "";
	private String hotwordId = "";
	private String hotwordType = "";
	/**
	 * Cleared at the end of loadApiData; checkViewState shows the error page only while it is
	 * still true.
	 */
	private boolean firstLoad = true;
	private BaseWebChromeClient.OnReceiveTitleListener titleListener;
	/**
	 * Set when a danmaku click leaves the overlay hidden; it blocks page-triggered danmaku until
	 * onDestroyView resets it.
	 */
	private boolean danmakuClosedByUser = false;

	/**
	 * Native ads keyed by the MD5 of their image URL, filled by onGdtNativeAdRequested and looked
	 * up on exposure and click.
	 */
	private Map<String, NativeADDataRef> nativeAdMap = new HashMap<String, NativeADDataRef>();
	/**
	 * adExposed and adClicked must both be true, with readRecorded false, before checkReadComplete
	 * marks the post read; ReadTimer sets the first and onReadArticle the second.
	 */
	private boolean adExposed = false;
	private boolean adClicked = false;
	private boolean readRecorded = false;

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * constructs the fragment; every message is dropped once viewCreated is false.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!viewCreated) {
				return;
			}
			switch (msg.what) {
			// Page loaded: start the read timer, remember the WebView's actual URL so MSG_RELOAD
			// reloads it, and cancel all pending timeouts before refreshing the status view.
			case MSG_PAGE_FINISHED:
				viewState = STATE_SUCCESS;
				onViewStateChanged();
				checkViewState();
				resetInput();
				currentUrl = hybridWebView.getUrl();
				messageHandler.removeMessages(MSG_LOAD_TIMEOUT);
				messageHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
				break;
			// Ignored unless obj is a String and the WebView exists. Without network the state
			// goes straight to error and nothing is loaded, so no timeout is scheduled either.
			case MSG_LOAD_URL:
				if (msg.obj instanceof String && hybridWebView != null) {
					getTitleBar().setTitle(articleTitle);
					String url = (String) msg.obj;
					currentUrl = url;
					Logger.debug(TAG29, "load url : " + url);
					viewState = STATE_LOADING;
					loadErrorCode = HTTP_OK;
					if (!NetworkUtils.isNetworkAvailable(getAttachActivity())) {
						viewState = STATE_ERROR;
					} else {
						loadUrlWithCookies(url);
					}
					onViewStateChanged();
					checkViewState();
				}
				break;
			case MSG_LOAD_ERROR:
				viewState = STATE_ERROR;
				messageHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
				break;
			// Clears the loading flag and applies viewState to the status container; the error,
			// timeout and stop cases all end here.
			case MSG_REFRESH_VIEW:
				isPageLoading = false;
				onViewStateChanged();
				checkViewState();
				break;
			// Reloads currentUrl, which the last MSG_LOAD_URL or MSG_PAGE_FINISHED set; the
			// network check uses the application context.
			case MSG_RELOAD:
				viewState = STATE_LOADING;
				loadErrorCode = HTTP_OK;
				if (!NetworkUtils.isNetworkAvailable(AppContextHolder.appContext)) {
					viewState = STATE_ERROR;
				} else {
					loadUrlWithCookies(currentUrl);
				}
				onViewStateChanged();
				checkViewState();
				break;
			// Example: a load gets seq 1, then a second load gets seq 2 before 15 s pass; the
			// first timeout arrives with arg1 1 and is ignored, and only the seq 2 timeout can
			// mark the page as failed.
			case MSG_LOAD_TIMEOUT:
				if (msg.arg1 == urlRequestSeq) {
					viewState = STATE_ERROR;
					messageHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
				}
				break;
			// Stops the WebView's current load and shows the error state.
			case MSG_STOP:
				viewState = STATE_ERROR;
				messageHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
				updateSendButton();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showOperateBar = getArguments().getBoolean(WEB_SHOW_OPERATE_BAR);
		h5Type = getArguments().getInt(PARAM_H5_TYPE);
		String onlineUrl = getArguments().getString(WEB_ONLINE_URL);
		// The night flag is appended only when a post is already set and the URL contains the
		// webapp.example host fragment; e.g. "…?id=5" becomes "…?id=5&isnight=1" in night mode. A
		// null URL stays null, and then loadApiData loads no page.
		boolean isAppHostUrl = !TextUtils.isEmpty(onlineUrl) && onlineUrl.contains("webapp.example");
		
		String night = "";
		if (post != null && isAppHostUrl) {
			SettingManager.getInstance();
			night = "&isnight=" + (SettingManager.isNightMode() ? 1 : 0);
		}
		webUrl = onlineUrl == null ? null : onlineUrl + night;

		shareImgUrl = getArguments().getString(PARAM_SHARE_IMG_URL);
		hotwordId = getArguments().getString(PARAM_HOTWORD_ID);
		hotwordType = getArguments().getString(PARAM_HOTWORD_TYPE);
		// Camera configuration captured from PublishNotifier at creation and passed to
		// markPostReadFromPush on each load.
		cameraConfiguration = PublishNotifier.getInstance().configuration;
	}

	private android.view.ViewGroup.LayoutParams createDefaultLayoutParams() {
		return new android.view.ViewGroup.LayoutParams(-1, -1);
	}

	/**
	 * Builds the view tree and wires its listeners; it must run after onCreate, because
	 * createWebViewClient reads webUrl to pick the client type.
	 */
	@Override
	public final View createPageView() {
		View view = layoutInflater.inflate(
				com.drarario.xiaozu.R.layout.fragment_web_webview, null);

		rootView3 = (ViewGroup) view;
		danmakuLayout = (DanmakuLayout) view.findViewById(com.drarario.xiaozu.R.id.danmakuView);
		danmakuController = new DanmakuPresenter(danmakuLayout);

		stickyItemView = (TransformItemStickyItemView) view.findViewById(com.drarario.xiaozu.R.id.item_sticky_top_view);
		// Clicking the sticky topic item dispatches its current data through
		// TransformItemDispatch.
		stickyItemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!viewCreated) {
					return;
				}
				TransformItemDispatch.dispatch(getAttachActivity(), 
						stickyItemView, stickyItemView.getData(), uiType);
			}
		});

		// Touching the tooltip box hides the share tooltip; returning false leaves the touch to
		// the view's normal handling.
		view.findViewById(com.drarario.xiaozu.R.id.toolTipBox).setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						showGuide(false);
						return false;
					}
				});
		View toolTipLayout = view.findViewById(com.drarario.xiaozu.R.id.toolTipLayout);
		TextView textView = (TextView) toolTipLayout
				.findViewById(com.drarario.xiaozu.R.id.msg);
		textView.setText(Html
				.fromHtml(shareHintText()));

		TextView positive = (TextView) toolTipLayout
				.findViewById(com.drarario.xiaozu.R.id.positive);
		TextView negative = (TextView) toolTipLayout
				.findViewById(com.drarario.xiaozu.R.id.negative);
		// The positive button hides the tooltip and opens the share dialog for the post; no dialog
		// opens without an attached activity.
		positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!viewCreated) {
					return;
				}
				showGuide(false);
				if (attachActivity == null)
					return;
				ShareManager.getInstance().showShareDialog(attachActivity,
						post, false);
			}
		});
		negative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!viewCreated) {
					return;
				}
				showGuide(false);
			}
		});

		webViewBox = (ViewGroup) view.findViewById(com.drarario.xiaozu.R.id.webviewBox);
		
        // Cookie sync is started before the WebView is created and loads anything.
        CookieSyncManager.createInstance(getContext());
        CookieSyncManager.getInstance().startSync();

		// The WebView is built on the application context; each client is created once and kept in
		// a field so onDestroyView can release it.
		hybridWebView = new HybridWebView(getContext().getApplicationContext());
		WebViewHelper.configureWebView(getAttachActivity(), hybridWebView, createChromeClient(getAttachActivity(), hybridWebView),
				createWebViewClient(getAttachActivity(), hybridWebView));
		WebViewHelper.setImageLoadingPolicy(hybridWebView);
        CookiesUtil.setAcceptThirdPartyCookies(hybridWebView, true);
        
    	// 是否激活WebView调试
		WebViewHelper.enableRemoteDebugging(ApiConfigManager.getInstance().isSwitchOn("switch_webview_debugable"));

		hybridWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showGuide(false);
				return false;
			}
		});
		hybridWebView.setLayoutParams(createDefaultLayoutParams());
		// Example: three scrolls of 150 give an offset of 450, above 400, so the topic title bar
		// slides in; scrolling back to 400 or less hides it again.
		hybridWebView
				.setOnScrollChangedCallback(new HybridWebView.ScrollChangedCallback() {
					@Override
					public void onScrolled(int dx) {
						if (!viewCreated) {
							return;
						}
						scrollOffset += dx;
						if (scrollOffset > ((float) 400.0F)) {
							showTitleBar(true);
						} else {
							showTitleBar(false);
						}
					}
				});
		webViewBox.addView(hybridWebView);

		// Comment requests are on and voice stays hidden until enableVoiceInput; each item click
		// goes to operateItemListener, and several also record a stat event with an action code.
		operateBar = new OperateCompositeItemBar(context);
		operateBar.enableCommentRequest(true);
		operateBar.enableShowVoice(false);
		operateBar
				.setOnOperateBarItemClickListener(new OperateBarClickListener() {
					@Override
					public void onShareClick() {
						operateItemListener.onShareClick();
					}
					@Override
					public void onChatClick() {
						operateItemListener.onChatClick();
					}
					@Override
					public void onEmoticonClick() {
						operateItemListener.onEmoticonClick();
					}
					@Override
					public void onDanmakuSwitchClick() {
						operateItemListener.onDanmakuSwitchClick();
                        statEvent("3");
					}
					@Override
					public void onLikeClick() {
						operateItemListener.onLikeClick();
						statEvent(post.isLiked() ? "8" : "7");
					}
					@Override
					public void onCommentHintClick() {
						operateItemListener.onCommentRequestClick();
						statEvent("9");
					}
					@Override
					public void onCommentClick() {
						operateItemListener.onCommentClick();
					}
					@Override
					public void onMoreClick() {
						operateItemListener.onMoreClick();
					}
					@Override
					public void onUpClick() {
						operateItemListener.onUpClick();
						statEvent(post.isUp() ? "2" : "1");
					}
					@Override
					public void onImageClick() {
						operateItemListener.onImageClick();
					}
					@Override
					public void onVoiceClick() {
						operateItemListener.onVoiceClick();
						statEvent("6");
					}
					@Override
					public void onTextClick() {
						operateItemListener.onTextClick();
					}
					@Override
					public void onKeyboardClick() {
						operateItemListener.onKeyboardClick();
					} 
					@Override
					public void onCameraClick() {
						operateItemListener.onCameraClick();
						statEvent("4");
					}
					@Override
					public void onAlbumClick() {
						operateItemListener.onAlbumClick();
						statEvent("5");
					}
				});
		operateBarBox.addView(operateBar);

		// The operate bar box shows only when WEB_SHOW_OPERATE_BAR was true in the arguments.
		operateBarBox.setVisibility(showOperateBar ? View.VISIBLE
				: View.GONE);
		
		recordButton = operateBar
				.getRecordBtn();
		// A long press needs login: logged-out users are sent to login and the press is consumed;
		// otherwise recording starts and false is returned, leaving the event unconsumed.
		recordButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (!UIHelper.isLoggedIn()) {
					UIHelper.checkLoginAndOpen((Context) getAttachActivity());
					return true;
				}
				recordButton.setReady(true);
				VoiceRecorder2.getInstance().startRecording();
				return false;
			}
		});
		recordButton
				.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
					@Override
					public void onStartRecord() {
						if (!viewCreated) {
							return;
						}
					}

					@Override
					public void onError() {
						if (!viewCreated) {
							return;
						}
					}

					@Override
					public void onFinish(float seconds, String filePath) {
						if (!viewCreated) {
							return;
						}
						// The finished recording is wrapped in a Voice and handed to
						// onVoiceRecorded through a MainThreadHandler post.
						final Voice voice = new Voice(seconds, 0L, filePath);
						new MainThreadHandler()
								.post(new Runnable() {
									@Override
									public void run() {
										onVoiceRecorded(voice);
									}
								});
					}
				});

		loadStatusContainer = (LoadStatusContainer) view
				.findViewById(com.drarario.xiaozu.R.id.loadstatus);
		// Retry shows the loading status and reruns loadApiData, which sends the URL, post-detail
		// and danmaku requests again.
		loadStatusContainer
				.setOnRetryListener(new LoadStatusContainer.RetryListener() {
					@Override
					public void onRetry() {
						showLoadingStatus();
						loadApiData();
					}
				});

		// After 600 ms the container switches to success whatever the load state; the guard covers
		// a view destroyed in the meantime.
		loadStatusContainer.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (viewCreated && loadStatusContainer != null) {
					showSuccessStatus();
				}
			}
		}, STATUS_DELAY);
		return view;
	}

	/**
	 * Starts the page loads: the URL through messageHandler when webUrl is non-empty, a read mark
	 * from push, and the post detail and danmaku comments when a post is set. firstLoad is cleared
	 * right away, before the queued MSG_LOAD_URL is handled.
	 */
	@Override
	public final void loadApiData() {
		if (webUrl != null && webUrl.length() != 0) {
			messageHandler.sendMessage(messageHandler.obtainMessage(MSG_LOAD_URL,
					webUrl));
		}

		InteractionManager.getInstance().markPostReadFromPush(getAttachActivity(),
				post, cameraConfiguration);

		if (post != null) {
			UserManager.getInstance();
			DailyApi.getPostDetail(UserManager.getSession(), post.id,
					new PostLoadListener(this));
		}

		if (viewCreated && danmakuController != null && post != null) {
			danmakuController.loadComments(TAG29, post, new CommentsLoadListener(this));
		}
		firstLoad = false;
	}

	/**
	 * Loads url with the user's session in place: if the cookie store has nothing for the URL and
	 * a session exists, the session cookie is set first. A blank URL returns before any timeout is
	 * scheduled. The timeout is queued with the incremented urlRequestSeq before loadUrl, so
	 * timeouts of earlier loads stop matching.
	 */
	private void loadUrlWithCookies(String url) {
		if (StringUtils.isBlank(url)) {
			return;
		}

		if (TextUtils.isEmpty(CookiesUtil.getCookies(url))) {
			UserManager.getInstance();
			String sessionId = UserManager.getSession();
			if (!TextUtils.isEmpty(sessionId)) {
				CookiesUtil.setUserSessionCookie(sessionId);
				Logger.debug(TAG29,
						"loadUrl setUserSessionCookie retry.");
			}
		}

		// Debug builds log the cookies for both the full URL and its host; a malformed URL only
		// prints the stack trace.
		if (AppConfig.DEBUG) {
			try {
				Logger.debug(TAG29, "************************ cookies ************************");
				Logger.debug(TAG29, "loadurl: " + url);
				Logger.debug(TAG29, "cookies: " + CookiesUtil.getCookies(url));
				String host = new URL(url).getHost();
				Logger.debug(TAG29, "loaddomain: " + host);
				Logger.debug(TAG29, "cookies: " + CookiesUtil.getCookies(host));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		messageHandler.sendMessageDelayed(
				messageHandler.obtainMessage(MSG_LOAD_TIMEOUT, ++urlRequestSeq, 0), LOAD_TIMEOUT);
		hybridWebView.loadUrl(url);
		isPageLoading = true;
	}

	/**
	 * Same cookie setup and debug logging as loadUrlWithCookies, without loading the URL or
	 * scheduling a timeout.
	 */
	@SuppressWarnings("unused")
	private static void logCookies(String url) {
		if (TextUtils.isEmpty(CookiesUtil.getCookies(url))) {
			UserManager.getInstance();
			String sessionId = UserManager.getSession();
			if (!TextUtils.isEmpty(sessionId)) {
				CookiesUtil.setUserSessionCookie(sessionId);
				Logger.debug(TAG29,
						"loadUrl setUserSessionCookie retry.");
			}
		}

		if (AppConfig.DEBUG) {
			try {
				Logger.debug(TAG29, "************************ cookies ************************");
				Logger.debug(TAG29, "loadurl: " + url);
				Logger.debug(TAG29, "cookies: " + CookiesUtil.getCookies(url));
				String host = new URL(url).getHost();
				Logger.debug(TAG29, "loaddomain: " + host);
				Logger.debug(TAG29, "cookies: " + CookiesUtil.getCookies(host));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stops the WebView's current load and clears isPageLoading; called only from MSG_STOP.
	 */
	private void updateSendButton() {
		hybridWebView.stopLoading();
		isPageLoading = false;
	}

	/**
	 * Sets up the title bar, hides the tooltip and registers the like, link and session listeners;
	 * onDestroyView removes each of these, so registrations here and removals there must change
	 * together. Without a post the more button has no image and the input bars are hidden.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		getTitleBar().setButtonEnable(true, true);
		getTitleBar().setTitle(articleTitle);
		getTitleBar().setTitleSize(14.0F);
		getTitleBar().setTitleColor(com.yy.huanju.R.color.color_main);
		getTitleBar().setTitleImageIsShow(true);
		getTitleBar().setLeftImageBackground(com.drarario.xiaozu.R.drawable.theme_bg_selector_return);
		Drawable rightImage = getResources().getDrawable(com.yy.huanju.R.drawable.ic_more);
		getTitleBar().setRightImageDrawable(hasArticle() ? rightImage : null);
		getTitleBar().setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onMoreClick();
			}
		});

		getTitleBar().titleBox.setVisibility(View.GONE);
		showGuide(false);
		Logger.debug(TAG29,
				"time waste onViewCreated: " + System.currentTimeMillis());

		InteractionManager.getInstance().addListener(likeListener);
		FsLinkDispatcher.getInstance().addListener(commentListener);
		UserManager.getInstance().addSessionListener(loginListener);
		SettingManager.getInstance();
		// In night mode window.isNight is set in the page through a javascript: URL.
		if (SettingManager.isNightMode()) {
			hybridWebView.loadUrl("javascript:window.isNight=true");
		}
		if (!hasArticle()) {
			hideInputBars();
		}

		showEmoticonGuideDelayed(true);
	}

	/**
	 * Opens the attached topic; does nothing without a topic attachment.
	 */
	@Override
	public final void onTitleClick() {
		if (!viewCreated) {
			return;
		}
		if (hasTopicAttach()) {
			UIHelper.openTopicById(getAttachActivity(), post.topicAttach,
					null);
		}
	}

	private FsLinkDispatcher.LinkListenerAdapter commentListener = new FsLinkDispatcher.LinkListenerAdapter() {
		@Override
		public void onTriggerDanmu() {
			if (!viewCreated) {
				return;
			}
			if (danmakuController != null) {
				SettingManager.getInstance();
				if (!SettingManager.isAutoDanmaku()) {
					Logger.debug(TAG29, "onDispatchTriggerDanmu: 弹幕自动打开被设置项目【关闭】");
					return;
				}
				final boolean isClosedByUser = danmakuClosedByUser;
				if (isClosedByUser) {
					Logger.debug(TAG29,
							"onDispatchTriggerDanmu: 弹幕被主动关闭, WEB请求弹幕打开被阻止.");
					return;
				}
				danmakuController.addListener(new DanmakuTask() {
					@Override
					public void execute() {
						updateCommentCount();
					}
				});
			}
		}

		@Override
		public void onCommentClick(View view, Comment comment, long index) {
			if (!viewCreated) {
				return;
			}
			if (!UIHelper.isLoggedIn()) {
				UIHelper.checkLoginAndOpen((Context) getAttachActivity());
			} else {
				if (comment != null) {
					commentActionListener.onCommentClick(view, comment, index);
				}
			}
		}

		@Override
		public void onAvatarClick(View view, Comment comment, long index) {
			if (!viewCreated) {
				return;
			}
			if (comment != null) {
				commentActionListener.onAvatarClick(view, comment, index);
			}
		}

		@Override
		public void onReadArticle() {
			if (!viewCreated) {
				return;
			}
			adClicked = true;
			checkReadComplete();
		}
	};

	/**
	 * Forwards share progress to the page's weixin_share_callback; set on ShareProgressNotifier in
	 * onResume.
	 */
	private ShareProgressNotifier.ShareProgressListener shareListener = new ShareProgressNotifier.ShareProgressListener() {
		@Override
		public void onProgress(int progress) {
			callShareCallback(progress);
		}
	};

	/**
	 * Starts the read timer for a post with a gold rule; the timer is made once from articleRead
	 * seconds, e.g. 30 gives 30000 ms, and start() is called again on each later page finish.
	 */
	private void resetInput() {
		if (post == null || post.goldRule == null) {
			return;
		}
		if (readTimer == null) {
			readTimer = new ReadTimer(post.goldRule.articleRead * 1000, 1000L);
		}
		readTimer.start();
	}

	/**
	 * Marks the post read once, after both the read timer finished (adExposed) and onReadArticle
	 * fired (adClicked), in either order. The flags are then cleared and readRecorded set, so
	 * later calls return at once; without a post nothing is recorded and the flags stay set.
	 */
	private void checkReadComplete() {
		if (readRecorded) {
			return;
		}
		if (!adExposed) {
			return;
		}
		if (!adClicked) {
			return;
		}
		if (post != null) {
			InteractionManager.getInstance().markPostRead(attachActivity, post.id);
			adExposed = false;
			adClicked = false;
			readRecorded = true;
		}
	}

	/**
	 * Keeps the shared post in step with interaction events whose post id matches, and mirrors
	 * them into the page through JavaScript calls; events for other posts are ignored.
	 */
	private InteractionManager.InteractionListenerAdapter likeListener = new InteractionManager.InteractionListenerAdapter() {
		@Override
		public void onPostLiked(TransformItemView view, long postId,
				boolean isManualLike) {
			if (!viewCreated) {
				return;
			}
			// Example: likeCnt 4 becomes 5 and the page receives changeLikeStatus(1,5). A manual
			// like may also show the share tooltip, at most once a day.
			if (post != null && postId == post.id) {
				post.liked = 1;
				post.likeCnt++;
				updateCommentCount();
				callLikeStatus(formatIntPair(post.liked, post.likeCnt));
				if (isManualLike) {
					showGuide(true);
				}
			}
		}

		@Override
		public void onPostUnliked(TransformItemView view, long postId,
				boolean isManualLike) {
			if (!viewCreated) {
				return;
			}
			if (post != null && postId == post.id) {
				post.liked = 0;
				post.likeCnt--;
				updateCommentCount();
				callLikeStatus(formatIntPair(post.liked, post.likeCnt));
			}
		}

		@Override
		public void onCommentAdded(long postId) {
			if (!viewCreated) {
				return;
			}
			if (post != null && postId == post.id) {
				// Added and new comment events both raise the count, make the page reload its data
				// through loadData() and call setHttpMoved(true).
				post.commentCnt++;
				updateCommentCount();
				callLoadData();
				setHttpMoved(true);
			}
		}

		@Override
		public void onNewComment(long postId, NewComment newComment) {
			if (!viewCreated) {
				return;
			}
			if (post != null && postId == post.id) {
				post.commentCnt++;
				updateCommentCount();
				callLoadData();
				setHttpMoved(true);
			}
		}

		@Override
		public void onCommentDeleted(long postId, long commentId) {
			if (!viewCreated) {
				return;
			}
			if (post != null && postId == post.id) {
				post.commentCnt--;
				updateCommentCount();
				// The page is told which comment to drop by its id, e.g. delCommentById(123).
				callDeleteComment(formatLong(commentId));
				setHttpMoved(true);
			}
		}

		@Override
		public void onCommentLiked(View view, long postId, long commentId,
				boolean isManualLike) {
			if (!viewCreated) {
				return;
			}
			if (post != null && postId == post.id) {
				// Sends the comment id with status 1, e.g. changeUpStatus(123,1); unliking sends
				// status 0.
				final int commentStatus = 1;
				callUpStatus(formatLongPair(commentId, commentStatus));
				Logger.debug(TAG29, "post.title = " + post.title);
			}
		}

		@Override
		public void onCommentUnliked(View view, long postId, long commentId,
				boolean isManualLike) {
			if (!viewCreated) {
				return;
			}
			if (post != null && postId == post.id) {
				final int commentStatus = 0;
				callUpStatus(formatLongPair(commentId, commentStatus));
			}
		}

		@Override
		public void onPostPraised(TransformItemView view, long postId,
				boolean isAutoPraise) {
			if (!viewCreated) {
				return;
			}
			// Praise changes only the local post counters; nothing is sent to the page.
			if (post != null && postId == post.id) {
				post.isUp = 1;
				post.upCnt++;
			}
		}

		@Override
		public void onPostUnpraised(TransformItemView view, long postId,
				boolean isAutoUnpraise) {
			if (!viewCreated) {
				return;
			}
			if (post != null && postId == post.id) {
				post.isUp = 0;
				post.upCnt--;
			}
		}

		@Override
		public void onFollowChanged(String type, long followingLong) {
			if (!viewCreated) {
				return;
			}
			// Only tag follow changes matter: the post and its topic are marked followed and the
			// current URL is loaded again so the page shows the new state.
			if ("tag".equalsIgnoreCase(type)) {
				if (post != null) {
					post.tagFollow = 1;
					if (post.topicAttach != null) {
						post.topicAttach.following = 1;
					}
				}
				loadUrlWithCookies(currentUrl);
			}
		}

		@Override
		public void onUnfollowed(String type, long followingLong) {
			if (!viewCreated) {
				return;
			}
			if ("tag".equalsIgnoreCase(type)) {
				if (post != null) {
					post.tagFollow = 0;
					if (post.topicAttach != null) {
						post.topicAttach.following = 0;
					}
				}
				loadUrlWithCookies(currentUrl);
			}
		}

		@Override
		public void onCommentChanged(Comment comment) {
			if (!viewCreated) {
				return;
			}
			// Any comment change reloads the current URL.
			loadUrlWithCookies(currentUrl);
		}
	};

	/**
	 * On a session change the original webUrl, not currentUrl, is loaded again so the page picks
	 * up the new session cookie.
	 */
	private UserManager.SessionListener loginListener = new UserManager.SessionListener() {
		@Override
		public void onSessionChanged() {
			if (!TextUtils.isEmpty(webUrl)) {
				loadUrlWithCookies(webUrl);
			}
		}
	};

	/**
	 * Builds the tooltip text as HTML with each segment in its own font tag; the first segment
	 * ends with a line break, the number is colored #ff9673 and the other segments #909090.
	 */
	private static String shareHintText() {
    	String hintText = String.format(FONT_START + "喜欢吗? 分享给朋友吧" + "<br></font>", "#909090") +
    					String.format(FONT_START + "分享额外获得" + FONT_END, "#909090") + 
    					String.format(FONT_START + "50" + FONT_END, "#ff9673") +
    					String.format(FONT_START + "经验" + FONT_END, "#909090");
    	return hintText;
    }
	
	/**
	 * false only hides the tooltip. true shows it at most once per calendar day: the stored time
	 * and now are both formatted as yyyy-MM-dd, and a match returns without showing; otherwise now
	 * is stored and the tooltip appears. Example: shown at 09:00 today, a like at 18:00 shows
	 * nothing.
	 */
	private void showGuide(boolean autoShow) {
		if (autoShow) {
			final long notifyAt = ConfigCache2.getInstance()
					.getShareAfterLikeConfig();
			final long now = System.currentTimeMillis();
			String lastShowDate = TimeFormatUtil.formatDate(notifyAt, "yyyy-MM-dd");
			String nowDate = TimeFormatUtil.formatDate(now, "yyyy-MM-dd");
			if (nowDate.equalsIgnoreCase(lastShowDate)) {
				return;
			} else {
				ConfigCache2.getInstance().setShareAfterLikeConfig(now);
			}
		}

		if (rootView3 != null) {
			View toolTipLayout = rootView3.findViewById(com.drarario.xiaozu.R.id.toolTipLayout);
			toolTipLayout.setVisibility(autoShow ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Created lazily once and reused; onDestroyView clears it.
	 */
	private BaseWebChromeClient.OnReceiveTitleListener getTitleListener() {
        if (titleListener == null) {
            titleListener = new ReceiveTitleListener(this);
        }
        return titleListener;
    }

	/**
	 * Returns null when activity or webView is null and no client exists yet; the title listener
	 * is attached again on each call.
	 */
	private WebChromeClient createChromeClient(Activity activity, WebView webView) {
		if (activity != null && webView != null) {
			if (webChromeClient == null) {
				webChromeClient = new DetailWebChromeClient(activity);
			}
			webChromeClient.setOnReceiveTitleListener(getTitleListener());
		}
		return webChromeClient;
	}

	/**
	 * Picks the JS-bridge client when webUrl is an app URL, else the plain detail client. The
	 * result is cached in webViewClient, so the type made first is returned on later calls until
	 * onDestroyView clears it; a null activity or WebView yields the cached value, possibly null.
	 */
	@Override
	public final WebViewClient createWebViewClient(Activity activity, WebView webview) {
		boolean superNativeBridge = WebViewJsBridgeHelper.isAppUrl(webUrl);
		Logger.debug(TAG29, "superNativeBridge：" + superNativeBridge);
		if (superNativeBridge) {
			if (webViewClient == null && activity != null && webview != null) {
				webViewClient = new DetailJSBridgeWebViewClient(activity,
						webview);
			}
			return webViewClient;
		}
		if (webViewClient == null && activity != null && webview != null) {
			webViewClient = new DetailWebViewClient(activity);
		}
		return webViewClient;
	}

	@Override
	public final WebView getWebView() {
		return hybridWebView;
	}

	@Override
	public final String getUrl() {
		return webUrl;
	}

	static class DetailWebChromeClient extends InnerWebChromeClient {
		public DetailWebChromeClient(Activity activity) {
			 super(activity);
		}
	}

	/**
	 * Only logs the loaded resource URL.
	 */
	protected static void addImageModel(String url) {
        Logger.debug(TAG29, "WebViewClient onLoadResource, url : " + url);
    }

	/**
	 * Bridge client: URLs the bridge consumes are intercepted first and the rest go through
	 * handleUrlOverride; page finish and error codes feed the fragment's load state.
	 */
	class DetailJSBridgeWebViewClient extends WebViewJSBridgeFragment.NativeJSBridgeWebViewClient {

		public DetailJSBridgeWebViewClient(Activity activity, WebView webView) {
			super(activity, webView);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
			addImageModel(url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean intercept = super.shouldOverrideUrlLoading(view, url);
			if (intercept) {
				return true;
			}
			return handleUrlOverride(activityRef, view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			onPageFinishedHandler(url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Any code other than 200 makes onPageFinishedHandler skip MSG_PAGE_FINISHED for this
			// load.
			loadErrorCode = errorCode;
		}
	}

	class DetailWebViewClient extends InnerWebViewClient {
		public DetailWebViewClient(Activity activity) {
			super(activity);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
			addImageModel(url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Logger.debug(TAG29, "onPageStarted ");
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Before the view exists or after it is destroyed, returns false and the WebView loads
			// the URL itself.
			if (!viewCreated) {
				return false;
			}
			return handleUrlOverride(activityRef, view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			onPageFinishedHandler(url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			loadErrorCode = errorCode;
		}
	}

	protected final void setErrorCode(int errorCode) {
		loadErrorCode = errorCode;
	}

	/**
	 * Turns a finished page into MSG_PAGE_FINISHED unless the view is gone, an error code was
	 * recorded or the WebView is null; images are forced to load before the message is sent.
	 */
	protected final void onPageFinishedHandler(String url) {
		if (!viewCreated) {
			return;
		}
		Logger.debug(TAG29,
				"WebViewClient onPageFinished, url : "
				+ url);

		if (loadErrorCode != HTTP_OK) {
			return;
		}

		if (hybridWebView == null) {
			return;
		}

		WebViewHelper.ensureImagesLoaded(hybridWebView);

		messageHandler.sendEmptyMessage(MSG_PAGE_FINISHED);
		Logger.debug(TAG29, "onPageFinished, do sth after");
	}

    /**
     * Returns true, so the WebView does not navigate, when WebViewHelper intercepts the URL or
     * WebViewUrlHandler does not handle it. Unhandled deep links are dispatched with a camera
     * configuration and a stat event, or a network toast when offline; other unhandled URLs go
     * through MSG_LOAD_URL so they get cookies and a timeout. When WebViewUrlHandler handles the
     * URL, false is returned.
     */
    protected final boolean handleUrlOverride(WeakReference<Activity> activityRef, WebView view, String url) {
        Logger.debug(TAG29, "WebViewClient shouldOverrideUrlLoading, url : "+url);
        if (WebViewHelper.shouldInterceptUrl(url)) {
            return true;
        }

        if (!WebViewUrlHandler.handleUrl(activityRef, view, url)) {
            FsLinkDispatcher.getInstance();
            if (FsLinkDispatcher.isDeepLink(url)) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.show(com.yy.huanjulib.R.string.network_error, Toast.LENGTH_SHORT);
                } else {
                    // Deep links are dropped without notice when no activity is attached.
                    if (attachActivity != null) {
                        PublishNotifier.getInstance();
                        Configuration.Builder builder = PublishNotifier.newConfigurationBuilder();
                        builder.setReleaseToTopicId(8L)
                                .setCameraFrom(0)
                                .setTargetUIBack(Configuration.UIMainFragment);

                        Configuration configuration = builder.build();

                        FsLinkDispatcher.getInstance().dispatch(getAttachActivity(), url, post, configuration);

                		EventStat eventStat = new EventStat();
                		UserManager.getInstance();
                		eventStat.userId = UserManager.getId();
                        eventStat.url = url;
        		        FsEventStatHelper.onEvent("090203004", eventStat.build());
                    }
                }
            } else {
                messageHandler.sendMessage(messageHandler.obtainMessage(MSG_LOAD_URL, url));
            }
            return true;
        }

        return false;
    }

	/**
	 * Without a WebView any click falls back to the activity's back press; otherwise only the back
	 * and title ids trigger onBackClicked.
	 */
	@Override
	public void onClick(View v) {
		if (hybridWebView == null) {
			getActivity().onBackPressed();
			return;
		}
		int id = v.getId();
		if (id == com.drarario.xiaozu.R.id.back || id == androidx.media.R.id.title) {
			onBackClicked();
		}
	}

	private void goBackIfPossible() {
		if (hybridWebView.canGoBack()) {
			Logger.debug(TAG29, "backward()");
			hybridWebView.goBack();
		}
	}

	@Override
	public final void notifyReturnTop(boolean immediately) {
		super.notifyReturnTop(immediately);
		// Scrolls the page back to its top in addition to the superclass behavior.
		if (hybridWebView != null) {
			hybridWebView.scrollTo(0, 0);
		}
	}

	private void goForwardIfPossible() {
		if (hybridWebView.canGoForward()) {
			Logger.debug(TAG29, "forward()");
			hybridWebView.goForward();
		}
	}

	private void sendReloadMessage() {
		messageHandler.sendEmptyMessage(MSG_RELOAD);
	}

	private void sendStopMessage() {
		messageHandler.sendEmptyMessage(MSG_STOP);
	}

	/**
	 * Maps viewState to the status container: success shows content, loading and empty change
	 * nothing, and error shows a message only while firstLoad is true, the network-error text when
	 * checkNetwork() is true, else a load-error text.
	 */
	private void checkViewState() {
		switch (viewState) {
		case STATE_EMPTY:
			break;
		case STATE_LOADING:
			break;
		case STATE_SUCCESS:
			showSuccessStatus();
		      Logger.debug(TAG29, "time waste checkViewState: " + System.currentTimeMillis());
			break;
			default:
				if (viewState == STATE_ERROR) {
					if (firstLoad) {
						showErrorStatusWithMessage(checkNetwork() ? getString(com.yy.huanjulib.R.string.network_error) : "加载出错");
					}
				}
		}
	}

	/**
	 * Undoes createPageView and onViewCreated: listeners are removed, every queued message and
	 * runnable on messageHandler is dropped so no load or timeout runs against the dead view, and
	 * the WebView is detached from its parent before it is stopped, stripped of its clients,
	 * cleared and destroyed.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		UserManager.getInstance().removeSessionListener(loginListener);

		InteractionManager.getInstance().removeListener(likeListener);
		FsLinkDispatcher.getInstance().removeListener(commentListener);

		if (messageHandler != null) {
			messageHandler.removeMessages(MSG_LOAD_TIMEOUT);
			messageHandler.removeCallbacksAndMessages(null);
		}
		if (isNotNull(nativeAdMap)) {
			nativeAdMap.clear();
		}
		if (isNotNull((Object) webViewBox)) {
			webViewBox.removeAllViews();
			webViewBox = null;
		}

		if (isNotNull((Object) rootView3)) {
			View positive = rootView3.findViewById(com.drarario.xiaozu.R.id.positive);
			if (isNotNull((Object) positive)) {
				positive.setOnClickListener(null);
			}
			View negative = rootView3.findViewById(com.drarario.xiaozu.R.id.negative);
			if (isNotNull((Object) negative)) {
				negative.setOnClickListener(null);
			}
			rootView3.removeAllViews();
			rootView3 = null;
		}

		if (hybridWebView != null) {
			ViewParent parent = hybridWebView.getParent();
			if (parent != null) {
				((ViewGroup)parent).removeView(hybridWebView);
			}
			// Teardown errors are printed and ignored so the remaining fields still get released.
			try {
				hybridWebView.stopLoading();
				hybridWebView.setWebViewClient(null);
				hybridWebView.setWebChromeClient(null);
				hybridWebView.setTag(null);
				hybridWebView.removeAllViews();
				hybridWebView.clearView();
				hybridWebView.freeMemory();
				hybridWebView.clearCache(true);
				hybridWebView.clearHistory();
				hybridWebView.destroy();
			} catch (Throwable e) {
                e.printStackTrace();
            }
			hybridWebView = null;
		}

		// Clients are released only after the WebView has been given null clients.
		if (webChromeClient != null) {
			webChromeClient.setOnReceiveTitleListener(null);
			webChromeClient.release();
			webChromeClient = null;
		}
		if (webViewClient != null) {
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
		if (touchOverlay != null) {
			touchOverlay.setOnTouchListener(null);
			touchOverlay = null;
		}
		if (isNotNull((Object) operateBar)) {
			operateBar.setOnOperateBarItemClickListener(null);
			operateBar = null;
		}
		if (stickyItemView != null) {
			stickyItemView.setOnItemViewClickListener(null);
			stickyItemView.setOnClickListener(null);
			stickyItemView = null;
		}

		if (operateBarBox != null) {
			operateBarBox = null;
		}


		// The danmaku layout is cleared and unlinked from its presenter before its drawables are
		// unbound.
		if (danmakuController != null) {
			if (danmakuController.layout != null) {
				danmakuController.layout.clear();
				danmakuController.layout = null;
			}
			danmakuController = null;
		}
		if (danmakuLayout != null) {
			if (isNotNull((Object) danmakuLayout)) {
				ViewUtils.unbindDrawables(danmakuLayout);
			}
			danmakuLayout = null;
		}
		danmakuClosedByUser = false;

		// Cancelling the read timer keeps onFinish from setting adExposed after the view is gone.
		if (readTimer != null) {
			readTimer.cancel();
			readTimer = null;
		}
	}

	private void cancelReadTimer() {
		if (readTimer != null) {
			readTimer.cancel();
			readTimer = null;
		}
	}

	/**
	 * A post is needed for the input bars; OnFuncClose and dismissKeyboardIfHidden pass to the
	 * superclass only when one exists.
	 */
	private boolean hasArticle() {
		return post != null;
	}

	@Override
	public final void OnFuncPop(int type) {
		super.OnFuncPop(type);
	}

	@Override
	public final void OnFuncClose() {
		if (hasArticle()) {
			super.OnFuncClose();
		}
	}

	/**
	 * Native ads are enabled only for a post that allows them.
	 */
	@Override
	protected final boolean isGdtAdEnabled() {
		return post != null && post.canNativeAd();
	}

	@Override
	public final boolean dismissKeyboardIfHidden() {
		if (hasArticle()) {
			return super.dismissKeyboardIfHidden();
		} else {
			return false;
		}
	}

	/**
	 * Same danmaku request as in loadApiData, guarded on the live view.
	 */
	private void loadDanmaku() {
		if (!viewCreated) {
			return;
		}
		if (danmakuController != null && post != null) {
			danmakuController.loadComments(TAG29, post, new CommentsLoadListener(this));
		}
	}

	/**
	 * Keeps the first ad seen for each image-URL hash; a later ad with the same image is not
	 * stored.
	 */
	@Override
	public final void onGdtNativeAdRequested(List<NativeADDataRef> dataRefs) {
		super.onGdtNativeAdRequested(dataRefs);

		if (dataRefs != null && nativeAdMap != null) {
			for (NativeADDataRef ref : dataRefs) {
				String key = Md5Util.encode(ref.getImgUrl());
				if (!nativeAdMap.containsKey(key)) {
					nativeAdMap.put(key, ref);
					Logger.debug(TAG29, "onNativeGdtNativeAdRequested -> " + key + ", " + ref.getTitle());
				}
			}
		}
	}

	/**
	 * A null configuration uses the empty key; the ad is notified with the fragment's rootView.
	 */
	@Override
	public final void onGdtNativeAdExposured(GdtNativeAdNotifyConfiguration configuration) {
		super.onGdtNativeAdExposured(configuration);
		final String adKey = configuration != null ? configuration.adKey : "";
		if (nativeAdMap != null && nativeAdMap.containsKey(adKey)) {
			NativeADDataRef ref = nativeAdMap.get(adKey);
			if (ref != null) {
				ref.onExposured(rootView);
				Logger.debug(TAG29, "onNativeGdtNativeAdExposured -> "
						+ adKey + ", " + ref.getTitle());
			}
		}
	}

	@Override
	public final void onGdtNativeAdClicked(GdtNativeAdNotifyConfiguration configuration) {
		super.onGdtNativeAdClicked(configuration);
		final String adKey = configuration != null ? configuration.adKey : "";
		if (nativeAdMap != null && nativeAdMap.containsKey(adKey)) {
			NativeADDataRef ref = nativeAdMap.get(adKey);
			if (ref != null) {
				ref.onClicked(rootView);
				Logger.debug(TAG29, "onNativeGdtNativeAdClicked -> "
						+ adKey + ", " + ref.getTitle());
			}
		}
	}

	/**
	 * Requests the post detail again; PostLoadListener replaces post and refreshes the title with
	 * the response.
	 */
	private void refreshPost() {
		if (post == null) {
			return;
		}
		UserManager.getInstance();
		DailyApi.getPostDetail(UserManager.getSession(), post.id,
				new PostLoadListener(this));
	}

	/**
	 * Called by PostLoadListener after post is replaced: refreshes the comment count, shows the
	 * topic name and cover in the title bar when a topic is attached, then hides the title box.
	 */
	void updateTitleFromTopic() {
		updateCommentCount();
		if (viewCreated && hasTopicAttach()) {
			articleTitle = post.topicAttach.name;
			getTitleBar().setTitle(articleTitle);
			ImageDisplayer2.DisplayOptions options = ImageDisplayer2
					.newOptions();
			options.source = TAG29;
			options.view = getTitleBar().getTitleImg();
			ImageDisplayer2.display(options
					.setUrl(post.topicAttach.cover));
		}
		showTitleBar(false);
	}

	/**
	 * Fills the sticky item from the attached topic converted into a list Transform.
	 */
	private void updateStickyItem() {
		if (!viewCreated) {
			return;
		}

		if (hasTopicAttach()) {
			Transform listItem = HomeTransformCallback.fromTopic(post.topicAttach);
			stickyItemView.setData(listItem);
		}
	}

	private void updateTitleAndCover() {
		if (!viewCreated) {
			return;
		}
		if (hasTopicAttach()) {
			articleTitle = post.topicAttach.name;
			getTitleBar().setTitle(articleTitle);
			ImageDisplayer2.DisplayOptions options = ImageDisplayer2
					.newOptions();
			options.source = TAG29;
			options.view = getTitleBar().getTitleImg();
			ImageDisplayer2.display(options
					.setUrl(post.topicAttach.cover));
		}
	}

	/**
	 * Slides the topic title box in or out only when its visibility actually changes, so repeated
	 * scroll callbacks do not restart the animation; without a topic attachment it does nothing.
	 */
	private void showTitleBar(boolean show) {
		if (!viewCreated) {
			return;
		}
		if (hasTopicAttach()) {
			if (show) {
				if (getTitleBar().titleBox.getVisibility() == View.VISIBLE) {
					return;
				}
				getTitleBar().titleBox.setVisibility(View.VISIBLE);
				getTitleBar().titleBox.startAnimation(AnimationUtils
						.loadAnimation(getContext(),
								com.drarario.xiaozu.R.anim.bottom_on));
			} else {
				if (getTitleBar().titleBox.getVisibility() != View.VISIBLE) {
					return;
				}
				getTitleBar().titleBox.startAnimation(AnimationUtils
						.loadAnimation(getContext(),
								com.drarario.xiaozu.R.anim.translate_down));
				getTitleBar().titleBox.setVisibility(View.GONE);
			}
		}
	}

	final void updateCommentCount() {
		if (!viewCreated) {
			return;
		}
		// Shows the post's comment count on the operate bar once both exist.
		if (post != null && operateBar != null) {
			operateBar.setCommentCount(post.commentCnt);
		}
	}

	/**
	 * Same deep-link dispatch as in handleUrlOverride, with the same camera configuration and stat
	 * event.
	 */
	private void openCamera(String url) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			ToastUtils.show(com.yy.huanjulib.R.string.network_error, Toast.LENGTH_SHORT);
		} else {
			if (attachActivity != null) {
				PublishNotifier.getInstance();
				Configuration.Builder builder = PublishNotifier.newConfigurationBuilder();
				builder.setReleaseToTopicId(8L)
						.setCameraFrom(0)
						.setTargetUIBack(Configuration.UIMainFragment);
				Configuration configuration = builder.build();
				FsLinkDispatcher.getInstance().dispatch(getAttachActivity(), url, post, configuration);
        		EventStat eventStat = new EventStat();
        		UserManager.getInstance();
        		eventStat.userId = UserManager.getId();
        		eventStat.url = url;
		        FsEventStatHelper.onEvent("090203004", eventStat.build());
			}
		}
	}

	@Override
	public final void onVoiceInputShown() {
		super.onVoiceInputShown();
		// 800 ms after the voice input appears, the page is scrolled to the largest y offset,
		// unless the view has been destroyed by then.
		new MainThreadHandler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!viewCreated) {
					return;
				}
				if (hybridWebView != null) {
					hybridWebView.scrollTo(0, Integer.MAX_VALUE);
				}
			}
		}, 800L);
	}

	/**
	 * Index of the first "?fr" in webUrl, or of "&fr" when there is none, and -1 when neither
	 * occurs; webUrl must be non-null.
	 */
	private int findFrIndex() {
		return webUrl.contains("?fr") ? webUrl.indexOf("?fr") : webUrl
				.indexOf("&fr");
	}

	/**
	 * Counts down the read duration with a fixed one-second tick; when it ends it sets adExposed
	 * and checks for read completion.
	 */
	final class ReadTimer extends CountDownTimer {
		public ReadTimer(long l, long l1) {
			super(l, 1000L);
		}

		@Override
		public final void onFinish() {
			adExposed = true;
			checkReadComplete();
		}

		@Override
		public final void onTick(long l) {
		}
	}

    /**
     * Resumes the danmaku presenter; the task then refreshes the count and, if the overlay ended
     * up hidden, records that the user closed it so page triggers stop reopening it.
     */
    private void onDanmakuClick() {
        Logger.debug(TAG29, "doDanmakuClick");
        if (post == null) {
            return;
        }
        if (danmakuController == null) {
        	return;
        }
        danmakuController.resume(new DanmakuTask() {
			@Override
			public void execute() {
				if (!viewCreated) {
					return;
				}
	            if (danmakuController != null) {
		            updateCommentCount();

		            boolean show = danmakuController.isVisible();
		            if (!show) {
		            	danmakuClosedByUser = true;
		            }
		            String danmakuText = show ? "弹幕被主动【打开】." : "弹幕被主动【关闭】";

		            Logger.debug(TAG29, "click doDanmakuClick: " + danmakuText + ", clickToClose = " + danmakuClosedByUser);
	            }
			}
        });
    }

    /**
     * Loads the remote menu for the post asynchronously; the result is dropped if the view was
     * destroyed meanwhile, and a chosen menu goes to handleMenu with a null view.
     */
    private void onMoreClick() {
        Logger.debug(TAG29, "doMoreClick");
        if (post == null) {
            return;
        }
        if (post != null) {
            RemoteMenuManager.getInstance().loadPostMenu(post.id, new RemoteMenuManager.MenuResultCallback() {
                @Override
                public void onResult(RemoteMenuResult menuResult) {
                    if (!viewCreated) {
                        return;
                    }
                    DialogUtils.showManageOperateDialog(getAttachActivity(), menuResult, new DialogUtils.MenuSelectionCallback() {
                        @Override
                        public void onMenuSelected(RemoteMenu remoteMenu) {
                            if (remoteMenu != null) {
                                handleMenu(remoteMenu, null);
                            }
                        }
                        @Override
                        public void onActionSelected(int id, String title) {
                        }
                    });
                }
            });
        }
    }

	/**
	 * Argument text for the JavaScript calls, e.g. formatIntPair(1, 5) gives "1,5".
	 */
	private static String formatIntPair(int i1, int i2) {
		return i1 + "," + i2;
	}
	private static String formatLongPair(long l, int i) {
		return l + "," + i;
	}
	private static String formatLong(long l) {
		return l + "";
	}

	/**
	 * Each call substitutes its argument text into a javascript: URL and loads it in the WebView;
	 * nothing happens without a WebView.
	 */
	private void callLikeStatus(String likedparams) {
		if (hybridWebView != null) {
    		String jsFunc = "javascript:changeLikeStatus({jslikedparams})";
    		jsFunc = jsFunc.replace("{jslikedparams}", likedparams);
    		hybridWebView.loadUrl(jsFunc);
		}
	}
	private void callUpStatus(String commentparams) {
		if (hybridWebView != null) {
			String jsFunc = "javascript:changeUpStatus({jsupcommentparams})";
			jsFunc = jsFunc.replace("{jsupcommentparams}", commentparams);
			hybridWebView.loadUrl(jsFunc);
		}
	}
	private void callLoadData() {
		if (hybridWebView != null) {
			String jsFunc = "javascript:loadData()";
			hybridWebView.loadUrl(jsFunc);
		}
	}
	private void callDeleteComment(String commentId) {
		if (hybridWebView != null) {
			String jsFunc = "javascript:delCommentById({jscommentdeleteparams})";
			jsFunc = jsFunc.replace("{jscommentdeleteparams}", commentId);
			hybridWebView.loadUrl(jsFunc);
		}
	}
	/**
	 * The progress value is passed as a number, e.g. weixin_share_callback(2).
	 */
	private void callShareCallback(int stateCode) {
		if (hybridWebView != null) {
			String jsFunc = "javascript:weixin_share_callback({jssharecallbackstateparams})";
			jsFunc = jsFunc.replace("{jssharecallbackstateparams}", "" + stateCode);
			hybridWebView.loadUrl(jsFunc);
		}
	}

	/**
	 * Records a stat event after the superclass action, with the action code picked from the
	 * post's state at that point.
	 */
	@Override
	public final void doLike() {
		super.doLike();
		statEvent(post.isLiked() ? "8" : "7");
	}

	@Override
	public final void praisePost() {
		super.praisePost();
		statEvent(post.isUp() ? "2" : "1");
	}

	@Override
	public final void onCameraPublished() {
		super.onCameraPublished();
		statEvent("4");
	}

	@Override
	public final void onCommentCommitted() {
		super.onCommentCommitted();
		statEvent("12");
	}

	/**
	 * Returns null for this page.
	 */
	@Override
	public final Comments getComments() {
		return null;
	}

	@Override
	public final OperateCompositeItemBar getOperateBar() {
		if (operateBar == null) {
			return null;
		} else {
			return operateBar;
		}
	}

	/**
	 * Needs operateBar, so createPageView must have run.
	 */
	public final void enableVoiceInput() {
		operateBar.enableShowVoice(true);
	}

	/**
	 * Registers the share listener, restarts danmaku that was running before the pause, and leaves
	 * the page through onBackClicked when neither a URL nor a hotword id was given.
	 * danmakuController is used without a null check, so createPageView must have run.
	 */
	@Override
	public void onResume() {
		super.onResume();

		ShareProgressNotifier.getInstance().setListener(shareListener);

		DanmakuPresenter presenter = danmakuController;
		if (presenter.layout != null && presenter.wasRunning) {
			presenter.layout.start();
		}

		if (TextUtils.isEmpty(webUrl) && TextUtils.isEmpty(hotwordId)) {
			onBackClicked();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// onResume restarts the danmaku when the presenter reports wasRunning.
		danmakuController.pause();
	}

	@Override
	public final String getVoiceTag() {
		return TAG29;
	}

	private static String emptyString() {
		return "";
	}

	private static void onViewStateChanged() {
	}

	/**
	 * Sends the post id, type and action, plus the group and topic ids when attached; any
	 * exception, such as from a null post, is logged and caught so it does not reach the click
	 * handler.
	 */
	private void statEvent(String action) {
		try {
			Map<String, String> data = new HashMap<String, String>();
			data.put("id", String.valueOf(post.id));
			data.put("type", "article");
			if (post.withAttachXiaozu()) {
				data.put("group", String.valueOf(post.xiaozu.id));
			}
			if (post.withAttachTopic()) {
				data.put("topic", String.valueOf(post.topicAttach.id));
			}
			data.put("action", action);
			FsEventStatHelper.onEvent("060201013", data);
		} catch (Exception e) {
			Logger.error("FsEventStatHelper", "stat fs event e at video detail:" + e.getLocalizedMessage());
		}
	}
}
