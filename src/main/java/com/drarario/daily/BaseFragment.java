/*
 * Base class for the app's fragments: it reads page configuration from the arguments in onCreate,
 * sets up the title bar and status bar in onViewCreated, and starts data loading. Loading runs
 * through two hooks, each gated on viewCreated. lazyLoadData runs on the first visible hint, or
 * from a 2-second fallback posted in onCreateView. loadApiData runs when the enter animation ends,
 * or straight away through the main handler. onDestroyView clears viewCreated so queued runnables
 * do nothing, and onDestroy drops the handler callbacks and configuration. The page index is
 * shared state read by showEmptyStatus and setRefreshFlags.
 */
package com.drarario.daily;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.drarario.daily.base.ActivityAttachable;
import com.drarario.daily.base.MessagePresenter;
import com.drarario.daily.logic.download.core.GifDownloader;
import com.drarario.daily.logic.stats.FsEventStatHelper;
import com.drarario.daily.tab.MainFragment;
import com.drarario.daily.ui.StringMatcher;
import com.drarario.daily.ui.TransformParam;
import com.drarario.daily.ui.TransformUIParam;
import com.drarario.daily.ui.ViewUtils;
import com.drarario.daily.ui.header.RootHeaderConfig;
import com.drarario.daily.ui.home.OnVideoStateListener;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.NetworkUtils;
import com.drarario.daily.util.ScreenUtil;
import com.drarario.daily.util.display.DisplayUtils;
import com.drarario.daily.view.TitleBar;
import com.drarario.daily.voicepost.MediaPlayerManager;
import com.drarario.widget.loadstatus.LoadStatusContainer;
import com.yy.huanju.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import sg.bigo.common.ToastUtils;
import sg.bigo.core.task.TaskType;

/**
 * Most interface methods here have do-nothing defaults or return false, so subclasses override
 * only what they use.
 */
