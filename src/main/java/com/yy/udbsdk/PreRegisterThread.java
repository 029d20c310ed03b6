/*
 * Runs the first registration step in the background. It connects to the server, asks for a
 * verification code for the stored phone, then closes the connection, dismisses the activity's
 * progress dialog and posts itself to the activity's handler as message 1. The handler reads the
 * outcome through isSuccess and the two error getters, so setPhone must be called before start().
 */
package com.yy.udbsdk;

import android.os.Message;

class PreRegisterThread extends Thread {
	final Reg_Activity activity;
	
	private String phone = null;
	private UIError connError = null;
	private UIError verifyError = null;
	
	PreRegisterThread(final Reg_Activity activity){
		this.activity = activity;
	}
	
	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	/**
	 * True only when neither the connect nor the verify step recorded an error.
	 */
	public boolean isSuccess(){
		return (connError == null && verifyError == null);
	}
	
	public UIError getConnError() {
		return connError;
	}

	public UIError getVerifyError() {
		return verifyError;
	}

	@Override
	public void run() {
		try {
			int ret = UdbConfig.connect();
			if (ret != 0){
				connError = new UIError("doRegister", 1);
				connError.errorCode = ret;
				connError.errorMessage = "can't conn to udb server";
				// Connect codes below -1000 take the plain message as detail instead of the
				// library's error string.
				connError.errorDetail = (ret < -1000) ? connError.errorMessage : UdbSdkCalls.getErrorStr();
				return ;
			}
			ret = UdbSdkCalls.doPreRegister(phone);
			if (ret != 0){
				verifyError = new UIError("doRegister", 1);
				verifyError.errorCode = UdbSdkCalls.getErrno();
				verifyError.errorMessage = "get register verify-code failed";
				verifyError.errorDetail = UdbSdkCalls.getErrorStr();
				return ;
			}
			connError = null;
			verifyError = null;
		} finally {
			UdbSdkCalls.closeConn();
			if (activity.progressDialog != null)
				activity.progressDialog.dismiss();
			// This is in finally, so the handler hears back on the early returns too.
			final Message threadMsg = activity.eventHandler.obtainMessage(1, this);
			activity.eventHandler.sendMessage(threadMsg);			
		}
	}
}
