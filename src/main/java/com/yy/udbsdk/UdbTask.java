/*
 * Holds the inputs, state and outcome of one SMS-code task of type 1 to 4. startTask checks the
 * inputs, copies the fields the type needs from params, marks the task running and starts
 * UdbTaskRunnable on a new thread. The runnable stores an error or result here and signals
 * UdbTaskHandler, which calls the listener.
 */
package com.yy.udbsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

public class UdbTask {
	Context context = null;
	UIListener listener = null;
	Bundle params = null;
	
	int taskType = 0;
	String mobile = null;
	String smsText = null;
	String password = null;
	String verifyCode = null;
	long yyuid = 0;
	
	UIError error = null;
	Ret_DoReg regResult = null;
	
	/**
	 * Set by startTask and cleared by the runnable's finally block. A startTask call while it is
	 * true returns -1012.
	 */
	boolean running = false;
	Runnable runnable = new UdbTaskRunnable(this);
	Handler handler = new UdbTaskHandler(this);
	
	public UdbTask(Context _context, UIListener _listener, Bundle _params){
		this.context = _context;
		this.listener = _listener;
		this.params = _params;
	}
	
	public int startTask(int _type){
		// Missing inputs return -1017 before anything else is checked.
		if (this.context == null || this.listener == null || this.params == null){
			Log.e("udbsdk", "context, listener, params can't be null");
			return -1017;
		}
		if (running)
			return -1012;
		// Types 1 and 2 read mobile and smsText. Type 3 also reads yyuid, which is 0 if absent. An
		// unknown type returns -3.
		switch (_type){
		case 1:		//发送注册用短信验证码
		case 2:		//发送修改密码用短信验证码
			mobile = params.getString("mobile");
			smsText = params.getString("smsText");
			break;
		case 3:		//使用短信验证码注册
			password = params.getString("password");
			mobile = params.getString("mobile");
			verifyCode = params.getString("verifyCode");
			yyuid = params.getLong("yyuid");
			break;
		case 4:		//使用短信验证码修改密码
			password = params.getString("password");
			mobile = params.getString("mobile");
			verifyCode = params.getString("verifyCode");
			break;
		default:
			Log.e("udbsdk", "unknown task type!");
			return -3;
		}
		
		taskType = _type;
		if (running)
			return -1012;
		running = true;
		(new Thread(runnable)).start();
		return 0;
	}

}
