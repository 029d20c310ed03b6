/*
 * Shares a webpage card or an image to Weibo through the SDK object weiboApi and reports the
 * result. On a fresh start, onCreate reads the extras, creates weiboApi, stores materialId in
 * ConfigCache2 under share_weibo, and builds and sends the message through runOnWorkThread. When
 * the activity is recreated, it instead hands the intent back to weiboApi with this activity as
 * the callback, as onNewIntent also does. onResponse maps the result code to unlock, progress and
 * toast notices and then calls finishAuth. The build methods turn title, summary, targetUrl and
 * the image into SDK objects, fetching and rescaling bitmaps on the way.
 */
package com.drarario.daily.logic.share.sina;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;

import com.drarario.daily.cache2.ConfigCache2;
import com.drarario.daily.logic.auth.ThirdEmptyActivity;
import com.drarario.daily.logic.auth.sina.SinaTokenStore;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.share.EmoticonUnlockManager;
import com.drarario.daily.logic.share.ShareManager;
import com.drarario.daily.logic.share.ShareProgressNotifier;
import com.drarario.daily.util.ImageUtils;
import com.drarario.daily.util.Logger;
import com.drarario.xiaozu.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.a_2;
import com.sina.weibo.sdk.api.b_2;
import com.sina.weibo.sdk.api.share.c_2;
import com.sina.weibo.sdk.api.share.f;
import com.sina.weibo.sdk.api.share.g;
import com.sina.weibo.sdk.api.share.l;
import com.sina.weibo.sdk.api.share.n;
import com.sina.weibo.sdk.api.share.r;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.m;

import sg.bigo.common.ToastUtils;

/**
 * Implementing f.b_2 lets weiboApi.a take this activity as the callback whose onResponse receives
 * the result.
 */
public class WBShareActivity extends ThirdEmptyActivity implements f.b_2 {
    /**
     * Values for the content type extra. Any other value, including 0 when the extra is absent, is
     * only logged and nothing is sent.
     */
    public static final int TYPE_WEBPAGE = 1;
    public static final int TYPE_IMAGE = 2;

    public static final String CONTENT_TYPE_KEY = "sina_share_content_type";
    public static final String TITLE_KEY = "sina_share_title";
    public static final String SUMMARY_KEY = "sina_share_summary";
    public static final String IMAGE_URL_KEY = "sina_share_image_url";
    public static final String TARGET_URL_KEY = "sina_share_target_url";
    public static final String MATERIAL_UNLOCK_KEY = "sina_share_material_unlock";
    public static final String LOCAL_KEY = "sina_share_local";

    /**
     * Read with getIntExtra and a MODE_CLIENT default. It selects the branch taken in sendMessage
     * and sendMultiMessage.
     */
    public static final String SHARE_TYPE_KEY = "key_share_type";
    public static final int MODE_CLIENT = 1;
    public static final int MODE_AUTH = 2;

    /**
     * Side length in pixels of the webpage thumbnail, used for both the fetch and the final
     * rescale.
     */
    private static final int THUMB_SIZE = 150;
    private static final String TAG = WBShareActivity.class.getSimpleName();

    g weiboApi = null;

