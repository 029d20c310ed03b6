/*
 * Repeats the connect-then-fetch picture-code sequence of GetPicCodeThread, but reports to a
 * UdbContext: the result lands in one error field or in picResult, and the finally block sends
 * empty message 0 to owner.modifyHandler.
 */
package com.yy.udbsdk;

class InitPicCodeThread extends Thread {

	// output data
	private UIError connError = null;
	private UIError initError = null;
	private Ret_PicCode picResult = null;
	// owner
	UdbContext owner;
	
	public UIError getConnError(){
		return connError;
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
				connError = new UIError("doPicModifyPwd", 1);
				connError.errorCode = ret;
				connError.errorMessage = "can't conn to udb server";
				// Only one of connError, initError and picResult is set per run, which the handler
				// relies on to pick its branch.
				connError.errorDetail = ret < -1000 ? connError.errorMessage : UdbSdkCalls.getErrorStr();
			}else{
				Ret_PicCode picCode = UdbSdkCalls.doInitPiccode();
				if(picCode == null || picCode.r_code != 0){
					// get piccode fail
					initError = new UIError("doPicModifyPwd", 1);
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
			owner.modifyHandler.sendEmptyMessage(0);
		}
	}
	
}
