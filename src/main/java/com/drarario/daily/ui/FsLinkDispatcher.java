/*
 * Routes in-app link strings to screens, share flows, downloads and server calls. `dispatch` first
 * offers a link to two other processors. It then strips the app prefix and picks a handler by the
 * leading command word. A `json` command carries a URL-encoded JSON object after `#`, and that
 * object's `action` field chooses one of many handlers. Most handlers read JSON fields, may call
 * the server with Volley-style callbacks, and then open UI; image work runs on background task
 * executors and hops back to the main looper. One shared instance keeps a weakly held listener
 * list that is notified for danmu, article, index and comment-reply events; static builders
 * produce links in the same format.
 */
package com.drarario.daily.ui;

import com.drarario.daily.ChannelHolder;
import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.drarario.daily.FromSource;
import com.drarario.daily.MarkSettingManager;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.BooleanResult;
import com.drarario.daily.api.model.Comment;
import com.drarario.daily.api.model.DownloadLink;
import com.drarario.daily.api.model.DownloadLinkResult;
import com.drarario.daily.api.model.MaterialPackageDetailResult;
import com.drarario.daily.api.model.PicturesResult;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.ShareDataResult;
import com.drarario.daily.api.model.TokenShareResult;
import com.drarario.daily.api.model.User;
import com.drarario.daily.api.model.UserResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.request.PostObjectRequest;
import com.drarario.daily.api.request.RequestWrapper;
import com.drarario.daily.comment.CommentAdapter;
import com.drarario.daily.hello.DrararioHelloAdapter;
import com.drarario.daily.logic.auth.ThirdPartyAuth;
import com.drarario.daily.logic.auth.qq.QQAuthManager;
import com.drarario.daily.logic.auth.sina.SinaAuthManager;
import com.drarario.daily.logic.auth.wechat.WechatAuthManager;
import com.drarario.daily.logic.camera.ImageProcessor;
import com.drarario.daily.logic.download.file.DownloadManagerCenter;
import com.drarario.daily.logic.download.file.FileDownloadManager;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.share.ShareManager;
import com.drarario.daily.logic.stats.FsEventStatHelper;
import com.drarario.daily.match.MatchLoadingActivity;
import com.drarario.daily.permission.PermissionRequester;
import com.drarario.daily.permission.PermissionResult;
import com.drarario.daily.tab.MainFragment;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.ui.photopicker.model.PhotoModel;
import com.drarario.daily.ui.search.location.LocationItem;
import com.drarario.daily.ui.web.nativebridge.ShulinkProcessor;
import com.drarario.daily.util.AppInfoUtil;
import com.drarario.daily.util.DeviceUtil;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.util.ImageUtils;
import com.drarario.daily.util.LocationUtils;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.NetworkUtils;
import com.drarario.daily.util.ScreenUtil;
import com.drarario.daily.util.StringUtils;
import com.drarario.daily.util.random.RandomUtil;
import com.drarario.xiaozu.R;
import com.google.gson.Gson;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.common.ToastUtils;
import sg.bigo.core.task.TaskType;

public class FsLinkDispatcher {
    public static final String TAG = FsLinkDispatcher.class.getSimpleName();
    /**
     * Removed by `dispatch` before routing, and prepended by the link builders at the bottom of
     * the class.
     */
    public static final String PREFIX_DRARARIO_LINK = "drarario://fanshuapp.com?";
    public static final String PREFIX_DRARARIO_HELLO = "fanshuhello";
    public static final String PREFIX_ALIPAYS = "alipays";
    public static final String PREFIX_OPEN_VIDEO = "openvideo";
    private static final String PREFIX_OPEN_PUSH = "openpush";
    public static final String PREFIX_OPEN_URL = "openurl";
    public static final String PREFIX_PIC_BROWSER = "picbrower";
    public static final String PREFIX_OPEN_PACKAGE = "openpackage";
    public static final String PREFIX_NEW_CAMERA = "newcamera";
    public static final String PREFIX_CAMERA = "camera";
    public static final String PREFIX_TRIGGER_DANMU = "triggerDanmu";
    public static final String PREFIX_READ_ARTICLE = "readArticle";
    public static final String PREFIX_INDEX = "index";
    public static final String PREFIX_INSTALL = "install";
    public static final String PREFIX_JSON = "json";
    /**
     * Field of a json command's object that selects the handler in `dispatchJsonAction`.
     * `handleLike` also reads it to tell like from unlike when it has no post.
     */
    public static final String KEY_ACTION = "action";
    public static final String ACTION_SHARE = "share";
    public static final String ACTION_SHARE_IMAGE = "share_image";
    public static final String ACTION_DOWNLOAD_IMAGE = "download_image";
    public static final String ACTION_POST_SHARE = "post_share";
    public static final String ACTION_NEW_SHARE = "newshare";
    public static final String ACTION_MASTER_SHARE = "master_share";
    public static final String ACTION_MASTER_SHARE_MONEY = "master_share_money";
    public static final String ACTION_GOLD = "gold";
    public static final String ACTION_LIKE = "like";
    public static final String ACTION_UNLIKE = "unlike";
    public static final String ACTION_COMMENT_REPLY = "comment_reply";
    public static final String ACTION_TASKLIST = "tasklist";
    public static final String ACTION_COIN_VIDEO_TASK = "coin_video_task";
    public static final String ACTION_COIN_MESSAGE = "coin_message";
    public static final String ACTION_LOGIN = "login";
    public static final String ACTION_BROWSER_IMG = "browser_img";
    public static final String ACTION_DOWNLOAD_APP_TASK = "download_app_task";
    public static final String ACTION_DOWNLOAD_APP_TASK_START = "download_app_task_start";
    public static final String ACTION_UP_COMMENT = "up_comment";
    public static final String ACTION_DRARARIO_IM = "drarario_im";
    public static final String ACTION_WEIXIN_TOKEN_SHARE = "weixin_token_share";
    public static final String ACTION_OAUTH_TOKEN = "oauth_token";
    public static final String ACTION_MATCH_CALL_BUDDY = "match_call_buddy";
    public static final String ACTION_MATCH = "match";
    public static final String PLATFORM_WEIXIN = "weixin";
    /**
     * An `image_type` value meaning the `image` field holds base64 data rather than a URL.
     * `shareImageAsync` and `notifyDownloadImage` compare it case-insensitively.
     */
    private static final String ENCODE_TYPE = "encode";
    private static final String PREFIX_HTTP = "http";
    /**
     * Declared volatile so the double-checked locking in `getInstance` never hands another thread
     * a partly built object.
     */
    private static volatile FsLinkDispatcher INSTANCE = null;
    // Listeners are held weakly; cleared references are dropped on add/remove.
    private ArrayList<WeakReference<LinkListenerAdapter>> listeners = new ArrayList<WeakReference<LinkListenerAdapter>>();

    /**
     * Lazy singleton with double-checked locking. The unlocked first test skips the monitor once
     * the instance exists, and the second test inside the lock stops two racing threads from each
     * creating one.
     */
    public static FsLinkDispatcher getInstance() {
        if (INSTANCE == null) {
            synchronized (FsLinkDispatcher.class) {
                if (INSTANCE == null)
                    INSTANCE = new FsLinkDispatcher();
            }
        }
        return INSTANCE;
    }

    private FsLinkDispatcher() {
    }

    /**
     * Returns true for non-empty links that start with the full app prefix or with one of the
     * three bare scheme words. The check is prefix-only, so any string beginning with `weixin`
     * counts. `dispatch` does not call this itself.
     */
    public static boolean isDeepLink(String link) {
        if (TextUtils.isEmpty(link)) {
            return false;
        }
        if (link.startsWith(PREFIX_DRARARIO_LINK) || link.startsWith(PREFIX_DRARARIO_HELLO) || link.startsWith(PLATFORM_WEIXIN) || link.startsWith(PREFIX_ALIPAYS)) {
            return true;
        }
        return false;
    }

