/*
 * Delivers the outcome of UdbContext's picture-code workers to its listener on the handler's
 * thread: message 0 belongs to initThread and message 1 to modifyThread. Each branch checks the
 * connection error first, then the step's own error, reports any error through ErrorReporter
 * before calling onError, and otherwise builds a result Bundle for onDone.
 */
package com.yy.udbsdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class PicModifyHandler extends Handler {

	private UdbContext owner = null;
	
	public PicModifyHandler(UdbContext forWorker){
		owner = forWorker;
	}
	
	public void handleMessage(Message msg){
		super.handleMessage(msg);
		if(msg.what == 0){
			// 初始化
			try{
				UIError error = owner.initThread.getConnError();
				if(error != null){
					ErrorReporter.report(error);
					owner.listener.onError(error);
					return;
				}
				error = owner.initThread.getInitError();
				if(error == null){
					// success
					Ret_PicCode picCode = owner.initThread.getPicCode();
					Bundle data = new Bundle();
					data.putString("pic_id", picCode.pic_id);
					data.putByteArray("pic_data", picCode.pic_data);
					data.putString("event", "doGetPicCode");
					data.putInt("step", 1);
					owner.listener.onDone(data);
				}else{
					ErrorReporter.report(error);
					owner.listener.onError(error);
				}
			}finally{
				// Runs after the early return too, so the reference is dropped on every outcome.
				owner.initThread = null;
			}
		}else if(msg.what == 1){
			try{
				UIError error = owner.modifyThread.getConnError();
				if(error != null){
					ErrorReporter.report(error);
					owner.listener.onError(error);
					return;
				}
				error = owner.modifyThread.getModifyError();
				if(error != null){
					ErrorReporter.report(error);
					owner.listener.onError(error);
				}else{
					Bundle data = new Bundle();
					data.putString("event", "doPicRegister");
					data.putInt("step", 2);
					owner.listener.onDone(data);
				}
			}finally{
				owner.modifyThread = null;
			}
		}
	}
	
}
