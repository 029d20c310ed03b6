/*
 * Receives requests and responses that the WeChat SDK sends back to the app, then closes the
 * activity. onCreate takes the shared IWXAPI from WechatAuthManager and passes the launching
 * intent to handleIntent, which calls back into onReq or onResp. onNewIntent does the same for
 * later intents, so it needs api to have been set in onCreate. onResp turns the response code and
 * type into toast text and notifies the auth or share managers, using the share id cached in
 * ConfigCache2. Each handled response, and request types 3 and 4, end in showKeyboard2, which
 * exits 600 ms later.
 */
package com.drarario.xiaozu.wxapi;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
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

	private static final int REQUEST_CODE = 553779201;

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Portrait is locked on every API level except 26.
		if (Build.VERSION.SDK_INT != 26) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.activity_oauth_qq);
		api = WechatAuthManager.getInstance().api;
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent() in step with the intent being handled.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Type 3 only schedules the exit, and type 4 goes through handleShowMessage first. Other
		// types leave the activity open.
		int type = req.getType();
		switch (type) {
		// get message from WeChat
		case 3:
			toggleKeyboard();
			break;
		// show message from WeChat
		case 4:
			handleShowMessage((ShowMessageFromWX.Req) req);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		String text = "";
		// The id is read before the switch because the share branches pass it on. It is cleared
		// below whatever the outcome.
		String shareId = ConfigCache2.getInstance().getShareWeixin();
		if (resp != null) {
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				if (resp instanceof SendAuth.Resp) {
					text = getString(R.string.s_grante_to_complete);
					SendAuth.Resp authResp = (SendAuth.Resp) resp;
					String authCode = authResp.code;
					String method = authResp.state;
					// The auth state selects the route. An exact match starts the app login, and
					// any other state, including null, goes back to deliverResult with the code.
					if ("wechat_app_login".equals(method)) {
						WechatAuthManager.getInstance().appLogin(authCode);
					} else {
						WechatAuthManager.getInstance().deliverResult(authCode, method);
					}
				} else {
					// A successful response that is not an auth response counts as a share.
					// Listeners get success with this class's tag, the unlock is confirmed and
					// progress resets to the default value.
					text = getString(R.string.s_share_to_complete);
					ShareManager.getInstance().notifyShareResult(true, TAG, shareId);
					EmoticonUnlockManager.getInstance().notifyUnlocked(shareId);
					ShareProgressNotifier.getInstance().notifyProgress(ShareProgressNotifier.defaultProgress);
				}
				break;

			case BaseResp.ErrCode.ERR_USER_CANCEL:
				if (resp instanceof SendAuth.Resp) {
					text = getString(R.string.s_grante_to_cancel);
				} else {
					text = getString(R.string.s_share_to_cancel);
					// Cancel and denial of a share both report the unlock as cancelled and restore
					// the last progress value.
					EmoticonUnlockManager.getInstance().notifyUnlockCancelled(shareId);
					ShareProgressNotifier.getInstance().notifyProgress(ShareProgressNotifier.lastProgress);
				}
				break;

			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				if (resp instanceof SendAuth.Resp) {
					text = getString(R.string.s_grante_to_fail);
				} else {
					text = getString(R.string.s_share_to_fail);
					EmoticonUnlockManager.getInstance().notifyUnlockCancelled(shareId);
					ShareProgressNotifier.getInstance().notifyProgress(ShareProgressNotifier.lastProgress);
				}
				break;

			default:
				// Any other code shows a fixed error text and only restores progress, for both
				// auth and share responses, without notifying unlock listeners.
				text = "发生错误";
				ShareProgressNotifier.getInstance().notifyProgress(ShareProgressNotifier.lastProgress);
				break;
			}
		}
		// This runs even for a null resp. A null resp skips every branch, so the toast text stays
		// empty.
		ConfigCache2.getInstance().setShareWeixin(null);
		ToastUtils.show(text, Toast.LENGTH_SHORT);
		toggleKeyboard();
	}

	private void toggleKeyboard() {
		showKeyboard2();
	}

	private void handleShowMessage(ShowMessageFromWX.Req showReq) {
		WXMediaMessage msg = showReq.message;
		WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
		StringBuffer msgBuffer = new StringBuffer();
		msgBuffer.append("description: ").append(msg.description).append("\n").append("extInfo: ").append(obj.extInfo).append("\n")
				.append("filePath: ").append(obj.filePath);
		showKeyboard2();
	}

	// Leaves the activity after a short delay
	private void showKeyboard2() {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				WXEntryActivity.this.exitActivity();
			}
		}, 600);
	}
}
