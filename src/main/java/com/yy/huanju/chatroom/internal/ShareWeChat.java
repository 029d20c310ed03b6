/*
 * Shares a web link or an image to a chat session or to the timeline through the WeChat open SDK.
 * A caller may first hand over parameters with buildParameter and then calls shareMultiText or
 * shareImage. Each of these creates and registers the IWXAPI on first use, stops with a toast if
 * the app is missing, fills in defaults where needed and sends a SendMessageToWX request. Before
 * sending, the object publishes itself in the static mInstance and keeps the callback, so the
 * reply can be passed to onShareWeChatResponse, which ends by clearing all of this state.
 */
package com.yy.huanju.chatroom.internal;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yy.huanju.MyApplication;
import com.yy.huanju.R;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.HelloApp;

public class ShareWeChat implements IShare {

    private static final String TAG = "ShareWeChat";

    /**
     * Read once when the class loads; both share methods create and register the API with this id.
     */
    private static final String WX_APP_ID = HelloApp.getInstance().getDrararioAdapter().getShareAppKeys().wechatAppId;

    /**
     * The thumbnail is scaled to this many pixels on each side, so a non-square bitmap is
     * stretched into a square.
     */
    protected static final int THUMB_SIZE = 90;

    /**
     * Set only after the installed check passes and nulled by clearRes, so it is null before any
     * share and after each handled response.
     */
    private static ShareWeChat mInstance;

    private ShareManager.ParametersBuilder mParametersBuilder;// 构建参数生成器

    private boolean mIsShareFriend;// true为分享给好友 false为分享朋友圈

    private IWXAPI mWeiXin;

    protected IShareResponse mResponse;

    public ShareWeChat(boolean isfriend) {
        mIsShareFriend = isfriend;
    }

    public static ShareWeChat getShareWeChatInstance() {
        return mInstance;
    }

    public IWXAPI getIWXAPI() {
        return mWeiXin;
    }

    @Override
    public void buildParameter(ShareManager.ParametersBuilder parameterBuild) {
        mParametersBuilder = parameterBuild;
    }

    /**
     * Once this runs, the next share call recreates the API, and the defaults apply unless
     * buildParameter is called again.
     */
    @Override
    public void clearRes() {
        mWeiXin.detach();
        mResponse = null;
        mWeiXin = null;
        mInstance = null;
        mParametersBuilder = null;
    }

    @Override
    public void shareMultiText(Activity activity, IShareResponse shareResponse) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // The API is bound to the first activity that shares and is reused until clearRes drops
        // it.
        if (mWeiXin == null) {
            mWeiXin = WXAPIFactory.createWXAPI(activity, WX_APP_ID, false);
            mWeiXin.registerApp(WX_APP_ID);
        }

        // When the app is missing, any parameters set by buildParameter are discarded along with
        // the rest of the state.
        if (!mWeiXin.isWXAppInstalled()) {
            ShareUtils.showUninstallMsg(activity.getString(R.string.chatroom_share_wechat));
            clearRes();
            return;
        }

        // Publishing this instance before the request is sent lets the reply handler reach it
        // through getShareWeChatInstance().
        mInstance = this;
        mResponse = shareResponse;

        // Fall back to the default invite link when any field is missing
        if (mParametersBuilder == null || mParametersBuilder.getShareTitle() == null
                || mParametersBuilder.getShareSummary() == null
                || mParametersBuilder.getShareLinkUrl() == null) {
            // The builder from the caller is replaced as a whole, even its fields that were set.
            // The title embeds ConfigLet.nickName(), the link is the WeChat invite URL and the
            // splash logo is the thumbnail source.
            mParametersBuilder = new ShareManager.ParametersBuilder();
            mParametersBuilder
                    .buildShareTitle(activity.getString(R.string.chatroom_invite_friend_link_title,
                            ConfigLet.nickName()))
                    .buildShareSummary(activity.getString(R.string.chatroom_invite_friend_link_summary))
                    .buildShareLinkUrl(ShareUtils.getWeChatInviteFriendUrl());
            mParametersBuilder.buildShareBitmap(
                    BitmapFactory.decodeResource(MyApplication.getContext().getResources(),
                            R.drawable.img_splash_logo));
        }

        WXWebpageObject webpageObj = new WXWebpageObject();
        webpageObj.webpageUrl = mParametersBuilder.getShareLinkUrl();

        WXMediaMessage msg = new WXMediaMessage(webpageObj);
        msg.title = mParametersBuilder.getShareTitle();
        msg.description = mParametersBuilder.getShareSummary();

        // getByteCount() > 0 skips an empty bitmap, and a message with no thumbData is still sent.
        if (mParametersBuilder.getShareBitmap() != null
                && mParametersBuilder.getShareBitmap().getByteCount() > 0) {
            Bitmap thumbBmp =
                    Bitmap.createScaledBitmap(mParametersBuilder.getShareBitmap(), THUMB_SIZE,
                            THUMB_SIZE, true);
            msg.thumbData = ShareUtils.bmpToByteArray(thumbBmp, true);
            thumbBmp.recycle();
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = ShareUtils.buildTransaction("webPage");
        req.message = msg;
        req.scene =
                mIsShareFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        // A false return only shows the error toast. No callback runs here.
        if (!mWeiXin.sendReq(req)) {
            ShareUtils.showShareError("微信");
        }
    }

    @Override
    public void shareImage(Activity activity, IShareResponse shareResponse) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (mWeiXin == null) {
            mWeiXin = WXAPIFactory.createWXAPI(activity, WX_APP_ID, false);
            mWeiXin.registerApp(WX_APP_ID);
        }

        if (!mWeiXin.isWXAppInstalled()) {
            ShareUtils.showUninstallMsg(activity.getString(R.string.chatroom_share_wechat));
            clearRes();
            return;
        }

        mInstance = this;
        mResponse = shareResponse;

        // Only the bitmap is required here. If it is missing, the whole builder is replaced by one
        // that holds just the splash logo.
        if (mParametersBuilder == null || mParametersBuilder.getShareBitmap() == null) {
            mParametersBuilder = new ShareManager.ParametersBuilder();
            Bitmap bmp =
                    BitmapFactory.decodeResource(MyApplication.getContext().getResources(),
                            R.drawable.img_splash_logo);
            mParametersBuilder.buildShareBitmap(bmp);
        }

        // The full bitmap is sent as the image. A 90 by 90 scaled copy is encoded as the thumbnail
        // and recycled during encoding.
        WXImageObject imgObj = new WXImageObject(mParametersBuilder.getShareBitmap());

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        Bitmap thumbBmp =
                Bitmap.createScaledBitmap(mParametersBuilder.getShareBitmap(), THUMB_SIZE,
                        THUMB_SIZE, true);
        msg.thumbData = ShareUtils.bmpToByteArray(thumbBmp, true);

        msg.title = "title";
        msg.description = "description";

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = ShareUtils.buildTransaction("img");
        req.message = msg;
        req.scene =
                mIsShareFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        if (!mWeiXin.sendReq(req)) {
            ShareUtils.showShareError("微信");
        }
    }

    /**
     * Auth denied is reported as an error. Any code other than the three handled ones runs no
     * callback. clearRes runs in every case, so the stored callback and instance serve a single
     * response.
     */
    public void onShareWeChatResponse(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (mResponse != null) {
                    mResponse.onShareSuccess();
                }
                break;

            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (mResponse != null) {
                    mResponse.onShareError();
                }
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (mResponse != null) {
                    mResponse.onShareCancel();
                }
                break;
        }
        clearRes();
    }

}
