/*
 * Central navigation helper for the app. Each open/show method fills a Bundle with extras under
 * the PARAM_/KEY_ constants declared here, then calls startActivity, startActivityInternal or
 * startActivityForResultInternal, which check the context, build the Intent and choose a
 * transition. Some routes do work before the screen starts: a DailyApi fetch, a bitmap load into
 * an image processor singleton, or a runtime permission request. In those routes the screen is
 * started only from the callback. Two statics hold state across calls: the permission-dialog guard
 * and the pending tab index, both read and written without locking. The nested H5Urls class builds
 * web page addresses from ConfigProvider hosts plus fixed paths.
 */
package com.drarario.daily;

import com.drarario.daily.api.DailyApi;
import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.android.volley.VolleyError;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.config.ApiConfigManager;
import com.drarario.daily.api.model.Advert;
import com.drarario.daily.api.model.EmoticonCategory;
import com.drarario.daily.api.model.Material;
import com.drarario.daily.api.model.MaterialPackage;
import com.drarario.daily.api.model.Materials;
import com.drarario.daily.api.model.Option;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.PostResult;
import com.drarario.daily.api.model.ShareMoney;
import com.drarario.daily.api.model.Tag;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.TopicResult;
import com.drarario.daily.api.model.User;
import com.drarario.daily.cache2.ConfigCache2;
import com.drarario.daily.comment.CommentFragmentActivity;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.handler.MainThreadHandler;
import com.drarario.daily.hello.DrararioHelloAdapter;
import com.drarario.daily.hello.DrararioHelper;
import com.drarario.daily.h5config.ConfigProvider;
import com.drarario.daily.im.MessageDynamicFragmentActivity;
import com.drarario.daily.im.MessageFragmentActivity;
import com.drarario.daily.logic.auth.qq.QQAuthManager;
import com.drarario.daily.logic.auth.sina.SinaAuthManager;
import com.drarario.daily.logic.auth.wechat.WechatAuthManager;
import com.drarario.daily.logic.camera.ImageProcessor;
import com.drarario.daily.logic.camera.PublishNotifier;
import com.drarario.daily.logic.camera.CameraStickerManager;
import com.drarario.daily.logic.camera.model.PhotoItem;
import com.drarario.daily.logic.share.EmoticonUnlockManager;
import com.drarario.daily.logic.share.ShareManager;
import com.drarario.daily.logic.stats.FsEventStatHelper.ArgFrom;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.match.MatchStartTestActivity;
import com.drarario.daily.match.MatchLoadingActivity;
import com.drarario.daily.match.MyCardActivity;
import com.drarario.daily.permission.PermissionRequester;
import com.drarario.daily.permission.PermissionResult;
import com.drarario.daily.settings.SettingFragmentActivity;
import com.drarario.daily.settings.SettingImFragmentActivity;
import com.drarario.daily.settings.SettingImReplyFragmentActivity;
import com.drarario.daily.tab.MainFragment;
import com.drarario.daily.topic.SpecialTopicFragmentActivity;
import com.drarario.daily.topic.TopicNewDetailFragmentActivity;
import com.drarario.daily.topic.TopicRankingFragmentActivity;
import com.drarario.daily.topic.xueyuan.TeamDetailFragmentActivity;
import com.drarario.daily.topic.xueyuan.TeamListFragmentActivity;
import com.drarario.daily.ui.AdvertFragmentActivity;
import com.drarario.daily.ui.ApiConfigActivity;
import com.drarario.daily.ui.FSLinkConfig;
import com.drarario.daily.ui.MaterialsLoader;
import com.drarario.daily.ui.TransformListFragmentActivity;
import com.drarario.daily.ui.TransformParam;
import com.drarario.daily.ui.TransformUIParam;
import com.drarario.daily.ui.active.ActiveCenterFragmentActivity;
import com.drarario.daily.ui.camera.CameraActivity;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.ui.camera.PhotoCropStickerEditorActivity;
import com.drarario.daily.ui.camera.PhotoProcessStickerEditorActivity;
import com.drarario.daily.ui.camera.ReleaseImageActivity;
import com.drarario.daily.ui.camera.gallery.AlbumContentActivity;
import com.drarario.daily.ui.camera.stickercenter.MainActivity;
import com.drarario.daily.ui.download.ListActivity;
import com.drarario.daily.ui.game.H5GameXueYuanFragmentActivity;
import com.drarario.daily.ui.header.RootHeaderConfig;
import com.drarario.daily.ui.home.AudioFragmentActivity;
import com.drarario.daily.ui.home.NewVideoFragmentActivity;
import com.drarario.daily.ui.home.ReportFragmentActivity;
import com.drarario.daily.ui.home.TransformUtils;
import com.drarario.daily.ui.home.VideoCommentFragmentActivity;
import com.drarario.daily.ui.material.MaterialInfoFragmentActivity;
import com.drarario.daily.ui.material.MaterialInfoInnerFragmentActivity;
import com.drarario.daily.ui.material.MaterialInfoInnerFragmentPartActivity;
import com.drarario.daily.ui.material.MaterialTextInfoInnerFragmentPartActivity;
import com.drarario.daily.ui.material.bubble.MaterialBubbleTextBoxInnerFragmentPartActivity;
import com.drarario.daily.ui.material.set.FramesetFragmentActivity;
import com.drarario.daily.ui.material.set.FramesetInnerFragmentActivity;
import com.drarario.daily.ui.photopicker.PhotoPreviewActivity;
import com.drarario.daily.ui.photopicker.PhotoSelectorActivity;
import com.drarario.daily.ui.photopicker.model.PhotoModel;
import com.drarario.daily.ui.post.HotRecommendFragmentActivity;
import com.drarario.daily.ui.post.ReleaseForwardPostActivity;
import com.drarario.daily.ui.post.ReleaseImagesActivity;
import com.drarario.daily.ui.post.ReleasePostSelectObjectActivity;
import com.drarario.daily.ui.post.ReleaseRichTextActivity;
import com.drarario.daily.ui.post.ReleaseVideoActivity;
import com.drarario.daily.ui.search.DiscoverSearchFragmentActivity;
import com.drarario.daily.ui.search.HottestTopicsFragmentActivity;
import com.drarario.daily.ui.search.TopicCategoryFragmentActivity;
import com.drarario.daily.ui.search.location.SearchLocationFragmentActivity;
import com.drarario.daily.ui.tabloids.TabloidsFragmentActivity;
import com.drarario.daily.ui.test.GPUOverDrawTestActivity;
import com.drarario.daily.ui.web.H5GameActivity;
import com.drarario.daily.ui.web.WebViewFragmentActivity;
import com.drarario.daily.ui.web.WebViewNativeBridgeFragmentActivity;
import com.drarario.daily.ui.web.WebViewNavigationFragmentActivity;
import com.drarario.daily.ui.web.WebviewAppCacheDemo;
import com.drarario.daily.user.StartToSubscribeTopicActivity;
import com.drarario.daily.user.UserCutHeadPhotoActivity;
import com.drarario.daily.user.UserMainFragmentActivity;
import com.drarario.daily.user.UserPerfectDataFragmentActivity;
import com.drarario.daily.user.coinstore.CoinExchangeRecordFragmentActivity;
import com.drarario.daily.user.fans.FansUsersFragmentActivity;
import com.drarario.daily.user.follow.FollowUsersFragmentActivity;
import com.drarario.daily.user.follow.UserTabFollowedFragmentActivity;
import com.drarario.daily.user.history.UserHistoryFragmentActivity;
import com.drarario.daily.user.info.UserEditInfoFragmentActivity;
import com.drarario.daily.user.info.UserHomeFragmentActivity;
import com.drarario.daily.user.info.UserInfoSettingFragmentActivity;
import com.drarario.daily.user.info.UserModifyNameFragmentActivity;
import com.drarario.daily.user.like.BinderUserLikesFragmentActivity;
import com.drarario.daily.user.like.UserLikesFragmentActivity;
import com.drarario.daily.user.wallet.IncomeShareFragmentActivity;
import com.drarario.daily.util.AppInfoUtil;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.util.ImageUtils;
import com.drarario.daily.util.Logger;
import com.drarario.daily.voicepost.ReleaseAudioActivity;
import com.drarario.xiaozu.R;
import com.yy.huanju.chat.TimelineActivity;
import com.yy.huanju.content.util.ChatUtils;
import com.yy.huanju.debug.DebugActivity;
import com.yy.huanju.login.debugoption.DebugOptionActivity;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.huanju.permission.PermissionUtils;
import com.yy.huanju.util.Log;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import sg.bigo.common.ToastUtils;

/**
 * Every member is static and no instance is ever created, so the class works as a namespace. The
 * Bundle keys declared below form the contract with each target screen: renaming a key's value
 * breaks the screen that reads it.
 */
public class UIHelper {
	
	/**
	 * Despite its name, returnSelectedPics stores the selected picture path list (an
	 * ArrayList<String>) under this key, not a count.
	 */
	public static final String KEY_SELECT_PIC_COUNT = "select_pic_count";
	/**
	 * Two keys for serialized parameter objects. The first carries a TransformParam, which
	 * configures list behaviour such as interfaceCode, tags and insert support. The second carries
	 * a TransformUIParam, which holds UI flags such as back button and title bars.
	 */
	public static final String KEY_TRANSFORM_PARAM = "key_transform_param_object";
	public static final String KEY_TRANSFORM_PARAM_UI = "key_transform_param_ui_object";
	
	/**
	 * openPhotoPreview is the only method here that sets this flag, and it always sets it to true.
	 */
	public static final String PARAM_UI_AT_ONCE = "param_ui_at_once";
	/**
	 * Set to true by the material, text and bubble inner-part openers together with an inner,
	 * title-bar-less TransformUIParam.
	 */
	public static final String PARAM_INNER_WITH_MARGIN = "param_inner_with_margin";
	
	public static final String PARAM_UI_TITLE_BAR_THEME_ENABLE = "param_ui_title_bar_theme_enable";
	public static final String PARAM_UI_TITLE_BAR_BACKGROUND_RESID = "param_ui_title_bar_background_resid";
	public static final String PARAM_UI_TITLE_BAR_BACK_RESID = "param_ui_title_bar_back_resid";
	public static final String PARAM_UI_TITLE_BAR_RIGHT_RESID = "param_ui_title_bar_right_resid";
	public static final String PARAM_UI_TITLE_BAR_TEXT_COLOR_RESID = "param_ui_title_bar_text_color_resid";
	public static final String PARAM_UI_TITLE_BAR_TEXT_GRADIENT = "param_ui_title_bar_text_gradient";
	public static final String PARAM_UI_SCREEN_MODE = "param_ui_screen_mode";
	
	/**
	 * Carries a RootHeaderConfig built by openTeamDetail and openSpecialTopic, which configure it
	 * the same way.
	 */
	public static final String PARAM_LIST_HEADER_CONFIG = "param_list_header_config";
	public static final String PARAM_OBJECT_USER = "param_object_user";
	public static final String PARAM_OBJECT_POST = "param_object_post";
	
	public static final String PARAM_SHOW_BACK = "param_show_back";
	
	/**
	 * PARAM_HOME_UI_TYPE takes one of the TYPE_ strings below. For example, openUserPosts stores
	 * TYPE_USER_CENTER and showAcademyMain stores TYPE_RIGHT.
	 */
	public static final String PARAM_HOME_UI_TYPE = "param_home_ui_type";
	public static final String PARAM_HOME_READ_FROM = "param_home_read_from";
	public static final String PARAM_HOME_SUBSCRIBE_FROM = "param_home_subscribe_from";
	public static final String PARAM_HOME_SUBSCRIBE_ANCHOR_FROM = "param_home_subscribe_anchor_from";
	/**
	 * The "2" keys receive ArgFrom.from1 and ArgFrom.from2 from a post, topic, user or caller.
	 * Each is written only when that string is non-empty, so the target must treat a missing key
	 * as "no source".
	 */
	public static final String PARAM_HOME_READ_FROM2 = "param_home_read_from2";
	public static final String PARAM_HOME_SUBSCRIBE_FROM2 = "param_home_subscribe_from2";
	
	/**
	 * START_FROM stores the whole ArgFrom object, and it may be null. RESULT_FROM stores the
	 * String from argFrom.getUIpath() and is used only by openTimeline.
	 */
	public static final String PARAM_UI_PATH_START_FROM = "param_ui_path_start_from";
	public static final String PARAM_UI_PATH_RESULT_FROM = "param_ui_path_result_from";
	
	/**
	 * TYPE_NONE is the value to pass when no specific home UI type applies.
	 */
	public static final String TYPE_NONE = "NONE";
	//首页UI
	public static final String TYPE_HOME = "HOME";
	//视频页
	public static final String TYPE_VIDEO = "VIDEO";
	//右滑
	public static final String TYPE_RIGHT = "RIGHT";
	//动态
	public static final String TYPE_DONGTAI = "DONGTAI";
	//我
	public static final String TYPE_ME = "ME";
	/**
	 * The stored text differs from the constant's name, so compare against TYPE_SUBSCRIBE itself
	 * rather than a typed literal.
	 */
	public static final String TYPE_SUBSCRIBE = "SUBSCIBE";
	//发现
	public static final String TYPE_DISCOVERY = "DISCOVERY";
	//搜索
	public static final String TYPE_SEARCH = "SEARCH";
	//喜欢
	public static final String TYPE_LIKE = "LIKE";
	//用户中心
	public static final String TYPE_USER_CENTER = "USER_CENTER";
	//圈子详情
	public static final String TYPE_TEAM_DETAIL = "TEAM_DETAIL";
	//小组热门推荐页
	public static final String TYPE_HOT_RECOMMEND = "HOT_RECMMD";
	
	
	/**
	 * openMaterialInfo and openMaterialInnerPart set this to true. The text and bubble inner-part
	 * openers do not set it.
	 */
	public static final String FROM_CAMERA_MATERIAL = "from_camera_material";
	/**
	 * Written only when openMainWithTab runs with flagSwitcher true. The plain "index_tab" extra
	 * is written on every call.
	 */
	public static final String PARAM_UI_MAIN_TARGET_TAB_INDEX = "param_ui_main_target_tab_index";
	
