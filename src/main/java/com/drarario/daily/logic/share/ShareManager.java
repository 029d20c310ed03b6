/*
 * Routes posts and web pages to the QQ, Qzone, WeChat and Weibo share screens through one lazily
 * created singleton. showShareDialog and shareWebPage check the network, open a DialogUtils share
 * dialog, and map each tapped target to a per-target method after that target's install check.
 * Each per-target method fills an Intent with target-specific extras and starts
 * WeChatShareActivity, QQShareActivity, QZoneShareActivity or WBShareActivity from the application
 * context. Some first build a thumbnail on a worker task, or download a GIF behind a loading
 * dialog, before starting the screen. currentPost is shared state: the dialogs set or clear it,
 * and notifyShareResult later reads it to request the share reward.
 */
package com.drarario.daily.logic.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drarario.daily.AppContextHolder;
import com.drarario.daily.FromSource;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.BooleanResult;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.ShareDataResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.request.GetRequest;
import com.drarario.daily.api.request.RequestWrapper;
import com.drarario.daily.cache2.ConfigCache2;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.logic.camera.CameraStorage;
import com.drarario.daily.logic.download.core.GifDownloader;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.share.qq.QQShareActivity;
import com.drarario.daily.logic.share.qzone.QZoneShareActivity;
import com.drarario.daily.logic.share.sina.WBShareActivity;
import com.drarario.daily.logic.share.wechat.WeChatShareActivity;
import com.drarario.daily.util.AppInfoUtil;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.util.ImageUtils;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.NetworkUtils;
import com.drarario.daily.util.StringUtils;
import com.drarario.xiaozu.R;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import sg.bigo.common.ToastUtils;
import sg.bigo.core.task.TaskType;

public class ShareManager {

    private final static String TAG = ShareManager.class.getSimpleName();

    /**
     * QQ登录需要的appId
     */
    public final static String QQ_APP_ID = "YOUR_QQ_APP_ID";

    /**
     * Folder under the camera temp dir where thumbnails, icon copies and prepared images are
     * written before being handed to a share screen. It is set once in the constructor, and
     * getShareCacheDir returns it.
     */
    public String shareCacheDir = "";

    /**
     * Marked volatile so the double-checked lock in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile ShareManager instance = null;

    /**
     * 分享图片缩略图
     */
    public static final int THUMB_SIZE = 150;

    /**
     * The picture a post without one is shared with, on the image storage's download domain
     * (qiniu.download.domain, as UploadManager reads it; img.example when unset).
     */
    public static String defaultShareImageUrl() {
        // The system property is read on every call, so a change to it affects the next share that
        // needs a fallback picture.
        return "http://" + System.getProperty("qiniu.download.domain", "img.example") + "/460x0w.jpg";
    }

    /**
     * Toast text shown when an image share to QQ ends with no local file to send.
     */
    String errorMessage = "获取分享图失败";

    /**
     * notifyShareResult compares its materialUnlockType argument with this key to decide whether
     * to set the share_success_refresh flag.
     */
    public static final String MATERIAL_UNLOCK_KEY = "material_unlock";
    public static final String EMOTICON_UNLOCK_KEY = "emoticon_unlock";

    /**
     * Private, so getInstance is the only way to build one. Field initializers run before this
     * body, so context already holds the application context when Tencent.createInstance uses it.
     * tencent has no initializer and is still null here, so the check passes on construction and
     * the Tencent object is created exactly once per instance.
     */
    private ShareManager() {
        shareCacheDir = CameraStorage.getTempDir() + File.separator + "cache_share";

        if (tencent == null) {
            tencent = Tencent.createInstance(ShareManager.QQ_APP_ID, context);
        }

    }

    /**
     * Double-checked locking: the unlocked first check keeps later calls cheap, and the second
     * check inside the lock stops two threads that both saw null from each building an instance.
     */
    public static ShareManager getInstance() {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }

    /**
     * 检测微信，需要安装才能分享
     *
     * @return true - 微信已安装；false - 微信未安装
     */
    public final boolean isWeChatInstalled() {
        // Shows the not-installed toast itself, so callers only need to return on false.
        boolean installed = AppInfoUtil.isAppInstalled("com.tencent.mm");
        if (!installed) {
            ToastUtils.show(context.getString(R.string.s_install_weixin_none), Toast.LENGTH_SHORT);
        }
        return installed;
    }

    /**
     * 检测微博，需要安装才能分享
     *
     * @return true - 微博已安装；false - 微博未安装
     */
    public final boolean isWeiboInstalled() {
        // Either of the two package names counts as installed.
        boolean installed = AppInfoUtil.isAppInstalled("com.sina.weibog3") || AppInfoUtil.isAppInstalled("com.sina.weibo");
        if (!installed) {
            ToastUtils.show(context.getString(R.string.s_install_weibo_none), Toast.LENGTH_SHORT);
        }
        return installed;
    }

    /**
     * 检测QQ，需要安装才能分享
     *
     * @return true - QQ已安装；false - QQ未安装
     */
    public final boolean isQQInstalled() {
        boolean installed = AppInfoUtil.isAppInstalled("com.tencent.mobileqq");
        if (!installed) {
            ToastUtils.show(context.getString(R.string.s_install_qq_none), Toast.LENGTH_SHORT);
        }
        return installed;
    }