    private Button shareButton;
    private int contentType;
    private int shareMode = MODE_CLIENT;
    private String title = "";
    private String summary = "";
    private String targetUrl = "";
    // it can be an online uri or a local file path
    private String imageUrl = "";
    private String materialId = "";
    private boolean localShare;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 不允许横屏
        }
        setContentView(R.layout.activity_share_empty);
        Bundle args = getIntent().getExtras();
        if (args == null) {
            finishAuth();
            return;
        }
        // Only shareMode has an explicit default. A missing content type reads as 0 and a missing
        // string as null.
        shareMode = getIntent().getIntExtra(SHARE_TYPE_KEY, MODE_CLIENT);
        contentType = args.getInt(CONTENT_TYPE_KEY);
        imageUrl = args.getString(IMAGE_URL_KEY);
        title = args.getString(TITLE_KEY);
        summary = args.getString(SUMMARY_KEY);
        targetUrl = args.getString(TARGET_URL_KEY);
        materialId = args.getString(MATERIAL_UNLOCK_KEY);
        localShare = args.getBoolean(LOCAL_KEY);

        // 创建微博分享接口实例
        weiboApi = r.a(this, "YOUR_SINA_APP_KEY");
        weiboApi.d();

        // A saved state means the activity was recreated. No new request is sent: the original
        // intent is handed to weiboApi with this callback, and onCreate stops here.
        if (savedInstanceState != null) {
            weiboApi.a(getIntent(), this);
            return;
        }

        switch (contentType) {
            case TYPE_WEBPAGE:
                ConfigCache2 cache = ConfigCache2.getInstance();
                // materialId is committed before the request goes out, so onResponse takes the id
                // it reports to ShareManager from share_weibo rather than from this instance's
                // field.
                cache.editor.putString("share_weibo", materialId);
                cache.editor.commit();
                // Building the message fetches and decodes a bitmap, so it is handed to
                // runOnWorkThread instead of running inline. The request gets the current time in
                // milliseconds, as a decimal string, in field a and the message in field c.
                runOnWorkThread(new Runnable() {
                    @Override
                    public void run() {
                        a_2 weiboMessage = new a_2();
                        weiboMessage.a = buildWebpageObject();

                        l request = new l();
                        request.a = String.valueOf(System.currentTimeMillis());
                        request.c = weiboMessage;
                        weiboApi.a(WBShareActivity.this, request);
                    }
                });
                break;
            // Same as the webpage branch, but the message carries buildImageObject's result.
            case TYPE_IMAGE:
                ConfigCache2.getInstance().editor.putString("share_weibo", materialId);
                ConfigCache2.getInstance().editor.commit();
                runOnWorkThread(new Runnable() {
                    @Override
                    public void run() {
                        a_2 weiboMessage = new a_2();
                        weiboMessage.a = buildImageObject();

                        l request = new l();
                        request.a = String.valueOf(System.currentTimeMillis());
                        request.c = weiboMessage;
                        weiboApi.a(WBShareActivity.this, request);
                    }
                });
                break;
            default:
                Logger.debug(TAG, "unknown type:" + contentType);
                break;
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Hands each new intent to weiboApi with this activity as callback, the same call onCreate
        // makes on recreation.
        weiboApi.a(intent, this);
    }

    /**
     * Same flow as the TYPE_WEBPAGE branch of onCreate, except the id is saved through
     * setShareWeibo rather than through the editor directly.
     */
    private void recordAndShareWebpage() {
        ConfigCache2 cache = ConfigCache2.getInstance();
        cache.setShareWeibo(materialId); // NOTE 在此保存materialId
        runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                a_2 weiboMessage = new a_2();
                weiboMessage.a = buildWebpageObject();

                l request = new l();
                request.a = String.valueOf(System.currentTimeMillis());
                request.c = weiboMessage;
                weiboApi.a(WBShareActivity.this, request);
            }
        });
    }

    /**
     * Sends an image request like the TYPE_IMAGE branch but saves no materialId first. A success
     * response therefore reads whatever share_weibo last held.
     */
    private void shareImage() {
        runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                a_2 weiboMessage = new a_2();
                weiboMessage.a = buildImageObject();

                l request = new l();
                request.a = String.valueOf(System.currentTimeMillis());
                request.c = weiboMessage;
                weiboApi.a(WBShareActivity.this, request);
            }
        });
    }

    @Override
    public void onResponse(c_2 baseResp) {
        // Codes 0, 1 and 2 are handled. Any other code sends no notice and goes straight to
        // finishAuth.
        switch (baseResp.b) {
            case 2:// failed
            {
                EmoticonUnlockManager.getInstance().notifyUnlockCancelled(materialId);
                ShareProgressNotifier.getInstance().notifyProgress(ShareProgressNotifier.lastProgress);
                ToastUtils.show(getString(R.string.s_share_to_fail), 0);
            }
            break;
            case 1:// cancelled
            {
                EmoticonUnlockManager.getInstance().notifyUnlockCancelled(materialId);
                ShareProgressNotifier.getInstance().notifyProgress(ShareProgressNotifier.lastProgress);
                ToastUtils.show(getString(R.string.s_share_to_cancel), 0);
            }
            break;
            case 0:// succeeded
            {
                // The id reported to ShareManager comes from preferences, while the unlock uses
                // this instance's materialId field. In the normal onCreate flow both came from the
                // same extra.
                String savedMaterialId = ConfigCache2.getInstance().prefs.getString("share_weibo", "");
                ShareManager.getInstance().notifyShareResult(true, TAG, savedMaterialId);
                EmoticonUnlockManager.getInstance().notifyUnlocked(materialId);
                ShareProgressNotifier.getInstance().notifyProgress(ShareProgressNotifier.defaultProgress);
                ToastUtils.show(getString(R.string.s_share_to_complete), 0);
            }
            break;
        }
        // Runs after every branch, so each response closes the activity.
        finishAuth();
    }

    private void sendMessage(boolean hasText, boolean hasImage, boolean hasWebpage, boolean hasMusic, boolean hasVideo,
                             boolean hasVoice) {
        // In MODE_CLIENT the path depends on weiboApi.b() and the number from weiboApi.c().
        // MODE_AUTH always goes to sendMultiMessage, and any other mode sends nothing.
        if (shareMode == MODE_CLIENT) {
            if (weiboApi.b()) {
                int sdkSupportedVersion = weiboApi.c();

                // clients below 10351 get a single message
                if (sdkSupportedVersion < 10351) {
                    // The single message has one field a, so each later flag overwrites the
                    // earlier object. Example: with hasText and hasImage both true, only the image
                    // object is sent; with all three set, only the webpage is sent.
                    a_2 weiboMessage = new a_2();
                    if (hasText) {
                        weiboMessage.a = buildTextObject();
                    }

                    if (hasImage) {
                        weiboMessage.a = buildImageObject();
                    }

                    if (hasWebpage) {
                        weiboMessage.a = buildWebpageObject();
                    }

                    l request = new l();
                    request.a = String.valueOf(System.currentTimeMillis());
                    request.c = weiboMessage;
                    weiboApi.a(this, request);
                } else {
                    sendMultiMessage(hasText, hasImage, hasWebpage);
                }
            } else {
                // When weiboApi.b() is false, no request is sent and the toast shows the given
                // literal text rather than a string resource.
                ToastUtils.show("weibosdk_demo_not_support_api_hint", 0);
            }
        } else if (shareMode == MODE_AUTH) {
            sendMultiMessage(hasText, hasImage, hasWebpage);
        }
    }

    /**
     * Unlike the single message, b_2 has separate fields a, b and c, so text, image and webpage
     * can all travel in one request. A false flag leaves its field unset.
     */
    private void sendMultiMessage(boolean hasText, boolean hasImage, boolean hasWebpage) {
        // 1. 初始化微博的分享消息
        b_2 weiboMessage = new b_2();
        if (hasText) {
            weiboMessage.a = buildTextObject();
        }

        if (hasImage) {
            weiboMessage.b = buildImageObject();
        }

        if (hasWebpage) {
            weiboMessage.c = buildWebpageObject();
        }

        // 2. 初始化从第三方到微博的消息请求
        n request = new n();
        request.a = String.valueOf(System.currentTimeMillis());
        request.c = weiboMessage;

        // 3. 发送请求消息到微博
        if (shareMode == MODE_CLIENT) {
            // 微博客户端方式分享多条信息
            weiboApi.a(this, request);
        } else if (shareMode == MODE_AUTH) {
            // 微博授权方式分享多条信息
            new com.sina.weibo.sdk.auth.a_2(WBShareActivity.this, "YOUR_SINA_APP_KEY",
                    "http://app.example/api?f=callback",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            // When no token is stored, token keeps its initial value and is still passed with the
            // request.
            com.sina.weibo.sdk.auth.b_2 accessToken = SinaTokenStore.loadToken(this.getApplicationContext());
            String token = "";
            if (accessToken != null) {
                token = accessToken.g;
            }
            weiboApi.a(this, request, token, new com.sina.weibo.sdk.auth.c_2() {
                @Override
                public void onComplete(Bundle bundle) {
                    // A token built from the returned bundle replaces the stored one. The
                    // exception and cancel callbacks do nothing, and none of these callbacks calls
                    // finishAuth.
                    com.sina.weibo.sdk.auth.b_2 newToken = com.sina.weibo.sdk.auth.b_2.a(bundle);
                    SinaTokenStore.saveToken(getApplicationContext(), newToken);
                    ToastUtils.show("onAuthorizeComplete", 0);
                }

                @Override
                public void onWeiboException(WeiboException arg0) {
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * 第三方应用发送单条请求消息到微博。
     */
    @SuppressWarnings("unused")
    private void sendLegacyMessage(boolean hasText, boolean hasImage, boolean hasWebpage) {
        // Later flags overwrite field a, so the webpage wins over the image and the image over the
        // text.
        a_2 weiboMessage = new a_2();
        if (hasText) {
            weiboMessage.a = buildTextObject();
        }
        if (hasImage) {
            weiboMessage.a = buildImageObject();
        }
        if (hasWebpage) {
            weiboMessage.a = buildWebpageObject();
        }

        l request = new l();
        request.a = String.valueOf(System.currentTimeMillis());
        request.c = weiboMessage;
        weiboApi.a(this, request);
    }

    /**
     * Fills the text with a fixed literal. title and summary are not used.
     */
    private static TextObject buildTextObject() {
        TextObject textObject = new TextObject();
        textObject.text = "getTextObj-text";
        return textObject;
    }

    /**
     * Takes the bitmap from shareCacheDir for a local share, or from ImageDisplayer2 for imageUrl
     * otherwise. It saves the bitmap to a timestamped file under shareCacheDir and, for a remote
     * image, watermarks that file. The saved file is then decoded back into the ImageObject.
     */
    final ImageObject buildImageObject() {
        ImageObject imageObject = new ImageObject();
        imageObject.description = summary;
        Bitmap bitmap;
        if (localShare) {
            bitmap = BitmapFactory.decodeFile(ShareManager.getInstance().shareCacheDir);
        } else {
            bitmap = ImageDisplayer2.getBitmap(imageUrl);
        }
        try {
            String filename = "";
            if (bitmap != null) {
                filename = ImageUtils.saveBitmapWithTimestamp(ShareManager.getInstance().shareCacheDir, false, bitmap);
                if (!localShare) {
                    filename = ImageUtils.saveBitmapWithWatermark(filename, bitmap, 100);
                    Logger.info(TAG, "shareImagePostToQQ: filename = " + filename);
                }
                // The bitmap is recycled once written, so only the file on disk feeds the
                // ImageObject.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            imageObject.setImageObject(BitmapFactory.decodeFile(filename));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("stwx", "shareArticlePostToWeChat e = " + e.toString());
            ToastUtils.show(R.string.s_share_to_fail, 0);
            finishAuth();
        }
        return imageObject;
    }

    /**
     * The thumbnail comes from imageUrl at 150 x 150, or from the launcher share drawable when
     * imageUrl is null or empty or the fetch fails. It is always rescaled to exactly 150 x 150, ignoring the aspect
     * ratio.
     */
    final WebpageObject buildWebpageObject() {
        WebpageObject webpageObject = new WebpageObject();
        // identify takes whatever m.a() returns, and title fills both title and defaultText.
        webpageObject.identify = m.a();
        webpageObject.title = title;
        webpageObject.description = summary;
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(imageUrl)) {
            bitmap = ImageDisplayer2.fetchBitmap(imageUrl, THUMB_SIZE, THUMB_SIZE);
        }
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_share);
        }
        Bitmap thumbBimap = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        // createScaledBitmap can return the source itself when no scaling is needed. Recycling
        // only when the two differ keeps the thumbnail usable.
        if (thumbBimap != bitmap) {
            bitmap.recycle();
        }
        webpageObject.setThumbImage(thumbBimap);
        webpageObject.actionUrl = targetUrl;
        webpageObject.defaultText = title;
        return webpageObject;
    }

    private void closeActivity() {
        finishAuth();
    }
}
