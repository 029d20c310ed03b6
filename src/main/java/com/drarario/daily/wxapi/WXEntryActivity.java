/*
 * Receives callbacks from the WeChat Open SDK. onCreate and onNewIntent pass the incoming intent
 * to the IWXAPI held by WechatAuthManager, which calls back onReq or onResp here. onResp picks a
 * toast text from the error code and from whether the response is a login (SendAuth.Resp) or a
 * share. It passes login codes to WechatAuthManager and share outcomes to ShareManager,
 * EmoticonUnlockManager and ShareProgressNotifier, then clears the pending share type in
 * ConfigCache2. Every response, and requests of types 3 and 4, end in finishDelayed.
 */
package com.drarario.daily.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.drarario.daily.BaseFragmentActivity;
import com.drarario.daily.cache2.ConfigCache2;
import com.drarario.daily.logic.auth.wechat.WechatAuthManager;
import com.drarario.daily.logic.share.EmoticonUnlockManager;
import com.drarario.daily.logic.share.ShareManager;
import com.drarario.daily.logic.share.ShareProgressNotifier;
import com.drarario.xiaozu.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import sg.bigo.common.ToastUtils;

public class WXEntryActivity extends BaseFragmentActivity implements IWXAPIEventHandler {

    private static final String TAG = WXEntryActivity.class.getSimpleName();
    private static final int REQUEST_CODE = 0x21020001;

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oauth_qq);
        // This reuses the IWXAPI already held by WechatAuthManager instead of creating one, so
        // that manager must have built it before this screen opens.
        api = WechatAuthManager.getInstance().api;
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent in step with the intent being handled when the
        // activity instance is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
        case 3: // COMMAND_GETMESSAGE_FROM_WX
            finishDelayed();
            break;
        case 4: // COMMAND_SHOWMESSAGE_FROM_WX
            handleShowMessage((ShowMessageFromWX.Req) req);
            break;
        // Any other request type leaves the activity open.
        default:
            break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // This is read first because the method ends by resetting it to an empty string, whatever
        // the outcome.
        String snsType = ConfigCache2.getInstance().getShareWeixin();
        String result;
        // A null response gives an empty toast but still clears the share type and closes the
        // screen.
        if (null != resp) {
            switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // Only share responses (not SendAuth.Resp) tell EmoticonUnlockManager and
                // ShareProgressNotifier. A cancelled or denied share restores lastProgress, and a
                // successful share resets to defaultProgress.
                if (resp instanceof SendAuth.Resp) {
                    result = getString(R.string.s_grante_to_cancel);
                } else {
                    result = getString(R.string.s_share_to_cancel);
                    EmoticonUnlockManager.getInstance().notifyUnlockCancelled(snsType);
                    ShareProgressNotifier.getInstance().notifyProgress(ShareProgressNotifier.lastProgress);
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    result = getString(R.string.s_grante_to_fail);
                } else {
                    result = getString(R.string.s_share_to_fail);
                    EmoticonUnlockManager.getInstance().notifyUnlockCancelled(snsType);
                    ShareProgressNotifier.getInstance().notifyProgress(ShareProgressNotifier.lastProgress);
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    result = getString(R.string.s_grante_to_complete);
                    // The code field carries the authorization code passed to the login flow.
                    String authCode = ((SendAuth.Resp) resp).code;
                    WechatAuthManager.getInstance().onLoginSuccess(authCode);
                } else {
                    result = getString(R.string.s_share_to_complete);
                    // On a successful share, the result is reported first, then the unlock, then
                    // the progress reset.
                    ShareManager.getInstance().notifyShareResult(true, TAG, snsType);

                    EmoticonUnlockManager.getInstance().notifyUnlocked(snsType);

                    ShareProgressNotifier.getInstance().notifyProgress(ShareProgressNotifier.defaultProgress);
                }
                break;
            // Any other error code, for a login or a share, shows a fixed error text and restores
            // lastProgress. It makes no login, share-result or unlock call.
            default:
                result = "发生错误";
                ShareProgressNotifier.getInstance().notifyProgress(ShareProgressNotifier.lastProgress);
                break;
            }
        } else {
            result = "";
        }

        // Clearing the pending type means the next response cannot pick up this one's share
        // target.
        ConfigCache2.getInstance().setShareWeixin("");
        ToastUtils.show(result, Toast.LENGTH_SHORT);
        finishDelayed();
    }

    private void finishNow() {
        finishDelayed();
    }

    /**
     * Builds a text from the message description and the extension object's extInfo and filePath,
     * then closes the screen in every case.
     */
    private void handleShowMessage(ShowMessageFromWX.Req req) {
        WXMediaMessage msg = req.message;
        // Expects a WXAppExtendObject. Any other media type, or none, just closes the screen.
        if (msg == null || !(msg.mediaObject instanceof WXAppExtendObject)) {
            finishDelayed();
            return;
        }
        WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;

        StringBuffer msgText = new StringBuffer();
        msgText.append("description: ").append(msg.description).append("\n").append("extInfo: ").append(obj.extInfo).append("\n").append("filePath: ").append(obj.filePath);

        finishDelayed();
    }

    /**
     * exitActivity runs on the main thread 600 ms after the call rather than at once. Each call
     * posts its own Runnable.
     */
    private void finishDelayed() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {
                WXEntryActivity.this.exitActivity();
            }

        }, 600);
    }

}