    /**
     * Entry point for every link. Blank input is ignored. Handlers run on the calling thread, and
     * `post` and `initialConfig` are passed only to the commands that use them; both may be null
     * for other commands.
     */
    public final void dispatch(final Activity activity, String link, Post post, Configuration initialConfig) {
        if (StringUtils.isBlank(link)) {
            return;
        }
        DrararioHelloAdapter.getInstance();
        // The hello adapter gets first refusal. When it reports the link as handled, nothing below
        // runs.
        if (DrararioHelloAdapter.openDeeplink(activity, link)) {
            Logger.debug(TAG, "DeepLink processed: " + link);
            return;
        }
        ShulinkProcessor shulinkProcessor = ShulinkProcessor.getInstance();
        // Second refusal goes to the shulink processor, again ending the dispatch when it returns
        // true.
        if (shulinkProcessor.process(activity, link)) {
            Logger.debug(TAG, "ShulinkProcessor processed: " + link);
            return;
        }
        Logger.debug(TAG, "FSLinkDispatcher processed: " + link);
        // Strip the app link prefix and route by command name.
        String drararioLink = link.replace(PREFIX_DRARARIO_LINK, "");
        // `replace` removes every occurrence of the prefix, not only a leading one. A link without
        // the prefix passes through unchanged and is still routed, so `openvideo#42` behaves the
        // same as the full form.
        if (StringUtils.isBlank(drararioLink)) {
            return;
        }
        try {
            // Commands are matched with `startsWith`, so any suffix is allowed. For example
            // `camera#1,2` and `cameraX` both reach `goCamera`. `newcamera` is tested separately,
            // and since it does not start with `camera` the two never collide. Unknown commands
            // fall through without effect.
            if (drararioLink.startsWith(PREFIX_OPEN_VIDEO)) {
                goVideoPostDetail(activity, drararioLink);
            } else if (drararioLink.startsWith(PREFIX_OPEN_PUSH)) {
                // `openpush` is recognised only so it does not fall through; it just logs.
                Logger.debug(TAG, "goOpenPush");
            }else if (drararioLink.startsWith(PREFIX_PIC_BROWSER)){
                goPictureBrowser(activity, drararioLink, post);
            }else if (drararioLink.startsWith(PREFIX_OPEN_PACKAGE)){
                goMaterialPackageDetail(activity, drararioLink);
            } else if (drararioLink.startsWith(PREFIX_NEW_CAMERA)) {
                goCameraNew(activity, drararioLink, initialConfig);
            } else if (drararioLink.startsWith(PREFIX_CAMERA)) {
                goCamera(activity, drararioLink, initialConfig);
            } else if (drararioLink.startsWith(PREFIX_TRIGGER_DANMU)) {
                notifyOpenDanmu(drararioLink);
            } else if (drararioLink.startsWith(PREFIX_READ_ARTICLE)) {
                notifyOpenReadArticle(drararioLink);
            } else if (drararioLink.startsWith(PREFIX_INDEX)) {
                goIndex(activity);
            } else if (drararioLink.startsWith(PREFIX_INSTALL)) {
                notifyInstall(drararioLink, post);
            } else if (drararioLink.startsWith(PREFIX_JSON)) {
                dispatchJsonAction(activity, drararioLink, post);
            }
        } catch (Exception ex) {
            // Catch-all for the handlers. A command missing its `#` part throws an index error
            // inside the handler, which lands here and is printed, so malformed links fail
            // silently.
            ex.printStackTrace();
        }
    }

