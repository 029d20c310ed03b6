/*
 * Runs a UdbTask's server call on a background thread. It connects, picks the call by taskType,
 * and records either an error or, for type 3, a result on the task. Its finally block closes the
 * connection, clears running and posts message 1 (connect failed) or 2 (call finished) to the
 * task's handler.
 */
package com.yy.udbsdk;

import android.util.Log;

class UdbTaskRunnable implements Runnable {
	final UdbTask task;
	
	UdbTaskRunnable(final UdbTask _task){
		task = _task;
	}

	/**
	 * Connect failures use event Conn2Serv and step 2. Codes below -1000 take the plain message as
	 * detail.
	 */
	private boolean connectServer(){
		final int ret = UdbConfig.connect();
		if (ret != 0){
			task.error = new UIError("Conn2Serv", 2);
			task.error.errorCode = ret;
			task.error.errorMessage = "can't conn to udb server";
			task.error.errorDetail = (ret < -1000) ? task.error.errorMessage : UdbSdkCalls.getErrorStr();
			return false;
		}	
		return true;
	}
	
	@Override
	public void run() {
		// Stays 0 for an unknown taskType, so no message is posted then.
		int msg = 0;
		try {
			// Clears an error left by an earlier run of the same task.
			task.error = null;
			if (!connectServer()){
				msg = 1;	//error
				return ;
			}
			boolean callRet = false;
			String event = null;
			switch (task.taskType){
			case 1:	//发送注册用短信验证码
				event = "sendSmsVerifyForReg";
				callRet = UdbSdkCalls.doSmsGetVerifyForReg(task.mobile, task.smsText);
				break;
			case 2:	//发送修改密码用短信验证码
				event = "sendSmsVerifyForPwd";
				callRet = UdbSdkCalls.doSmsGetVerifyForPwd(task.mobile, task.smsText);
				break;
			case 3:	//使用短信验证码注册
				event = "doSmsReg";
				final Ret_DoReg regResult = UdbSdkCalls.doSmsReg(task.mobile, task.password, task.verifyCode, task.yyuid);
				// Type 3 succeeds only with a non-null result whose r_code is 0, and only then is
				// regResult replaced.
				if (regResult != null && regResult.r_code == 0){
					task.regResult = regResult;
					callRet = true;
				}
				break;
			case 4:	//使用短信验证码修改密码
				event = "doSmsModifyPwd";
				callRet = UdbSdkCalls.doSmsPwd(task.mobile, task.password, task.verifyCode);
				break;
			default:
				Log.e("udbsdk", "unknown TaskType:" + task.taskType);
				return ;
			}
			if (callRet == false){
				// Call failures use step 0 and name the event in the message; for example, type 2
				// gives "sendSmsVerifyForPwd call failed".
				task.error = new UIError(event, 0);
				task.error.errorCode = UdbSdkCalls.getErrno();
				task.error.errorMessage = event + " call failed";
				task.error.errorDetail = UdbSdkCalls.getErrorStr();
			}
			msg = 2;	//error or done!
		}
		finally {
			UdbSdkCalls.closeConn();
			task.running = false;
			// The result is posted only after the task is no longer running.
			if (msg != 0){
				task.handler.sendEmptyMessage(msg);
			}
		}
	}

}