	public static final String CHANNEL = "channel";
	
	private static final boolean FLAG_ON = true;
	private static final boolean FLAG_OFF = false;
	private static final String KEY_TAG_MAJOR_OBJECT = "key_tag_major_object";
	private static final String KEY_TAG_OBJECT = "key_tag_object";
	
	/**
	 * Delay in milliseconds used by openMainDelayed before it looks up the current activity.
	 */
	private static final int DELAY_MS = 160;
	
	public static final String TAG = UIHelper.class.getSimpleName();
	
	public static final String TAB_PREFIX = "MainFragment.tab.";

	/**
	 * Tab tags are built by concatenation, so TAB_FRAGMENT_2 is "MainFragment.tab.2".
	 * TAB_FRAGMENT_1 and TAB_FRAGMENT_1_ALT hold equal strings and therefore name the same tag.
	 */
	public static final String TAB_FRAGMENT_0 							= TAB_PREFIX + 0;
	public static final String TAB_FRAGMENT_1 							= TAB_PREFIX + 1;
	public static final String TAB_FRAGMENT_1_ALT 						= TAB_PREFIX + 1;
	public static final String TAB_FRAGMENT_2 							= TAB_PREFIX + 2;
	public static final String TAB_FRAGMENT_4 							= TAB_PREFIX + 4;
	
	/**
	 * Uses a different prefix from the MainFragment tags: the result is "MainPageFragment.tab.2".
	 */
	public static final String MAIN_PAGE_TAB_2							= "MainPageFragment" + ".tab." + 2;

	public static final String INTERVAL_POST_ZAN = "interval_post_zan";
	public static final String INTERVAL_POST_COMMENT = "interval_post_comment";
	public static final String INTERVAL_LOCATION = "interval_location";
	
	public static final String PARAM_USER_PRIVATE = "param_user_private";
	/**
	 * These two keys are written by openUserHomeWithAttacher. PARAM_USER_ID holds the uid as a
	 * long.
	 */
	public static final String PARAM_USER_ID = "param_user_id";
	public static final String PARAM_STOP_VIDEO_ON_INIT = "param_stop_video_on_init";
	public static final String PARAM_STOP_VIDEO_ON_DESTROY = "param_stop_video_on_destroy";
	
	/**
	 * openUserHomeWithAttacher writes this key only when a HelloExtraAttacher is passed, so the
	 * key's absence means no attacher.
	 */
	public static final String HELLO_EXTRA_PARAM_OBJECT = "hello_extra_param_object";

	/**
	 * Request codes come back to the caller's onActivityResult. In this class, 10005 goes to
	 * openReleasePostSelectObject, 10008 to openSearchLocation, and 10009 to both openUserEditInfo
	 * and openMyCard. A result handler therefore cannot tell those last two apart by code alone.
	 */
	public static final int REQUEST_CODE_10000 = 10000;
	public static final int REQUEST_CODE_10001 = 10001;
	public static final int REQUEST_CODE_10002 = 10002;
	public static final int REQUEST_CODE_10003 = 10003;
	public static final int REQUEST_CODE_10004 = 10004;
	public static final int REQUEST_CODE_10005 = 10005;
    public static final int REQUEST_CODE_10006 = 10006;
    public static final int REQUEST_CODE_10007 = 10007;
    public static final int REQUEST_CODE_10008 = 10008;
    public static final int REQUEST_CODE_10009 = 10009;
	
	
	/**
	 * True from API 21 (Lollipop) upward.
	 */
	public static boolean isLollipopOrLater(){
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}
	
	private static boolean isLollipopSupported() {
		return isLollipopOrLater();
	}
	
	public static boolean alwaysFalse() {
		isLollipopOrLater();
		return false;
	}
	
	/**
	 * True for API 19 (KitKat) and below.
	 */
	private static boolean isKitKatOrEarlier(){
		return Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT;
	}
	  
	/**
	 * The key is prefix.majorId.tagId, and the major id is repeated when tag is null. Example:
	 * prefix "feed", major id 5, tag id 7 gives "feed.5.7", and with tag null it gives "feed.5.5".
	 * An empty or null prefix, or a null major, returns "".
	 */
	public static final String buildTagKey(String prefix, Tag major, Tag tag) {
		String key = "";
		if (!TextUtils.isEmpty(prefix) && major != null) {
			key = prefix + ".";
			key += major.tagId + ".";
			key += (tag != null) ? tag.tagId : major.tagId;
		}
		return key;
	}
	
	public static final void openTestFragment(Activity hostActivity) {
		Bundle bundle = new Bundle();
		startActivity(hostActivity, TestFragmentActivity.class, bundle, false);
	}
	
	/**
	 * The only effect is the log line that isAppRelease writes. Its boolean result is not used
	 * here.
	 */
	public static final void checkAppRelease(Activity hostActivity) {
		isAppRelease();
	}
	