    /**
     * Takes `json#<url-encoded object>`, decodes the part after the first `#`, parses it and
     * switches on `action`. Anything after a second `#` is dropped. For example
     * `json#{"action":"tasklist"}` contains no `%` or `+`, decodes unchanged, and opens the task
     * list.
     */
    private void dispatchJsonAction(Activity activity, String drararioLink, Post post) {
        Logger.debug(TAG, "getJsonData -> " + drararioLink);
        String[] subCmds = drararioLink.split("#");
        String json = null;
        try {
            // Without a `#` part, `json` stays null and parsing below does not produce an object.
            if (subCmds.length > 1) {
                // `URLDecoder` also turns every `+` into a space, so a literal plus inside the
                // JSON must arrive as `%2B`.
                json = URLDecoder.decode(subCmds[1], "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject data = null;
        try {
            // A parse failure is printed and leaves `data` null, so the method ends without
            // acting.
            data = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (data != null) {
            try {
                // `getString` throws when `action` is absent. The catch below then swallows it and
                // no handler runs.
                String action = data.getString(KEY_ACTION);
                if (ACTION_SHARE.equals(action)) {
                    notifyShare(activity, data);
                } else if (ACTION_SHARE_IMAGE.equals(action)) {
                    notifyShareImage(activity, data);
                } else if (ACTION_DOWNLOAD_IMAGE.equals(action)) {
                    notifyDownloadImage(activity, data);
                } else if (ACTION_POST_SHARE.equals(action)) {
                    shareByPost(activity, post);
                } else if (ACTION_NEW_SHARE.equals(action)) {
                    notifyNewShare(activity, data, post);
                } else if (ACTION_MASTER_SHARE.equals(action)) {
                    notifyMasterShare(activity, data);
                } else if (ACTION_MASTER_SHARE_MONEY.equals(action)) {
                    notifyMasterShareMoney(activity);
                } else if (ACTION_GOLD.equals(action)) {
                    notifyReadGold(data);
                } else if (ACTION_LIKE.equals(action)) {
                    handleLike(activity, data, post);
                } else if (ACTION_UNLIKE.equals(action)) {
                    handleLike(activity, data, post);
                } else if (ACTION_COMMENT_REPLY.equals(action)) {
                    replyComment(activity, data);
                } else if (ACTION_TASKLIST.equals(action)) {
                    goUITaskList(activity);
                } else if (ACTION_COIN_VIDEO_TASK.equals(action)) {
                    goUITaskVideoCoin(activity);
                } else if (ACTION_COIN_MESSAGE.equals(action)) {
                    handleCoinMessage(data);
                } else if (ACTION_LOGIN.equals(action)) {
                    goUILogin(activity);
                } else if (ACTION_BROWSER_IMG.equals(action)) {
                    goUICommentImagesBrowser(activity, data, post);
                } else if (ACTION_DOWNLOAD_APP_TASK.equals(action)) {
                    reportDownloadAppTask(activity, data);
                } else if (ACTION_DOWNLOAD_APP_TASK_START.equals(action)) {
                    startDownloadAppTask(activity, data);
                } else if (ACTION_UP_COMMENT.equals(action)) {
                    upComment(activity, data);
                } else if (ACTION_DRARARIO_IM.equals(action)) {
                    openDrararioIm(activity, data);
                } else if (ACTION_WEIXIN_TOKEN_SHARE.equals(action)) {
                    weixinTokenShare(activity, data);
                } else if (ACTION_OAUTH_TOKEN.equals(action)) {
                    oauthTokenShare(activity, data);
                } else if (ACTION_MATCH_CALL_BUDDY.equals(action)) {
                    goMatchCallBuddy(activity);
                } else if (ACTION_MATCH.equals(action)) {
                    handleMatch(activity, data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the install-to-earn flow. It asks the server for a download link only when the
     * package is empty or not installed; an already installed package just shows the success
     * toast.
     */
    private void startDownloadAppTask(final Activity activity, JSONObject data) {
        String appPackage = "";
        try {
            // A missing `package_name` leaves the empty string, which still takes the request
            // branch below.
            appPackage = data.getString("package_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String channel = ChannelHolder.getChannel();
        // Screen size is sent as `width_height`, for example `1080_2340`.
        String screenSize = String.valueOf(ScreenUtil.getScreenWidth((Context) activity)) + "_" + String.valueOf(ScreenUtil.getScreenHeight(activity));
        String pxDensity = String.valueOf(ScreenUtil.getDensityDpi(activity));
        String apiVersion = String.valueOf(Build.VERSION.SDK_INT);
        String sysVersion = String.valueOf(Build.VERSION.RELEASE);
        String deviceId = DeviceUtil.getDeviceId();
        String deviceName = Build.BRAND;
        if (TextUtils.isEmpty(appPackage) || !AppInfoUtil.isAppInstalled(appPackage)) {
            DailyApi.getDownloadLink(UserManager.getInstance().getSession(), appPackage, channel, screenSize, pxDensity, apiVersion, sysVersion, "", deviceId, deviceName, new ApiListener() {

                @Override
                public void onErrorResponse(VolleyError e) {
                    ToastUtils.show(R.string.s_user_exp_task_data_error, Toast.LENGTH_SHORT);
                }

                @Override
                public void onResponse(Object obj) {
                    // The listener result is cast to `DownloadLinkResult`. The dialog opens only
                    // when the response carries link data; otherwise the same data-error toast as
                    // a network failure is shown.
                    DownloadLinkResult result = (DownloadLinkResult) obj;
                    if (result != null && result.linkData != null) {
                        showDownloadAppDialog(activity, result.linkData);
                    } else {
                        ToastUtils.show(R.string.s_user_exp_task_data_error, Toast.LENGTH_SHORT);
                    }
                }
            });
        } else {
            ToastUtils.show(R.string.s_user_exp_task_succ, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Confirmation dialog whose positive button starts the download. A blank link makes the button
     * a no-op, and the neutral and negative buttons do nothing.
     */
    private void showDownloadAppDialog(Activity activity, final DownloadLink link) {
        DialogUtils.showAlertDialogSimple(activity, 2, "下载并安装后，即可领取经验", true,
                new DialogUtils.NoticeChoiceCallback() {

                    @Override
                    public void onPositiveClick(Dialog dialog) {
                        if (!StringUtils.isBlank(link.link)) {
                            // `startDownload` needs a `Post`, so a throwaway one is built. It gets
                            // a random positive id, and its title comes from the link so the
                            // download has a label.
                            Post post = new Post();
                            post.id = RandomUtil.randomInt(1, Integer.MAX_VALUE);
                            post.title = link.title;
                            DownloadManagerCenter.getInstance().startDownload(post, link.link, 0);
                        }
                    }

                    @Override
                    public void onNeutralClick() {
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog) {
                    }
                });
    }

    /**
     * Asks the server for the task reward once the target app is installed. Every path that
     * reaches a toast also calls `notifySessionListeners`, so session-dependent UI refreshes. An
     * empty package name does nothing at all.
     */
    private void reportDownloadAppTask(Activity activity, JSONObject data) {
        String appPackage = "";
        String type = "";
        String taskKey = "";

        String channel = ChannelHolder.getChannel();
        String screenSize = String.valueOf(ScreenUtil.getScreenWidth((Context) activity)) + "_" + String.valueOf(ScreenUtil.getScreenHeight(activity));
        String pxDensity = String.valueOf(ScreenUtil.getDensityDpi(activity));
        String apiVersion = String.valueOf(Build.VERSION.SDK_INT);
        String sysVersion = String.valueOf(Build.VERSION.RELEASE);
        String deviceId = DeviceUtil.getDeviceId();
        String deviceName = Build.BRAND;
        try {
            // The fields are read in order and the first missing key aborts the rest. If `type` is
            // absent, the package is set but `type` and `task_key` stay empty.
            appPackage = data.getString("package_name");
            type = data.getString("type");
            taskKey = data.getString("task_key");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(appPackage)) {
            // The app is not installed yet, so the task cannot be rewarded. The user sees the
            // not-done toast and no request is made.
            if (!AppInfoUtil.isAppInstalled(appPackage)) {
                ToastUtils.show(R.string.s_user_exp_task_undo, Toast.LENGTH_SHORT);
                UserManager.getInstance().notifySessionListeners();
            } else {
                DailyApi.getTaskExpReward(UserManager.getInstance().getSession(), appPackage, taskKey, type, channel, screenSize, pxDensity, sysVersion, apiVersion, "", deviceId, deviceName, new ApiListener() {

                    @Override
                    public void onErrorResponse(VolleyError e) {
                        ToastUtils.show(R.string.s_user_exp_task_fail, Toast.LENGTH_SHORT);
                        UserManager.getInstance().notifySessionListeners();
                    }

                    @Override
                    public void onResponse(Object obj) {
                        BooleanResult result = (BooleanResult) obj;
                        // Success requires a non-null result whose `result()` is true; anything
                        // else counts as failure.
                        if (result != null && result.result()) {
                            ToastUtils.show(R.string.s_user_exp_task_succ, Toast.LENGTH_SHORT);
                        } else {
                            ToastUtils.show(R.string.s_user_exp_task_fail, Toast.LENGTH_SHORT);
                        }
                        UserManager.getInstance().notifySessionListeners();
                    }
                });
            }
        }
    }

    /**
     * Opens login only when there is an activity and the user is not already logged in.
     */
    private static void goUILogin(Activity activity) {
        Logger.debug(TAG, "goUILogin -> ");
        if (activity == null || UIHelper.isLoggedIn()) {
            return;
        }
        UIHelper.checkLoginAndOpen((Context) activity);
    }

    /**
     * Logged-out users are sent to login instead of the task web view; a null activity aborts.
     */
    private static void goUITaskList(Activity activity) {
        Logger.debug(TAG, "goUITaskList -> ");
        if (activity == null) {
            return;
        }
        if (!UIHelper.isLoggedIn()) {
            UIHelper.checkLoginAndOpen((Context) activity);
        } else {
            UIHelper.openTaskWebView(activity);
        }
    }

    /**
     * Same login gate as `goUITaskList`, opening the video coin task page for logged-in users. The
     * activity is needed only for the login screen.
     */
    private static void goUITaskVideoCoin(Activity activity) {
        Logger.debug(TAG, "goUITaskVideoCoin -> ");
        if (activity == null) {
            return;
        }
        if (!UIHelper.isLoggedIn()) {
            UIHelper.checkLoginAndOpen((Context) activity);
        } else {
            UIHelper.openTaskVideoCoin();
        }
    }


    /**
     * Shows a result toast from `message` and `detail`, then optionally reports a post-detail
     * stat. The toast is shown even when both fields are missing, in which case they are empty
     * strings.
     */
    private static void handleCoinMessage(JSONObject jsonObject) {
        JSONObject data = jsonObject;
        String message = "";
        String detail = "";
        long postId = 0;
        try {
            message = data.getString("message");
            detail = data.getString("detail");
        } catch (Exception e) {
            e.printStackTrace();
        }
        PopToastUtil.showResultToast(message, detail);
        try {
            // The stat is reported only if `post_id` exists and is positive, `app_statics` is
            // non-empty, and `MainFragment` has an instance. A missing key throws and skips the
            // report.
            postId = data.getLong("post_id");
            String appStatics = data.getString("app_statics");
            if(!TextUtils.isEmpty(appStatics) && postId > 0) {
                if(MainFragment.getInstance() != null) {
                    MainFragment.getInstance().reportPostDetailStat(null, postId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the text after the first `#` as a web page. A link without `#` throws an index error.
     */
    private static void goUIWebViewFragment(Activity activity, String link) {
        Logger.debug(TAG, "goUIWebViewFragment -> " + link);
        String weburl = link.split("#")[1];
        UIHelper.openWebViewPost(activity, null, weburl, "", false);
    }

    /**
     * Turns a reply request into a `Comment` and forwards it to listeners via `onCommentClick`, as
     * if a comment had been tapped. Logged-out users get the login screen instead.
     */
    private void replyComment(Activity activity, JSONObject data) {
        Logger.debug(TAG, "replyComment");
        if (!UIHelper.isLoggedIn()) {
            UIHelper.checkLoginAndOpen((Context) activity);
        } else {
            // Gson maps the whole JSON object onto `FSLinkCallback`. Absent fields keep Java
            // defaults, so ids become 0 and names null.
            FSLinkCallback callback = new Gson().fromJson(data.toString(), FSLinkCallback.class);
            if (callback == null) {
                logJsonConfigError("replyComment");
                return;
            }
            long postId = callback.postId;
            long commentId = callback.commentId;
            long replyToUid = callback.replyToUid;
            int god = callback.god;
            String replyToName = callback.replyToName;
            String replyToContent = callback.replyToContent;
            // The replied-to user is attached both as `comment.user` and through `userId` and
            // `authorName`, so listeners can read either form.
            User user = new User();
            user.id = replyToUid;
            user.displayName = replyToName;
            Comment comment = new Comment();
            comment.id = commentId;
            comment.userId = replyToUid;
            comment.authorName = replyToName;
            comment.content = replyToContent;
            comment.user = user;
            comment.god = god;
            notifyCommentOnReply(comment, postId);
        }
    }

    /**
     * Toggles the up-vote on a comment. The current state comes from the callback's `isUp` through
     * `comment.isUp()`, together with the post and comment ids. The login gate matches
     * `replyComment`.
     */
    private void upComment(Activity activity, JSONObject data) {
        if (!UIHelper.isLoggedIn()) {
            UIHelper.checkLoginAndOpen((Context) activity);
        } else {
            FSLinkCallback callback = new Gson().fromJson(data.toString(), FSLinkCallback.class);
            if (callback == null) {
                logJsonConfigError("upComment");
                return;
            }
            Comment comment = new Comment();
            comment.id = callback.commentId;
            comment.isUp = callback.isUp;
            comment.upCnt = callback.upCnt;
            Post post = new Post();
            post.id = callback.postId;
            InteractionManager.getInstance().toggleCommentPraise(null, callback.postId, callback.commentId, comment.isUp(), false);
        }
    }

    /**
     * Both `like` and `unlike` arrive here. A missing `post_id` leaves -1, which is still passed
     * on.
     */
    private static void handleLike(Activity activity, JSONObject data, Post post) {
        if (!UIHelper.isLoggedIn()) {
            UIHelper.checkLoginAndOpen((Context) activity);
        } else {
            long postId = -1;
            try {
                postId = data.getLong("post_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The supplied post's own state wins. Without a post, the value is true only for
            // `unlike`: for example `{"action":"unlike","post_id":7}` passes true for post 7.
            boolean isLiked = post != null ? post.isLiked() : ACTION_UNLIKE.equals(data.optString(KEY_ACTION));
            InteractionManager.getInstance().toggleCollect(null, isLiked, postId);
        }
    }

    /**
     * Shares a link card described by the JSON to the platform named in `type`.
     */
    private void notifyShare(Activity activity, JSONObject data) {
        Logger.debug("==+" + TAG, "notifyShare -> " + data);
        String type = "";
        String imageUrl = "";
        String title = "";
        String description = "";
        String shareUrl = "";
        try {
            // Fields are read in order and the first missing key stops the rest. If `title` is
            // absent, `type` and `url` are kept but title, summary and icon stay empty, and the
            // share still goes ahead.
            type = data.getString("type");
            shareUrl = data.getString("url");
            title = data.getString("title");
            description = data.getString("summary");
            imageUrl = data.getString("icon");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Post postTemp = new Post();
        postTemp.title = title;
        postTemp.shareExcerpt = description;
        postTemp.imageSmall = imageUrl;
        postTemp.shareUrl = shareUrl;
        // `canShare` is set to 1 so the share manager treats this temporary post as shareable.
        postTemp.canShare = 1;
        shareToPlatform(activity, type, postTemp);
    }

    /**
     * Validates every field before handing off to the async image share. Unlike `notifyShare`, any
     * missing key aborts the whole action.
     */
    private void notifyShareImage(Activity activity, JSONObject data) {
        Logger.debug("==+" + TAG, "notifyShareImage -> " + data);
        String imageType = "";
        String type = "";
        String shareUrl = "";
        String title = "";
        String description = "";
        String imageEncode = "";
        try {
            imageType = data.getString("image_type");
            type = data.getString("type");
            shareUrl = data.getString("url");
            title = data.getString("title");
            description = data.getString("summary");
            imageEncode = data.getString("image");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        shareImageAsync(activity, imageType, imageEncode, title, description, shareUrl, type);
    }

    /**
     * Loads the image off the main thread, writes it to the share cache, then shares it as a local
     * image post on the main thread. Only `http` and `encode` image types produce a bitmap.
     */
    private void shareImageAsync(final Activity activity, final String imageType, final String image, final String title, final String summary, final String url, final String type) {
        sg.bigo.core.task.TaskExecutor.getInstance().execute(TaskType.NETWORK, new Runnable() {

            @Override
            public void run() {
                Bitmap bitmap = null;
                String shareCacheDir = ShareManager.getInstance().shareCacheDir;
                if ("http" .equalsIgnoreCase(imageType)) {
                    // `http` means `image` is a URL fetched through the image loader; `encode`
                    // means it is base64 decoded in memory.
                    bitmap = ImageDisplayer2.getBitmap(image);
                } else if (ENCODE_TYPE.equalsIgnoreCase(imageType)) {
                    bitmap = ImageUtils.decodeBase64Bitmap(image);
                }
                if (bitmap == null)
                    return;
                String shareImage = null;
                if (bitmap != null) {
                    try {
                        // A save failure leaves `shareImage` null, which the main-thread step
                        // reports with the compress-failure toast.
                        shareImage = ImageUtils.saveBitmapWithTimestamp(shareCacheDir, false, bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                final String filePath = shareImage;
                // Toasting and the share SDK calls run on the main looper, so the result is posted
                // there.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(filePath)) {
                            ToastUtils.show(R.string.s_compress_image_fail, Toast.LENGTH_SHORT);
                        } else {
                            Post post = new Post();
                            post.title = title;
                            post.type = "image";
                            post.shareExcerpt = summary;
                            post.image = filePath;
                            post.imageSmall = filePath;
                            // An empty URL is replaced by a fixed fallback URL so the share always
                            // carries one.
                            post.shareUrl = TextUtils.isEmpty(url) ? "http://www.share.example" : url;
                            post.canShare = 1;
                            post.isShareLocal = true;
                            // The image variants in `shareToPlatformDirect` are used, not the
                            // link-card ones, because `isShareLocal` and `image` point at the
                            // saved file.
                            shareToPlatformDirect(activity, type, post);
                        }
                    }
                });
            }
        });
    }

    /**
     * Opens the share dialog for the post the caller passed in.
     */
    private static void shareByPost(final Activity activity, final Post post) {
        ShareManager.getInstance().showShareDialog(activity, post, false);
    }

    /**
     * Saves an image either by downloading a URL (`http`) or by decoding base64 into the photo
     * album (`encode`). Other types do nothing.
     */
    private void notifyDownloadImage(Activity activity, JSONObject data) {
        Logger.debug("==+" + TAG, "notifyDownloadImage -> " + data);
        String imageType = "";
        String image = "";
        String filename = "";
        int insertAlbum = 0;
        try {
            imageType = data.getString("image_type");
            image = data.getString("image");
            filename = data.getString("filename");
            // `insert_album` is read last, so its absence still leaves the other three fields set.
            insertAlbum = data.getInt("insert_album");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if ("http".equalsIgnoreCase(imageType)) {
            downloadPostImage(image, filename);
        } else if (ENCODE_TYPE.equalsIgnoreCase(imageType)) {
            downloadImageToAlbum(activity, image, filename);
        }
    }

    /**
     * Decodes a base64 image and saves it under the photos path as `IMG_100_<name>.jpg`. The id is
     * fixed at 100, so the same filename always maps to the same file. For example `cat` gives
     * `IMG_100_cat.jpg`, and an empty name gives `IMG_100_A.jpg`.
     */
    private void downloadImageToAlbum(final Activity activity, String imageEncode, String filename) {
        final Post post = new Post();
        post.id = 100;
        post.title = TextUtils.isEmpty(filename) ? "A" : filename;
        final String fileName = "IMG_" + post.id + "_" + post.title + ".jpg";
        sg.bigo.core.task.TaskExecutor.getInstance().execute(TaskType.WORK, new Runnable() {

            @Override
            public void run() {
                String filename = ImageProcessor.getInstance().getPhotosPath();
                File fileExist = new File(filename, fileName);
                // Rejects names that resolve outside the photos folder. For example `a/../../b`
                // yields `IMG_100_a/../../b.jpg`, which canonicalises above the folder and is
                // refused. A null photos path is checked against the empty path.
                if (!isInsideFolder(new File(filename == null ? "" : filename), fileExist)) {
                    ToastUtils.show(R.string.s_compress_image_fail, Toast.LENGTH_SHORT);
                    return;
                }
                // An existing file counts as already downloaded; nothing is decoded or
                // overwritten.
                if (fileExist.exists()) {
                    ToastUtils.show("已经下载过了", Toast.LENGTH_SHORT);
                    return;
                }
                Bitmap bitmap = ImageUtils.decodeBase64Bitmap(imageEncode);
                String photoName = null;
                if (bitmap != null) {
                    try {
                        // A null bitmap or a save error leaves `photoName` null, which the
                        // main-thread step reports as a failure.
                        photoName = ImageUtils.saveBitmapNamed(filename, fileName, false, bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                final String filePath = photoName;
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(filePath)) {
                            ToastUtils.show(R.string.s_compress_image_fail, Toast.LENGTH_SHORT);
                        } else {
                            // Copying into MediaStore runs on the main thread after the save, so
                            // the picture shows up in the gallery.
                            ImageUtils.copyFileToMediaStore(activity, filePath, null);
                            Logger.debug(TAG, "filename, updateMediaLibrary end.");
                        }
                    }
                });
            }
        });
    }

    /**
     * Canonicalises both paths, which resolves `..` and links, and checks the prefix. The trailing
     * separator stops a sibling like `/photos2/x` from passing for base `/photos`. An I/O error
     * counts as outside.
     */
    private static boolean isInsideFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Queues a background download of an image URL. The post id is the current time in
     * milliseconds so each call gets a new id; the title defaults to `I`.
     */
    private static void downloadPostImage(String imageUrl, String filename) {
        Post post = new Post();
        post.id = System.currentTimeMillis();
        post.title = TextUtils.isEmpty(filename) ? "I" : filename;
        try {
            FileDownloadManager downloadManager = FileDownloadManager.getInstance();
            if (TextUtils.isEmpty(imageUrl)) {
                ToastUtils.show(R.string.s_error_post_image_get, Toast.LENGTH_SHORT);
            } else {
                downloadManager.foreground = false;
                downloadManager.downloadPost(post, imageUrl, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the caller's post with the card from the JSON and opens the share dialog. It does
     * nothing when no post was supplied.
     */
    private static void notifyNewShare(Activity activity, JSONObject data, Post post) {
        Logger.debug("==+" + TAG, "notifyNewShare -> " + data);
        String cover = "";
        String title = "";
        String desc = "";
        String url = "";
        try {
            // Fields are read in order; after the first missing key the remaining ones stay empty
            // but the share still proceeds.
            cover = data.getString("cover");
            title = data.getString("title");
            desc = data.getString("desc");
            url = data.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (post != null) {
            post.canShare = 1;
            post.title = title;
            post.excerpt = desc;
            post.image = cover;
            post.imageSmall = cover;
            post.shareUrl = url;
            ShareManager.getInstance().showShareDialog(activity, post, false);
        }
    }

    /**
     * Fetches server share data and shares its `shareMaster` card to the platform given by `type`.
     * Network errors and a missing card end silently.
     */
    private void notifyMasterShare(final Activity activity, final JSONObject data) {
        Logger.debug("==+" + TAG, "notifyMasterShare -> " + data);
        final Post sharePost = new Post();
        ShareManager.getInstance().fetchShareData(new ApiListener() {

            @Override
            public void onErrorResponse(VolleyError e) {
            }

            @Override
            public void onResponse(Object obj) {
                String type = "";
                try {
                    // `type` is read only once the response arrives, from the JSON captured by the
                    // callback.
                    type = data.getString("type");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ShareDataResult result = (ShareDataResult) obj;
                if (result != null && result.data != null && result.data.shareMaster != null) {
                    sharePost.title = result.data.shareMaster.title;
                    sharePost.shareExcerpt = result.data.shareMaster.desc;
                    sharePost.imageSmall = result.data.shareMaster.cover;
                    sharePost.image = result.data.shareMaster.cover;
                    sharePost.shareUrl = result.data.shareMaster.url;
                    sharePost.canShare = 1;
                    shareToPlatform(activity, type, sharePost);
                }
            }
        });
    }

    /**
     * Fetches share data and opens the income-share screen with its `shareMoney` part. A null
     * activity, an error or a missing part does nothing.
     */
    private void notifyMasterShareMoney(final Activity activity) {
        if (activity == null)
            return;
        ShareManager.getInstance().fetchShareData(new ApiListener() {

            @Override
            public void onErrorResponse(VolleyError e) {
            }

            @Override
            public void onResponse(Object obj) {
                ShareDataResult result = (ShareDataResult) obj;
                if (result != null && result.data != null && result.data.shareMoney != null) {
                    UIHelper.openIncomeShare(activity, result.data.shareMoney);
                }
            }
        });
    }

    /**
     * Claims the reward for `key`; a missing key is passed on as the empty string.
     */
    private static void notifyReadGold(JSONObject data) {
        Logger.debug("==+" + TAG, "notifyReadGold -> " + data);
        String key = "";
        try {
            key = data.getString("key");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        InteractionManager.getInstance().claimGold(key);
    }

    /**
     * Opens a chat timeline. `hello_uid` is used directly when present; otherwise `uid` is
     * resolved through a user-info request.
     */
    private void openDrararioIm(Activity activity, JSONObject data) {
        Logger.debug("==+" + TAG, "openDrararioIm -> " + data);
        String uid = "";
        String helloUid = "";
        try {
            // `uid` is read first, so when it is missing `hello_uid` is never read and the method
            // returns below.
            uid = data.getString("uid");
            helloUid = data.getString("hello_uid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(helloUid)) {
            // `parseLong` throws on non-numeric text, and `dispatch`'s catch-all absorbs it.
            UIHelper.openTimelineById(activity, Long.parseLong(helloUid));
            return;
        }
        if (TextUtils.isEmpty(uid))
            return;
        UserManager.getInstance().requestUserInfo(UserManager.getInstance().getSession(), Long.parseLong(uid), 0L, new ApiListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
            }

            @Override
            public void onResponse(Object obj) {
                UserResult userResult = (UserResult) obj;
                if (userResult != null && userResult.user != null) {
                    // The timeline opens with the `helloUid` from the fetched user, not the `uid`
                    // that was looked up.
                    openHelloChat(activity, userResult.user.helloUid);
                }

            }

        });
    }

    private static void openHelloChat(Activity activity, final long helloUid) {
        UIHelper.openTimelineById(activity, helloUid);
    }

    /**
     * Runs a WeChat-style login with `params`, posts the received token to the server, and shares
     * the card that comes back. Nothing happens when the app check fails.
     */
    private void weixinTokenShare(final Activity activity, final JSONObject data) {
        String params = "";
        try {
            params = data.getString("params");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!ShareManager.getInstance().isWeChatInstalled())
            return;
        WechatAuthManager.getInstance().login(new ThirdPartyAuth.AuthResultListener() {
            @Override
            public void onTokenReceivedWithType(String token, String type) {
                UserManager.getInstance();
                String session = UserManager.getSession();
                ApiListener listener = new ApiListener() {
                    @Override
                    public void onResponse(Object obj) {
                        TokenShareResult result = (TokenShareResult) obj;
                        if (result != null && result.data != null) {
                            Post post = new Post();
                            post.title = result.data.title;
                            post.shareExcerpt = result.data.summary;
                            post.imageSmall = result.data.icon;
                            post.shareUrl = result.data.shareUrl;
                            post.canShare = 1;
                            // The share target is the `type` field of the original JSON, not the
                            // token type.
                            shareByJsonType(activity, data, post);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError e) {
                        // The error toast shows the Volley message, or fixed text when no error
                        // object is given.
                        String msg = "接口错误";
                        if (e != null) {
                            msg = e.getMessage();
                        }
                        ToastUtils.show(msg, Toast.LENGTH_SHORT);
                    }
                };

                // Builds a signed POST. `t` is computed by `sign()` only after `s`, `token` and
                // `type` have been added, so new params belong before that line.
                RequestWrapper request = new RequestWrapper(Request.Method.POST, "wechat/tokenshare", FromSource.getRequestConfiguration().getAppRequestFrom(), true);
                request.addParam("s", session);
                request.addParam("token", token);
                request.addParam("type", type);
                request.addParam("t", request.sign());
                request.setRequest(DailyApi.applyDefaultRetryPolicy(new PostObjectRequest(request.getFullUrl(), request.params, new TokenShareResult(), listener)));
                request.send();
            }

            @Override
            public void onLoginCancelOrOther(String type) {
            }

            @Override
            public void onAuthResult(String token, String type) {
            }
        }, params);
    }

    /**
     * Picks a login flow by `platform` (`wechat`, `qq` or `sina`), each gated on its app being
     * available, and passes the token to `shareToken`. Any other platform, or a missing one, does
     * nothing.
     */
    private void oauthTokenShare(final Activity activity, final JSONObject data) {
        String platform = "";
        try {
            platform = data.getString("platform");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(platform))
            return;
        if ("wechat" .equals(platform)) {
            if (!ShareManager.getInstance().isWeChatInstalled())
                return;
            WechatAuthManager.getInstance().login(new ThirdPartyAuth.AuthResultListener() {

                @Override
                public void onLoginCancelOrOther(String type) {
                }

                @Override
                public void onAuthResult(String token, String type) {
                }

                @Override
                public void onTokenReceivedWithType(String token, String type) {
                    shareToken(activity, data, type, token);
                }
            }, platform);
        } else if ("qq" .equals(platform)) {
            if (!ShareManager.getInstance().isQQInstalled())
                return;
            QQAuthManager.getInstance().login(new ThirdPartyAuth.AuthResultListener() {

                @Override
                public void onLoginCancelOrOther(String type) {
                }

                @Override
                public void onAuthResult(String token, String type) {
                }

                @Override
                public void onTokenReceivedWithType(String token, String type) {
                    shareToken(activity, data, type, token);
                }
            }, platform);
        } else if ("sina" .equals(platform)) {
            if (!ShareManager.getInstance().isWeiboInstalled())
                return;
            SinaAuthManager.getInstance().login(new ThirdPartyAuth.AuthResultListener() {

                @Override
                public void onLoginCancelOrOther(String type) {
                }

                @Override
                public void onAuthResult(String token, String type) {
                }

                @Override
                public void onTokenReceivedWithType(String token, String type) {
                    shareToken(activity, data, type, token);
                }
            }, platform);
        }
    }

    /**
     * Posts the token, its type and the JSON's `params` to the share-token endpoint. On success it
     * builds a link card and shares it by the JSON's `type`. The signing order matches
     * `weixinTokenShare`.
     */
    private void shareToken(final Activity activity, final JSONObject data, final String tokenType, final String token) {
        String params = "";
        try {
            params = data.getString("params");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UserManager.getInstance();
        String session = UserManager.getSession();
        ApiListener listener = new ApiListener() {
            @Override
            public void onResponse(Object obj) {
                TokenShareResult result = (TokenShareResult) obj;
                if (result != null && result.data != null) {
                    Post post = new Post();
                    post.title = result.data.title;
                    post.shareExcerpt = result.data.summary;
                    post.imageSmall = result.data.icon;
                    post.shareUrl = result.data.shareUrl;
                    post.canShare = 1;
                    shareByJsonType(activity, data, post);
                }
            }

            @Override
            public void onErrorResponse(VolleyError e) {
                String msg = "接口错误";
                if (e != null) {
                    msg = e.getMessage();
                }
                ToastUtils.show(msg, Toast.LENGTH_SHORT);
            }
        };

        RequestWrapper request = new RequestWrapper(Request.Method.POST, "sns/share/token", FromSource.getRequestConfiguration().getAppRequestFrom(), true);
        request.addParam("s", session);
        request.addParam("type", tokenType);
        request.addParam("token", token);
        request.addParam("params", params);
        request.addParam("t", request.sign());
        request.setRequest(DailyApi.applyDefaultRetryPolicy(new PostObjectRequest(request.getFullUrl(), request.params, new TokenShareResult(), listener)));
        request.send();
    }

    /**
     * Asks for location permission and opens match loading either way. A location fix is requested
     * first only when permission is granted, so the screen opens once the callback arrives.
     */
    private void goMatchCallBuddy(Activity activity) {
        Logger.debug(TAG, "goMatchCallBuddy -> ");
        if (!UIHelper.isActivityAlive(activity)) {
            return;
        }
        PermissionRequester.request(activity, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Consumer<PermissionResult>() {
                    @Override
                    public void accept(PermissionResult permissionResult1) throws Exception {
                        if (permissionResult1.status == PermissionResult.Status.GRANTED) {
                            LocationUtils.getInstance().requestLocation(true, new LocationUtils.LocationCallback() {
                                @Override
                                public void onLocationResult(LocationItem locationItem) {
                                    UIHelper.openMatchLoading(activity);
                                }
                            });
                        } else {
                            UIHelper.openMatchLoading(activity);
                        }
                    }
                });
    }

    /**
     * Users not yet flagged as match-tested go through a server check. A false result sends them
     * to the start test; a true result, or the flag being set, proceeds to `goMatch` with the JSON
     * `type`.
     */
    private void handleMatch(final Activity activity, JSONObject data) {
        Logger.debug(TAG, "goMatchTest -> ");
        if (activity == null) {
            return;
        }
        String type = "";
        try {
            type = data.getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!MarkSettingManager.getInstance().setting.isMatchTest) {
            // The captured copy is needed because `type` is reassigned in the try block and so
            // cannot be used inside the callback.
            final String matchType = type;
            UserManager.getInstance().fetchMatchFlowInit(new InteractionManager.ResultCallback2() {

                @Override
                public void onResult(boolean result) {
                    if (!result) {
                        UIHelper.openMatchStartTest(activity, true);
                    } else {
                        goMatch(activity, matchType);
                    }
                }
            });
        } else {
            goMatch(activity, type);
        }
    }

    /**
     * Maps `quick` to mode 1 and `voice` to mode 2, ignoring case. Any other or empty type opens
     * nothing.
     */
    private static void goMatch(final Activity activity, String type) {
        Logger.debug(TAG, "goMatch -> type = " + type);
        if (activity == null) {
            return;
        }
        if (!TextUtils.isEmpty(type)) {
            if ("quick".equalsIgnoreCase(type)) {
                MatchLoadingActivity.start(activity, 1);
            } else if ("voice".equalsIgnoreCase(type)) {
                MatchLoadingActivity.start(activity, 2);
            }
        }
    }

    /**
     * Reads the JSON `type`, empty if absent, and shares the post to that platform.
     */
    private void shareByJsonType(Activity activity, JSONObject data, Post post) {
        String type = "";
        try {
            type = data.getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        shareToPlatform(activity, type, post);
    }

    /**
     * Shares a link card to the platform named by `type`, checking the matching app first. Unknown
     * types do nothing. `currentPost` is cleared before sharing so an earlier post is not reused.
     */
    private static void shareToPlatform(final Activity activity, String type, Post post) {
        ShareManager.getInstance().currentPost = null;
        if ("weixin" .equals(type)) {
            if (!ShareManager.getInstance().isWeChatInstalled())
                return;
            ShareManager.getInstance().shareLinkToWeChat(post);
        } else if ("pengyouquan" .equals(type)) {
            if (!ShareManager.getInstance().isWeChatInstalled())
                return;
            ShareManager.getInstance().shareLinkToWeChatTimeline(post);
        } else if ("qq" .equals(type)) {
            if (!ShareManager.getInstance().isQQInstalled())
                return;
            ShareManager.getInstance().shareLinkToQQ(post);
        } else if ("qqzone" .equals(type)) {
            // The QQ space target checks `isQQAvailable`, while plain QQ checks `isQQInstalled`.
            if (!ShareManager.getInstance().isQQAvailable())
                return;
            ShareManager.getInstance().shareLinkToQzone(post);
        } else if ("weibo" .equals(type)) {
            if (!ShareManager.getInstance().isWeiboInstalled())
                return;
            ShareManager.getInstance().shareLinkToWeibo(post);
        } else if ("sms" .equals(type)) {
            // The SMS body is excerpt, newline, title, two spaces, then URL. Literal backslash-n
            // pairs in the text are then turned into real line breaks, so an excerpt `a\nb`
            // arriving as two characters prints on two lines.
            String content = post.shareExcerpt + "\n" + post.title + "  " + post.shareUrl;
            content = content.replace("\\n", "\n");
            DeviceUtil.sendSms("", content);
        } else if ("all" .equals(type)) {
            // The dialog needs a live activity; a null or finished one skips the share.
            if (activity == null || !UIHelper.isActivityAlive(activity))
                return;
            ShareManager.getInstance().showShareDialog(activity, post, false);
        }
    }

    /**
     * Image-post counterpart of `shareToPlatform` used for locally saved images. It has no SMS
     * branch, and `all` checks only for null.
     */
    private static void shareToPlatformDirect(final Activity activity, String type, Post post) {
        ShareManager.getInstance().currentPost = null;
        if ("weixin" .equals(type)) {
            if (!ShareManager.getInstance().isWeChatInstalled())
                return;
            ShareManager.getInstance().shareAuthorToWeChat(post);
        } else if ("pengyouquan" .equals(type)) {
            if (!ShareManager.getInstance().isWeChatInstalled())
                return;
            ShareManager.getInstance().shareAuthorToWeChatTimeline(post);
        } else if ("qq" .equals(type)) {
            if (!ShareManager.getInstance().isQQInstalled())
                return;
            ShareManager.getInstance().shareImagePostToQQ(post);
        } else if ("qqzone" .equals(type)) {
            if (!ShareManager.getInstance().isQQAvailable())
                return;
            ShareManager.getInstance().shareImageToQzone(post);
        } else if ("weibo" .equals(type)) {
            if (!ShareManager.getInstance().isWeiboInstalled())
                return;
            ShareManager.getInstance().shareImageToWeibo(post);
        } else if ("all" .equals(type)) {
            if (activity == null)
                return;
            ShareManager.getInstance().showShareDialog(activity, post, false);
        }
    }


    /**
     * Starts downloading the URL after `#` under the caller's post, which may be null.
     */
    private static void notifyInstall(String link, Post post) {
        Logger.debug(TAG, "notifyInstall -> " + link);
        String[] subCmds = link.split("#");
        String downloadUrl = subCmds[1];
        DownloadManagerCenter.getInstance().startDownload(post, downloadUrl, 0);
    }

    /**
     * Only forwards to listeners; the link itself is not inspected.
     */
    private void notifyOpenDanmu(String link) {
        Logger.debug(TAG, "notifyOpenDanma -> " + link);
        notifyDanmuListeners(link);
    }

    private void notifyOpenReadArticle(String link) {
        Logger.debug(TAG, "notifyOpenReadArticle -> " + link);
        notifyArticleListeners(link);
    }

    /**
     * Opens the main screen and then notifies listeners. A null activity skips both, although the
     * activity is not otherwise used.
     */
    private void goIndex(Activity activity) {
        if (activity != null) {
            UIHelper.openMainDelayed();
            notifyIndexListeners();
        }
    }

    /**
     * The text after `#` is parsed as a JSON camera config. A missing `#` part throws into
     * `dispatch`'s catch.
     */
    private static void goCameraNew(Activity activity, String link, Configuration
            initialConfig) {
        Logger.debug(TAG, "goCameraNew -> " + link);
        String[] subCmds = link.split("#");
        String config = subCmds[1];
        FSLinkConfig linkConfig = FSLinkConfig.linkJsonConfig(config);
        UIHelper.openFSLink(activity, linkConfig, initialConfig);
    }

    private static void goCamera(Activity activity, String link, Configuration initialConfig) {
        Logger.debug(TAG, "goCamera -> " + link);
        String[] subCmds = link.split("#");
        // `split` drops trailing empty strings, so both `camera` and `camera#` give one element
        // and open the camera with no config.
        if (subCmds.length == 1 && subCmds[0].equals(PREFIX_CAMERA)) {
            UIHelper.openFSLink(activity, (FSLinkConfig) null, initialConfig);
            return;
        }
        // `cameraX` also gives one element but is not equal to `camera`, so this index throws into
        // `dispatch`'s catch.
        String config = subCmds[1];
        FSLinkConfig linkConfig = FSLinkConfig.linkIdsConfig(config);
        UIHelper.openFSLink(activity, linkConfig, initialConfig);
    }

    /**
     * Opens post detail by id, for example `openvideo#42` opens post 42. A blank or non-numeric id
     * does nothing.
     */
    private static void goVideoPostDetail(Activity activity, String link) {
        Logger.debug(TAG, "goVideoPostDetail -> " + link);
        String[] subCmds = link.split("#");
        String postId = subCmds[1];
        if (StringUtils.isBlank(postId))
            return;
        try {
            UIHelper.openPostById((Context) activity, Long.parseLong(postId), (FsEventStatHelper.ArgFrom) null);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the preview of the current post's images at the index after `#`. A non-numeric index
     * falls back to 0; a missing `#` part throws into `dispatch`'s catch. Without a post, only the
     * error toast is shown.
     */
    private void goPictureBrowser(final Activity activity, String link, final Post post) {
        Logger.debug(TAG, "goPictureBrowser -> " + link);
        if (activity == null)
            return;
        String[] subCmds = link.split("#");
        int selected = 0;
        try {
            selected = Integer.parseInt(subCmds[1]);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        final int finalSelected = selected;
        if (post != null) {
            DailyApi.getPostImages(UserManager.getInstance().getSession(), post.id, new ApiListener() {

                @Override
                public void onErrorResponse(VolleyError e) {
                    ToastUtils.show(activity.getResources().getString(R.string.s_error_obtain_post_pics), Toast.LENGTH_SHORT);
                }

                @Override
                public void onResponse(Object obj) {
                    PicturesResult images = (PicturesResult) obj;
                    if (images != null && images.pictures != null) {
                        ArrayList<PhotoModel> data = new ArrayList<PhotoModel>();
                        List<String> posterUrls = images.pictures;
                        for (String str : posterUrls) {
                            PhotoModel photo = new PhotoModel();
                            photo.setChecked(true);
                            photo.setOriginalPath(str);
                            data.add(photo);
                        }

                        // Attaches locally known URLs by position: entry i of `metaExtra.images`
                        // becomes the cache path of photo i. With 3 fetched pictures and 2 local
                        // entries, the first two get cache paths.
                        if (post != null && post.metaExtra != null && post.metaExtra.images != null) {
                            ArrayList<String> urlArr = post.metaExtra.images;
                            for (int i = 0; i < urlArr.size(); i++) {
                                for (int j = 0; j < data.size(); j++) {
                                    if (j == i) {
                                        String postImg = urlArr.get(i).toString();
                                        PhotoModel photo = data.get(j);
                                        photo.setCachePath(postImg);
                                        break;
                                    }
                                }
                            }
                        }

                        // An empty picture list gets its own toast instead of opening an empty
                        // preview.
                        if (data.isEmpty()) {
                            ToastUtils.show(activity.getString(R.string.s_empty_obtain_post_pics), Toast.LENGTH_SHORT);
                        } else {
                            UIHelper.openPhotoPreview(activity, data, post, finalSelected);
                        }
                    } else {
                        ToastUtils.show(activity.getString(R.string.s_error_obtain_post_pics), Toast.LENGTH_SHORT);
                    }
                }
            });
        } else {
            ToastUtils.show(activity.getResources().getString(R.string.s_error_obtain_post_pics), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Previews a comment's large images starting at `commentImageIndex`. Without images it shows
     * the empty toast.
     */
    private void goUICommentImagesBrowser(Activity activity, JSONObject data, Post post) {
        Logger.debug(TAG, "goUICommentImagesBrowser -> ");
        FSLinkCallback callback = new Gson().fromJson(data.toString(),
                FSLinkCallback.class);
        if (callback == null) {
            logJsonConfigError("goUICommentImagesBrowser");
            return;
        }
        if (callback.commentImagesLarge != null && !callback.commentImagesLarge.isEmpty()) {
            ArrayList<PhotoModel> picData = new ArrayList<PhotoModel>();
            List<String> imgUrls = callback.commentImagesLarge;
            for (String str : imgUrls) {
                PhotoModel photo = new PhotoModel();
                photo.setChecked(true);
                photo.setOriginalPath(str);
                picData.add(photo);
            }
            int commentImageIndex = callback.commentImageIndex;
            // Out-of-range indexes fall back to the first image. With 3 images, index 5 becomes 0
            // while index 2 is kept; index 0 and negatives also yield 0.
            if (commentImageIndex <= 0 || commentImageIndex > picData.size() - 1)
                commentImageIndex = 0;
            UIHelper.openPhotoPreview(activity, picData, post, commentImageIndex);
        } else {
            ToastUtils.show(activity.getString(R.string.s_empty_obtain_post_pics), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Sends the text after `#` to the material-package detail API and opens the returned package.
     * Errors and empty results do nothing.
     */
    private void goMaterialPackageDetail(final Activity activity, String link) {
        if (activity == null)
            return;
        Logger.debug(TAG, "goMaterialPackageDetail -> " + link);
        String[] subCmds = link.split("#");
        String downloadUrl = subCmds[1];
        if (StringUtils.isBlank(downloadUrl))
            return ;
        DailyApi.getMaterialPackageDetail(UserManager.getInstance().getSession(), downloadUrl, new ApiListener() {

            @Override
            public void onErrorResponse(VolleyError e) {

            }

            @Override
            public void onResponse(Object obj) {
                MaterialPackageDetailResult result = (MaterialPackageDetailResult) obj;
                if (result != null && result.data != null) {
                    UIHelper.openMaterialInfo(activity, result.data.packageDetail, true);
                }
            }
        });
    }

    private static void logJsonConfigError(String msg) {
        Logger.debug(TAG, "onErrorAtJsonConfigCallback: \nfrom = " + msg);
    }

    /**
     * Each notifier walks the weak list and skips listeners that have been collected. Iteration is
     * not guarded, so registering a listener from inside a callback would change the list
     * mid-loop.
     */
    private void notifyDanmuListeners(String link) {
        if (listeners != null && !listeners.isEmpty()) {
            for (WeakReference<LinkListenerAdapter> reference : listeners) {
                LinkListenerAdapter listener = reference.get();
                if (listener != null) {
                    listener.onTriggerDanmu();
                }
            }
        }
    }

    private void notifyIndexListeners() {
        if (listeners != null && !listeners.isEmpty()) {
            for (WeakReference<LinkListenerAdapter> reference : listeners) {
                LinkListenerAdapter listener = reference.get();
                if (listener != null) {
                    listener.onGoIndex();
                }
            }
        }
    }

    private void notifyArticleListeners(String link) {
        if (listeners != null && !listeners.isEmpty()) {
            for (WeakReference<LinkListenerAdapter> reference : listeners) {
                LinkListenerAdapter listener = reference.get();
                if (listener != null) {
                    listener.onReadArticle();
                }
            }
        }
    }

    /**
     * Delivers the reply request as a comment click with no view.
     */
    private void notifyCommentOnReply(Comment comment, long postId) {
        Logger.debug(TAG, "notifyDispatchCommentOnReply");
        if (listeners != null && !listeners.isEmpty()) {
            for (WeakReference<LinkListenerAdapter> reference : listeners) {
                LinkListenerAdapter listener = reference.get();
                if (listener != null) {
                    listener.onCommentClick(null, comment, postId);
                }
            }
        }
    }

    /**
     * Uses the same `onCommentClick` callback as the reply notifier.
     */
    private void notifyCommentOnMore(Comment comment, long postId) {
        Logger.debug(TAG, "notifyDispatchCommentOnMore");
        if (listeners != null && !listeners.isEmpty()) {
            for (WeakReference<LinkListenerAdapter> reference : listeners) {
                LinkListenerAdapter listener = reference.get();
                if (listener != null) {
                    listener.onCommentClick(null, comment, postId);
                }
            }
        }
    }

    /**
     * Wraps any value starting with `http`, including https, as the app prefix plus `openurl#`
     * plus the value; anything else is returned unchanged.
     */
    public static String buildOpenUrlLink(String realLink) {
        if (realLink.startsWith("http")) {
            return PREFIX_DRARARIO_LINK + PREFIX_OPEN_URL + "#" + realLink;
        } else {
            return realLink;
        }
    }

    /**
     * Index 2 yields the prefix plus `picbrower#2`, which `dispatch` sends to `goPictureBrowser`
     * with 2 selected.
     */
    public static String buildPicBrowserLink(int index) {
        return PREFIX_DRARARIO_LINK + PREFIX_PIC_BROWSER + "#" + index;
    }

    /**
     * The JSON is appended unencoded. `{"action":"coin_video_task"}` contains no `%` or `+`, so
     * `dispatchJsonAction` decodes it unchanged.
     */
    private static String buildCoinVideoTaskLink() {
        JSONObject config = new JSONObject();
        try {
            config.put(KEY_ACTION, ACTION_COIN_VIDEO_TASK);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return PREFIX_DRARARIO_LINK + PREFIX_JSON
                + "#" + config.toString();
    }

    /**
     * Registers a listener at most once, comparing by identity. References cleared by the
     * collector are gathered during the loop and removed after it, since removing while iterating
     * would throw.
     */
    public final void addListener(LinkListenerAdapter listener) {
        if (listener == null) {
            return;
        }
        boolean isExist = false;
        List<WeakReference<LinkListenerAdapter>> needDel = new ArrayList<WeakReference<LinkListenerAdapter>>();
        for (WeakReference<LinkListenerAdapter> reference : listeners) {
            if (reference.get() == null) {
                needDel.add(reference);
                continue;
            }
            if (reference.get() == listener) {
                isExist = true;
            }
        }
        if (!isExist) {
            listeners.add(new WeakReference<LinkListenerAdapter>(listener));
        }
        if (!needDel.isEmpty()) {
            listeners.removeAll(needDel);
        }
    }

    /**
     * Drops every reference to this listener plus any cleared ones. Removing a listener that was
     * never added is a no-op.
     */
    public final void removeListener(LinkListenerAdapter listener) {
        if (listener == null) {
            return;
        }
        List<WeakReference<LinkListenerAdapter>> needDel = new ArrayList<WeakReference<LinkListenerAdapter>>();
        for (WeakReference<LinkListenerAdapter> reference : listeners) {
            if (reference.get() == null || reference.get() == listener) {
                needDel.add(reference);
            }
        }
        if (!needDel.isEmpty()) {
            listeners.removeAll(needDel);
        }
    }

    public interface LinkListener {

        void onGoIndex();

        void onTriggerDanmu();

        void onReadArticle();
    }

    /**
     * No-op base that listeners subclass, overriding only the callbacks they need. Because it is
     * held weakly, the owner must keep its own strong reference. `onAudioPlay` is final and cannot
     * be overridden.
     */
    public static class LinkListenerAdapter implements CommentAdapter.OnCommentActionListener, LinkListener {

        @Override
        public void onGoIndex() {
        }

        @Override
        public void onTriggerDanmu() {
        }

        @Override
        public void onReadArticle() {
        }

        @Override
        public final void onAudioPlay(int position) {

        }

        @Override
        public void onAvatarClick(View view, Comment comment, long postId) {

        }

        @Override
        public void onCommentClick(View view, Comment comment, long postId) {

        }

    }
}
