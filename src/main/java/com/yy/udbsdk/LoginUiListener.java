/*
 * Receives results of sub-flows started from Login_Activity. For "doRegister" and "doRegisterWeb",
 * the bundle is passed to the activity's own uiListener and the activity finishes. "doChPwd",
 * other events, a null bundle and cancel do nothing, and any error finishes the activity before
 * forwarding it.
 */
package com.yy.udbsdk;

import android.os.Bundle;

class LoginUiListener implements UIListener {
	final Login_Activity activity;
	LoginUiListener(Login_Activity activity) {
		this.activity=activity;
	}
	
	@Override
	public void onCancel() {
		return;
	}

	@Override
	public void onDone(Bundle udbRet_1) {
		if (udbRet_1 == null) {
			return;
		}
		String event = udbRet_1.getString("event");
		// "doRegister"
		if (event.equals("doRegister")) {
			activity.uiListener.onDone(udbRet_1);
			activity.finish();
			return;
		}

		// "doChPwd"
		if (event.equals("doChPwd")) {
			//重填密码暂无处理
			return;
		}

		// "doRegisterWeb"
		if (event.equals("doRegisterWeb")) {
			activity.uiListener.onDone(udbRet_1);
			activity.finish();
			return;
		}

	}

	@Override
	public void onError(UIError e) {
		activity.finish();
		activity.uiListener.onError(e);
		return;
	}
}