	/**
	 * Passes the user plus a TransformParam with insert enabled, the same setup used by
	 * openUserLikes.
	 */
	private static void openBinderUserLikes(Activity hostActivity, User user) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(PARAM_OBJECT_USER, user);
		TransformParam param = new TransformParam();
		param.transformInsertEnable = true;
		bundle.putSerializable(KEY_TRANSFORM_PARAM, param);
		startActivity(hostActivity, BinderUserLikesFragmentActivity.class, bundle, false);
	}
	
	public static void openGpuOverdrawTest(Activity hostActivity) {
		startActivity(hostActivity, GPUOverDrawTestActivity.class, null, false);
	}
	
	/**
	 * Launches by action string with no explicit class, so the system resolves the target.
	 * FLAG_ACTIVITY_NEW_TASK lets this work from a non-Activity context. If no activity declares
	 * the action, Android's startActivity throws ActivityNotFoundException. A null context returns
	 * before anything happens.
	 */
	public static void openFseuStart(Context context) {
		if (context == null) return;
		Intent intent = new Intent();
		intent.setAction("com.drarario.daily.receiver.extra.fseu.START");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	public static void openTopicCategory(Activity hostActivity, int tab) {
		Bundle bundle = new Bundle();
		// The selected tab is passed under the literal key "tab_index", which the target screen
		// must read with the same spelling.
		bundle.putInt("tab_index", tab);
		startActivity(hostActivity, TopicCategoryFragmentActivity.class, bundle, false);
	}
	
	public static void openDiscoverSearch(Activity hostActivity) {
		Bundle bundle = new Bundle();
		startActivity(hostActivity, DiscoverSearchFragmentActivity.class, bundle, false);
	}
	
	/**
	 * Starts the screen directly on the given activity. The result arrives in that activity's
	 * onActivityResult with REQUEST_CODE_10008. The transition slides in from the right.
	 */
	public static void openSearchLocation(Activity activity) {
		Intent intent =  new Intent();
		intent.setClass(activity, SearchLocationFragmentActivity.class);
		activity.startActivityForResult(intent, REQUEST_CODE_10008);
		overridePendingSlideIn(activity, false);
	}
	
    public static final void showHottestTopics(Context context) {
    	// A non-Activity context only gets a debug log line, and no screen is started.
    	if (context instanceof Activity) {
    		Bundle bundle = new Bundle();
    		startActivity((Activity)context, HottestTopicsFragmentActivity.class, bundle, false);
    	} else {
    		Logger.debug(TAG, "showHottestTopicsFragment:" + context);
    	}
	}
    
    public static final void showHotRecommend(Context context) {
    	if (context instanceof Activity) {
    		Bundle bundle = new Bundle();
    		startActivity((Activity)context, HotRecommendFragmentActivity.class, bundle, false);
    	} else {
    		Logger.debug(TAG, "showHotRecommendFragment:" + context);
    	}
	}
	
    public static void openTaskWebView(Activity activity) {
    	// Does nothing unless a user is signed in. taskUrl already contains "?page=task", so the
    	// version is appended with "&", giving "...page=task&v=a" followed by the platform request
    	// version name. The empty title means no inner title bar.
    	UserManager.getInstance();
    	if (UserManager.getUser() != null) {
    		String url = H5Urls.taskUrl();
    		String pn = FromSource.getRequestConfiguration().getPlatformRequestVersionName();
    		String version = "v=a" + pn;
    		url = url + "&" + version;
    		openWebViewNavigation(activity, url, "");
    	}
    }

    /**
     * 是否已有录音权限
     */
    public static boolean canRecordVoice() {
    	// Returns false when the application context is unavailable. Otherwise it is a plain
    	// ContextCompat check for RECORD_AUDIO.
    	Context context = sg.bigo.common.AppContext.getContext();
    	return context != null && androidx.core.content.ContextCompat.checkSelfPermission(context,
    			Manifest.permission.RECORD_AUDIO) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 申请录音权限；被拒绝时弹出去设置里打开权限的提示
     */
    public static void requestRecordVoice(final Activity activity) {
    	if (activity == null) {
    		return;
    	}
    	// The request is asynchronous. When permission is granted nothing more happens here, so
    	// the caller must retry its recording action itself. Any other status shows the
    	// record-permission dialog.
    	PermissionRequester.request(activity, Manifest.permission.RECORD_AUDIO).subscribe(new Consumer<PermissionResult>() {
    		@Override
    		public void accept(PermissionResult result) throws Exception {
    			if (result.status != PermissionResult.Status.GRANTED) {
    				PermissionUtils.showRecordPermDialog(activity);
    			}
    		}
    	});
    }

    /**
     * 看视频领金币的任务在任务页里完成：从当前 Activity 打开任务页，没有前台 Activity 时不打开
     */
    public static void openTaskVideoCoin() {
    	Activity activity = sg.bigo.common.AppContext.getCurrentActivity();
    	if (activity != null) {
    		// Goes through openTaskWebView, so the task page also needs a signed-in user.
    		openTaskWebView(activity);
    	}
    }
    
    public static void openAudioPost(Context context, Post post, Bundle bundle) {
    	// The bundle must be non-null because it is written to directly. The source tags come from
    	// post.extraInfo only when it is an ArgFrom, and each empty tag is skipped. The screen
    	// slides in from the right.
    	bundle.putSerializable(PARAM_OBJECT_POST, post);
    	ArgFrom argFrom = null;
    	if (post != null && post.extraInfo != null && post.extraInfo instanceof ArgFrom) {
    		argFrom = (ArgFrom) post.extraInfo;
    	}
    	if (argFrom != null && !TextUtils.isEmpty(argFrom.from1)) {
    		bundle.putString(PARAM_HOME_READ_FROM2, argFrom.from1);
    	}
    	if (argFrom != null && !TextUtils.isEmpty(argFrom.from2)) {
    		bundle.putString(PARAM_HOME_SUBSCRIBE_FROM2, argFrom.from2);
    	}
    	startActivity(context, AudioFragmentActivity.class, bundle, false);
    }
    
    public static void openVideoPost(Context context, Post post, Bundle bundle) {
    	// Tags the bundle the same way as openAudioPost, but starts with animNone true. That
    	// suppresses the transition, and the bottom-up argument then has no effect.
    	bundle.putSerializable(PARAM_OBJECT_POST, post);
    	ArgFrom argFrom = null;
    	if (post != null && post.extraInfo != null && post.extraInfo instanceof ArgFrom) {
    		argFrom = (ArgFrom) post.extraInfo;
    	}
    	if (argFrom != null && !TextUtils.isEmpty(argFrom.from1)) {
    		bundle.putString(PARAM_HOME_READ_FROM2, argFrom.from1);
    	}
    	if (argFrom != null && !TextUtils.isEmpty(argFrom.from2)) {
    		bundle.putString(PARAM_HOME_SUBSCRIBE_FROM2, argFrom.from2);
    	}
    	startActivityInternal(context, NewVideoFragmentActivity.class, bundle, null, true, true);
    }
    
    /**
	 * 内置浏览器
	 */
	public static void openWebViewNavigation(Context context, String url, String title) {
		// UIBack and the outer title bar are always on. The inner title bar appears only when
		// title is non-empty, so passing "" gives a page with only the outer bar.
		Bundle bundle = new Bundle();
		TransformUIParam param = new TransformUIParam();
		param.UIBack = true;
		param.UIWithTitlebar = true;
		param.UIWithInnerTitlebar = !TextUtils.isEmpty(title);
		bundle.putSerializable(KEY_TRANSFORM_PARAM_UI, param);
		bundle.putString("web_online_url", url);
		bundle.putString("web_online_title", title);
		startActivity(context, WebViewNavigationFragmentActivity.class, bundle, false);
	}
	
	public static void openWebViewNativeBridge(Context context, String url, String title, boolean flagBack) {
		// Same setup as openWebViewNavigation, plus flagBack under PARAM_SHOW_BACK, and the target
		// is the native-bridge web screen.
		Bundle bundle = new Bundle();
		TransformUIParam param = new TransformUIParam();
		param.UIBack = true;
		param.UIWithTitlebar = true;
		param.UIWithInnerTitlebar = !TextUtils.isEmpty(title);
		bundle.putSerializable(KEY_TRANSFORM_PARAM_UI, param);
		bundle.putString("web_online_url", url);
		bundle.putString("web_online_title", title);
		bundle.putBoolean(PARAM_SHOW_BACK, flagBack);
		startActivity(context, WebViewNativeBridgeFragmentActivity.class, bundle, false);
	}
	
	/**
	 * 内嵌WebView的作品卡片
	 * @param context
	 * @param flagBack
	 */
	public static void openInsideCard(Context context, boolean flagBack) {
		// Opens the card page with an empty title, so the inner title bar stays off. flagBack
		// decides PARAM_SHOW_BACK.
		String url = H5Urls.cardUrl();
		openWebViewNativeBridge(context, url, "", flagBack);
	}
	
	public static void openInsideCardDefault(Context context) {
		openInsideCard(context, true);
	}
	
	public static void openInsideCardResult(Context context) {
		String url = H5Urls.cardResultUrl();
		openWebViewNativeBridge(context, url, "", true);
	}
	
	public static void openInsideCardList(Context context) {
		String url = H5Urls.cardListUrl();
		openWebViewNativeBridge(context, url, "", true);
	}
	
	/**
	 * 内置浏览器, 不带内部标题栏
	 * 
	 * @param hostActivity
	 */
	public static void openWebViewNavigationFromActivity(Activity hostActivity, String url, String title) {
		// Unlike openWebViewNavigation, UIBack is left at the TransformUIParam default and the
		// inner title bar is forced off whatever the title is.
		Bundle bundle = new Bundle();
		TransformUIParam param = new TransformUIParam();
		param.UIWithTitlebar = true;
		param.UIWithInnerTitlebar = false;
		bundle.putSerializable(KEY_TRANSFORM_PARAM_UI, param);
		bundle.putString("web_online_url", url);
		bundle.putString("web_online_title", title);
		startActivity(hostActivity, WebViewNavigationFragmentActivity.class, bundle, false);
	}
	
	/**
	 * 内置浏览器
	 * 
	 * @param hostActivity
	 * @param title
	 * @param link
	 */
	public static final void openWebViewFromActivity(Activity hostActivity, String title, String link) {
		// The parameters arrive in the order title, link, but openWebViewNavigation takes url
		// first, so they are reordered here.
		openWebViewNavigation(hostActivity, link, title);
	}
	
	public static void openWebViewPost(Context context, Post post, String url, String page, boolean flag) {
		// flag controls the "web_show_operate_bar" extra. The post and its source tags travel with
		// the page the same way as in openAudioPost.
		Bundle bundle = new Bundle();
		bundle.putString("web_online_url", url);
		bundle.putString("web_online_title", page);
		bundle.putBoolean("web_show_operate_bar", flag);
		
		bundle.putSerializable(PARAM_OBJECT_POST, post);
		ArgFrom argFrom = null;
		if (post != null && post.extraInfo != null && post.extraInfo instanceof ArgFrom) {
			argFrom = (ArgFrom) post.extraInfo;
		}
		if (argFrom != null && !TextUtils.isEmpty(argFrom.from1)) {
			bundle.putString(PARAM_HOME_READ_FROM2, argFrom.from1);
		}
		if (argFrom != null && !TextUtils.isEmpty(argFrom.from2)) {
			bundle.putString(PARAM_HOME_SUBSCRIBE_FROM2, argFrom.from2);
		}
		startActivity(context, WebViewFragmentActivity.class, bundle, false);
	}
	
	public static void openPostById(final Context context, long postId, final ArgFrom argFrom) {
		UserManager.getInstance();
		// Fetches the post with the current session and picks a screen from its type: video, then
		// audio, then a web page. Errors and empty responses show the same toast and nothing
		// opens.
		DailyApi.getPostDetail(UserManager.getSession(), postId, new ApiListener<PostResult>() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.show("获取帖子信息失败, 不能跳转", Toast.LENGTH_SHORT);
			}

			@Override
			public void onResponse(PostResult response) {
				if (context == null || response == null || response.post == null) {
					ToastUtils.show("获取帖子信息失败, 不能跳转", Toast.LENGTH_SHORT);
					return;
				}
				// The server post is converted through TransformUtils.fromPost with 0 as its
				// second argument, and the converted post is used from here on.
				Post post = TransformUtils.fromPost(response.post, 0).post;
				if (post != null) {
					// extraInfo is cleared, so the openers below find no ArgFrom and write no
					// READ_FROM2 or SUBSCRIBE_FROM2 extras for posts opened this way.
					post.extraInfo = null;
					if (post.typeVideo()) {
						openVideoPost(context, post, new Bundle());
					} else if (post.typeAudio()) {
						openAudioPost(context, post, new Bundle());
					} else {
						// A post that is neither video nor audio and has an empty url opens
						// nothing and shows no toast.
						if (!TextUtils.isEmpty(post.url)) {
							String page = context.getResources().getString(R.string.s_ui_title_post_detail);
							openWebViewPost(context, post, post.url, page, true);
						}
					}
				}
			}
		});
	}
	
	private static void openAppCacheDemo(Activity hostActivity) {
		Bundle bundle = new Bundle();
		startActivity(hostActivity, WebviewAppCacheDemo.class, bundle, false);
	}
	
	public static final void openH5Game(Activity hostActivity, String title, String link, int mode, boolean flag) {
		Bundle bundle = new Bundle();
		// UIConfirmBack is the only UI flag set. The screen mode integer is passed under
		// PARAM_UI_SCREEN_MODE, and the operate bar is always off.
		TransformUIParam param = new TransformUIParam();
		param.UIConfirmBack = true;
		bundle.putSerializable(KEY_TRANSFORM_PARAM_UI, param);
		
		bundle.putInt(PARAM_UI_SCREEN_MODE, mode);
    	bundle.putString("web_online_url", title);
    	bundle.putString("web_online_title", link);
    	bundle.putBoolean("web_show_operate_bar", false);
		startActivity(hostActivity, H5GameActivity.class, bundle, false);
	}
	
	public static void openTopicById(final Context context, final Topic topic, final Bundle bundle) {
		UserManager.getInstance();
		// topic must be non-null because topic.id is read before the request is sent. The fresh
		// topic from the server replaces the caller's copy, and a Volley error shows the error's
		// message as a toast.
		DailyApi.getTagInfo(UserManager.getSession(), topic.id, new ApiListener<TopicResult>() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.show(error.getMessage(), Toast.LENGTH_SHORT);
			}
			
			@Override
			public void onResponse(TopicResult response) {
				if (response != null && response.topic != null) {
					// The server object has no source tags, so the caller's extraInfo is copied
					// onto it and the read/subscribe sources survive into openTopicDetail.
					response.topic.extraInfo = topic.extraInfo;
					openTopicDetail(context, response.topic, bundle);
				} else {
	        		ToastUtils.show(R.string.s_parameter_error_text, Toast.LENGTH_SHORT);
	        	}
			}
		});
	}
	
	private static void openTopicDetail(Context context, Topic topic, Bundle bundle) {
		// A null bundle is replaced with a new one. A null topic gets only the empty tag checks,
		// and no screen starts.
		if (bundle == null) {
			bundle = new Bundle();
		}
		
		ArgFrom argFrom = null;
		if (topic != null && topic.extraInfo instanceof ArgFrom) {
			argFrom = (ArgFrom) topic.extraInfo;
		}
		if (argFrom != null && !TextUtils.isEmpty(argFrom.from1)) {
			bundle.putString(PARAM_HOME_READ_FROM2, argFrom.from1);
		}
		if (argFrom != null && !TextUtils.isEmpty(argFrom.from2)) {
			bundle.putString(PARAM_HOME_SUBSCRIBE_FROM2, argFrom.from2);
		}
		
		if (topic != null) {
			// UGC topics go to the team screen with interfaceCode 19. Every other topic goes to
			// TopicNewDetailFragmentActivity with interfaceCode 8.
			if (topic.isUGC()) {
				openTeamDetail(context, topic.id, bundle);
			} else {
				if (bundle == null) {
					bundle = new Bundle();
				}
				
        		// One Tag instance serves as both majorTag and tag, so assigning tagId below
        		// updates both. It is assigned after the param is put into the bundle, which still
        		// works because the Bundle keeps the object reference until the Intent is sent.
        		Tag major = new Tag();
        		major.tagName = "话题详情页";
        		TransformParam param = new TransformParam();
        		param.interfaceCode = 8;

        		param.majorTag = major;
        		param.tag = major;
        		param.topic = topic;
        		param.transformInsertEnable = true;
        		
        		param.itemAboveHeadType = 0;
        		bundle.putSerializable(KEY_TRANSFORM_PARAM, param);
        		
        		if (topic != null) {
        			major.tagId = topic.id;
        			// The topic id also goes in as a plain long under "param_topic_id", separate
        			// from the serialized param.
        			bundle.putLong("param_topic_id", topic.id);
        		}
        		ArgFrom argFromTopic = null;
        		if (topic != null && topic.extraInfo instanceof ArgFrom) {
        			argFromTopic = (ArgFrom) topic.extraInfo;
        		}
        		
        		if (argFromTopic != null && !TextUtils.isEmpty(argFromTopic.from1)) {
        			bundle.putString(PARAM_HOME_READ_FROM2, argFromTopic.from1);
        		}
        		if (argFromTopic != null && !TextUtils.isEmpty(argFromTopic.from2)) {
        			bundle.putString(PARAM_HOME_SUBSCRIBE_FROM2, argFromTopic.from2);
        		}
        		
        		startActivity(context, TopicNewDetailFragmentActivity.class, bundle, false);
			}
		}
	}
	
	/**
	 * 不检测话题类型
	 */
	private static void openTopicDetailDirect(Context context, Topic topic, Bundle bundle) {
		// Builds the same TransformParam as the non-UGC branch of openTopicDetail. Because the
		// isUGC test is skipped, a UGC topic also opens the regular topic detail screen here.
		if (bundle == null) {
    		bundle = new Bundle();
    	}
		Tag major = new Tag();
		major.tagName = "话题详情页";
		TransformParam param = new TransformParam();
		param.interfaceCode = 8;

		param.majorTag = major;
		param.tag = major;
		param.topic = topic;
		param.transformInsertEnable = true;
		
		param.itemAboveHeadType = 0;
		bundle.putSerializable(KEY_TRANSFORM_PARAM, param);
		
		if (topic != null) {
			major.tagId = topic.id;
			bundle.putLong("param_topic_id", topic.id);
		}
		ArgFrom argFrom = null;
		if (topic != null && topic.extraInfo instanceof ArgFrom) {
			argFrom = (ArgFrom) topic.extraInfo;
		}
		
		if (argFrom != null && !TextUtils.isEmpty(argFrom.from1)) {
			bundle.putString(PARAM_HOME_READ_FROM2, argFrom.from1);
		}
		if (argFrom != null && !TextUtils.isEmpty(argFrom.from2)) {
			bundle.putString(PARAM_HOME_SUBSCRIBE_FROM2, argFrom.from2);
		}
		
		startActivity(context, TopicNewDetailFragmentActivity.class, bundle, false);
	}
	
	public static void openTeamDetail(Context context, long topicId, Bundle bundle) {
		// Only the id is known here, so a Topic and a Tag are created from it. The tag name is
		// fixed, and interfaceCode 19 marks the team list.
		if (bundle == null) {
    		bundle = new Bundle();
    	}
		
		Tag major = new Tag();
		major.tagId = topicId;
		major.tagName = "小组详情页";
		Topic topic = new Topic();
		topic.id = topicId;
		TransformParam param = new TransformParam();
		param.interfaceCode = 19;
		param.majorTag = major;
		param.tag = major;
		param.topic = topic;
		param.transformInsertEnable = true;
		bundle.putSerializable(KEY_TRANSFORM_PARAM, param);

    	// reset() comes first, so the header config starts from defaults before header view and
    	// top type header are enabled. sort is then called with arguments 0 and 4.
    	RootHeaderConfig config = new RootHeaderConfig();
		config.reset();
		config.enableHeaderView(true);
		config.enableTypeViewHeaderTop(true).sort(0, 4);
		bundle.putSerializable(PARAM_LIST_HEADER_CONFIG, config);

		bundle.putLong("param_topic_id", topicId);
		
		startActivity(context, TeamDetailFragmentActivity.class, bundle, false);
	}
	
	public static void openSpecialTopic(Context context, long topicGroupId) {
		// Uses the same header setup as openTeamDetail, but the id goes under
		// "param_topic_group_id" and the TransformParam carries only the insert flag.
		Bundle bundle = new Bundle();
		
    	RootHeaderConfig config = new RootHeaderConfig();
		config.reset();
		config.enableHeaderView(true);
		config.enableTypeViewHeaderTop(true).sort(0, 4);
		bundle.putSerializable(PARAM_LIST_HEADER_CONFIG, config);
		bundle.putLong("param_topic_group_id", topicGroupId);
		
		TransformParam param = new TransformParam();
		param.transformInsertEnable = true;
		bundle.putSerializable(KEY_TRANSFORM_PARAM, param);
		
		startActivity(context, SpecialTopicFragmentActivity.class, bundle, false);
	}
	
	public static void openComment(Context context, Post post) {
		Bundle bundle = new Bundle();
		// Only the post is passed. openCommentFromSource is the variant that adds a source and a
		// comment id.
		bundle.putSerializable(PARAM_OBJECT_POST, post);
		startActivity(context, CommentFragmentActivity.class, bundle, false);
	}
	
	public static void openVideoComment(Activity hostContext, Post post, Bundle bundle) {
		// A null bundle is replaced with a new one. The screen enters from the bottom instead of
		// from the right.
		if (bundle == null) {
    		bundle = new Bundle();
    	}
		bundle.putSerializable(PARAM_OBJECT_POST, post);
		startActivity(hostContext, VideoCommentFragmentActivity.class, bundle, true);
	}
	
	public static void openTabloidsOrSubscribe(Activity hostContext) {
		// For a user who is not signed in, the followed topics are refreshed before the choice is
		// made. The MarkSettingManager flag isSubscribeTopicUsed then picks the tabloids screen or
		// the subscribe-start screen.
		if (!UserManager.getInstance().isLogin()) {
			UserManager.getInstance().refreshFollowedTopics();
		}
		if (MarkSettingManager.getInstance().setting.isSubscribeTopicUsed) {
			startActivity(hostContext, TabloidsFragmentActivity.class, new Bundle(), false);
		} else {
			startActivity(hostContext, StartToSubscribeTopicActivity.class, new Bundle(), false);
		}
	}
	
	public static void openCommentFromSource(Activity hostContext, Post post, String from, String fromSource) {
		// fromSource is stored under "param_comment_id", and from is stored under
		// "param_comment_from".
		Bundle bundle = new Bundle();
		bundle.putSerializable(PARAM_OBJECT_POST, post);
		bundle.putString("param_comment_from", from);
		bundle.putString("param_comment_id", fromSource);
		startActivity(hostContext, CommentFragmentActivity.class, bundle, false);
	}
	
	public static void openH5GameXueYuan(Activity activity, Bundle bundle) {
    	if (bundle == null) {
    		bundle = new Bundle();
    	}
    	startActivity(activity, H5GameXueYuanFragmentActivity.class, bundle, false);
	}
	
	public static void openMessageDynamic(Activity hostContext) {
		Bundle bundle = new Bundle();
		startActivity(hostContext, MessageDynamicFragmentActivity.class, bundle, false);
	}
	
	public static void openUserHistory(Activity hostContext) {
		Bundle bundle = new Bundle();
		startActivity(hostContext, UserHistoryFragmentActivity.class, bundle, false);
	}
	
	public static void openUserHistoryRecords(Activity hostContext) {
		// Builds the same empty bundle and target as openUserHistory.
		Bundle bundle = new Bundle();
		startActivity(hostContext, UserHistoryFragmentActivity.class, bundle, false);
	}
	
	public static void openCoinHelp(Activity hostContext) {
		// Goes through openWebViewNavigation with an empty title, so the inner title bar stays
		// off.
		openWebViewNavigation(hostContext, H5Urls.coinHelpUrl(), "");
	}
	
	public static void openCoinExchangeRecord(Activity hostContext) {
		Bundle bundle = new Bundle();
		startActivity(hostContext, CoinExchangeRecordFragmentActivity.class, bundle, false);
	}
	
	public static void openFollowedTab(Activity activity, User user, String type) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(PARAM_OBJECT_USER, user);
		// The type string is stored with putSerializable under "param_ui_title", so the target
		// must read it as a Serializable or a String from the same key.
		bundle.putSerializable("param_ui_title", type);
		startActivity(activity, UserTabFollowedFragmentActivity.class, bundle, false);
	}
	
	public static void openModifyName(Activity activity, User user) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(PARAM_OBJECT_USER, user);
		startActivity(activity, UserModifyNameFragmentActivity.class, bundle, false);
	}
	
	//User喜欢
	public static void openUserLikes(Activity activity, User user) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(PARAM_OBJECT_USER, user);
		TransformParam param = new TransformParam();
		param.transformInsertEnable = true;
		bundle.putSerializable(KEY_TRANSFORM_PARAM, param);
		startActivity(activity, UserLikesFragmentActivity.class, bundle, false);
	}
	
	/**
	 * 关注的用户列表
	 * 
	 * @param activity
	 * @param user
	 */
	public static void openFollowUsers(Activity activity, User user) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(PARAM_OBJECT_USER, user);
		startActivity(activity, FollowUsersFragmentActivity.class, bundle, false);
	}
	
	/**
	 * 用户的粉丝用户列表
	 * 
	 * @param activity
	 * @param user
	 */
	public static void openFansUsers(Activity activity, User user) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(PARAM_OBJECT_USER, user);
		startActivity(activity, FansUsersFragmentActivity.class, bundle, false);
	}
	
	public static void openTopicRanking(Activity activity) {
		Bundle bundle = new Bundle();
		startActivity(activity, TopicRankingFragmentActivity.class, bundle, false);
	}
	
	public static void openUserHome(Activity hostActivity, User user, boolean flagBack, boolean flagPrivate) {
		// A null user does nothing. The user's extraInfo is forwarded as the ArgFrom only when it
		// is an ArgFrom, and a null argFrom is forwarded otherwise.
		if (user != null) {
		    	ArgFrom argFrom = null;
		    	if (user.extraInfo != null && user.extraInfo instanceof ArgFrom) {
		    		argFrom = (ArgFrom) user.extraInfo;
		    	}
				openUserHomeById(hostActivity, user.id, flagBack, flagPrivate, argFrom);
		}
    }
    
	public static void openUserHomeById(Context hostActivity, long uid, boolean flagBack, boolean flagPrivate, ArgFrom argFrom) {
		openUserHomeWithAttacher(hostActivity, uid, flagBack, flagPrivate, argFrom, null);
	}
	
	public static void openUserHomeWithAttacher(Context hostActivity, long uid, boolean flagBack, boolean flagPrivate, ArgFrom argFrom, HelloExtraAttacher attacher) {
		// flagBack becomes UIBack, and flagPrivate goes under PARAM_USER_PRIVATE. The source tags
		// are added only when non-empty. The TransformParam sets itemAboveHeadType to 2 along with
		// insert support.
		Bundle bundle = new Bundle();
		TransformUIParam param = new TransformUIParam();
		param.UIBack = flagBack;
		bundle.putSerializable(KEY_TRANSFORM_PARAM_UI, param);
		
		bundle.putLong(PARAM_USER_ID, uid);
		bundle.putBoolean(PARAM_USER_PRIVATE, flagPrivate);

		if (argFrom != null && !TextUtils.isEmpty(argFrom.from1)) {
			bundle.putString(PARAM_HOME_READ_FROM2, argFrom.from1);
		}
		if (argFrom != null && !TextUtils.isEmpty(argFrom.from2)) {
			bundle.putString(PARAM_HOME_SUBSCRIBE_FROM2, argFrom.from2);
		}

		if(attacher != null){
			bundle.putSerializable(HELLO_EXTRA_PARAM_OBJECT, attacher);
		}
		
		TransformParam atParam = new TransformParam();
		atParam.transformInsertEnable = true;
		atParam.itemAboveHeadType = 2;
		bundle.putSerializable(KEY_TRANSFORM_PARAM, atParam);
		
		
		// putSerializable accepts null, so the key is present even without an ArgFrom. The target
		// sees a null value rather than a missing key.
		bundle.putSerializable(PARAM_UI_PATH_START_FROM, argFrom);
		startActivity(hostActivity, UserHomeFragmentActivity.class, bundle, false);
	}
	
	public static void openUserPosts(Context hostActivity, User user) {
		// A null user returns early. The tag id is the user's id and its name is fixed, so the
		// list asks interfaceCode 23 for that user's posts.
		if (user == null) {
			return;
		}
		TransformParam param = new TransformParam();
		Bundle bundle = new Bundle();
		Tag tag = new Tag();
		tag.tagId = user.id;
		tag.tagName = "发布";
		param.tag = tag;
		
		param.interfaceCode = 23;
		param.itemAboveHeadType = 2;

		// Sub-tags, inserts, the recommend engine and load-more are switched on, and offline mode
		// is switched off.
		param.subTagEnable = true;
		param.transformInsertEnable = true;
		param.useRecommendEngine = true;
		param.offlineEnable = false;

		param.loadMoreEnable = true;
		param.user = user;
		bundle.putSerializable(KEY_TRANSFORM_PARAM, param);
		bundle.putString(PARAM_HOME_UI_TYPE, TYPE_USER_CENTER);
		bundle.putString(PARAM_HOME_READ_FROM, "用户个人页");
		bundle.putString(PARAM_HOME_SUBSCRIBE_FROM, "用户个人页");
		// The read and subscribe sources are fixed strings here, so any source the caller had is
		// not passed on.
		bundle.putString(PARAM_HOME_READ_FROM2, "7");
		bundle.putString(PARAM_HOME_SUBSCRIBE_FROM2, "5");
		
		startActivity(hostActivity, TransformListFragmentActivity.class, bundle, false);
	}
	
	public static void openUserInfoSetting(Activity hostActivity) {
		Bundle bundle = new Bundle();
		TransformParam param = new TransformParam();
		param.transformInsertEnable = true;
		param.itemAboveHeadType = 2;
		bundle.putSerializable(KEY_TRANSFORM_PARAM, param);
		startActivity(hostActivity, UserInfoSettingFragmentActivity.class, bundle, false);
	}
	
	public static void openUserEditInfo(Activity activity, ArgFrom argFrom) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(PARAM_UI_PATH_START_FROM, argFrom);
		// The result comes back with REQUEST_CODE_10009, and the screen slides in from the right.
		startActivityForResultInternal(activity, UserEditInfoFragmentActivity.class, REQUEST_CODE_10009, bundle, null, false);
	}
	
	public static final void openActiveCenter(Activity hostActivity) {
		Bundle bundle = new Bundle();
		startActivity(hostActivity, ActiveCenterFragmentActivity.class, bundle, false);
	}
	
	public static final void showAcademyMain(Context context) {
    	// A non-Activity context is only logged. The team list opens with the TYPE_RIGHT home UI
    	// type.
    	if (context instanceof Activity) {
    		Bundle bundle = new Bundle();
    		bundle.putString(PARAM_HOME_UI_TYPE, TYPE_RIGHT);
    		startActivity((Activity)context, TeamListFragmentActivity.class, bundle, false);
    	} else {
    		Logger.debug(TAG, "showAcademyMainFragment:" + context);
    	}
	}
	
	public static final void openReport(Activity context, long postId) {
		Bundle bundle = new Bundle();
		bundle.putLong("param_report_post_id", postId);
		startActivity(context, ReportFragmentActivity.class, bundle, false);
	}
	
	private static void openLoginFlow(Activity hostContext, boolean flag) {
		Bundle bundle = new Bundle();
		// Starts the login screen with no transition, then calls ActivityTracker.finishAll. The
		// login screen is started before that call runs. The boolean parameter is not read.
		startActivityInternal(hostContext, LoginFragmentActivity.class, bundle, null, false, true);
		ActivityTracker.finishAll();
	}
	
	public static final void openSettings(Activity hostActivity) {
		Bundle bundle = new Bundle();
		startActivity(hostActivity, SettingFragmentActivity.class, bundle, false);
	}
	
	public static final void openSettingIm(Activity hostActivity) {
		Bundle bundle = new Bundle();
		startActivity(hostActivity, SettingImFragmentActivity.class, bundle, false);
	}
	
	public static final void openSettingImReply(Activity hostActivity) {
		Bundle bundle = new Bundle();
		startActivity(hostActivity, SettingImReplyFragmentActivity.class, bundle, false);
	}
	
	public static final void openMessageByType(Activity hostActivity, String type) {
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		startActivity(hostActivity, MessageFragmentActivity.class, bundle, false);
	}
	
	public static final void openIncomeShare(Activity hostActivity, ShareMoney shareMoney) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("share_money", shareMoney);
		startActivity(hostActivity, IncomeShareFragmentActivity.class, bundle, false);
	}
	
	public static final void openFrameset(Activity hostActivity) {
		Bundle bundle = new Bundle();
		startActivity(hostActivity, FramesetFragmentActivity.class, bundle, false);
	}
	
	public static final void openMaterialInfo(Activity hostActivity, MaterialPackage mp, boolean flagSaved) {
		// Opens on tab 0 and marks the launch as coming from camera material. flagSaved is not put
		// into the bundle.
		Bundle bundle = new Bundle();
		bundle.putInt("param_material_def_tab", 0);
		bundle.putBoolean(FROM_CAMERA_MATERIAL, true);
		bundle.putSerializable("param_material_package_object", mp);
		startActivity(hostActivity, MaterialInfoFragmentActivity.class, bundle, false);
	}
	
	public static final void openAdvert(Activity hostActivity, Advert advert) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("advert_data", advert);
		// animNone is true, so no transition plays even though bottom-up is also passed as true.
		startActivityInternal(hostActivity, AdvertFragmentActivity.class, bundle, null, true, true);
	}
	
	public static void openHomeDefault(Activity hostActivity, int tabIndex) {
		// Passes -1 and false to openMainWithTab whatever tabIndex is given, so only "index_tab" =
		// -1 is sent, with no CLEAR_TOP flag.
		openMainWithTab(hostActivity, -1, false);
	}
	
	public static void openMainWithTab(Activity hostActivity, int tabIndex, boolean flagSwitcher) {
		// Requires an Activity because it calls startActivity and overridePendingTransition on it
		// directly. A null or non-Activity context returns after the debug toast.
		if (!isActivityContext(hostActivity)) {
			return;
		}
		if (flagSwitcher) {
			// getInstance may return null, in which case only the intent extras carry the tab
			// index.
			MainFragment fragment = MainFragment.getInstance();
			if (null != fragment) {
				fragment.selectTab(tabIndex);
			}
		}
		// With flagSwitcher true, the live MainFragment, if any, switches tabs at once. The Intent
		// then also carries the target index and CLEAR_TOP, so an existing FSMain is reused with
		// the activities above it cleared. Example: openMainWithTab(a, 2, true) sends index_tab =
		// 2, target = 2 and CLEAR_TOP.
		Intent intent = new Intent();
		intent.setClass(hostActivity, FSMain.class);
		intent.putExtra("index_tab", tabIndex);
		
		if (flagSwitcher) {
			intent.putExtra(PARAM_UI_MAIN_TARGET_TAB_INDEX, tabIndex);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		hostActivity.startActivity(intent);
		// Called right after startActivity so the empty transition replaces the default one for
		// this launch.
		UIHelper.overridePendingNoAnim(hostActivity);
	}
	
	private static void openSubscribeTopic(Activity hostContext) {
		Bundle bundle = new Bundle();
		startActivity(hostContext, StartToSubscribeTopicActivity.class, bundle, false);
	}
	
	//匹配功能
	public static void openMatchStartTest(Activity activity, boolean flagBack) {
    	Bundle bundle = new Bundle();
    	// PARAM_SHOW_BACK carries flagBack. The screen enters from the bottom.
    	bundle.putBoolean(PARAM_SHOW_BACK, flagBack);
    	startActivity(activity, MatchStartTestActivity.class, bundle, true);
	}
	
	public static void openMatchLoading(Activity activity) {
    	Bundle bundle = new Bundle();
    	startActivity(activity, MatchLoadingActivity.class, bundle, false);
	}
	
	public static void openMyCard(Activity activity) {
		// Shares REQUEST_CODE_10009 with openUserEditInfo.
		startActivityForResultInternal(activity, MyCardActivity.class, REQUEST_CODE_10009, new Bundle(), null, false);
	}
    
    public static void openUserMain(Activity activity) {
    	Bundle bundle = new Bundle();
    	startActivity(activity, UserMainFragmentActivity.class, bundle, false);
    }
    
	// 图片编辑的使用方式
	public static void openAlbumContent(final Activity activity) {
		// The album opens only after the storage permissions are granted. The listener is invoked
		// with a null View, so its body must not use the view.
		checkStoragePermission(activity, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				startActivity(activity, AlbumContentActivity.class, bundle, false);
			}
		});
	}
	
	public static void openAlbumFromSource(final Activity activity, final Configuration configuration, final String from_source) {
		// The configuration is stored on PublishNotifier only after the permission is granted. A
		// denied request leaves the previous configuration in place.
		checkStoragePermission(activity, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PublishNotifier.getInstance().setConfiguration(configuration);
				Bundle bundle = new Bundle();
				bundle.putString("from_source", from_source);
				startActivity(activity, AlbumContentActivity.class, bundle, false);
			}
		});
	}
	
	public static void openReleaseImages(Activity activity, Configuration configuration, ArgFrom argFrom) {
		// Stores the configuration before the screen starts, so the release screen can read it
		// from PublishNotifier during startup. There is no permission gate here, unlike the album
		// openers.
		PublishNotifier.getInstance().setConfiguration(configuration);
		Bundle bundle = new Bundle();
		if (argFrom != null && !TextUtils.isEmpty(argFrom.from1)) {
			bundle.putString(PARAM_HOME_READ_FROM2, argFrom.from1);
		}
		if (argFrom != null && !TextUtils.isEmpty(argFrom.from2)) {
			bundle.putString(PARAM_HOME_SUBSCRIBE_FROM2, argFrom.from2);
		}
		startActivity(activity, ReleaseImagesActivity.class, bundle, false);
	}
	
	public static void openReleaseAudio(Activity activity, Configuration configuration, ArgFrom argFrom) {
		PublishNotifier.getInstance().setConfiguration(configuration);
		Bundle bundle = new Bundle();
		if (argFrom != null && !TextUtils.isEmpty(argFrom.from1)) {
			bundle.putString(PARAM_HOME_READ_FROM2, argFrom.from1);
		}
		if (argFrom != null && !TextUtils.isEmpty(argFrom.from2)) {
			bundle.putString(PARAM_HOME_SUBSCRIBE_FROM2, argFrom.from2);
		}
		startActivity(activity, ReleaseAudioActivity.class, bundle, false);
	}
	
	public static void openReleaseRichText(Activity activity, Configuration configuration, ArgFrom argFrom) {
		PublishNotifier.getInstance().setConfiguration(configuration);
		Bundle bundle = new Bundle();
		if (argFrom != null && !TextUtils.isEmpty(argFrom.from1)) {
			bundle.putString(PARAM_HOME_READ_FROM2, argFrom.from1);
		}
		if (argFrom != null && !TextUtils.isEmpty(argFrom.from2)) {
			bundle.putString(PARAM_HOME_SUBSCRIBE_FROM2, argFrom.from2);
		}
		startActivity(activity, ReleaseRichTextActivity.class, bundle, false);
	}
	
	public static void openReleasePostSelectObject(Activity activity, long topicId, long themeId) {
		// Both ids go in as longs. The result comes back with REQUEST_CODE_10005.
		Bundle bundle = new Bundle();
		bundle.putLong("topic_id", topicId);
		bundle.putLong("theme_id", themeId);
		startActivityForResultInternal(activity, ReleasePostSelectObjectActivity.class, REQUEST_CODE_10005, bundle, null, false);
	}
	
	public static void openReleaseVideo(Activity activity, Configuration configuration) {
		// Only the configuration is passed, through PublishNotifier, and the bundle stays empty.
		PublishNotifier.getInstance().setConfiguration(configuration);
		Bundle bundle = new Bundle();
		startActivity(activity, ReleaseVideoActivity.class, bundle, false);
	}
	
	public static void openAlbumForResult(final Activity activity, final int size, final String from_source, final int reqCode) {
		// The caller chooses the request code. size goes under "param_album_size" and from_source
		// under "from_source". The screen starts only after the permission is granted.
		checkStoragePermission(activity, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
		    	intent.putExtra("param_album_size", size);
		    	intent.putExtra("from_source", from_source);
				intent.setClass(activity, AlbumContentActivity.class);
				activity.startActivityForResult(intent, reqCode);
				overridePendingSlideIn(activity, false);
			}
		});
	}
	
    public static void returnSelectedPics(Activity activity, ArrayList<String> selectPics) {
    	// A non-Activity context does nothing, so no result is delivered.
    	if (!isActivityContext(activity)) {
			return;
		}
    	Intent data = new Intent();
		data.putStringArrayListExtra(UIHelper.KEY_SELECT_PIC_COUNT, selectPics);
		// setResult must come before finish, because the result is handed back when the activity
		// finishes. The slide-out plays left to right.
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
		overridePendingSlideOut(activity, false);
    }
	
	public static void openReleaseForwardPost(Activity activity, Post post, Configuration configuration) {
		// Stores the configuration first, then passes the post under "post_data".
		PublishNotifier.getInstance().setConfiguration(configuration);
    	Bundle bundle = new Bundle();
    	bundle.putSerializable("post_data", post);
    	startActivity(activity, ReleaseForwardPostActivity.class, bundle, false);
	}
	
	public static void openAlbumWithPhotos(Activity activity, String title, ArrayList<PhotoItem> photos) {
		Bundle bundle = new Bundle();
		// These three album variants skip the storage-permission gate that openAlbumContent and
		// openAlbumForResult use.
		bundle.putSerializable("param_album_photos", photos);
		bundle.putString("param_album_title", title);
		startActivity(activity, AlbumContentActivity.class, bundle, false);
	}
	
	public static void openAlbumWithPhotosForResult(Activity activity, String title, ArrayList<PhotoItem> photos, int size, String from_source, int reqCode) {
		Bundle bundle = new Bundle();
    	bundle.putInt("param_album_size", size);
		bundle.putSerializable("param_album_photos", photos);
		bundle.putString("param_album_title", title);
		bundle.putString("from_source", from_source);
		// Goes through startActivityForResultInternal, so a non-Activity context returns without
		// starting anything.
		startActivityForResultInternal(activity, AlbumContentActivity.class, reqCode, bundle, null, false);
	}
	
	public static void openAlbumWithPhotosFrom(Activity activity, String title, ArrayList<PhotoItem> photos, String from_source) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("param_album_photos", photos);
		bundle.putString("param_album_title", title);
		bundle.putString("from_source", from_source);
		startActivity(activity, AlbumContentActivity.class, bundle, false);
	}
	
	public static void openMaterialInnerPart(Activity activity, MaterialPackage mp, boolean flagSaved) {
		Bundle bundle = new Bundle();
		// An inner UI without a title bar and with a margin, opened on tab 0 from camera material.
		// The screen enters from the bottom.
		TransformUIParam param = new TransformUIParam();
		param.UIInner = true;
		param.UIWithTitlebar = false;
		bundle.putSerializable(KEY_TRANSFORM_PARAM_UI, param);
		bundle.putSerializable("param_material_package_object", mp);
		bundle.putInt("param_material_def_tab", 0);
		bundle.putBoolean(PARAM_INNER_WITH_MARGIN, true);
		bundle.putBoolean(FROM_CAMERA_MATERIAL, true);
		startActivity(activity, MaterialInfoInnerFragmentPartActivity.class, bundle, true);
	}
	
	public static void openMaterialTextInnerPart(Activity activity, String materialId) {
		Bundle bundle = new Bundle();
		TransformUIParam param = new TransformUIParam();
		param.UIInner = true;
		param.UIWithTitlebar = false;
		bundle.putSerializable(KEY_TRANSFORM_PARAM_UI, param);
		bundle.putString("param_material_id", materialId);
		bundle.putInt("param_material_def_tab", 0);
		bundle.putBoolean(PARAM_INNER_WITH_MARGIN, true);
		// startActivity sets a right-to-left transition, and the next call replaces it with the
		// bottom-up one, because the last overridePendingTransition call before the frame wins.
		startActivity(activity, MaterialTextInfoInnerFragmentPartActivity.class, bundle, false);
		overridePendingSlideIn(activity, true);
	}
	
	public static void openMaterialBubbleInnerPart(Activity activity, String materialId) {
		// The same inner setup as the text variant, keyed by material id. Here the bottom-up
		// transition is requested directly through startActivity.
		Bundle bundle = new Bundle();
		TransformUIParam param = new TransformUIParam();
		param.UIInner = true;
		param.UIWithTitlebar = false;
		bundle.putSerializable(KEY_TRANSFORM_PARAM_UI, param);
		bundle.putString("param_material_id", materialId);
		bundle.putInt("param_material_def_tab", 0);
		bundle.putBoolean(PARAM_INNER_WITH_MARGIN, true);
		startActivity(activity, MaterialBubbleTextBoxInnerFragmentPartActivity.class, bundle, true);
	}
	
	private static void openListDownload(Activity activity) {
		Bundle bundle = new Bundle();
		startActivity(activity, ListActivity.class, bundle, true);
	}
	
	private static void openPhotoSelector(Activity activity) {
		Bundle bundle = new Bundle();
		startActivity(activity, PhotoSelectorActivity.class, bundle, false);
	}
	
	public static void openPhotoPreview(Context context, ArrayList<PhotoModel> photos, Post post, int position) {
		Bundle bundle = new Bundle();
		// PARAM_UI_AT_ONCE is always true here. The photos list, the post and the start position
		// travel under the plain keys "photos", "post" and "position".
		bundle.putBoolean(PARAM_UI_AT_ONCE, true);
		
		bundle.putSerializable("photos", photos);
		bundle.putSerializable("post", post);
		bundle.putInt("position", position);
		startActivity(context, PhotoPreviewActivity.class, bundle, true);
	}
	
	public static final void openFramesetInner(Activity context) {
		Bundle bundle = new Bundle();
		TransformUIParam param = new TransformUIParam();
		param.UIInner = true;
		bundle.putSerializable(KEY_TRANSFORM_PARAM_UI, param);
		startActivity(context, FramesetInnerFragmentActivity.class, bundle, false);
	}
	
	private static void openMaterialInner(Activity context, MaterialPackage mp) {
		Bundle bundle = new Bundle();
		TransformUIParam param = new TransformUIParam();
		param.UIInner = true;
		bundle.putSerializable(KEY_TRANSFORM_PARAM_UI, param);
		bundle.putSerializable("param_material_package_object", mp);
		startActivity(context, MaterialInfoInnerFragmentActivity.class, bundle, false);
	}
	
	private static void openStickerCenter(Activity activity) {
		Bundle bundle = new Bundle();
		startActivity(activity, MainActivity.class, bundle, false);
	}
	
	/**
     * 启动Intent
     * 
     * @param context
     * @param clz
     * @param bundle
     */
    private static void startIntentWithBundle(Context context, Class<?> clz, Bundle bundle) {
    	// Unlike startActivityInternal, this does no context check and sets no pending transition:
    	// the no-animation flag does that job. A non-Activity context would also lack
    	// FLAG_ACTIVITY_NEW_TASK.
    	Intent intent = new Intent(context, clz);
    	// 传递参数
    	intent.putExtras(bundle);
    	// 不播放切换动画
    	intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		context.startActivity(intent);
    }
    
    /**
     * 启动Activity, 送int参数
     * 
     * @param context
     * @param clz
     * @param key
     * @param value
     */
    @SuppressWarnings("unused")
	private static void startActivityWithInt(Context context, Class<?> clz, String key, int value) {
    	Bundle bundle = new Bundle();
    	bundle.putInt(key, value);
    	startIntentWithBundle(context, clz, bundle);
    }
    
    /**
     * 启动Activity, 送String参数
     * 
     * @param context
     * @param clz
     * @param key
     * @param value
     */
    @SuppressWarnings("unused")
	private static void startActivityWithString(Context context, Class<?> clz, String key, String value) {
    	Bundle bundle = new Bundle();
    	bundle.putString(key, value);
    	startIntentWithBundle(context, clz, bundle);
    }
    
    // 图片编辑的使用方式
    public static void openPhotoProcessEditor(Activity activity, Uri uri, boolean extrasBaseFrame) {
    	Bundle bundle = new Bundle();
    	bundle.putBoolean("param_extra_with_base_frame", extrasBaseFrame);
    	// The uri becomes the Intent data when it is non-null. A null uri, as passed by
    	// forceUpdateLandscapeConfig, leaves the editor to rely on the processor state. The screen
    	// slides in from the right.
    	startActivityInternal(activity, PhotoProcessStickerEditorActivity.class, bundle, uri, false, false);
    }
    
    // 图片编辑的使用方式, uri 不会被传递
    public static void openPhotoCropEditor(Activity activity, Uri uri) {
    	// Request code 6709 must match the one checked in the caller's onActivityResult. Only an
    	// empty bundle is sent.
    	startActivityForResultInternal(activity, PhotoCropStickerEditorActivity.class, 6709, new Bundle(), null, false);
    }
	
	public static void processPhotoItem(final Activity activity, PhotoItem photoItem, final String from_source) {
		// An empty image uri returns at once. photoItem itself must be non-null.
		if (TextUtils.isEmpty(photoItem.getImageUri())) {
			return;
		}
		boolean flag = photoItem.getImageUri().startsWith("file:") || photoItem.getImageUri().startsWith("content:");
		String imagePath = flag ? photoItem.getImageUri() : ("file://" + photoItem.getImageUri());
		final Uri uri = Uri.parse(imagePath);
		
		// This is the interaction ImageProcessor, a different singleton from the camera
		// ImageProcessor imported at the top. The bitmap stored here is not seen by code that
		// reads the camera one.
		final com.drarario.daily.logic.interaction.ImageProcessor processor = com.drarario.daily.logic.interaction.ImageProcessor.getInstance();
		int lWidth = processor.config.processorWidth; // 宽度
		int lHeight = processor.getProcessorHeight(); // 高度
		// The bitmap is decoded asynchronously at the processor's target width and height. A null
		// or recycled result shows a toast and stops before the crop screen opens.
		ImageUtils.loadImageAsync(uri, lWidth, lHeight, new ImageUtils.OnBitmapLoadedListener() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap) {
				if (bitmap == null || bitmap.isRecycled()) {
					ToastUtils.show(R.string.s_dialog_image_create_failed, Toast.LENGTH_SHORT);
					return;
				}
				Logger.info(TAG, "origin imageload OK - h*w = " + bitmap.getHeight() + "*" + bitmap.getWidth());
				
				// The bitmap is stored and the publish notifier is told before the crop screen
				// opens, so the screen finds the image ready.
				processor.config.bitmap = bitmap;
				// 通知图片选择完成
				PublishNotifier.getInstance().notifyImageChooseFinished();
				openCutHeadPhoto(activity, from_source);
			}
		});
	}
	
	public static void openCutHeadPhoto(Activity activity, String from_source) {
		Bundle bundle = new Bundle();
    	bundle.putString("from_source", from_source);
    	startActivity(activity, UserCutHeadPhotoActivity.class, bundle, false);
	}
	
	public static void openReleaseImage(Activity activity) {
		Bundle bundle = new Bundle();
    	startActivity(activity, ReleaseImageActivity.class, bundle, false);
	}
	
    private static void putStartFrom(Bundle bundle, ArgFrom startFrom) {
    	bundle.putSerializable(PARAM_UI_PATH_START_FROM, startFrom);
    }
	
	private static void putExtrasIfAny(Intent intent, Bundle extras) {
    	if (extras != null) {
    		intent.putExtras(extras);
    	}
    }
	
	// 只要求 context 非空, 非 Activity 时仅提示
	private static boolean checkActivityContext(Context context) {
    	// isActivityContext is called here only for its debug toast. The return value depends on
    	// the null check alone.
    	boolean notNull = isContextNotNull(context);
    	isActivityContext(context);
    	return notNull;
    }
	
	private static void startActivity(Context context, Class<?> clz, Bundle extras, boolean animBottom_Up) {
    	// Every wrapper passes animNone false, so the only choice left is a bottom-up slide or a
    	// right-to-left slide.
    	startActivityInternal(context, clz, extras, null, animBottom_Up, false);
    }
	
	private static void startActivityInternal(Context context, Class<?> clz, Bundle extras, Uri data, boolean animBottom_Up, boolean animNone) {
    	boolean flag;
    	// A null context stops here. A non-Activity context continues, but gets NEW_TASK and no
    	// transition.
    	if (!checkActivityContext(context)) {
    		return;
    	}
    	flag = isActivityContext(context);
    	Intent intent = new Intent(context, clz);
    	putExtrasIfAny(intent, extras);
    	if (data != null) {
    		intent.setData(data);
    	}
    	// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
    	// Android throws.
    	if (!flag) {
    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	}
    	context.startActivity(intent);
    	
    	// overridePendingTransition is an Activity method, so the transition is applied only for
    	// an Activity context and right after startActivity.
    	if (flag) {
	    	if (animNone) {
	    		overridePendingNoAnim((Activity)context);
	    	} else {
	    		overridePendingSlideIn((Activity)context, animBottom_Up);
	    	}
    	}
    }
	
	private static void startActivityForResultInternal(Context context, Class<?> clz, int reqCode, Bundle extras, Uri data, boolean animBottom_Up) {
    	if (!checkActivityContext(context)) {
    		return;
    	}
    	// Results can be delivered only to an Activity, so a non-Activity context returns here
    	// without starting anything. The transition is always the right-to-left slide.
    	if (!isActivityContext(context)) {
			return;
    	}
    	
    	Activity activity = (Activity)context;
    	Intent intent = new Intent(context, clz);
    	putExtrasIfAny(intent, extras);
    	if (data != null) {
    		intent.setData(data);
    	}
    	activity.startActivityForResult(intent, reqCode);
    	overridePendingSlideIn(activity, false);
    }
	
	/**
     * 启动动画
     */
    public static void overridePendingSlideIn(Activity activity, boolean bottomUp) {
    	// Must be called right after startActivity so it replaces the system transition for that
    	// launch. A null activity only gets the debug toast.
    	if (!isContextNotNull(activity)) {
    		return;
    	}
    	
    	if (bottomUp) {
    		/** 从底部滑入 */
    		activity.overridePendingTransition(R.anim.slide_bottom_to_current, R.anim.slide_empty);
    	} else {
    		/** 向左滑动的效果 */
    		activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    	}
    }
    
    /**
     * 返回动画
     */
    public static void overridePendingSlideOut(Activity activity, boolean bottomUp) {
		// Mirror of overridePendingSlideIn for finish(): bottom-up slides down out of view,
		// otherwise the screen leaves to the right.
		if (!isContextNotNull(activity)) {
			return;
		}
		
		if (bottomUp) {
			/** 向底部滑出 */
			activity.overridePendingTransition(R.anim.slide_empty, R.anim.slide_current_to_bottom);
		} else {
			/** 向右滑动的效果 */
			activity.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
		}
    }
    
    /**
     * 不播放进入动画
     */
    public static void overridePendingNoAnim(Activity activity) {
		if (!isContextNotNull(activity)) {
			return;
		}
		
		// Using the empty animation for both enter and exit makes the switch look instant.
		activity.overridePendingTransition(R.anim.slide_empty, R.anim.slide_empty);
    }
	
	// 图片处理的使用方式二, 立即使用
	public static void processPhotoItemImmediate(Activity activity, PhotoItem photoItem, boolean extrasBaseFrame) {
		// photoItem and its image uri must be non-null, since both are read without a check. Paths
		// are normalised the same way as in processPhotoItem.
		boolean flag = photoItem.getImageUri().startsWith("file:") || photoItem.getImageUri().startsWith("content:");
		String imagePath = flag ? photoItem.getImageUri() : ("file://" + photoItem.getImageUri());
		Uri uri = Uri.parse(imagePath);
		
		// Orientation is read from the URI before decoding, so the landscape config is set before
		// any bitmap exists.
		boolean landscape = ImageUtils.isLandscapeUri(uri);
		
		final ImageProcessor processor = ImageProcessor.getInstance();
		ImageProcessor.getInstance().setLandscapeConfig("UIHelper.processPhotoItemImmediate", landscape);
		
		// The old bitmap is cleared and the new URI is recorded first, so nothing reading the
		// processor during the async load sees the previous image.
		processor.setOriginalBitmap(null);
		processor.config.originalUri = uri;
		int lWidth = processor.config.processorWidth; // 宽度
		int lHeight = processor.getProcessorHeight(); // 高度
		ImageUtils.loadImageAsync(uri, lWidth, lHeight, new ImageUtils.OnBitmapLoadedListener() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap) {
				if (bitmap == null || bitmap.isRecycled()) {
					ToastUtils.show(R.string.s_dialog_image_create_failed, Toast.LENGTH_SHORT);
					return;
				}
				Logger.info(TAG, "origin imageload OK - h*w = " + bitmap.getHeight() + "*" + bitmap.getWidth());
				
				// On success the bitmap becomes the original, the notifier is told, and the editor
				// opens with the URI and a base frame. A failed load shows a toast and opens
				// nothing.
				processor.setOriginalBitmap(bitmap);
				// 通知图片选择完成
				PublishNotifier.getInstance().notifyImageChooseFinished();
				
				openPhotoProcessEditor(activity, uri, true);
			}
		});
	}
	
	// 强制更新横竖屏设定
	public static void forceUpdateLandscapeConfig(Activity activity) {
		final ImageProcessor processor = ImageProcessor.getInstance();
		boolean landscape;
		// With an original bitmap, a rotation of 90 forces landscape; otherwise the bitmap's own
		// shape decides. Example: a portrait bitmap with rotate 90 gives landscape true. Without a
		// bitmap, the stored originalUri decides.
		boolean hasOriginal = processor.config.originalBitmap != null ? true : false;
		if (hasOriginal) {
			boolean found = ImageUtils.isLandscapeBitmap(processor.config.originalBitmap);
			landscape = processor.config.stickerFrameRotateDegree == 90 ? true : found;
		} else {
			landscape = ImageUtils.isLandscapeUri(processor.config.originalUri);
		}
		processor.setLandscapeConfig("forceUpdateLandscapeConfig", landscape);
		Logger.info(TAG, processor.config == null ? "NULL" : processor.config.toString());
		
		// Opens the editor with no URI and no base frame, so it works from the processor state
		// just updated.
		openPhotoProcessEditor(activity, null, false);
	}
	
	/**
	 * 根据链接配置打开相机
	 * 
	 * @param hostContext
	 * @param linkConfig
	 * @param configuration
	 */
	public static void openFSLink(final Activity hostContext, final FSLinkConfig linkConfig, final Configuration configuration) {
		//无uri, 无素材
		if (linkConfig == null) {
			// With no link config, the camera opens with a default configuration: release topic 8,
			// camera source 0, team-detail back target, a base frame and no materials.
			PublishNotifier.getInstance();
			Configuration.Builder builder = PublishNotifier.newConfigurationBuilder();
			builder.setReleaseToTopicId(8L)
			.setCameraFrom(0)
			.setTargetUIBack(Configuration.UITeamDetailFragment);
			openCameraWithMaterials(hostContext, null, true, builder.build());
			
			return;
		}
		//有uri
		if (linkConfig.hasContent()) {
			// The materials step runs only inside the load callback, so the original bitmap is
			// stored before the camera is started.
			ImageUtils.loadOriginalImageAsync(Uri.parse(linkConfig.content) , new ImageUtils.OnBitmapLoadedListener() {
				@Override
				public void onBitmapLoaded(Bitmap bitmap) {
					ImageProcessor.getInstance().setOriginalBitmap(bitmap);
					openFSLinkMaterials(hostContext, linkConfig, configuration);
				}
			});
		} else {
			openFSLinkMaterials(hostContext, linkConfig, configuration);
		}
	}
	
	private static void openFSLinkMaterials(final Activity hostContext, final FSLinkConfig linkConfig, final Configuration configuration) {
		//有素材
		if (linkConfig.hasMaterials()) {
			MaterialsLoader.getInstance().loadMaterials(
					linkConfig.ids, new MaterialsLoader.MaterialsCallback() {
						@Override
						public void onMaterialsLoaded(Materials materials) {
							openCameraWithMaterials(hostContext, materials, false, configuration);
						}
					});
		} else {
			openCameraWithMaterials(hostContext, null, false, configuration);
		}
	}
	
	//控制是否有基础边框
	public static void openCameraWithMaterials(final Activity hostContext, final Materials materials, final boolean extraWithBaseFrame, final Configuration configuration) {
		// The configuration is set and the camera started only after CAMERA is granted. A denial
		// shows the permission dialog with finish false, so cancelling does not call
		// releaseResources.
		PermissionRequester.request(hostContext, Manifest.permission.CAMERA).subscribe(new Consumer<PermissionResult>() {
			@Override
			public void accept(PermissionResult result) throws Exception {
				if (result.status == PermissionResult.Status.GRANTED) {
					PublishNotifier.getInstance().setConfiguration(configuration);
					Bundle bundle = new Bundle();
					// "param_extra_from" is always true here. The materials may be null, and
					// putSerializable stores the null value under its key.
					bundle.putBoolean("param_extra_from", true);
					//素材，可能为空
					bundle.putSerializable("param_extra_materials", materials);
					bundle.putBoolean("param_extra_with_base_frame", extraWithBaseFrame);
					startActivity(hostContext, CameraActivity.class, bundle, false);
				} else {
					showPermissionDialog(hostContext, hostContext.getString(R.string.s_deny_permission_camera), false);
				}
			}
		});
	}
	
	//控制是否有基础边框
	public static void dispatchUIWithMaterial(Activity activity, Material material, boolean extraWithBaseFrame) {
		// When no material listener is registered, the camera opens with a Materials holding the
		// material, or an empty Materials if it is null. It uses a default configuration that
		// enables back-home and targets the main fragment.
		boolean notify = CameraStickerManager.getInstance().materialListener != null;
		if (!notify) {
			Logger.info(TAG, "dispatcherUIWithMaterial -> startCamera");
			Logger.info(TAG, "OnMaterialResultListener not register to StickerImageManager");
			Materials materials = new Materials();
			if (material != null) {
				materials.add(material);
			}
			
			PublishNotifier.getInstance();
			Configuration.Builder builder = PublishNotifier.newConfigurationBuilder();
			builder.setReleaseToTopicId(8L)
			.enableBackHome(true)
			.setCameraFrom(0)
			.setTargetUIBack(Configuration.UIMainFragment);
			openCameraWithMaterials(activity, materials, extraWithBaseFrame, builder.build());
		} else {
			// When a listener exists, the material is handed to it. Then every publish listener
			// gets onPublishFinished, in list order.
			Logger.info(TAG, "dispatcherUIWithMaterial -> fetchMaterial");
			CameraStickerManager materialManager = CameraStickerManager.getInstance();
			if (materialManager.materialListener != null) {
				materialManager.materialListener.onMaterialAdded(material);
			}
			CameraStickerManager publishManager = CameraStickerManager.getInstance();
			if (publishManager.publishListeners != null) {
				for (CameraStickerManager.PublishListener listener : publishManager.publishListeners) {
					Logger.info(CameraStickerManager.TAG, "listener.onPublishFinished -> " + listener.getClass().getName());
					listener.getClass().getName();
					listener.onPublishFinished();
				}
			}
		}
	}
	
	private static void fetchMaterial(Material material) {
		CameraStickerManager.getInstance().notifyMaterialAdded(material);
		CameraStickerManager.getInstance().notifyPublishFinished();
	}
	
	private static boolean isSubscribeAbtEnabled() {
		// Reads the server switch "switch_abt_option" from ApiConfigManager.
		return ApiConfigManager.getInstance().isSwitchOn("switch_abt_option");
	}
	
	public static boolean isBottomNavMatchAbt() {
		// Returns false when there is no ABT option. Otherwise the server switch or the option's
		// match flag makes it true, so a switch that is on turns both this and isBottomNavSqAbt on
		// together.
		boolean enabled = false;
		if (OptionManager.getInstance().hasOptionABT()) {
			Option option = OptionManager.getInstance().option;
			enabled = isSubscribeAbtEnabled() || option.optionABT.bottomNavigationMatchABT();
		}
		return enabled;
	}
	
	public static boolean isBottomNavSqAbt() {
		// Same rule as isBottomNavMatchAbt, but with the option's SQ flag.
		boolean enabled = false;
		if (OptionManager.getInstance().hasOptionABT()) {
			Option option = OptionManager.getInstance().option;
			enabled = isSubscribeAbtEnabled() || option.optionABT.bottomNavigationSQABT();
		}
		return enabled;
	}
	
	public static boolean isLoggedIn() {
		return UserManager.getInstance().isLogin();
	}
	
	/**
	 * 退出登录并重置相关状态
	 */
	public static void logout() {
		UserManager userManager = UserManager.getInstance();
		// Only a "qq" login calls a provider logout. "sina" and "wechat" just fetch their
		// managers, and "DRARARIO" does nothing. The comparison ignores case.
		String loginType = UserManager.getLoginType();
		if ("qq".equalsIgnoreCase(loginType)) {
			QQAuthManager.getInstance().logout();
		} else if ("sina".equalsIgnoreCase(loginType)) {
			SinaAuthManager.getInstance();
		} else if ("wechat".equalsIgnoreCase(loginType)) {
			WechatAuthManager.getInstance();
		} else if ("DRARARIO".equalsIgnoreCase(loginType)) {
			// 没有需要退出的渠道
		}
		
		// Local state is cleared before anyone is told: the cache, the stored user, then the
		// in-memory user. Listeners therefore run after setUser(null).
		UserManager.clearCache();
		ConfigCache2.getInstance().deleteUser(false);
		userManager.setUser(null);
		UserManager.saveSession(UserManager.getSession());
		UserManager.logUserInfo(UserManager.TAG + ".notifyUserLogOut");
		if (userManager.userListeners != null) {
			for (UserManager.UserListener listener : userManager.userListeners) {
				listener.onLogout();
			}
		}
		
		// After the listeners, followed topics are refreshed for the signed-out state, a
		// user-changed broadcast goes out, and the login helper's state is cleared last.
		userManager.refreshFollowedTopics();
		UserManager.sendUserChangedBroadcast();
		
		DrararioHelper.LoginHelper.getInstance().clearLoginState();
	}
	
	/**
	 * 已登录返回 true；未登录时打开登录页并返回 false
	 */
	public static boolean checkLogin(Context context) {
		// Returns false for any user who is not signed in. The login screen opens only for an
		// Activity context, otherwise the false return is the only effect.
		if (UserManager.getInstance().isLogin()) {
			return true;
		}
		openLoginIfNeeded(context);
		return false;
	}

	public static void checkLoginAndOpen(Context context) {
		// Opens the login screen without checking whether a user is already signed in.
		openLoginIfNeeded(context);
	}
	
	/**
	 * 打开登录页
	 */
	public static void openLoginIfNeeded(Context context) {
		// Despite the name, there is no login-state test here: any non-null Activity context gets
		// the login screen.
		if (isContextNotNull(context) && isActivityContext(context)) {
			openLoginFragment((Activity)context);
		}
	}
	
	public static void openPerfectData(Activity activity, boolean showBack) {
		Bundle bundle = new Bundle();
		bundle.putBoolean(PARAM_SHOW_BACK, showBack);
		startActivity(activity, UserPerfectDataFragmentActivity.class, bundle, false);
	}
	
	private static void runGc() {
		// Finalization runs before the collection request. Any exception is printed and swallowed.
		try {
			Runtime.getRuntime().runFinalization();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    public static final class ConstantIds {
    	public static final long FIRST_ID = 10135L;
    	public static final long SECOND_ID = 9135L;
    	public static final long THIRD_ID = 8097L;
    }
    
    public static void showPermissionDialog(Activity activity, String permission, boolean finish) {
    	// With no listeners, both the positive and neutral buttons open the app settings page.
    	showPermissionDialogWithListeners(activity, permission, finish, null, null);
    }
    
    // 权限对话框是否正在显示
    private static boolean sShowPermissionDialog = false;
    
    public static void showPermissionDialogWithListeners(final Activity activity, String permission,
    		final boolean finish, final View.OnClickListener allowListener, final View.OnClickListener cancelListener) {
    	if (sShowPermissionDialog) return;
		sShowPermissionDialog = true;
		// The dialog type is 1 without an allow listener and 2 with one. The positive and neutral
		// buttons share a label and behave the same.
		int type = allowListener == null ? 1 : 2;
		DialogUtils.showAlertDialogWithOptions(activity, type, permission,
				activity.getString(R.string.s_deny_permission_grante_to),
				activity.getString(R.string.s_deny_permission_grante_to),
				activity.getString(R.string.s_deny_permission_grante_cancel),
				true, false, new DialogUtils.NoticeChoiceCallback() {
			
					@Override
					public void onPositiveClick(Dialog dialog) {
						sShowPermissionDialog = false;
						if (activity != null) {
							if (allowListener != null) {
								allowListener.onClick(null);
							} else {
								DrararioHelloAdapter.getInstance().openAppSettings(activity);
							}
						}
					}
					
					@Override
					public void onNeutralClick() {
						sShowPermissionDialog = false;
						if (activity != null) {
							if (allowListener != null) {
								allowListener.onClick(null);
							} else {
								DrararioHelloAdapter.getInstance().openAppSettings(activity);
							}
						}
					}
					
					//取消
					@Override
					public void onNegativeClick(Dialog dialog) {
						sShowPermissionDialog = false;
						if (cancelListener != null) {
							cancelListener.onClick(null);
						} 
						
						// When finish is true, cancelling also calls
						// FSApplication.releaseResources, after any cancel listener has run.
						if (finish) {
							FSApplication.releaseResources();
						}
					}
		});
    }
    
    public static void openMainDelayed() {
    	// The current activity is looked up when the runnable runs, 160 ms after posting, not when
    	// it is posted.
    	new MainThreadHandler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				openFSMain(sg.bigo.common.AppContext.getCurrentActivity());
			}
		}, DELAY_MS);
    }
    
    public static void openFSMain(Activity context) {
    	FSMain.goHome(context);
    }
    
    private static void startActivityClearTask(Activity activity, Class<?> clz) {
    	// Despite the name, the flags are CLEAR_TOP and NO_ANIMATION, not CLEAR_TASK. Exceptions
    	// are printed and swallowed.
    	try {
	    	Intent intent=new Intent(activity, clz);
	    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
	    	intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	    	activity.startActivity(intent);
	    	UIHelper.overridePendingNoAnim(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
	 * 主页子回退栈中弹出 TeamListFragment 以外的条目
	 */
    public static void popTeamListBackStack() {
		// FSMain.getInstance() must return non-null, because its mainFragment is read at once.
		FSMain fsMain = FSMain.getInstance();
		if (fsMain.mainFragment == null) {
			return;
		}
		try {
			FragmentManager fmg = fsMain.getSupportFragmentManager();
	        int bEntryCount = fmg.getBackStackEntryCount();
	        // For each top-level entry named "MainFragment", one popBackStack is queued per child
	        // entry whose name is not the kept one. popBackStack is asynchronous and always
	        // removes the top entry, so the loop indexes the stack as it stood at the start.
	        // Example: child stack [TeamListFragment, A, B] gives two pops, which remove B and A.
	        for (int i = 0; i < bEntryCount; i++) {
	        	if ("MainFragment".equals(fmg.getBackStackEntryAt(i).getName())) {
	        		int bMainEntryCount = fsMain.mainFragment.getChildFragmentManager().getBackStackEntryCount();
	        		for (int j = 0; j < bMainEntryCount; j++) {
	        			if (!"TeamListFragment".equals(fsMain.mainFragment.getChildFragmentManager().getBackStackEntryAt(j).getName())) {
	        				fsMain.mainFragment.getChildFragmentManager().popBackStack();
	        			}
	        		}
	        	}
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    /**
	 * 主页子回退栈中弹出 TopicDetailFragment 以外的条目
	 */
	public static void popTopicDetailBackStack() {
		// Same procedure as popTeamListBackStack, but the kept child entry name is
		// "TopicDetailFragment".
		FSMain fsMain = FSMain.getInstance();
		if (fsMain.mainFragment == null) {
			return;
		}
		try {
			FragmentManager fmg = fsMain.getSupportFragmentManager();
	        int bEntryCount = fmg.getBackStackEntryCount();
	        for (int i = 0; i < bEntryCount; i++) {
	        	if ("MainFragment".equals(fmg.getBackStackEntryAt(i).getName())) {
	        		int bMainEntryCount = fsMain.mainFragment.getChildFragmentManager().getBackStackEntryCount();
	        		for (int j = 0; j < bMainEntryCount; j++) {
	        			if (!"TopicDetailFragment".equals(fsMain.mainFragment.getChildFragmentManager().getBackStackEntryAt(j).getName())) {
	        				fsMain.mainFragment.getChildFragmentManager().popBackStack();
	        			}
	        		}
	        	}
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
    
    public static void openTimelineById(Activity activity, long uid) {
    	// No source is passed, so the chat screen gets neither "from" nor a UI path.
    	openTimeline(activity, uid, null);
    }
    
	/**
	 * 打开单聊界面
	 * @param activity
	 */
	public static void openTimeline(Activity activity, long uid, ArgFrom argFrom) {
		if (activity == null) {
			return;
		}
		// A uid of zero or less shows a toast instead of opening the chat.
		if (uid <= 0) {
			ToastUtils.show(activity.getString(R.string.s_im_error_other_too_low), Toast.LENGTH_SHORT);
		} else {
			Intent intent = new Intent(activity, TimelineActivity.class);
			// The uid is cast to int before the chat id is built, so a uid above Integer.MAX_VALUE
			// is truncated.
			intent.putExtra("extra_chat_id", ChatUtils.genChatIdByUid((int)uid));
			if (argFrom != null) {
				// from1 goes under "from", and the ArgFrom's UI path goes under
				// PARAM_UI_PATH_RESULT_FROM. Neither is written when argFrom is null.
				intent.putExtra("from", argFrom.from1);
				intent.putExtra(PARAM_UI_PATH_RESULT_FROM, argFrom.getUIpath());
			}
			activity.startActivity(intent);
		}
	}
	
	public static void openApiConfig(Context context) {
		try {
			// The screen is launched from the stored application context with NEW_TASK, so any
			// caller context works. The slide transition applies only when the caller is an
			// Activity.
			Intent intent = new Intent();
	    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	// Relies on AppContextHolder.appContext having been set, for example by getChannel. A
	    	// failure here is caught and printed.
	    	intent.setClass(AppContextHolder.appContext, ApiConfigActivity.class);
	    	AppContextHolder.appContext.startActivity(intent);
	    	if (isContextNotNull(context) && isActivityContext(context)) {
				overridePendingSlideIn((Activity)context, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void openDebug(Activity activity) {
		try {
			// A failure to start the debug screen is printed and swallowed.
			DrararioHelloAdapter.getInstance();
			Intent intent = new Intent(activity, DebugActivity.class);
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void openDebugOption(Activity activity) {
		try {
			DrararioHelloAdapter.getInstance();
			Intent intent = new Intent(activity, DebugOptionActivity.class);
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A null context or empty msg does nothing. A non-Activity context, or an Activity that is
	 * finishing or destroyed, gets the message through ToastUtils.show instead of a dialog.
	 */
	public static void showCommonDialog(Context context, String msg, String title) {
		if (isContextNotNull(context) && !TextUtils.isEmpty(msg)) {
			if (!isActivityContext(context)) {
				ToastUtils.show(msg, Toast.LENGTH_SHORT);
			} else {
				if (isActivityContext(context) && !isActivityAlive((Activity)context)) {
					ToastUtils.show(msg, Toast.LENGTH_SHORT);
				} else {
					DialogUtils.showAlertDialogWithType((Activity)context,
							1, msg, "", title, "", true, null);
				}
			}
		}
	}
	
	private static void showConfirmDialog(final Activity activity, String title, String msg, String btnText) {
		// Returns only when the activity is not alive and the title is empty. The positive button
		// opens the login screen, and the other buttons do nothing.
		if (!isActivityAlive(activity) && TextUtils.isEmpty(title)) {
			return;
		}
		
		DialogUtils.showLoginGoldDialog(activity, title, msg, btnText, new DialogUtils.NoticeChoiceCallback() {	
			@Override
			public void onPositiveClick(Dialog dialog) {
				checkLoginAndOpen(activity);
			}
			
			@Override
			public void onNeutralClick() {
			}
			
			@Override
			public void onNegativeClick(Dialog dialog) {
			}
		});
	}
	
	public static boolean isActivityAlive(Activity activity) {
		// Activity.isDestroyed exists from API 17. On older devices only isFinishing is checked.
		// Example: a finishing activity is never alive, and a destroyed but not finishing one
		// counts as alive below API 17.
		boolean alive = (activity != null && !activity.isFinishing());
		return (alive && Build.VERSION.SDK_INT >= 17)
				? !activity.isDestroyed() : alive;
	}
	
	public static boolean isContextNotNull(Context context) {
		// In DEBUG builds a null context also shows a toast, so misuse is visible during testing.
		boolean flag = context != null;
		if (context == null && AppConfig.DEBUG) {
			ToastUtils.show("NullPointerException: context is null", Toast.LENGTH_SHORT);
		}
		return flag;
	}
	
	public static boolean isActivityContext(Context context) {
		// False for null, which triggers the null-context toast, and false for any non-Activity
		// context, which shows a second DEBUG toast.
		boolean flag = isContextNotNull(context) && context instanceof Activity;
		if ((context != null && !(context instanceof Activity)) && AppConfig.DEBUG) {
			ToastUtils.show("IllegalArgumentException: context must be Activity instance", Toast.LENGTH_SHORT);
		}
		return flag;
	}
	
	/**
	 * 判断读写存储权限，未授予时弹出自定义对话框
	 * @param context
	 * @param listener
	 */
	public static void checkStoragePermission(Context context, final View.OnClickListener listener) {
		// A non-Activity context returns without requesting anything.
		if (!isActivityContext(context)) {
			return;
		}
		
		final Activity activity = (Activity)context;
		// READ and WRITE external storage are requested together and answered with one result. The
		// listener runs with a null View only on GRANTED; any other status shows the
		// storage-permission dialog.
		PermissionRequester.request(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<PermissionResult>() {
			@Override
			public void accept(PermissionResult result) throws Exception {
				if (result.status == PermissionResult.Status.GRANTED) {
					if (listener != null) {
						listener.onClick(null);
					}
				} else {
					PermissionUtils.showStoragePermDialog(activity);
				}
			}
		});
	}
	
	public static void shareEmoticon(final Activity hostActivity, EmoticonCategory category) {
		// A finishing or destroyed host returns before any state is changed.
		if (!isActivityAlive(hostActivity)) {
			return;
		}
		// The category is stored on the EmoticonUnlockManager singleton before the share starts.
		// The icon URL is empty, and the header tag is "emoticon_unlock".
		EmoticonUnlockManager.getInstance().category = category;
		final String text = hostActivity.getResources().getString(R.string.s_emoticon_share_text);
		String content = hostActivity.getResources().getString(R.string.s_emoticon_share_summary);
		String iconUrl = "";
		String url = "http://www.site-main.example";
		String header = "emoticon_unlock";
		ShareManager.getInstance().shareWebPage(hostActivity, text, content, iconUrl, url, header, true);
	}
	
	public static final class DevUrls {
		
		public static final String DEV_BASE_URL = "http://dev.site-app.example:8893/ceshi/test1/dist/";
	}
	
	public static final class H5Urls {
		
		/**
		 * Each page is a fixed path appended to a host that ConfigProvider resolves for that path,
		 * with the scheme chosen by ConfigProvider.isHttps.
		 */
		public static final String BASE_URL = "http://www.site-main.example";
		public static final String PLAY_HELP_PATH = "/help/play.html";
		public static final String DRARARIO_HELP_PATH = "/help/drarario.html";
		public static final String LEVEL_HELP_PATH = "/help/level.html";
		public static final String SHARE_PATH = "/hello/share.html";
		public static final String PAY_HELP_PATH = "/help/pay.html";
		
		//作品卡片
        public static final String CARD_PATH = "/inside/card/";
        
        public static final String CARD_RESULT_PATH = "/inside/card/#/result";
        
		public static final String CARD_LIST_PATH = "/inside/cardlist/";
		
		//房间举报
		public static final String ROOM_COMPLAIN_PATH = "/api/webview?page=room_complain&uid=%d&from=%d&roomid=%d";
		
		// Hello
		public static final String AGREEMENT_PATH = "/help/agreement.html";		
		public static final String USER_LEGAL_PATH = "/page/userlegal.html";	
		public static final String CONTENT_PRODUCTION_PATH = "/help/neirongshengchan.html";	
		public static final String PRIVACY_PATH = "/help/yinsibaohu.html";	
		
		public static final String SUPERVISION_PATH = "/page/supervision.html";
		
		public static final String PHONE_PATH = "/inside/phone/";
		
		// Task
		public static final String TASK_PATH = "/api/webview/?page=task";
		
		// Coin
		public static final String COIN_HELP_PATH = "/api/webview?page=coin_help";
		
		public static final String FRAMEHELP_PATH = "/api/webview/framehelp.php";
		
		private static final String DRARARIO_HOST = "site-main.example";
		private static final String FANSHUAPP_HOST = "site-app.example";
		
		/**
		 * 帧样式帮助
		 * @return
		 */
		public static String frameHelpUrl() {
			String key = ConfigProvider.getInstance().getUrl(FRAMEHELP_PATH);
			key = H5Urls.stripH5Prefix(key);
			return buildH5Url(key, FRAMEHELP_PATH);
		}
		
		public static String coinHelpUrl() {
			String key = ConfigProvider.getInstance().getUrl(COIN_HELP_PATH);
			key = H5Urls.stripH5Prefix(key);
			return buildH5Url(key, COIN_HELP_PATH);
		}
		
		public static String supervisionUrl() {
			String key = ConfigProvider.getInstance().getUrl(SUPERVISION_PATH);
			key = H5Urls.stripH5Prefix(key);
			return buildH5Url(key, SUPERVISION_PATH);
		}
		
		public static String phoneUrl() {
			// There is no stripH5Prefix call, so a host starting with "h5." stays as given.
			// contentProductionUrl, privacyUrl and the help pages behave the same way.
			String key = ConfigProvider.getInstance().getUrl(PHONE_PATH);
			return buildH5Url(key, PHONE_PATH);
		}
		
		public static String userLegalUrl() {
			String key = ConfigProvider.getInstance().getUrl(USER_LEGAL_PATH);
			key = H5Urls.stripH5Prefix(key);
			return buildH5Url(key, USER_LEGAL_PATH);
		}
		
		public static String contentProductionUrl() {
			String key = ConfigProvider.getInstance().getUrl(CONTENT_PRODUCTION_PATH);
			return buildH5Url(key, CONTENT_PRODUCTION_PATH);
		}
		
		public static String privacyUrl() {
			String key = ConfigProvider.getInstance().getUrl(PRIVACY_PATH);
			return buildH5Url(key, PRIVACY_PATH);
		}
		
		/**
		 * 房间举报
		 * @return
		 */
		public static String roomComplainUrl() {
			String key = ConfigProvider.getInstance().getUrl(ROOM_COMPLAIN_PATH);
			key = H5Urls.stripH5Prefix(key);
			return buildH5Url(key, ROOM_COMPLAIN_PATH);
		}
		
		public static String playUrl() {
			String key = ConfigProvider.getInstance().getUrl(PLAY_HELP_PATH);
			return buildH5Url(key, PLAY_HELP_PATH);
		}
		
		public static String drararioHelpUrl() {
			String key = ConfigProvider.getInstance().getUrl(DRARARIO_HELP_PATH);
			return buildH5Url(key, DRARARIO_HELP_PATH);
		}
		
		public static String levelUrl() {
			String key = ConfigProvider.getInstance().getUrl(LEVEL_HELP_PATH);
			return buildH5Url(key, LEVEL_HELP_PATH);
		}
		
		public static String shareUrl() {
			String key = ConfigProvider.getInstance().getUrl(SHARE_PATH);
			return buildH5Url(key, SHARE_PATH);
		}
		
		public static String payUrl() {
			String key = ConfigProvider.getInstance().getUrl(PAY_HELP_PATH);
			return buildH5Url(key, PAY_HELP_PATH);
		}
 		
 		public static String agreementUrl() {
			String key = ConfigProvider.getInstance().getUrl(AGREEMENT_PATH);
			return buildH5Url(key, AGREEMENT_PATH);
		}
 		
 		
 		/**
 		 * 红钻页面
 		 * @return
 		 */
 		public static String redDiamondUrl() {
 			String url = "";
 			// Returns "" when the option has not been loaded, and otherwise whatever the server
 			// set.
 			OptionManager optionManager = OptionManager.getInstance();
 			if (optionManager.option != null) {
 				Option option = optionManager.option;
 				url = option.redDiamondUrl;
 			}
 			Logger.info(TAG, "h5RedDiamond：" + url);
 	        return url;
 		}
 		
 		/**
 		 * 充值页面
 		 * @return
 		 */
 		public static String rechargeUrl() {
 			// Three steps, in order: the server value, a built-in fallback when it is empty, and a
 			// test-server address. The test-server check runs last, so it wins over both.
 			String url = "";
 			OptionManager optionManager = OptionManager.getInstance();
 			if (optionManager.option != null) {
 				Option option = optionManager.option;
 				url = option.rechareUrl;
 			}
 			// 服务器未下发充值链接时使用本地链接
			if (TextUtils.isEmpty(url)) {
				url = "https://pay.site-main.example/ppay/index.html";
				Logger.info(TAG, "server config rechareUrl is null, use local hardcode url");
			}
 			Logger.info(TAG, "rechareUrl：" + url);
 			//测试服使用测试链接
 			if (YYGlobals.isUseTestServer(sg.bigo.common.AppContext.getContext())) {
				url = "http://bgtest-h5.site-app.example/webpay/ppay/index.html";
			}
 			return url;
 		}
 		
 		/**
		 * 作品卡片列表页面
		 * 
		 * @return
		 */
 		public static String cardListUrl() {
			String key = ConfigProvider.getInstance().getUrl(CARD_LIST_PATH);
 			return buildH5Url(key, CARD_LIST_PATH);
 		}
 		
 		/**
		 * 作品卡片
		 * @return
		 */
 		public static String cardUrl() {
			String key = ConfigProvider.getInstance().getUrl(CARD_PATH);
 			return buildH5Url(key, CARD_PATH);
 		}
 		
 		/**
    	 * 作品卡片结果页
    	 * @return
    	 */
    	public static String cardResultUrl() {
    		String key = ConfigProvider.getInstance().getUrl(CARD_RESULT_PATH);
 			return buildH5Url(key, CARD_RESULT_PATH);
    	}
 		
 		/**
 		 * Task
 		 * @return
 		 */
 		public static String taskUrl() {
			String key = ConfigProvider.getInstance().getUrl(TASK_PATH);
			key = H5Urls.stripH5Prefix(key);
			return buildH5Url(key, TASK_PATH);
 		}
 		
 		
 		public static String resolveUrl(String path) {
 			// Returns ConfigProvider's raw value for the path, without adding a scheme or the
 			// path.
 			return ConfigProvider.getInstance().getUrl(path);
 		}
		
		public static String buildH5Url(String key, String defUrl) {
			// The key must be a bare host with no scheme and no trailing slash, because every path
			// starts with "/".
			String h5Url = "";
			String scheme = H5Urls.schemeFor(key);
			h5Url = scheme + key + defUrl;
			Logger.info(TAG, "h5Url：" + h5Url);
			return h5Url;
		}

		private static String schemeFor(String key) {
			// Plain http unless ConfigProvider marks this host as HTTPS.
			boolean isSsl = ConfigProvider.getInstance().isHttps(key);
			return (!isSsl) ? "http://" : "https://";
		}
		
		public static String stripH5Prefix(String key) {
			// key must be non-null. String.replace removes every "h5." in the string, not only the
			// leading one. Example: "h5.a.h5.b" becomes "a.b".
			if (key.startsWith("h5.")) {
				return key.replace("h5.", "");
			}
			return key;
		}
		
		public static boolean isDrararioHost(String key) {
			// Substring test against the two host constants, so any longer string that contains
			// either host text also matches.
			return key.contains(H5Urls.DRARARIO_HOST) || key.contains(H5Urls.FANSHUAPP_HOST);
		}
	}
	
	public static void noOp() {	}
	
	private static void stubO() {	/*Dummy*/	}
	private static void stubP() {	/*Dummy*/	}
	private static void stubQ() {	/*Dummy*/	}
	private static void stubR() {	/*Dummy*/	}
	
	public static boolean isAppRelease() {
		// Returns true on every call and logs the value each time.
		boolean appIsRelease = true;
		Log.w(TAG, "appIsRelease：" + appIsRelease);
		return appIsRelease;
	}
	
	public static final String getChannel(Context context) {
		// Sets the shared application context when it is unset, which openApiConfig later relies
		// on. The context must be non-null.
		if (AppContextHolder.appContext == null) {
			AppContextHolder.appContext = context.getApplicationContext();
		}
		// Tries the channel reader first, then the manifest meta-data "channel", then the literal
		// "channel_value", so the result is never empty.
		String channel = com.leon.channel.a.b_2.a(context.getApplicationContext());
		String metaChannel = AppInfoUtil.getMetaData(CHANNEL);
		if (TextUtils.isEmpty(channel)) {
			channel = metaChannel;
		}
		if (TextUtils.isEmpty(channel)) {
			channel = "channel_value";
		}
		return channel;
	}
	
	/**
	 * -1 means no tab switch is pending.
	 */
	private static int pendingTabIndex = -1;
	
	// 取出待切换的 tab 下标并复位
	public static int takePendingTabIndex() {
    	// Read-and-reset: a second call returns -1. The two steps are not synchronized, so they
    	// are not atomic across threads.
    	int index = pendingTabIndex;
    	pendingTabIndex = -1;
    	return index;
    }
    
    public static void setPendingTabIndex(int index) {
    	pendingTabIndex = index;
    }
    
	public static void openLoginFragment(Activity hostContext) {
		Bundle bundle = new Bundle();
		// Same steps as openLoginFlow: the login screen starts with no transition, and
		// ActivityTracker.finishAll is called after it.
		startActivityInternal(hostContext, LoginFragmentActivity.class, bundle, null, false, true);
		ActivityTracker.finishAll();
	}
}