    /**
     * 检测QQ/QZone，需要安装才能分享
     *
     * @return true - QQ/QZone已安装；false - QQ/QZone未安装
     */
    public final boolean isQQAvailable() {
        // Gives the same result and toast as isQQInstalled; the Qzone branches call this one.
        if (!isQQInstalled()) {
            return false;
        }
        return true;
    }

    /**
     * 返回分享的缓存目录
     */
    public final String getShareCacheDir() {
        return shareCacheDir;
    }

    /**
     * 主动唤出分享页
     *
     * @param activity 外部activity
     * @param post     有分享url和内容信息
     */
    public final Dialog showShareDialog(final Activity activity, final Post post) {
        // Passes false for featuredEnabled.
        return showShareDialog(activity, post, false);
    }

    /**
     * The post the current share dialog was opened for. showShareDialog and shareWebPage clear it
     * before their checks, and only a dialog that passes every check sets it. notifyShareResult
     * reads it to choose which post earns the reward, so a share with no post behind it sends no
     * reward request.
     */
    public Post currentPost = null;
    /**
     * Application context rather than an Activity, so the long-lived singleton keeps no screen
     * alive. Every share Intent below is started from it, which is why each one sets
     * FLAG_ACTIVITY_NEW_TASK: a non-Activity context cannot start an activity without it.
     */
    Context context = AppContextHolder.appContext.getApplicationContext();

    /**
     * Lets code that shares without the dialog still mark the post that notifyShareResult should
     * reward.
     */
    public final void setCurrentPost(Post post) {
        currentPost = post;
    }