public abstract class BaseFragment extends Fragment implements ActivityAttachable, MessagePresenter, StringMatcher,
		OnVideoStateListener, ru.noties.scrollable.CanScrollVerticallyDelegate, ru.noties.scrollable.OnFlingOverListener {
	/**
	 * Both the default for resource-id arguments and the threshold for applying them: only ids
	 * greater than this are used, so a missing argument (0) and the unset initial value (-1) are
	 * both skipped.
	 */
	protected static final int DEFAULT_VALUE = 0;
	/**
	 * Set in onAttach and nulled in onDestroy; checkNetwork reads it.
	 */
	public Context context;
	public Activity attachActivity;

	protected String readFrom;
	public String subscribeFrom;
	protected String subscribeAnchorFrom;
	protected FsEventStatHelper.ArgFrom argFrom;

	/**
	 * Set only by lazyLoadData; the 2-second fallback and setUserVisibleHint both read it to avoid
	 * a second lazy load.
	 */
	protected boolean lazyLoaded;
	/**
	 * Becomes true on the first visible hint, so later hints never post another lazy load, even if
	 * the first one was skipped because the view did not exist yet.
	 */
	public boolean userVisibleHinted;
	/**
	 * Created on demand by getMainHandler and cleared in onDestroy; only runnables posted through
	 * it are removed then.
	 */
	private Handler mainHandler;
	public LoadStatusContainer loadStatusContainer;
	public String uiType;
	protected RootHeaderConfig headerConfig;
	protected View statusBarView;
	public TitleBar titleBar;
	/**
	 * True from onViewCreated until onDestroyView; every posted load and resize runnable checks it
	 * before touching views.
	 */
	public boolean viewCreated;
	/**
	 * Starts at 0, so 1 means the first page has been requested; showEmptyStatus and
	 * setRefreshFlags treat page 1 specially.
	 */
	protected int pageIndex = 0;
	protected final int pageSize = 20;
	public boolean emptyRefresh = false;
	public boolean loadMore = true;
	protected final int loadDelayMillis = 800;
	protected final int maxRetry = 10;

	/**
	 * Holds what createContentView returned; its children are removed and the reference dropped in
	 * onDestroyView.
	 */
	protected View rootView;

	/**
	 * Replaced by the serialized argument when one is present; nulled in onDestroy, which getTagId
	 * guards against.
	 */
	public TransformParam transformParam = new TransformParam();
	public TransformUIParam transformUIParam = new TransformUIParam();

	/**
	 * When arguments are present, the resource fields below are overwritten with 0 if absent;
	 * otherwise they stay -1. Either way they fail the greater-than-zero test in onViewCreated.
	 */
	protected boolean titleBarThemeEnabled = false;
	protected int titleBarBackRes = -1;
	protected int titleBarRightRes = -1;
	protected int titleBarBackgroundRes = -1;
	protected int titleBarTextColorRes = -1;
	public boolean titleBarTextGradient = false;

	public LayoutInflater layoutInflater = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Logger.info(getClass().getSimpleName(), "onAttach");
		// Read after super.onAttach so the fragment's host context is already available.
		context = getContext();
		attachActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.info(getClass().getSimpleName(), "onCreate");
		// With no arguments, every field keeps its declared default, including the -1 resource
		// ids.
		Bundle args = getArguments();
		String transformUIParamSource = "TransformUIParam: Init by Default.";
		if (args != null) {
			TransformUIParam uiTransformParam = (TransformUIParam) args
					.getSerializable("key_transform_param_ui_object");
			// The two transform params replace the defaults only when non-null, while headerConfig
			// and argFrom are assigned even when the argument is missing.
			if (null != uiTransformParam) {
				transformUIParam = uiTransformParam;
				transformUIParamSource = "TransformUIParam: Init by Config.";
			}

			TransformParam uiParams = (TransformParam) args.getSerializable("key_transform_param_object");
			if (null != uiParams) {
				transformParam = uiParams;
			}
			headerConfig = (RootHeaderConfig) args.getSerializable("param_list_header_config");
			uiType = args.getString("param_home_ui_type", "");
			readFrom = args.getString("param_home_read_from", "");
			subscribeFrom = args.getString("param_home_subscribe_from", "");
			subscribeAnchorFrom = args.getString("param_home_subscribe_anchor_from", "");
			titleBarThemeEnabled = args.getBoolean("param_ui_title_bar_theme_enable", false);
			titleBarBackRes = args.getInt("param_ui_title_bar_back_resid", DEFAULT_VALUE);
			titleBarRightRes = args.getInt("param_ui_title_bar_right_resid", DEFAULT_VALUE);
			titleBarBackgroundRes = args.getInt("param_ui_title_bar_background_resid", DEFAULT_VALUE);
			titleBarTextColorRes = args.getInt("param_ui_title_bar_text_color_resid", DEFAULT_VALUE);
			titleBarTextGradient = args.getBoolean("param_ui_title_bar_text_gradient", false);
			argFrom = (FsEventStatHelper.ArgFrom) args.getSerializable("param_ui_path_start_from");
		}
		if (transformParam != null) {
			String configTag = this.getClass().getSimpleName();
			Logger.info(configTag, configTag + ".onCreate: \n" + transformParam.toString());
		}
		if (transformUIParam != null) {
			String configTag = this.getClass().getSimpleName();
			Logger.info(configTag, configTag + ".onCreate: " + transformUIParamSource + "\n" + transformUIParam.toString());
		}
		if (headerConfig != null) {
			String configTag = this.getClass().getSimpleName();
			Logger.info(configTag, configTag + ".onCreate: \n" + headerConfig.toString());
		}
		String configTag = this.getClass().getSimpleName();
		Logger.info(configTag, configTag + ".onCreate: \nUIType = " + uiType);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.info(getClass().getSimpleName(), "onCreateView( 3 )");
		// Fallback lazy load, posted before the view exists. If the fragment has no decor view
		// yet, postRunnableDelayed runs it at once, while viewCreated is still false, so it only
		// logs and never loads.
		postRunnableDelayed(new Runnable() {
			@Override
			public void run() {
				if (!lazyLoaded) {
					Activity activity = getAttachActivity();
					if (null != activity && !activity.isFinishing()) {
						Logger.info(getClass().getSimpleName(), "lazy load view when 2s delay.");
						if (viewCreated) {
							lazyLoadData();
						} else {
							Logger.debug(getClass().getSimpleName(), "ignore lazy load view.");
						}
					}
				}
			};
		}, 2000);
		// Stored so createContentView overrides can inflate with it, since only container and
		// state are passed on.
		layoutInflater = inflater;
		View content = rootView = createContentView(container, savedInstanceState);
		return content;
	}

	/**
	 * The default returns null. With no view, the framework does not call onViewCreated, so
	 * viewCreated stays false and neither lazyLoadData nor loadApiData ever runs.
	 */
	protected View createContentView(ViewGroup container, Bundle savedInstanceState) {
		Logger.info(getClass().getSimpleName(), "onCreateView( 2 )");
		return null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Logger.info(getClass().getSimpleName(), "onViewCreated");
		// Set first so that runnables already posted from onCreateView and setUserVisibleHint can
		// proceed.
		viewCreated = true;
		statusBarView = view.findViewById(R.id.status_bar_view);
		if (statusBarView != null) {
			statusBarView.setVisibility(View.VISIBLE);
		}
		// The cast and listener setup are wrapped so that a layout without a compatible title bar
		// only logs instead of crashing.
		try {
			titleBar = (TitleBar) view.findViewById(com.drarario.xiaozu.R.id.title_bar);
			if (titleBar != null) {
				titleBar.setTitleClickListener(new TitleBar.TitleClickListener() {
					@Override
					public void onClick(View v) {
						super.onClick(v);
						// A single tap goes to onTitleClick and a double tap to onTitleRightClick.
						onTitleClick();
					}

					@Override
					public void onDoubleClick(View v) {
						super.onDoubleClick(v);
						onTitleRightClick();
					}
				});
				titleBar.setLeftClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackClicked();
					}
				});
				titleBar.setButtonEnable(transformUIParam.UIBack, false);
				titleBar.setTitleImageIsShow(false);
			}
		} catch (Exception e) {
			Logger.info(getClass().getSimpleName(), "TitleBar is NULL");
		}
		// The two flags are independent: the first hides only the inner title area, the second
		// hides the whole bar, and both may apply.
		if (!transformUIParam.UIWithInnerTitlebar && titleBar != null) {
			titleBar.hideTitleBar();
		}
		if (!transformUIParam.UIWithTitlebar && titleBar != null) {
			titleBar.hide();
		}
		// Each themed resource is applied only when its id is greater than 0. The bottom line and
		// topic style are turned off whenever theming is on.
		if (titleBarThemeEnabled && titleBar != null) {
			if (titleBarBackgroundRes > DEFAULT_VALUE) {
				int backgroundColor = getResources().getColor(titleBarBackgroundRes);
				titleBar.backgroundSkin(backgroundColor);
			}
			if (titleBarBackRes > DEFAULT_VALUE) {
				titleBar.setLeftImageDrawable(getResources().getDrawable(titleBarBackRes));
			}
			if (titleBarRightRes > DEFAULT_VALUE) {
				titleBar.setRightImageDrawable(getResources().getDrawable(titleBarRightRes));
			}
			if (titleBarTextColorRes > DEFAULT_VALUE) {
				int textColor = getResources().getColor(titleBarTextColorRes);
				titleBar.setTitleSkinColor(textColor);
			}
			titleBar.bottomLineEnable(false);
			titleBar.setTopicTitleBar(false);
		}

		if (!(this instanceof BaseMainTabFragment)) {
			// 不是主页各Tab下的Fragment
			updateStatusBarColor();
		}
		// Stops voice playback left running by a previous page whenever a new view is shown.
		stopVoicePlayback();
		return;
	}

	/**
	 * Runs only for top-level fragments or direct children of MainFragment, needs a title bar or
	 * status bar view, and is skipped when getBackgroundColorRes returns a negative value.
	 */
	protected void updateStatusBarColor() {
		if (null != getParentFragment() && !(getParentFragment() instanceof MainFragment)) {
			return;
		}
		if (null == titleBar && null == statusBarView) {
			return;
		}
		final int backgroundColor = getBackgroundColorRes();
		if (backgroundColor < 0) {
			return;
		}
		Logger.info(getClass().getSimpleName(), "will updateStatusColor for fragment");
		// 修改titlebar
		if (titleBar != null) {
			// The Boolean tag marks a title bar that already had the status bar height added, so
			// repeated calls from onHiddenChanged and setUserVisibleHint only reapply the icon
			// style instead of growing the bar again.
			Boolean isUpdatedColor = (Boolean) titleBar.getTag();
			if (null != isUpdatedColor && isUpdatedColor == true) {
				// 该view已经被修改过颜色, 不再修改...
				applyStatusBarStyle();
				return;
			}
			try {
				// Posted so it runs after layout, when getMeasuredHeight is real. Example: a
				// measured 48px with a 24px status bar gives a height of 72px and top padding of
				// 24px. It rechecks viewCreated and titleBar because the view may be destroyed
				// first.
				titleBar.post(new Runnable() {
					@Override
					public void run() {
						if (!viewCreated) {
							return;
						}
						if (titleBar == null) {
							return;
						}
						// 高度兼容状态栏高度
						if (null != titleBar.getLayoutParams()) {
							titleBar.getLayoutParams().height = titleBar.getMeasuredHeight()
									+ DisplayUtils.getStatusBarHeight(getActivity());
						}
						titleBar.setPadding(titleBar.getPaddingLeft(), DisplayUtils.getStatusBarHeight(getActivity()),
								titleBar.getPaddingRight(), titleBar.getPaddingBottom());
						titleBar.setBackgroundColor(
								DisplayUtils.calculateStatusColor(getResources().getColor(backgroundColor), 0));
						applyStatusBarStyle();
					}
				});
			} catch (Exception e) {
				// nothing todo...
			}
			// Tagged right away, before the posted resize runs, so a second call in the meantime
			// cannot post another resize.
			titleBar.setTag(true);
		}
		// 修改颜色
		else {
			// Without a title bar, the separate status bar view is sized and the window's status
			// bar color is set instead.
			DisplayUtils.setStatusBarView(getActivity(), 0, statusBarView);
			DisplayUtils.setStatusBarColor(getActivity(), backgroundColor, 0);
		}
		applyStatusBarStyle();
	}

	/**
	 * Chooses light or dark status bar icons from isLightStatusBar; it does nothing while the
	 * fragment is not added.
	 */
	protected final void applyStatusBarStyle() {
		Activity activity = getAttachActivity();
		if (null != activity) {
			if (isLightStatusBar()) {
				DisplayUtils.setLightStatusBar(activity);
			} else {
				DisplayUtils.setDarkStatusBar(activity);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.info(getClass().getSimpleName(), "onActivityCreated");
	}

	@Override
	public void onStart() {
		super.onStart();
		Logger.info(getClass().getSimpleName(), "onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.info(getClass().getSimpleName(), "onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.info(getClass().getSimpleName(), "onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		Logger.info(getClass().getSimpleName(), "onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Logger.info(getClass().getSimpleName(), "onDestroyView");
		// viewCreated is cleared here so pending load and resize runnables skip their work. The
		// title bar's listeners are set to null before release.
		stopVoicePlayback();
		viewCreated = false;
		if (isNotNull(loadStatusContainer)) {
			loadStatusContainer.onRelease();
			loadStatusContainer = null;
		}
		if (isNotNull(titleBar)) {
			titleBar.destroyHeadView();
			titleBar.setLeftClickListener(null);
			titleBar.setRightClickListener(null);
			titleBar.setTitleClickListener(null);
			titleBar.setRightImageViewClickListener(null);
			titleBar.release();
			titleBar = null;
		}
		if (isNotNull(rootView)) {
			if (rootView instanceof ViewGroup) {
				((ViewGroup) rootView).removeAllViews();
			}
			rootView = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.info(getClass().getSimpleName(), "onDestroy");
		if (isNotNull(mainHandler)) {
			// Removes only what was posted through getMainHandler; runnables on the decor view or
			// RunUtils rely on their own viewCreated and activity checks.
			mainHandler.removeCallbacksAndMessages(null);
			mainHandler = null;
		}
		// After this, transformUIParam is null, so isInnerUi and handleConfirmBack must not be
		// called on a destroyed fragment.
		if (isNotNull(transformParam)) {
			transformParam = null;
		}
		if (isNotNull(headerConfig)) {
			headerConfig = null;
		}
		if (isNotNull(transformUIParam)) {
			transformUIParam = null;
		}
		if (isNotNull(layoutInflater)) {
			layoutInflater = null;
		}
		if (isNotNull(context)) {
			context = null;
		}
		if (isNotNull(attachActivity)) {
			attachActivity = null;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Logger.info(getClass().getSimpleName(), "onDetach");
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Logger.info(getClass().getSimpleName(), "onHiddenChanged:" + hidden);
		// Becoming visible again reapplies the status bar, since another fragment may have changed
		// it while this one was hidden.
		if (hidden == false) {
			updateStatusBarColor();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Logger.info(getClass().getSimpleName(), "setUserVisibleHint:" + isVisibleToUser);
		// 懒加载
		if (isVisibleToUser) {
			// The posted run does not recheck lazyLoaded. It loads only if the activity is alive
			// and the view exists; otherwise the 2-second fallback from onCreateView is the
			// remaining chance.
			if (userVisibleHinted == false && lazyLoaded == false) {
				sg.bigo.common.RunUtils.postDelayed(new Runnable() {
					@Override
					public void run() {
						Activity activity = getAttachActivity();
						if (null != activity && !activity.isFinishing()) {
							Logger.info(getClass().getSimpleName(), "lazy load view when setUserVisibleHint=true.");
							if (viewCreated) {
								lazyLoadData();
							} else {
								Logger.debug(getClass().getSimpleName(), "no lazy load view.");
							}
						}
					}
				}, 0);
			}
			userVisibleHinted = true;

			// new Handler() binds to the calling thread's looper. The status bar update is
			// deferred on each visible hint so it runs after the current visibility change.
			Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					updateStatusBarColor();
				}
			});
		}
	}

	protected boolean isLazyLoadEnabled() {
		return true;
	}

	protected boolean isPreloadEnabled() {
		return true;
	}

	/**
	 * A negative value makes updateStatusBarColor return early.
	 */
	protected int getBackgroundColorRes() {
		return R.color.color_white_no_1_all_background;
	}

	public final TitleBar getTitleBar() {
		return titleBar;
	}

	protected boolean isLightStatusBar() {
		return true;
	}

	/**
	 * Overrides should keep setting lazyLoaded (for example by calling super); otherwise the
	 * 2-second fallback may load a second time.
	 */
	protected synchronized void lazyLoadData() {
		// 懒加载, 和setUserVisibleHint()相关联
		lazyLoaded = true;
		if (titleBar != null) {
			titleBar.lazyLoadView();
		}
	}

	protected void onTitleClick() {
	}

	protected void onTitleRightClick() {

	}

	/**
	 * 加载页面数据；没有接口数据的页面不用覆写
	 */
	protected void loadApiData() {
	}

	/**
	 * 发布成功后由 PublishNotifier 的回调转给页面；需要刷新的页面覆写
	 */
	public void onPublishSuccess(com.drarario.daily.ui.camera.Configuration config) {
	}

	/**
	 * 发布流程结束（成功或取消）后转给页面；需要刷新的页面覆写
	 */
	public void onPublishFinished(com.drarario.daily.ui.camera.Configuration config) {
	}

	/**
	 * 再次点击所在 Tab 时回到列表顶部；有列表的页面覆写，immediately 为 true 时不做滚动动画
	 */
	public void notifyReturnTop(boolean immediately) {
	}

	/**
	 * Requires a live title bar. An offset of exactly 1.0 shows the left title. The right button
	 * is: add for a non-user team, subscribe for a non-user non-team, manage for a user team, and
	 * unchanged for a user non-team. Any other offset hides the title and shows manage for teams
	 * or share otherwise. The visibility checks stop animations from replaying on every scroll
	 * callback.
	 */
	public final void updateTitleBarState(float positionOffset, boolean isUser, boolean isTeam) {
		titleBar.setToolBarBackgroundGradient(positionOffset);
		if (positionOffset == 1.0) {
			if (titleBar.leftTitleTextView().getVisibility() == View.VISIBLE) {
				return;
			}
			titleBar.leftTitleTextView().setVisibility(View.VISIBLE);
			titleBar.leftTitleTextView().startAnimation(
					AnimationUtils.loadAnimation(getContext(), com.drarario.xiaozu.R.anim.bottom_on));
			if (!isUser) {
				if (isTeam) {
					titleBar.setRightButtonRes(com.drarario.xiaozu.R.drawable.bg_title_bar_right_add_select, "");

				} else {
					titleBar.setRightButtonRes(com.drarario.xiaozu.R.drawable.bg_title_bar_right_subscribe_select, "");
				}
				titleBar.rightTextView().startAnimation(
						AnimationUtils.loadAnimation(getContext(), com.drarario.xiaozu.R.anim.bottom_on));
			} else {
				if (isTeam) {
					titleBar.setRightButtonRes(com.drarario.xiaozu.R.drawable.team_manage_icon, "");
				}
			}
		} else {
			if (titleBar.leftTitleTextView().getVisibility() != View.VISIBLE) {
				return;
			}
			titleBar.leftTitleTextView().startAnimation(
					AnimationUtils.loadAnimation(getContext(), com.drarario.xiaozu.R.anim.translate_down));
			titleBar.leftTitleTextView().setVisibility(View.GONE);
			if (isTeam) {
				titleBar.setRightButtonRes(com.drarario.xiaozu.R.drawable.team_manage_icon, "");
			} else {
				titleBar.setRightButtonRes(com.drarario.xiaozu.R.drawable.topic_share_icon, "");
			}
		}
	}

	public final void setTitleBarAlpha(float alpha) {
		// Caps alpha at 0.85: 0.9 becomes 0.85, while 0.5 is kept.
		if (alpha > 0.85) {
			alpha = 0.85f;
		}
		titleBar.setAlpha(alpha);
		titleBar.titleTextView().setAlpha(alpha);
	}

	/**
	 * Same show and hide logic as updateTitleBarState, without touching the right button.
	 */
	public final void updateLeftTitleVisibility(float positionOffset) {
		if (positionOffset == 1.0) {
			if (titleBar.leftTitleTextView().getVisibility() == View.VISIBLE) {
				return;
			}
			titleBar.leftTitleTextView().setVisibility(View.VISIBLE);
			titleBar.leftTitleTextView().startAnimation(
					AnimationUtils.loadAnimation(getContext(), com.drarario.xiaozu.R.anim.bottom_on));
		} else {
			if (titleBar.leftTitleTextView().getVisibility() != View.VISIBLE) {
				return;
			}
			titleBar.leftTitleTextView().startAnimation(
					AnimationUtils.loadAnimation(getContext(), com.drarario.xiaozu.R.anim.translate_down));
			titleBar.leftTitleTextView().setVisibility(View.GONE);
		}
	}

	protected int getLoadingStyle() {
		return 0;
	};

	public Handler getMainHandler() {
		if (null == mainHandler) {
			// Bound to the main looper, so posts run on the UI thread; after onDestroy a later
			// call makes a new handler.
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}

	@Override
	public final void showLoadingStatus() {
		// The status methods do nothing without a container, for example after onDestroyView
		// releases it.
		if (null != loadStatusContainer) {
			loadStatusContainer.onLoadding();
		}
	}

	@Override
	public final void showSuccessStatus() {
		if (null != loadStatusContainer) {
			loadStatusContainer.onSuccess();
		}
	}

	@Override
	public final void showErrorStatus() {
		if (null != loadStatusContainer) {
			loadStatusContainer.onError();
		}
	}

	@Override
	public final void showErrorStatusWithMessage(String errorMessage) {
		if (null != loadStatusContainer) {
			loadStatusContainer.onError(errorMessage);
		}
	}

	@Override
	public final void showEmptyStatus(String emptyMessage) {
		// Shown only on page 1, so an empty later page leaves the existing list visible. An empty
		// or null message falls back to the default string.
		if (null != loadStatusContainer && getPageIndex() == 1) {
			if (TextUtils.isEmpty(emptyMessage)) {
				emptyMessage = getString(R.string.s_status_tip_empty);
			}
			loadStatusContainer.onEmpty(emptyMessage);
		}
	}

	@Override
	public Activity getAttachActivity() {
		// Returns null while not added, which the posted runnables use to skip work after detach.
		if (isAdded()) {
			return getActivity();
		}
		return null;
	}

	public final boolean isFragmentAdded() {
		return isAdded();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Logger.info(getClass().getSimpleName(), "onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}

	public final void onBackClicked() {
		Activity activity = getActivity();
		if (null == activity) {
			Logger.error(getClass().getSimpleName(), "activity is null");
			return;
		}
		// handle confirm msg
		if (handleConfirmBack(activity, null)) {
			return;
		}
		activity.onBackPressed();
	}

	/**
	 * Returns whether the dialog was shown. Landscape screens get the persistent dialog variant,
	 * and the others the simple one.
	 */
	public final boolean handleConfirmBack(final Activity activity, String confirmMessage) {
		final boolean needConfirmMsg = isConfirmBackNeeded();
		if (needConfirmMsg) {
			// get msg
			String backMsg = null;
			if (TextUtils.isEmpty(backMsg)) {
				backMsg = getString(com.drarario.xiaozu.R.string.s_dialog_back_msg_tip);
			}

			boolean isLandscape = ScreenUtil.isLandscape(activity);
			DialogUtils.NoticeChoiceCallback callback = new DialogUtils.NoticeChoiceCallback() {
				@Override
				public void onNegativeClick(Dialog dialog) {

				}

				@Override
				public void onPositiveClick(Dialog dialog) {
					((BaseFragmentActivity) activity).exitActivity();
				}
				
				@Override
				public void onNeutralClick() {
					
				}
			};
			if (isLandscape) {
				DialogUtils.showAlertDialogPersistent(activity, 2, backMsg, true, callback);
			} else {
				DialogUtils.showAlertDialogSimple(activity, 2, backMsg, true, callback);
			}
		}

		return needConfirmMsg;
	}

	private boolean isConfirmBackNeeded() {
		return transformUIParam.UIConfirmBack;
	}

	public final void recycleView(View view) {
		if (isNotNull(view)) {
			ViewUtils.unbindDrawables(view);
		}
	}

	public final boolean isInnerUi() {
		return transformUIParam.UIInner;
	}

	private static void dismissDialog(Dialog dialog) {
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public static boolean isFeatureEnabled() {
		return UIHelper.isLoggedIn();
	}

	private void logError(int errorCode, String errorMsg) {
		Logger.info(getClass().getSimpleName(), "[errorcode - " + errorCode + ", errorMsg - " + errorMsg + "]");
	}

	public final void resetPageIndex() {
		pageIndex = 0;
		Logger.info(getClass().getSimpleName(), "mPageIndex -->" + pageIndex);
	}

	public final void incrementPageIndex() {
		pageIndex++;
		Logger.info(getClass().getSimpleName(), "mPageIndex -->" + pageIndex);
	}

	public final void decrementPageIndex() {
		// Never goes below 0. For example, decrementing at 0 leaves 0.
		if (pageIndex > 0) {
			pageIndex--;
		}
		Logger.info(getClass().getSimpleName(), "mPageIndex -->" + pageIndex);
	}

	public final int getPageIndex() {
		Logger.info(getClass().getSimpleName(), "mPageIndex -->" + pageIndex);
		return pageIndex;
	}

	protected final boolean isFirstPage() {
		return pageIndex == 0;
	}

	public final void setRefreshFlags(int state) {
		// State 0 clears loadMore, and also sets emptyRefresh when on page 1. State 0 on page 1
		// gives true/false, state 0 on page 3 gives false/false, and state 2 gives false/true.
		emptyRefresh = state == 0 && getPageIndex() == 1;
		loadMore = state != 0;
	}

	protected final String getFilterType() {
		String filterType = "";
		// Only VIDEO maps to "video"; HOME, null and every other type give an empty filter.
		if ("VIDEO".equalsIgnoreCase(uiType)) {
			filterType = "video";
		} else if ("HOME".equalsIgnoreCase(uiType)) {
			filterType = "";
		}
		Logger.info(getClass().getSimpleName(), "getFilterType -> " + filterType);
		return filterType;
	}

	public static boolean isDownloadTaskRunning() {
		return GifDownloader.getInstance().downloading;
	}

	public static boolean isVideoPlaying() {
		return JCVideoPlayer.isRunning();
	}

	private static void stopVoicePlayback() {
		if (MediaPlayerManager.getInstance().isPlaying()) {
			MediaPlayerManager.getInstance().stopPlayback();
		}
	}

	private boolean isScrollTopType() {
		return "RIGHT".equalsIgnoreCase(uiType);
	}

	private boolean isVideoType() {
		return !TextUtils.isEmpty(uiType) && "VIDEO".equalsIgnoreCase(uiType);
	}

	private boolean isDiscoveryType() {
		return !TextUtils.isEmpty(uiType) && "DISCOVERY".equalsIgnoreCase(uiType);
	}

	private boolean isSubscribeType() {
		return !TextUtils.isEmpty(uiType) && "SUBSCIBE".equalsIgnoreCase(uiType);
	}

	private boolean isDiscoveryTypeChecked() {
		return !TextUtils.isEmpty(uiType) && "DISCOVERY".equalsIgnoreCase(uiType);
	}

	
	/**
	 * Joins type and tag id, for example "VIDEO" and 12 give "VIDEO.12", and an empty type gives
	 * ".12".
	 */
	public final String makeUiKey(long tagId) {
		return uiType + "." + tagId;
	}

	public long getTagId() {
		// Returns 0 once onDestroy has cleared transformParam.
		return transformParam == null ? 0 : transformParam.tagId();

	}

	@Override
	public boolean canScrollVertically(int curTagId) {
		return false;
	}

	@Override
	public void onFlingOver(int currentPosition, long duration) {

	}

	@Override
	public void onVideoRequest(String tagIdUk, boolean immediately) {
		Logger.info(getClass().getSimpleName(), "onReturnTop: tagidUk = " + tagIdUk + ", immediately = " + immediately);

	}

	@Override
	public void onVideoResponse(String tagIdUk, boolean immediately) {
		Logger.info(getClass().getSimpleName(),
				"onReturnTopRefresh: tagidUk = " + tagIdUk + ", immediately = " + immediately);
	}

	@Override
	public boolean matches(String matcher) {
		return false;
	}

	public boolean isNotNull(Object obj) {
		return obj != null;
	}

	public final boolean checkNetwork() {
		boolean networkRet = NetworkUtils.isNetworkAvailable(context);
		if (!networkRet) {
			// Shows the network error toast whenever the check fails, so callers need not toast
			// again.
			ToastUtils.show(R.string.s_error_status_network_error, 0);
		}
		return networkRet;
	}

	public final void hideKeyboard() {
		// Does nothing before onAttach or after onDestroy, since attachActivity is null then.
		if (null == attachActivity) {
			return;
		}
		sj.keyboard.utils.a_2.c(getContext());
	}

	protected final boolean hasArgFrom() {
		return argFrom != null;
	}

	public void setFragmentAnimation(FragmentTransaction transaction) {
		if (null == transaction) {
			return;
		}
		// In the order enter, exit, pop enter, pop exit. A non-zero enter animation makes
		// onCreateAnimation defer loadApiData until it ends.
		transaction.setCustomAnimations(com.drarario.xiaozu.R.anim.slide_in_from_right,
				com.drarario.xiaozu.R.anim.slide_out_to_left, com.drarario.xiaozu.R.anim.slide_in_from_left,
				com.drarario.xiaozu.R.anim.slide_out_to_right);
	}

	@Override
	public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
		final String tag = getClass().getSimpleName();
		Logger.info(tag, "onCreateAnimation");
		Animation anim = super.onCreateAnimation(transit, enter, nextAnim);
		// Only entering triggers loading; exit transitions return the framework's animation
		// unchanged.
		if (enter) {// 只需要在进入界面时候进行判断
			if (nextAnim != 0) {
				anim = AnimationUtils.loadAnimation(context, nextAnim);
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						Logger.info(tag, "enter onAnimationStart");
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// The listener is removed on end so the API load fires only once for this
						// animation instance.
						animation.setAnimationListener(null);
						Logger.info(tag, "enter onAnimationEnd");
						Logger.info(tag, "load api data.");
						if (viewCreated) {
							loadApiData();
						}
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
			} else {
				Logger.info(tag, "direct load api data.");
				// With no enter animation, the load is still posted rather than run inline, so it
				// happens after the current transaction step.
				getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						if (viewCreated) {
							loadApiData();
						}

					}
				});
			}
		}
		return anim;
	}

	protected final void postRunnable(Runnable run) {
		postRunnableDelayed(run, 0);
	}

	/**
	 * Posts on the activity's decor view. With no activity or window, the runnable runs
	 * synchronously at once, ignoring the delay.
	 */
	protected final void postRunnableDelayed(Runnable run, long delay) {
		View view = null;
		Activity activity = getAttachActivity();
		if (null != activity) {
			Window window = activity.getWindow();
			if (null != window) {
				view = window.getDecorView();
			}
		}
		if (null == view) {
			run.run();
		} else {
			view.postDelayed(run, delay);
		}
	}

	/**
	 * Hands the runnable to the shared task executor on the given task type's queue, not the UI
	 * thread.
	 */
	public static void runOnTaskQueue(TaskType taskType, final Runnable run) {
		sg.bigo.core.task.TaskExecutor.getInstance().execute(taskType, run);
	}
}
