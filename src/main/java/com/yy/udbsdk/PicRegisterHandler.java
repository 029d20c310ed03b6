/*
 * Turns the results of PicCodeManager's two workers into listener callbacks on the handler's
 * thread: what 0 reads picCodeThread and what 1 reads picRegisterThread. The connection error is
 * checked first, and each error goes to ErrorReporter and then onError. With no error, onDone
 * receives a Bundle with the event name and step, plus the picture id and bytes for step 1.
 */
package com.yy.udbsdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class PicRegisterHandler extends Handler {

	private PicCodeManager manager = null;
	
	public PicRegisterHandler(PicCodeManager forWorker){
		manager = forWorker;
	}
	
	public void handleMessage(Message msg){
		super.handleMessage(msg);
		if(msg.what == 0){
			// 初始化
			try{
				UIError error = manager.picCodeThread.getConnError();
				if(error != null){
					ErrorReporter.report(error);
					manager.listener.onError(error);
					return;
				}
				error = manager.picCodeThread.getInitError();
				if(error == null){
					// success
					Ret_PicCode picCode = manager.picCodeThread.getPicCode();
					Bundle data = new Bundle();
					data.putString("pic_id", picCode.pic_id);
					data.putByteArray("pic_data", picCode.pic_data);
					data.putString("event", "doGetPicCode");
					data.putInt("step", 1);
					manager.listener.onDone(data);
				}else{
					ErrorReporter.report(error);
					manager.listener.onError(error);
				}
			}finally{
				// Runs on every path, including the early return, which is what lets
				// startGetPicCode launch again.
				manager.picCodeThread = null;
			}
		}else if(msg.what == 1){
			try{
				UIError error = manager.picRegisterThread.getConnError();
				if(error != null){
					ErrorReporter.report(error);
					manager.listener.onError(error);
					return;
				}
				error = manager.picRegisterThread.getRegisterError();
				if(error != null){
					ErrorReporter.report(error);
					manager.listener.onError(error);
				}else{
					Bundle data = new Bundle();
					data.putString("event", "doPicRegister");
					data.putInt("step", 2);
					manager.listener.onDone(data);
				}
			}finally{
				manager.picRegisterThread = null;
			}
		}
	}
	
}
