/*
 * Starts picture-code registration work: each start method launches one worker thread, and the
 * result comes back through picRegisterHandler, which calls the listener and then clears the
 * matching thread field.
 */
package com.yy.udbsdk;

import android.content.Context;

public class PicCodeManager {

	private Context context = null;
	UIListener listener = null;
	GetPicCodeThread picCodeThread = null;
	PicRegisterThread picRegisterThread = null;
	PicRegisterHandler picRegisterHandler = null;
	
	public PicCodeManager(Context context, UIListener listener){
		this.context = context;
		this.listener = listener;
		// The default Handler constructor binds to the constructing thread's Looper, so the
		// manager must be built on a thread that has one.
		picRegisterHandler = new PicRegisterHandler(this);
	}
	
	public boolean startGetPicCode(){
		// Returns false while a fetch is pending; only the handler clears the field, after the
		// result is delivered.
		if(picCodeThread != null){
			return false;
		}
		picCodeThread = new GetPicCodeThread(this);
		picCodeThread.setManager(this);
		picCodeThread.start();
		return true;
	}
	
	public boolean startPicRegister(String account, String password, String regHash
			, String phoneNum){
		if(picRegisterThread != null){
			return false;
		}
		picRegisterThread = new PicRegisterThread(this);
		// regHash is passed on as the verification code and phoneNum as the phone.
		picRegisterThread.setParams(this, account, password, regHash, phoneNum);
		picRegisterThread.start();
		return true;
	}
	
}
