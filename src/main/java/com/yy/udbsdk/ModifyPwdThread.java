/*
 * Performs a password change for Pwd_Activity on a background thread: setPasswords supplies phone,
 * old and new passwords before start(), and run connects, calls the SDK's modify-password and
 * stores a connection error or a modify error. In finally it closes the connection, dismisses the
 * progress dialog and posts message 2 with this thread as its object, so PwdHandler can cast it
 * back and query isSuccess and the errors.
 */
package com.yy.udbsdk;

import android.os.Message;

class ModifyPwdThread extends Thread {

	// input data
	private String phone = null;
	private String oldPassword = null;
	private String newPassword = null;
	
	// output data
	private UIError connError = null;
	private UIError modifyError = null;
	
	// owner
	final Pwd_Activity activity;
	
	ModifyPwdThread(Pwd_Activity activity){
		super();
		this.activity = activity;
	}
	
	public void setPasswords(String phone, String oldPassword, String newPassword){
		this.phone = phone;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
	}

	public boolean isSuccess(){
		return connError == null && modifyError == null;
	}
	
	public UIError getError(){
		return connError;
	}
	
	public UIError getModifyError(){
		return modifyError;
	}
	
	@Override
	public void run() {
		try{
			int ret = UdbConfig.connect();
			if(ret != 0){
				// connect fail
				connError = new UIError("doChPwd", 2);
				connError.errorCode = ret;
				connError.errorMessage = "can't conn to udb server";
				// Below -1000 the detail is only the message; other codes take the SDK's error
				// string.
				connError.errorDetail = ret < -1000 ? connError.errorMessage : UdbSdkCalls.getErrorStr();
			}else{
				ret = UdbSdkCalls.doModifyPassword(phone, oldPassword, newPassword);
				if(ret != 0){
					// 修改密码失败
					modifyError = new UIError("doChPwd", 2);
					modifyError.errorCode = UdbSdkCalls.getErrno();
					modifyError.errorMessage = "modify password failed";
					modifyError.errorDetail = UdbSdkCalls.getErrorStr();
				}else{
					connError = null;
					modifyError = null;
				}
			}
		}finally{
			UdbSdkCalls.closeConn();
			activity.progressDialog.dismiss();
			Message command = activity.handler.obtainMessage(2, this);
			activity.handler.sendMessage(command);
		}
	}
	
}
