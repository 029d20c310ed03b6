/*
 * Changes a password with picture-code verification on a background thread for a UdbContext.
 * setParams supplies the inputs before start(); run connects, calls the SDK's picture-code
 * password change with account, old and new passwords, picture id and code, and stores a
 * connection or modify error. The finally block closes the connection and sends empty message 1 to
 * owner.modifyHandler, where the getters are read.
 */
package com.yy.udbsdk;

import android.os.Bundle;

class ModifyPicPwdThread extends Thread {

	// input data
	private UdbContext ownerRef = null;
	private String account = null;
	private String password = null;
	private String newPassword = null;
	private String picId = null;
	private String picCode = null;

	// output data
	private UIError connError = null;
	private UIError modifyError = null;
	private Ret_PicCode picResult = null;
	
	// owner
	final UdbContext owner;
	
	ModifyPicPwdThread(UdbContext owner){
		super();
		this.owner = owner;
	}
	
	public UIError getConnError(){
		return connError;
	}
	
	public void setParams(UdbContext udbContext, String account, String password
			, String newPassword, String picId, String picCode){
		this.ownerRef = udbContext;
		this.account = account;
		this.password = password;
		this.newPassword = newPassword;
		this.picId = picId;
		this.picCode = picCode;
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
				connError = new UIError("doPicModifyPwd", 2);
				connError.errorCode = ret;
				connError.errorMessage = "can't conn to udb server";
				connError.errorDetail = ret < -1000 ? connError.errorMessage : UdbSdkCalls.getErrorStr();
			}else{
				Ret_PicCode picCode = UdbSdkCalls.doPicModifyPwd(account
						, password, newPassword, this.picId, this.picCode);
				// A null result or a nonzero r_code is a failure; on success the result is kept in
				// picResult.
				if(picCode == null || picCode.r_code != 0){
					// register fail
					modifyError = new UIError("doPicModifyPwd", 2);
					modifyError.errorCode = UdbSdkCalls.getErrno();
					modifyError.errorMessage = "register fail";
					modifyError.errorDetail = UdbSdkCalls.getErrorStr();
					// A failed result that still carries a non-empty pic_id puts that id and its
					// picture bytes in the error's extras, under the same keys the success bundles
					// use.
					if(picCode != null && picCode.pic_id.length() != 0){
						modifyError.extras = new Bundle();
						modifyError.extras.putString("pic_id", picCode.pic_id);
						modifyError.extras.putByteArray("pic_data", picCode.pic_data);
					}
				}else{
					// success
					this.picResult = picCode;
				}
			}
		}finally{
			UdbSdkCalls.closeConn();
			owner.modifyHandler.sendEmptyMessage(1);
		}
	}
	
}
