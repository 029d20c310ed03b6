/*
 * Shares text with an image, or an image alone, to Weibo through one lazily created singleton. A
 * share call sets up the SDK handle on first use. If the check on that handle fails, it shows a
 * toast and clears state. Otherwise it fills a default bitmap, plus a default summary for text,
 * when no builder was given, then builds a message and passes the request with the activity to the
 * handle. onShareWeiBoResponse maps the returned status to the stored callback and then clears
 * everything, including the singleton, so the next getShareWeiBoInstance() builds a fresh object.
 */
package com.yy.huanju.chatroom.internal;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.a_2;
import com.sina.weibo.sdk.api.b_2;
import com.sina.weibo.sdk.api.share.c_2;
import com.sina.weibo.sdk.api.share.g;
import com.sina.weibo.sdk.api.share.l;
import com.sina.weibo.sdk.api.share.n;
import com.sina.weibo.sdk.api.share.r;
import com.yy.huanju.MyApplication;
import com.yy.huanju.R;
import com.yy.huanju.outlets.HelloApp;

public class ShareWeiBo implements IShare {

    private static final String TAG = "ShareWeiBo";

    /**
     * Read once when the class loads and used each time the handle is created.
     */
    private static final String WEIBO_APP_KEY = HelloApp.getInstance().getDrararioAdapter().getShareAppKeys().weiboAppKey;

    /**
     * volatile makes the double-checked creation publish a fully built object to other threads.
     * clearRes sets it back to null.
     */
    private static volatile ShareWeiBo mInstance;

    private g mWeiboShareAPI;

    private ShareManager.ParametersBuilder mParametersBuilder;// 构建参数生成器

    protected IShareResponse mResponse;

    private ShareWeiBo() {
    }

    /**
     * The unlocked read is the fast path. The second check under the class lock stops two racing
     * threads from each creating an instance.
     */
    public static ShareWeiBo getShareWeiBoInstance() {
        if (mInstance == null) {
            synchronized (ShareWeiBo.class) {
                if (mInstance == null) {
                    mInstance = new ShareWeiBo();
                }
            }
        }
        return mInstance;
    }

    public g getWeiboShareAPI() {
        return mWeiboShareAPI;
    }

    @Override
    public void buildParameter(ShareManager.ParametersBuilder parameterBuild) {
        mParametersBuilder = parameterBuild;
    }

    /**
     * An object still held by a caller stays usable and rebuilds its handle on its next share, but
     * getShareWeiBoInstance() will then return a new object.
     */
    @Override
    public void clearRes() {
        mWeiboShareAPI = null;
        mParametersBuilder = null;
        mResponse = null;
        mInstance = null;
    }

    @Override
    public void shareMultiText(final Activity activity, IShareResponse shareResponse) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // The handle is created with the application context, not the activity, and is kept until
        // clearRes.
        if (mWeiboShareAPI == null) {
            mWeiboShareAPI = r.a(MyApplication.getContext(), WEIBO_APP_KEY);
            mWeiboShareAPI.d();
        }

        // If a() returns false, the uninstalled toast is shown and all state, including a builder
        // set earlier, is cleared.
        if (!mWeiboShareAPI.a()) {
            ShareUtils.showUninstallMsg(activity.getString(R.string.chatroom_share_weibo));
            clearRes();
            return;
        }
        mResponse = shareResponse;

        // Defaults apply only when no builder was set at all. A builder with a null summary is
        // used as it is, and that summary is concatenated as the word "null".
        if (mParametersBuilder == null) {
            mParametersBuilder = new ShareManager.ParametersBuilder();
            Bitmap bmp =
                    BitmapFactory.decodeResource(MyApplication.getContext().getResources(),
                            R.drawable.img_splash_logo);
            mParametersBuilder =
                    mParametersBuilder
                            .buildShareSummary(activity.getString(R.string.reward_feed_desc))
                            .buildShareBitmap(bmp);
        }

        b_2 weiboMessage = new b_2();

        TextObject textObject = new TextObject();
        // The link is appended with no separator: summary "abc" and link "xyz" give "abcxyz", and
        // without a link the text is just "abc".
        textObject.text = mParametersBuilder.getShareSummary()
                + (mParametersBuilder.getShareLinkUrl() == null ? "" : mParametersBuilder.getShareLinkUrl());
        weiboMessage.a = textObject;

        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(mParametersBuilder.getShareBitmap());
        // 设置分享的内容
        weiboMessage.b = imageObject;

        n request = new n();
        request.a = String.valueOf(System.currentTimeMillis());
        request.c = weiboMessage;

        mWeiboShareAPI.a(activity, request);
    }

    @Override
    public void shareImage(Activity activity, IShareResponse shareResponse) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (mWeiboShareAPI == null) {
            mWeiboShareAPI = r.a(MyApplication.getContext(), WEIBO_APP_KEY);
            mWeiboShareAPI.d();
        }

        if (!mWeiboShareAPI.a()) {
            ShareUtils.showUninstallMsg(activity.getString(R.string.chatroom_share_weibo));
            clearRes();
            return;
        }
        mResponse = shareResponse;

        // The splash logo is used only when there is no builder. A builder that lacks a bitmap is
        // passed through unchanged.
        if (mParametersBuilder == null) {
            mParametersBuilder = new ShareManager.ParametersBuilder();
            Bitmap bmp =
                    BitmapFactory.decodeResource(MyApplication.getContext().getResources(),
                            R.drawable.img_splash_logo);
            mParametersBuilder = mParametersBuilder.buildShareBitmap(bmp);
        }

        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(mParametersBuilder.getShareBitmap());

        a_2 weiboMessage = new a_2();
        weiboMessage.a = imageObject;
        l request = new l();
        request.a = String.valueOf(System.currentTimeMillis());
        request.c = weiboMessage;
        // An exception from this call is dropped, so neither a toast nor a callback follows it.
        try {
            mWeiboShareAPI.a(activity, request);
        } catch (Exception e) {
        }
    }

    /**
     * A null response runs no callback but still clears state, and the same holds for any status
     * outside 0 to 2.
     */
    public void onShareWeiBoResponse(c_2 response) {
        if (response != null) {
            // 0: success, 1: cancel, 2: failure
            switch (response.b) {
                case 0:
                    if (mResponse != null) {
                        mResponse.onShareSuccess();
                    }
                    break;
                case 1:
                    if (mResponse != null) {
                        mResponse.onShareCancel();
                    }
                    break;
                case 2:
                    if (mResponse != null) {
                        mResponse.onShareError();
                    }
                    break;
                default:
                    break;
            }
        }
        clearRes();
    }

}
