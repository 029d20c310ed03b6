/*
 * Runs one forgot-password request off the UI thread for Pwd_Activity: setPhone supplies the phone
 * before start(), and run connects, asks the SDK for a verification code, and records at most one
 * of the two errors. Its finally block closes the connection, dismisses the activity's progress
 * dialog and posts message 1 carrying this thread to the activity's handler, which then reads
 * isSuccess and the error getters.
 */
package com.yy.udbsdk;

import android.os.Message;

class ForgetPwdThread extends Thread {

	// input data
	private String phone = null;
	
	// output data
	private UIError connError = null;
	private UIError picError = null;
	
	// owner
	final Pwd_Activity activity;
	
	ForgetPwdThread(Pwd_Activity activity){
		super();
		this.activity = activity;
	}
	
	public void setPhone(String phone){
		this.phone = phone;
	}
	
	public boolean isSuccess(){
		return connError == null && picError == null;
	}

	public UIError getError(){
		return connError;
	}
	
	public UIError getPicError(){
		return picError;
	}
	
	@Override
	public void run() {
		try{
			int ret = UdbConfig.connect();
			if(ret != 0){
				// connect fail
				connError = new UIError("doChPwd", 1);
				connError.errorCode = ret;
				connError.errorMessage = "can't conn to udb server";
				// Codes below -1000 reuse the message as the detail, so -1005 gives "can't conn to
				// udb server", while -3 takes the SDK's error string.
				connError.errorDetail = ret < -1000 ? connError.errorMessage : UdbSdkCalls.getErrorStr();
			}else{
				// The verification-code error uses the SDK's errno, not this return value.
				ret = UdbSdkCalls.doForgetPassword(phone);
				if(ret != 0){
					// 取得验证码失败
					picError = new UIError("doChPwd", 1);
					picError.errorCode = UdbSdkCalls.getErrno();
					picError.errorMessage = "get modify password verify-code failed";
					picError.errorDetail = UdbSdkCalls.getErrorStr();
				}else{
					connError = null;
					picError = null;
				}
			}
		}finally{
			UdbSdkCalls.closeConn();
			activity.progressDialog.dismiss();
			Message command = activity.handler.obtainMessage(1, this);
			activity.handler.sendMessage(command);
		}
	}
	
}