    /**
     * 主动唤出分享页
     *
     * @param activity        外部activity
     * @param post            有分享url和内容信息
     */
    public final Dialog showShareDialog(final Activity activity, final Post post, final boolean featuredEnabled) {
        // Cleared first, so every early return below leaves no stale post behind.
        currentPost = null;
        if (activity == null || post == null) {
            return null;
        }

        // isNetworkAvailable shows the network-error toast itself before returning false.
        if (!isNetworkAvailable()) {
            return null;
        }

        // Posts that forbid sharing get a toast and no dialog, and currentPost stays null.
        if (!post.canShare()) {
            ToastUtils.show(R.string.s_post_share_disable, Toast.LENGTH_SHORT);
            return null;
        }

        // Set only after the activity, network and canShare checks have all passed.
        currentPost = post;

        // post.typeGIF() becomes the dialog's first flag and the second is false; shareWebPage
        // passes false and true instead.
        return DialogUtils.showShareDialog(activity, post.typeGIF(), false, new DialogUtils.ShareActionListener() {
            @Override
            public void onShareToFriend() {
                Logger.debug(TAG, "onClickWeXinCirclr");
                if (!isWeChatInstalled()) {
                    return;
                }

                if (post != null) {
                    // Photo and image posts share the picture itself. Every other type, GIF
                    // included, shares a link, because the timeline branch has no GIF case.
                    if (isPhotoPost(post)) {
                        ShareManager.getInstance().shareAuthorToWeChatTimeline(post);
                    } else {
                        ShareManager.getInstance().shareLinkToWeChatTimeline(post);
                    }
                }
            }

            @Override
            public void onShareToWeixin() {
                Logger.debug(TAG, "onClickWeXin");
                if (!isWeChatInstalled()) {
                    return;
                }

                if (post != null) {
                    // Chat shares split three ways: photo posts send the image, GIF posts first
                    // download the animation behind a loading dialog, and all others send a link.
                    if (isPhotoPost(post)) {
                        getInstance().shareAuthorToWeChat(post);
                    } else if (isGifPost(post)) {
                        shareGifPostToWeChat(activity, post);
                    } else {
                        ShareManager.getInstance().shareLinkToWeChat(post);
                    }
                }
            }

            @Override
            public void onShareToWeibo() {
                Logger.debug(TAG, "onClickSinaWeibo");
                if (!isWeiboInstalled()) {
                    return;
                }

                if (post != null) {
                    // Same photo-or-link split as the timeline branch; Weibo has no GIF case
                    // either.
                    if (isPhotoPost(post)) {
                        ShareManager.getInstance().shareImageToWeibo(post);
                    } else {
                        ShareManager.getInstance().shareLinkToWeibo(post);
                    }
                }
            }

            @Override
            public void onShareToQzone() {
                Logger.debug(TAG, "onClickQzone");
                // Qzone gates on isQQAvailable, because the QQ package is what this file checks
                // for Qzone.
                if (!isQQAvailable()) {
                    return;
                }

                if (post != null) {
                    if (isPhotoPost(post)) {
                        ShareManager.getInstance().shareImageToQzone(post);
                    } else {
                        ShareManager.getInstance().shareLinkToQzone(post);
                    }
                }
            }

            @Override
            public void onShareToQq() {
                Logger.debug(TAG, "onClickQQ");
                if (!isQQInstalled()) {
                    return;
                }

                if (post != null) {
                    // Same three-way split as the WeChat chat branch: photo posts send the image,
                    // GIF posts download first, and all others send a link.
                    if (isPhotoPost(post)) {
                        ShareManager.getInstance().shareImagePostToQQ(post);
                    } else if (isGifPost(post)) {
                        shareGifPostToQQ(activity, post);
                    } else {
                        ShareManager.getInstance().shareLinkToQQ(post);
                    }
                }
            }

            @Override
            public void onCopyLink() {
                Logger.debug(TAG, "onClickCopylink");
                if (post != null) {
                    // 得到剪贴板管理器
                    android.text.ClipboardManager cmb = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(post.shareUrl);
                    ToastUtils.show("已经复制到剪贴板", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * 分享网页
     *
     * @param activity  用于网络检测
     * @param title     网页标题
     * @param summary   分享的摘要
     * @param image     分享小图，必填
     * @param targetUrl 分享的url
     * @param labelType 分享解锁类型
     */
    public final void shareWebPage(final Activity activity, final String title, final String summary, final String image, final String targetUrl, final String labelType, final boolean needUnlock) {
        // Cleared so that a notifyShareResult after a web-page share cannot reward whichever post
        // was shared before.
        currentPost = null;

        if (activity == null) {
            return;
        }

        // The first check uses the application context and shows a toast; the second uses the
        // activity and returns without a toast.
        if (!isNetworkAvailable()) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(activity)) {
            return;
        }

        // @formatter:off
        DialogUtils.showShareDialog(activity, false, true, new DialogUtils.ShareActionListener() {
            @Override
            public void onShareToFriend() {
                Logger.debug(TAG, "onClickWeXinCirclr");
                if (!isWeChatInstalled()) {
                    return;
                }
                // Every share target here needs both a URL and an image; when either is null the
                // tap does nothing. Copy link below needs only the URL.
                if (targetUrl != null && image != null) {
                    // labelType travels with the Intent as the material-unlock extra, next to the
                    // page fields.
                    getInstance().shareToWeChatTimeline(title, summary, image, targetUrl, labelType);
                }

            }

            @Override
            public void onShareToWeixin() {
                Logger.debug(TAG, "onClickWeXin");
                if (!isWeChatInstalled()) {
                    return;
                }

                if (targetUrl != null && image != null) {
                    getInstance().shareToWeChatSession(title, summary, image, targetUrl, labelType);
                }
            }

            @Override
            public void onShareToWeibo() {
                Logger.debug(TAG, "onClickSinaWeibo");
                if (!isWeiboInstalled()) {
                    return;
                }

                if (targetUrl != null && image != null) {
                    // The caller's image goes to Weibo as given; only the QQ and Qzone web-page
                    // shares swap it for the app icon.
                    getInstance().shareToWeibo(title, summary, image, targetUrl, labelType);
                }
            }

            @Override
            public void onShareToQzone() {
                Logger.debug(TAG, "onClickQzone");
                if (!isQQAvailable()) {
                    return;
                }

                if (targetUrl != null && image != null) {
                    getInstance().shareToQzone(title, summary, image, targetUrl, labelType);
                }
            }

            @Override
            public void onShareToQq() {
                Logger.debug(TAG, "onClickQQ");
                if (!isQQInstalled()) {
                    return;
                }

                if (targetUrl != null && image != null) {
                    getInstance().shareToQQ(title, summary, image, targetUrl, labelType);
                }
            }

            @Override
            public void onCopyLink() {
                Logger.debug(TAG, "onClickCopylink");
                // Copying needs only the URL, so this works even when image is null.
                if (targetUrl != null) {
                    // 得到剪贴板管理器
                    android.text.ClipboardManager cmb = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(targetUrl);
                    ToastUtils.show("已经复制到剪贴板", Toast.LENGTH_SHORT);
                }
            }

        });
        // @formatter:on

    }

    /**
     * Returns false after showing a network-error toast, so each caller can just return.
     */
    private boolean isNetworkAvailable() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.show(com.yy.huanju.R.string.s_error_status_network_error, Toast.LENGTH_SHORT);
            return false;

        }
        return true;
    }

    /* 腾讯 */
    public Tencent tencent;

    /**
     * Returns the Tencent object created in the constructor. The field is public, so other code
     * can also read or replace it directly.
     */
    public final Tencent getTencent() {
        return tencent;
    }

    /**
     * Loads the original, unscaled image through ImageUtils' async loader; the bitmap arrives
     * later in the listener, not as a return value.
     */
    private static void loadBitmapFromUri(Uri originalUri, ImageUtils.OnBitmapLoadedListener onBitmapLoadedListener) {
        ImageUtils.loadOriginalImageAsync(originalUri, onBitmapLoadedListener);
    }

    /**
     * Case-insensitive match on either "photo" or "image". A null type gives false, because
     * equalsIgnoreCase on the literal returns false for null.
     */
    private static boolean isPhotoPost(Post post) {
        return ("photo".equalsIgnoreCase(post.type) || "image".equalsIgnoreCase(post.type));
    }

    /**
     * Case-insensitive; a null type is not a GIF.
     */
    private static boolean isGifPost(Post post) {
        return "gif".equalsIgnoreCase(post.type);
    }

    /**
     * 分享链接到QQ
     */
    public final void shareLinkToQQ(final Post post) {
        // The title falls back to a share-title resource when the post has none, so shareTitle
        // below uses excerpt only if that resource string is itself empty.
        String text = null;
        if (!TextUtils.isEmpty(post.title)) {
            text = post.title;
        } else {
            text = context.getResources().getString(R.string.s_post_share_title);
        }

        final String title = text;

        final String summary = post.shareExcerpt;
        // Falls back to defaultShareImageUrl() when the post has no small image, so there is
        // always a URL to fetch a thumbnail from.
        final String imageUrl = TextUtils.isEmpty(post.imageSmall) ? defaultShareImageUrl() : post.imageSmall;
        final String targetUrl = post.shareUrl;

        final String shareTitle = TextUtils.isEmpty(title) ? post.excerpt : title;

        // Fetching and saving the thumbnail is network and disk work, so it runs as a WORK task.
        // The Intent is started later, from a post to the main looper.
        sg.bigo.core.task.TaskExecutor.getInstance().execute(TaskType.WORK, new Runnable() {
            @Override
            public void run() {
                try {
                    // fetchBitmap is asked for 150x150, then createScaledBitmap forces exactly
                    // THUMB_SIZE on both sides with filtering. A non-square result is stretched,
                    // not cropped: a 300x200 bitmap becomes 150x150, halving the width and scaling
                    // the height by 0.75.
                    Bitmap bitmap = ImageDisplayer2.fetchBitmap(imageUrl, THUMB_SIZE, THUMB_SIZE);
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                    bitmap.recycle();
                    // Written to the share cache dir under a timestamped name; the QQ screen gets
                    // this local path, not the remote URL.
                    final String savedPath = ImageUtils.saveBitmapWithTimestamp(shareCacheDir, false, thumbBmp);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent();
                            intent.setClass(context, QQShareActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Link shares send type 1, here and in shareToQQ; the image and GIF
                            // shares send 5.
                            intent.putExtra("qq_share_type", 1);
                            intent.putExtra("qq_share_title", shareTitle);
                            intent.putExtra("qq_share_summary", summary);
                            intent.putExtra("qq_share_image_url", savedPath);
                            intent.putExtra("qq_share_target_url", targetUrl);
                            context.startActivity(intent);

                        }
                    });

                } catch (Exception e) {
                    // Any failure, such as a failed fetch, scale or save, is only printed, and no
                    // share screen opens.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 分享到QQ
     */
    public final void shareToQQ(String title, String summary, String image, String targetUrl, String labelType) {

        // The caller's image is only a fallback. The app's share icon is decoded, saved to the
        // cache dir and sent instead. The caller's image is used only if decoding or saving
        // throws.
        String thumbImagePath = image;

        try {
            Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_share);
            thumbImagePath = ImageUtils.saveBitmapWithTimestamp(shareCacheDir, false, iconBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent();
        intent.setClass(context, QQShareActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("qq_share_type", 1);
        intent.putExtra("qq_share_title", title);
        intent.putExtra("qq_share_summary", summary);
        intent.putExtra("qq_share_image_url", thumbImagePath);
        intent.putExtra("qq_share_target_url", targetUrl);
        // labelType rides along as the material-unlock extra, which the post link shares do not
        // set.
        intent.putExtra("qq_share_material_unlock", labelType);
        context.startActivity(intent);

    }

    /**
     * 分享图片到QQ
     */
    private void shareImageToQQ(Post post, String mGifPath) {

        // Reached from shareGifPostToQQ with the local file from GifDownloader. It sends that file
        // with type 5 and a fixed image-share title from resources.
        String text = AppContextHolder.appContext.getResources().getString(R.string.s_share_image_title);

        final String title = text;

        final String summary = post.excerpt;
        final String imagePath = mGifPath;
        final String targetUrl = post.shareUrl;

        // A blank path means the download gave nothing usable, so the user sees errorMessage
        // instead of an empty share.
        if (StringUtils.isBlank(imagePath)) {
            ToastUtils.show(errorMessage, Toast.LENGTH_SHORT);
            return;
        }

        Intent intent = new Intent();
        intent.setClass(context, QQShareActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("qq_share_type", 5);
        intent.putExtra("qq_share_title", title);
        intent.putExtra("qq_share_summary", summary);
        intent.putExtra("qq_share_image_url", imagePath);
        intent.putExtra("qq_share_target_url", targetUrl);
        context.startActivity(intent);

    }

    /**
     * 分享图片到QQ
     */
    public final void shareImagePostToQQ(final Post post) {
        String text = null;
        text = AppContextHolder.appContext.getResources().getString(R.string.s_share_image_title);

        final String title = text;

        final String summary = post.excerpt;
        final String localPathUri = post.isShareLocal ? "file://" + getInstance().shareCacheDir : post.image;
        final String targetUrl = post.shareUrl;
        loadBitmapFromUri(Uri.parse(localPathUri), new ImageUtils.OnBitmapLoadedListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                // No bitmap means nothing to save, so the user gets the error toast.
                if (bitmap == null) {
                    ToastUtils.show(errorMessage, Toast.LENGTH_SHORT);
                    return;
                }

                String filename = "";

                try {
                    // Saved first under a timestamped name. If the watermark step below throws an
                    // IOException, filename keeps this path. It stays empty, and the toast below
                    // fires, only if this first save throws.
                    filename = ImageUtils.saveBitmapWithTimestamp(shareCacheDir, false, bitmap);

                    // Only remote images are watermarked; local shares are sent exactly as saved.
                    // The watermark call returns the path that replaces filename.
                    if (!post.isShareLocal) {
                        if (bitmap != null) {
                            filename = ImageUtils.saveBitmapWithWatermark(filename, bitmap, 100);
                            Logger.debug(TAG, "shareImagePostToQQ: filename = " + filename);
                        }
                    }

                    // Recycled only after every write that needs the pixels is done.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                final String imagePath = filename;
                if (StringUtils.isBlank(imagePath)) {
                    ToastUtils.show(errorMessage, Toast.LENGTH_SHORT);
                    return;
                }

                Intent intent = new Intent();
                intent.setClass(context, QQShareActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Type 5 marks an image share, the same as the GIF path in shareImageToQQ.
                intent.putExtra("qq_share_type", 5);
                intent.putExtra("qq_share_title", title);
                intent.putExtra("qq_share_summary", summary);
                intent.putExtra("qq_share_image_url", imagePath);
                intent.putExtra("qq_share_target_url", targetUrl);
                context.startActivity(intent);
            }
        });
    }

    /* 微信 */

    /**
     * 分享链接到微信
     */
    public final void shareLinkToWeChat(final Post post) {

        String text = post.title;
        final String title = text;

        final String summary = post.shareExcerpt;
        final String imageUrl = post.imageSmall;
        final String targetUrl = post.shareUrl;

        // Falls back to excerpt when the title is empty. Unlike the other link shares, imageSmall
        // is sent without the defaultShareImageUrl() fallback.
        final String shareTitle = TextUtils.isEmpty(title) ? post.excerpt : title;

        Intent intent = new Intent();
        intent.setClass(context, WeChatShareActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // false here, as in every chat method in this file; the Timeline methods pass true.
        intent.putExtra("wechat_share_type", false);
        // Content type 1 is the link share, also used by shareLinkToWeChatTimeline.
        // shareToWeChatSession uses 4, the image-post shares use 2, and the GIF share uses 3.
        intent.putExtra("wechat_share_content_type", 1);
        intent.putExtra("wechat_share_title", shareTitle);
        intent.putExtra("wechat_share_summary", summary);
        intent.putExtra("wechat_share_image_url", imageUrl);
        intent.putExtra("wechat_share_target_url", targetUrl);
        context.startActivity(intent);
    }

    /**
     * 分享到微信会话
     */
    public final void shareToWeChatSession(String title, String summary, String image, String targetUrl, String labelType) {

        // Sends the caller's image unchanged, unlike shareToQQ and shareToQzone, which replace it
        // with the app icon.
        Intent intent = new Intent();
        intent.setClass(context, WeChatShareActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("wechat_share_type", false);
        intent.putExtra("wechat_share_content_type", 4);
        intent.putExtra("wechat_share_title", title);
        intent.putExtra("wechat_share_image_url", image);
        intent.putExtra("wechat_share_summary", summary);
        intent.putExtra("wechat_share_target_url", targetUrl);
        intent.putExtra("wechat_share_material_unlock", labelType);
        context.startActivity(intent);
    }

    /**
     * 分享图片到微信
     */
    public final void shareAuthorToWeChat(final Post post) {

        // Title chain: title, then excerpt, then authorName. For example, an empty title with
        // excerpt "nice" gives "nice", and an empty title and excerpt give the author name.
        String text = post.title;
        if (TextUtils.isEmpty(text)) {
            if (TextUtils.isEmpty(post.excerpt)) {
                text = post.authorName;
            } else {
                text = post.excerpt;
            }
        }

        final String title = text;

        // The author name doubles as the summary, so with an empty title and excerpt it appears as
        // both title and summary.
        final String summary = post.authorName;
        final String imageUrl = post.image;

        final String targetUrl = post.shareUrl;
        final boolean isLocal = post.isShareLocal;

        Intent intent = new Intent();
        intent.setClass(context, WeChatShareActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("wechat_share_type", false);
        intent.putExtra("wechat_share_content_type", 2);
        intent.putExtra("wechat_share_title", title);
        intent.putExtra("wechat_share_summary", summary);
        intent.putExtra("wechat_share_image_url", imageUrl);
        intent.putExtra("wechat_share_target_url", targetUrl);
        // The post's isShareLocal flag is forwarded so the share screen knows how image was
        // sourced.
        intent.putExtra("wechat_share_local", isLocal);
        context.startActivity(intent);

    }

    /**
     * 分享链接到微信朋友圈
     */
    public final void shareLinkToWeChatTimeline(final Post post) {

        String text = post.title;
        final String title = text;

        final String summary = post.shareExcerpt;
        final String imageUrl = post.imageSmall;
        final String targetUrl = post.shareUrl;

        // Both fallbacks apply on the timeline: excerpt for an empty title, and
        // defaultShareImageUrl() for a missing small image.
        final String shareTitle = TextUtils.isEmpty(title) ? post.excerpt : title;
        final String imageUrl2 = TextUtils.isEmpty(imageUrl) ? defaultShareImageUrl() : imageUrl;

        Intent intent = new Intent();
        intent.setClass(context, WeChatShareActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("wechat_share_type", true);
        intent.putExtra("wechat_share_content_type", 1);
        intent.putExtra("wechat_share_title", shareTitle);
        intent.putExtra("wechat_share_summary", summary);
        intent.putExtra("wechat_share_image_url", imageUrl2);
        intent.putExtra("wechat_share_target_url", targetUrl);

        context.startActivity(intent);
    }

    /**
     * 分享到微信朋友圈
     */
    public final void shareToWeChatTimeline(String title, String summary, String image, String targetUrl, String labelType) {

        // Same extras as shareToWeChatSession except that wechat_share_type is true.
        Intent intent = new Intent();
        intent.setClass(context, WeChatShareActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("wechat_share_type", true);
        intent.putExtra("wechat_share_content_type", 4);
        intent.putExtra("wechat_share_title", title);
        intent.putExtra("wechat_share_image_url", image);
        intent.putExtra("wechat_share_summary", summary);
        intent.putExtra("wechat_share_target_url", targetUrl);
        intent.putExtra("wechat_share_material_unlock", labelType);
        context.startActivity(intent);
    }

    /**
     * 分享图片到微信朋友圈
     */
    public final void shareAuthorToWeChatTimeline(final Post post) {

        // Same title chain as shareAuthorToWeChat: title, then excerpt, then author name.
        String text = post.title;
        if (TextUtils.isEmpty(text)) {
            if (TextUtils.isEmpty(post.excerpt)) {
                text = post.authorName;
            } else {
                text = post.excerpt;
            }
        }

        final String title = text;

        final String imageUrl = post.image;
        final String targetUrl = post.shareUrl;

        final boolean isLocal = post.isShareLocal;
        Intent intent = new Intent();
        intent.setClass(context, WeChatShareActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("wechat_share_type", true);
        intent.putExtra("wechat_share_content_type", 2);
        intent.putExtra("wechat_share_title", title);
        // The summary is an empty string here, while the chat version sends the author name.
        intent.putExtra("wechat_share_summary", "");
        intent.putExtra("wechat_share_image_url", imageUrl);
        intent.putExtra("wechat_share_target_url", targetUrl);
        intent.putExtra("wechat_share_local", isLocal);
        context.startActivity(intent);
    }

    /* QZONE */

    /**
     * 分享链接到QZONE
     */
    public final void shareLinkToQzone(final Post post) {
        // Mirrors shareLinkToQQ but targets QZoneShareActivity: resource title fallback, default
        // image fallback, and a worker-built 150x150 local thumbnail.
        String text = null;
        if (!TextUtils.isEmpty(post.title)) {
            text = post.title;
        } else {
            text = context.getResources().getString(R.string.s_post_share_title);
        }

        final String title = text;

        final String summary = post.shareExcerpt;
        final String imageUrl = TextUtils.isEmpty(post.imageSmall) ? defaultShareImageUrl() : post.imageSmall;
        final String targetUrl = post.shareUrl;

        final String shareTitle = TextUtils.isEmpty(title) ? post.excerpt : title;

        // The same thumbnail flow as shareLinkToQQ: fetch, scale, recycle the original, save, then
        // start the screen on the main looper. Any exception stops the share with only a printed
        // trace.
        sg.bigo.core.task.TaskExecutor.getInstance().execute(TaskType.WORK, new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = ImageDisplayer2.fetchBitmap(imageUrl, THUMB_SIZE, THUMB_SIZE);
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                    bitmap.recycle();
                    final String savedPath = ImageUtils.saveBitmapWithTimestamp(shareCacheDir, false, thumbBmp);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {
                            Intent intent = new Intent();
                            intent.setClass(context, QZoneShareActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("qzone_share_type", 1);
                            intent.putExtra("qzone_share_title", shareTitle);
                            intent.putExtra("qzone_share_summary", summary);
                            intent.putExtra("qzone_share_image_url", savedPath);
                            intent.putExtra("qzone_share_target_url", targetUrl);
                            context.startActivity(intent);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 分享图片到QZONE
     */
    public final void shareImageToQzone(final Post post) {

        // Sends the post's full image straight away with type 1 and the local flag. Unlike the QQ
        // image share, there is no load, save or watermark step.
        String text = null;
        text = AppContextHolder.appContext.getResources().getString(R.string.s_share_image_title);

        final String title = text;

        final String summary = post.excerpt;
        final String imageUrl = post.image;
        final String targetUrl = post.shareUrl;
        final boolean isLocal = post.isShareLocal;

        Intent intent = new Intent();
        intent.setClass(context, QZoneShareActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("qzone_share_type", 1);
        intent.putExtra("qzone_share_title", title);
        intent.putExtra("qzone_share_summary", summary);
        intent.putExtra("qzone_share_image_url", imageUrl);
        intent.putExtra("qzone_share_target_url", targetUrl);
        intent.putExtra("qzone_share_local", isLocal);
        context.startActivity(intent);

    }

    /**
     * 分享到Qzone
     */
    public final void shareToQzone(String title, String summary, String image, String targetUrl, String labelType) {

        // The app share icon replaces the caller's image, which is kept only if decoding or saving
        // throws, the same as shareToQQ.
        String thumbImagePath = image;

        try {
            Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_share);
            thumbImagePath = ImageUtils.saveBitmapWithTimestamp(shareCacheDir, false, iconBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent();
        intent.setClass(context, QZoneShareActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("qzone_share_type", 1);
        intent.putExtra("qzone_share_title", title);
        intent.putExtra("qzone_share_summary", summary);
        intent.putExtra("qzone_share_image_url", thumbImagePath);
        intent.putExtra("qzone_share_target_url", targetUrl);
        intent.putExtra("qzone_share_material_unlock", labelType);
        context.startActivity(intent);
    }

    /* Weibo */
    /**
     * 分享链接到WEIBO
     */
    public final void shareLinkToWeibo(Post post) {
        // Excerpt replaces an empty title and defaultShareImageUrl() replaces a missing small
        // image, the same as on the WeChat timeline.
        String text = post.title;
        final String title = text;

        final String summary = post.shareExcerpt;
        final String imageUrl = post.imageSmall;
        final String targetUrl = post.shareUrl;

        final String shareTitle = TextUtils.isEmpty(title) ? post.excerpt : title;
        final String imageUrl2 = TextUtils.isEmpty(imageUrl) ? defaultShareImageUrl() : imageUrl;

        Intent intent = new Intent();
        intent.setClass(context, WBShareActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("sina_share_content_type", 1);
        intent.putExtra("sina_share_title", shareTitle);
        intent.putExtra("sina_share_summary", summary);
        intent.putExtra("sina_share_image_url", imageUrl2);
        intent.putExtra("sina_share_target_url", targetUrl);
        context.startActivity(intent);
    }

    /**
     * 分享到微博
     */
    public final void shareToWeibo(String title, String summary, String image, String targetUrl, String labelType) {

        // The caller's image is sent as given, and labelType goes in the material-unlock extra.
        Intent intent = new Intent();
        intent.setClass(context, WBShareActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("sina_share_content_type", 1);
        intent.putExtra("sina_share_title", title);
        intent.putExtra("sina_share_summary", summary);
        intent.putExtra("sina_share_image_url", image);
        intent.putExtra("sina_share_target_url", targetUrl);
        intent.putExtra("sina_share_material_unlock", labelType);
        context.startActivity(intent);
    }

    /**
     * 分享图片到WEIBO
     */
    public final void shareImageToWeibo(Post post) {

        // The title is the excerpt unless it is blank, in which case the image-share title
        // resource is used. The else branch reassigns the same excerpt value.
        String title = post.excerpt;
        String subTitle;

        subTitle = AppContextHolder.appContext.getResources().getString(R.string.s_share_image_title);

        if (StringUtils.isBlank(title)) {
            title = subTitle;
        } else {
            title = post.excerpt;
        }

        // Weibo image shares always send an empty summary.
        final String summary = "";
        final String imageUrl = post.image;
        final String targetUrl = post.shareUrl;
        final String shareTitle = title;
        final boolean isLocal = post.isShareLocal;

        Intent intent = new Intent();
        intent.setClass(context, WBShareActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Content type 2 is the image share; both link methods send 1.
        intent.putExtra("sina_share_content_type", 2);
        intent.putExtra("sina_share_title", shareTitle);
        intent.putExtra("sina_share_summary", summary);
        intent.putExtra("sina_share_image_url", imageUrl);
        intent.putExtra("sina_share_target_url", targetUrl);
        intent.putExtra("sina_share_local", isLocal);

        context.startActivity(intent);

    }

    /**
     * 分享GIF到微信
     */
    private void shareGifToWeChat(final Post post, String gifPath) {

        // Same title chain as the WeChat image shares: title, then excerpt, then author name.
        String text = post.title;
        if (TextUtils.isEmpty(text)) {
            if (TextUtils.isEmpty(post.excerpt)) {
                text = post.authorName;
            } else {
                text = post.excerpt;
            }
        }

        final String title = text;

        final String summary = post.authorName;
        // The post's image URL goes along with the downloaded GIF path, which is sent in
        // wechat_share_gif_image_path.
        final String imageUrl = post.image;

        final String targetUrl = post.shareUrl;
        final String gifImagePath = gifPath;

        Intent intent = new Intent();
        intent.setClass(context, WeChatShareActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("wechat_share_type", false);
        intent.putExtra("wechat_share_content_type", 3);
        intent.putExtra("wechat_share_title", title);
        intent.putExtra("wechat_share_summary", summary);
        intent.putExtra("wechat_share_image_url", imageUrl);
        intent.putExtra("wechat_share_target_url", targetUrl);
        intent.putExtra("wechat_share_gif_image_path", gifImagePath);
        context.startActivity(intent);
    }

    /**
     * Only a successful response reaches callback, and callback may be null. Error responses are
     * swallowed, so the caller hears nothing on failure.
     */
    public final void fetchShareData(final ApiListener<ShareDataResult> callback) {

        String session = UserManager.getInstance().getSession();
        ApiListener<ShareDataResult> listener = new ApiListener<ShareDataResult>() {
            @Override
            public void onResponse(ShareDataResult result) {

                if (callback != null) {
                    callback.onResponse(result);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };
        RequestWrapper<ShareDataResult> wrapper = new RequestWrapper<ShareDataResult>("qutoutiao_share", FromSource.getRequestConfiguration().getAppRequestFrom());
        // s carries the session. t is the value of wrapper.sign(), computed after s has been
        // added.
        wrapper.addParam("s", session);
        wrapper.addParam("t", wrapper.sign());

        // Both params are added before the URL is rebuilt, and the GetRequest reads getUrl() only
        // after this step.
        wrapper.appendParamsToUrl();

        wrapper.setRequest(new GetRequest<ShareDataResult>(wrapper.getUrl(), new ShareDataResult(), listener));
        wrapper.send();

    }

    /**
     * 分享GIF到微信
     */
    public final void shareGifPostToWeChat(final Activity activity, final Post post) {

        // The activity is required because it hosts the loading dialog and supplies the toast
        // strings.
        if (activity == null) {
            return;
        }

        // The dialog stays up until onSuccess or onFail dismisses it; onStart leaves it alone.
        final Dialog progressDialog = DialogUtils.showLoadingDialog(activity, activity.getString(R.string.s_loading_post_gif_get), true);

        progressDialog.show();

        GifDownloader.getInstance().download(post, new GifDownloader.GifListener() {

            @Override
            public void onSuccess(Post post, String path) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Uses the post passed to the callback, which shadows the outer post parameter.
                shareGifToWeChat(post, path);
            }

            @Override
            public void onStart(Post post) {

            }

            @Override
            public void onFail(Post post) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // A failed download only dismisses the dialog and shows the error toast; nothing
                // is shared.
                ToastUtils.show(activity.getString(R.string.s_error_post_gif_get), Toast.LENGTH_SHORT);
            }

        });
    }

    /**
     * 分享GIF到QQ
     */
    public final void shareGifPostToQQ(final Activity activity, final Post post) {

        if (activity == null) {
            return;
        }

        // The same loading-dialog flow as shareGifPostToWeChat, but the result goes to the QQ
        // image path.
        final Dialog progressDialog = DialogUtils.showLoadingDialog(activity, activity.getString(R.string.s_loading_post_gif_get), true);

        progressDialog.show();

        GifDownloader.getInstance().download(post, new GifDownloader.GifListener() {

            @Override
            public void onSuccess(Post post, String gifPath) {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Hands the downloaded path to shareImageToQQ, which shows errorMessage if the
                // path is blank.
                shareImageToQQ(post, gifPath);
            }

            @Override
            public void onStart(Post post) {

            }

            @Override
            public void onFail(Post post) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                ToastUtils.show(activity.getString(R.string.s_error_post_gif_get), Toast.LENGTH_SHORT);
            }

        });
    }

    /**
     * 上报分享成功
     */
    public final void notifyShareResult(boolean isSuccess, String from, String materialUnlockType) {

        // Only MATERIAL_UNLOCK_KEY sets and commits share_success_refresh in ConfigCache2. Any
        // other value, or an empty one, leaves the cache untouched.
        if (!TextUtils.isEmpty(materialUnlockType) && materialUnlockType.equals(MATERIAL_UNLOCK_KEY)) {
            ConfigCache2 configCache = ConfigCache2.getInstance();
            configCache.editor.putBoolean("share_success_refresh", true);
            configCache.editor.commit();
        }
        Logger.debug(TAG, "notifyShareResult, from -> " + from);
        // The reward request needs a logged-in user and a currentPost set by showShareDialog or
        // setCurrentPost. After shareWebPage, currentPost is null and no request is sent.
        if (UIHelper.isLoggedIn() && currentPost != null) {
            DailyApi.getExpReward(UserManager.getInstance().getSession(), currentPost.id, "share_post", new ApiListener<BooleanResult>() {

                @Override
                public void onErrorResponse(VolleyError error) {

                }

                @Override
                public void onResponse(BooleanResult result) {
                    // The result toast appears only in debug builds with a non-null result; error
                    // responses are ignored.
                    if (AppConfig.DEBUG && result != null) {
                        ToastUtils.show("上报取得分享经验: " + (result.result() ? "成功" : "失败"), Toast.LENGTH_SHORT);
                    }
                }
            });
        }
    }

    /**
     * Sends the same share_post reward request as notifyShareResult, under the same login and
     * currentPost conditions, but without the unlock-flag handling.
     */
    private void reportSharePost() {
        if (UIHelper.isLoggedIn() && currentPost != null) {
            DailyApi.getExpReward(UserManager.getInstance().getSession(), currentPost.id, "share_post", new ApiListener<BooleanResult>() {

                @Override
                public void onErrorResponse(VolleyError error) {

                }

                @Override
                public void onResponse(BooleanResult result) {
                    if (AppConfig.DEBUG && result != null) {
                        ToastUtils.show("上报取得分享经验: " + (result.result() ? "成功" : "失败"), Toast.LENGTH_SHORT);
                    }
                }
            });
        }
    }

}
