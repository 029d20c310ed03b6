/*
 * Runs the second registration step in the background. It connects, calls doRegister with the
 * values given to setParams, and keeps the result. It then always closes the connection, dismisses
 * the progress dialog and posts itself to the activity's handler as message 2.
 */
package com.yy.udbsdk;

import android.os.Message;

class RegisterThread extends Thread {
	final Reg_Activity activity;
	
	private String uname = null;
	private long yyuid = 0;
	private String password = null;
	private String mobile = null;
	
	private UIError connError = null;
	private UIError regError = null;
	private Ret_DoReg regResult = null;
	
	RegisterThread(final Reg_Activity activity){
		this.activity = activity;
	}
	
	public Ret_DoReg getResult() {
		return regResult;
	}

	/**
	 * Must be called before start(). run passes these values unchanged to doRegister.
	 */
	public void setParams(String uname, long yyuid, String password, String mobile){
		this.uname = uname; this.yyuid = yyuid; this.password = password; 
		this.mobile = mobile;
	}
	
	public boolean isSuccess(){
		return (connError == null && regError == null);
	}
	
	public UIError getConnError() {
		return connError;
	}

	public UIError getRegError() {
		return regError;
	}

	@Override
	public void run() {
		try {
			int ret = UdbConfig.connect();
			// Connect codes below -1000 take the plain message as detail.
			if (ret != 0){
				connError = new UIError("doRegister", 2);
				connError.errorCode = ret;
				connError.errorMessage = "can't conn to udb server";
				connError.errorDetail = (ret < -1000) ? connError.errorMessage : UdbSdkCalls.getErrorStr();
				return ;
			}
			Ret_DoReg regInfo = UdbSdkCalls.doRegister(uname, yyuid, password, mobile);
			// A nonzero r_code is a failure. Its details come from getErrno and getErrorStr, not
			// from regInfo.
			if (regInfo.r_code != 0){
				regError = new UIError("doRegister", 2);
				regError.errorCode = UdbSdkCalls.getErrno();
				regError.errorMessage = "register failed";
				regError.errorDetail = UdbSdkCalls.getErrorStr();
				return ;
			}
			// regResult is set before the errors are cleared, so when isSuccess is true, getResult
			// is non-null.
			regResult = regInfo;
			connError = null;
			regError = null;
		} finally {
			UdbSdkCalls.closeConn();
			if (activity.progressDialog != null)
				activity.progressDialog.dismiss();
			// Posted from finally, so the handler gets message 2 on every return path.
			final Message threadMsg = activity.eventHandler.obtainMessage(2, this);
			activity.eventHandler.sendMessage(threadMsg);			
		}
	}
}
