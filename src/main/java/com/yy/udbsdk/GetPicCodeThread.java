/*
 * Fetches a picture verification code for PicCodeManager on a background thread: it connects, asks
 * the SDK for a new picture code, and keeps either a connection error, an init error or the
 * resulting Ret_PicCode. Its finally block closes the connection and sends empty message 0 to the
 * manager's picRegisterHandler, which reads the getters and clears the manager's picCodeThread.
 */
package com.yy.udbsdk;

class GetPicCodeThread extends Thread {

	// input data
	private PicCodeManager managerRef = null;
	
	// output data
	private UIError connError = null;
	private UIError initError = null;
	private Ret_PicCode picResult = null;
	// owner
	final PicCodeManager manager;
	
	GetPicCodeThread(PicCodeManager manager){
		super();
		this.manager = manager;
	}
	
	public UIError getConnError(){
		return connError;
	}
	
	public void setManager(PicCodeManager manager){
		this.managerRef = manager;
	}
	
	public UIError getInitError(){
		return initError;
	}
	
	public Ret_PicCode getPicCode(){
		return picResult;
	}
	
	@Override
	public void run() {
		try{
			int ret = UdbConfig.connect();
			if(ret != 0){
				// connect fail
				connError = new UIError("doGetPicCode", 1);
				connError.errorCode = ret;
				connError.errorMessage = "can't conn to udb server";
				connError.errorDetail = ret < -1000 ? connError.errorMessage : UdbSdkCalls.getErrorStr();
			}else{
				Ret_PicCode picCode = UdbSdkCalls.doInitPiccode();
				// A null result and a nonzero r_code are both failures, and errno and the error
				// string are read from the SDK right after the call.
				if(picCode == null || picCode.r_code != 0){
					// get piccode fail
					initError = new UIError("doGetPicCode", 1);
					initError.errorCode = UdbSdkCalls.getErrno();
					initError.errorMessage = "get piccode fail";
					initError.errorDetail = UdbSdkCalls.getErrorStr();
				}else{
					// success
					this.picResult = picCode;
				}
			}
		}finally{
			UdbSdkCalls.closeConn();
			manager.picRegisterHandler.sendEmptyMessage(0);
		}
	}
	
}
