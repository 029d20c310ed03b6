/*
 * Registers an account with picture-code verification on a background thread for PicCodeManager.
 * setParams must supply account, password, verification code and phone before start(); run
 * connects, calls the SDK's picture registration and keeps a connection error, a register error or
 * the result. The finally block closes the connection and sends empty message 1 to the manager's
 * picRegisterHandler, which reads the getters and clears the manager's picRegisterThread.
 */
package com.yy.udbsdk;

import android.os.Bundle;

class PicRegisterThread extends Thread {

	// input data
	private PicCodeManager managerRef = null;
	private String username = null;
	private String password = null;
	private String verifyCode = null;
	private String phone = null;

	// output data
	private UIError connError = null;
	private UIError registerError = null;
	private Ret_PicCode picResult = null;

	// owner
	final PicCodeManager manager;
	
	PicRegisterThread(PicCodeManager manager){
		super();
		this.manager = manager;
	}
	
	public UIError getConnError(){
		return connError;
	}
	
	public void setParams(PicCodeManager manager, String account, String password
			, String verifyCode, String phone){
		this.managerRef = manager;
		this.username = account;
		this.password = password;
		this.verifyCode = verifyCode;
		this.phone = phone;
	}
	
	public UIError getRegisterError(){
		return registerError;
	}
	
	@Override
	public void run() {
		try{
			int ret = UdbConfig.connect();
			if(ret != 0){
				// connect fail
				connError = new UIError("doPicRegister", 2);
				connError.errorCode = ret;
				connError.errorMessage = "can't conn to udb server";
				// A connect result of -1500 makes the detail equal the message, while -2 fetches
				// the SDK error string.
				connError.errorDetail = ret < -1000 ? connError.errorMessage : UdbSdkCalls.getErrorStr();
			}else{
				Ret_PicCode picCode = UdbSdkCalls.doPicRegister(username, password, verifyCode, phone);
				if(picCode == null || picCode.r_code != 0){
					// register fail
					registerError = new UIError("doPicRegister", 2);
					registerError.errorCode = UdbSdkCalls.getErrno();
					registerError.errorMessage = "register fail";
					registerError.errorDetail = UdbSdkCalls.getErrorStr();
					// A failed result with a non-empty pic_id passes its id and picture bytes to
					// the listener inside the error's extras.
					if(picCode != null && picCode.pic_id.length() != 0){
						registerError.extras = new Bundle();
						registerError.extras.putString("pic_id", picCode.pic_id);
						registerError.extras.putByteArray("pic_data", picCode.pic_data);
					}
				}else{
					// success
					this.picResult = picCode;
				}
			}
		}finally{
			UdbSdkCalls.closeConn();
			manager.picRegisterHandler.sendEmptyMessage(1);
		}
	}
	
}
