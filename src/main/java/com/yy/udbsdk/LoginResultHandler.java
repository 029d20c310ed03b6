/*
 * Receives login-flow messages on its Handler's thread and drives Login_Activity's UI from them.
 * Message 2 opens a progress dialog. Message 0 turns the finished loginThread's config error,
 * login error or result into UI updates, stored account data and a uiListener callback. Message 3
 * closes a dialog left open after success and finishes the activity, and message 1 reports cancel.
 * Case 0 reads activity.loginThread, so that field must still be set when it runs; it also sets
 * UdbConfig.pendingActivity, which case 3 clears.
 */
package com.yy.udbsdk;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class LoginResultHandler extends Handler {
	private Login_Activity activity = null;

	public LoginResultHandler(Login_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		// In silent mode no dialog is shown. Otherwise any earlier dialog is dismissed first, so
		// only one stays open.
		case 2: // 显示等待框
			if (activity.silentMode) {
				return;
			}

			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
				activity.progressDialog = null;
			}

			if (activity == null) {
				return;
			}
			activity.progressDialog = ProgressDialog.show(activity, "请稍候",
					"正在执行登录相关指令...", true);
			return;

		case 3: // 取消等待框并退出当前窗口
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}

			activity.finish();
			UdbConfig.pendingActivity = null;
			return;

		case 0: // 返回登录结果
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
				activity.progressDialog = null;
			}

			// Config errors are checked before login errors, and in either case the activity is
			// finished before the listener hears of it.
			final UIError udbConfError = activity.loginThread.getConfigError();
			if (udbConfError != null) {
				activity.finish();
				ErrorReporter.report(udbConfError);
				activity.uiListener.onError(udbConfError);
				return;
			}

			final UIError loginError = activity.loginThread.getLoginError();
			if (loginError != null) {
				ErrorReporter.report(loginError, activity.loginThread.getLoginName());

				// For error codes -9 and -8 outside silent mode, the activity stays open for
				// another try. The toast says the account is missing or the password is wrong,
				// setPasswordRemembered(false) is called, focus moves to the password field and
				// the finished thread reference is dropped.
				if ((!activity.silentMode) && (loginError.errorCode == -9 || loginError.errorCode == -8)) {
					// 弹出错误提示
					
					 Toast.makeText(activity, "账户不存在或密码错误", Toast.LENGTH_LONG).show();

					activity.setPasswordRemembered(false);

					// 设置焦点
					activity.passwordEdit.requestFocus();

					activity.loginThread = null;

					return;
				}

				activity.finish();
				activity.uiListener.onError(loginError);
				return;
			}

			String ___loginName = activity.loginThread.getLoginName();
			UIError uiError_nextStep = new UIError("doLogin", 1, 0,
					"login success", "");
			ErrorReporter.report(uiError_nextStep, ___loginName);

			Ret_DoLogin ___loginResult = activity.loginThread.getLoginResult();
			// The bundle given to onDone carries udbuid, yyuid, uname, event "doLogin", step 1 and
			// the session token under "session_key".
			Bundle bundle = new Bundle();
			long ___udbuid = ___loginResult.udbuid;
			long ___yyuid = ___loginResult.yyuid;
			String ___username = ___loginResult.uname;
			bundle.putLong("udbuid", ___udbuid);
			bundle.putLong("yyuid", ___yyuid);
			bundle.putString("uname", ___username);
			bundle.putString("event", "doLogin");
			bundle.putInt("step", 1);
			bundle.putByteArray("session_key", ___loginResult.session_token);

			if (!activity.silentMode) {
				// 保存帐号信息
				activity.accountState.account.uname=___loginResult.uname;
				activity.accountState.account.yyuid=___loginResult.yyuid;
				activity.accountState.account.udbuid=___loginResult.udbuid;
				// The session token is stored only when remembering the password is on. Otherwise
				// the saved row has no token, and selecting it later in the account list shows it
				// as not remembered.
				if(activity.accountState.rememberPwd){
					activity.accountState.account.sessionToken=___loginResult.session_token;
				}else{
					activity.accountState.account.sessionToken=null;
				}
				activity.accountState.saveState();
				// lastModified is set after saveState and before the row is saved, so
				// SsoAccountStore.getLatestAccount ranks this account newest.
				activity.accountState.account.lastModified = System.currentTimeMillis();
				SsoAccountStore.saveAccount(activity.accountState.account);
			}
			
			// 调用方要求时，在finish之前显示不消失的对话框
			Bundle intentBundle = activity.getIntent().getExtras();
			String okMessage = null;
			if (intentBundle != null) {
				okMessage = intentBundle
						.getString("showMsgDialogBeforeOnDone");
			}

			// When the caller passed showMsgDialogBeforeOnDone, the activity stays open behind
			// that dialog and is parked in UdbConfig.pendingActivity until message 3 finishes it.
			// Otherwise it finishes at once. onDone is called in both cases.
			if (okMessage != null) {
				activity.progressDialog = ProgressDialog.show(activity, "请稍候", okMessage);
				UdbConfig.pendingActivity = activity;
			} else {
				activity.finish();
			}

			activity.uiListener.onDone(bundle);

			activity.loginThread = null;
			return;

		case 1:
			activity.uiListener.onCancel();
			return;
		}
		return;
	}

}
