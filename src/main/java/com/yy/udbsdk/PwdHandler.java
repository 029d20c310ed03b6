/*
 * Handles messages for Pwd_Activity on the handler's thread: what 1 and 2 carry the finished
 * ForgetPwdThread or ModifyPwdThread as msg.obj, while 3 and 4 update the resend label during and
 * after the countdown. Results are read from the worker object, and errors go to ErrorReporter and
 * then to the activity's listener. activity.worker is cleared once a result is handled.
 */
package com.yy.udbsdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class PwdHandler extends Handler {

	private Pwd_Activity activity = null;
	
	public PwdHandler(Pwd_Activity forActivity){
		this.activity = forActivity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if(msg.what == 1){
			// A missing worker is reported with code -1011 before any cast.
			if(msg.obj == null){
				UIError error = new UIError("doChPwd", 1);
				error.errorCode = -1011;
				ErrorReporter.report(error);
				activity.listener.onError(error);
				return;
			}
			ForgetPwdThread worker = (ForgetPwdThread)msg.obj;
			try{
				// Success keeps the activity open and moves it to the second screen with a toast;
				// either error closes it before the listener is notified.
				if(worker.isSuccess()){
					// 显示修改密码
					Toast.makeText(activity, "获取验证码成功, 请留意短信查收", Toast.LENGTH_LONG).show();
					activity.showStepTwo();
					return;
				}
				UIError error = worker.getError();
				if(error != null){
					activity.finish();
					ErrorReporter.report(error);
					activity.listener.onError(error);
					return;
				}
				error = worker.getPicError();
				if(error != null){
					activity.finish();
					ErrorReporter.report(error);
					activity.listener.onError(error);
					return;
				}
			}finally{
				activity.worker = null;
			}
		}else if(msg.what == 2){
			if(msg.obj == null){
				UIError error = new UIError("doChPwd", 2);
				error.errorCode = -1011;
				ErrorReporter.report(error);
				activity.listener.onError(error);
				return;
			}
			ModifyPwdThread worker = (ModifyPwdThread)msg.obj;
			try{
				if(worker.isSuccess()){
					// 改密成功
					Toast.makeText(activity, "恭喜, 改密成功!", Toast.LENGTH_LONG).show();
					Bundle data = new Bundle();
					data.putString("event", "doChPwd");
					activity.listener.onDone(data);
					return;
				}
				UIError error = worker.getError();
				if(error != null){
					ErrorReporter.report(error);
					activity.listener.onError(error);
					return;
				}
				error = worker.getModifyError();
				if(error != null){
					ErrorReporter.report(error);
					activity.listener.onError(error);
					return;
				}
			}finally{
				// Whatever the outcome, the countdown stops and the activity closes after the
				// change attempt.
				activity.worker = null;
				activity.stopCountdown();
				activity.finish();
			}
		}else if(msg.what == 3){
			// 时间更新
			activity.resendText.setEnabled(false);
			// msg.obj holds the remaining seconds as a String, so "42" shows 42 in the label while
			// resending stays disabled.
			int seconds = Integer.parseInt((String)msg.obj);
			activity.resendText.setText(Integer.toString(seconds) + "s后可重发");
		}else if(msg.what == 4){
			// 倒计时结束
			activity.resendText.setText("重新获取短信验证码");
			activity.resendText.setEnabled(true);
		}
	}

}
