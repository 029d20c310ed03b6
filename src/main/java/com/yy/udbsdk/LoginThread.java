/*
 * Runs one login attempt off the UI thread and leaves its outcome in fields for the activity to
 * read: a connection error, a login error or a result. setParams must be called before start. The
 * finally block closes the connection and posts the message even after an early return or an
 * exception, so the activity hears back every time.
 */
package com.yy.udbsdk;

/**
 * 执行登录的线程: 有会话凭证时用凭证登录, 否则用密码登录; 结束后以what 0通知LoginResultHandler。
 */
class LoginThread extends Thread {
	final Login_Activity activity;

	private String loginName = null;
	private String password = null;
	private byte[] sessionToken = null;

	private UIError configError = null;
	private UIError loginError = null;
	private Ret_DoLogin loginResult = null;

	LoginThread(Login_Activity activity) {
		super();
		this.activity = activity;
	}

	public void setParams(String loginName, String password, byte[] sessionToken) {
		this.loginName = loginName;
		this.password = password;
		this.sessionToken = sessionToken;
	}

	public String getLoginName() {
		return loginName;
	}

	public UIError getConfigError() {
		return configError;
	}

	public UIError getLoginError() {
		return loginError;
	}

	public Ret_DoLogin getLoginResult() {
		return loginResult;
	}

	@Override
	public void run() {
		try {
			int ret = UdbConfig.connect();
			if (ret != 0) {
				configError = new UIError("doLogin", 1);
				configError.errorCode = ret;
				configError.errorMessage = "can't conn to udb server";
				// Codes below -1000 reuse the message as the detail; other codes take the
				// library's error string.
				configError.errorDetail = ret < -1000 ? configError.errorMessage : UdbSdkCalls.getErrorStr();
				return;
			}
			Ret_DoLogin result = (sessionToken != null)
					? UdbSdkCalls.doLoginBySession(loginName, sessionToken)
					: UdbSdkCalls.doLogin(loginName, password);
			// A null result and a nonzero r_code are both failures, and the code then comes from
			// getErrno.
			if (result == null || result.r_code != 0) {
				loginError = new UIError("doLogin", 1);
				loginError.errorCode = UdbSdkCalls.getErrno();
				loginError.errorMessage = "login failed";
				loginError.errorDetail = UdbSdkCalls.getErrorStr();
				return;
			}
			loginResult = result;
		} finally {
			UdbSdkCalls.closeConn();
			activity.handler.sendEmptyMessage(0);
		}
	}
}
