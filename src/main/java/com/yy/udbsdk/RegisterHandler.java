/*
 * Handles the registration messages on the activity's thread. Messages 1 and 2 carry the finished
 * PreRegisterThread or RegisterThread, whose errors are reported through ErrorReporter and
 * listener.onError and whose success goes to listener.onDone as a Bundle. Message 3 carries the
 * remaining seconds as a String to update the resend control, and message 4 re-enables it.
 */
package com.yy.udbsdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class RegisterHandler extends Handler {
	private Reg_Activity activity = null;
	
	public RegisterHandler(final Reg_Activity activity) {
		this.activity = activity;
	}
    
    public void handleMessage(Message msg) {
    	if (msg.what == 1){	//doPreRegister, 获取手机验证码回调
    		try {
    			// A missing thread object is reported as error -1011 for step 1.
    			if (msg.obj == null){
		    		final UIError uiError = new UIError("doRegister", 1);
		    		uiError.errorCode = -1011;
     				ErrorReporter.report(uiError);
		    		activity.listener.onError(uiError);
		    		return ;
    			}
	    		PreRegisterThread thread = (PreRegisterThread)msg.obj;
	    		if (thread.isSuccess() == false){
	    			UIError uiError = thread.getConnError();
	    			if (uiError != null){
	    				// The activity is closed before a connection or verify error is reported.
	    				activity.finish();
	     				ErrorReporter.report(uiError);
	    	    		activity.listener.onError(uiError);
	    	    		return ;
	    			}
	    			uiError = thread.getVerifyError();
	    			if (uiError != null){
	    				activity.finish();
	     				ErrorReporter.report(uiError);
	    	    		activity.listener.onError(uiError);
	    	    		return ;
	    			}
	    			return ;
	    		}
	    		// With UI, the user goes on to step two. In no-UI mode, the phone goes back
	    		// through onDone and the finally block closes the activity.
	    		if (activity.noUiMode == false){
	    			Toast.makeText(activity, "获取验证码成功, 请留意短信查收", Toast.LENGTH_LONG).show();
	    			activity.showStepTwo();
	    		}
	    		else {
		    		final Bundle doneParams = new Bundle();
		    		doneParams.putString("event", "doRegister");
		    		doneParams.putInt("step", 1);
		    		doneParams.putString("phone", thread.getPhone());
		    		activity.listener.onDone(doneParams);    			
	    		}
    		}
    		finally {
    			// Runs on every exit, including the early returns, so worker is always cleared.
    			activity.worker = null;
        		if (activity.noUiMode == true){
        			activity.finish();
        		}
    		}
    	}
    	else if (msg.what == 2){	//doReg, 注册回调, 步骤2
    		try {
    			if (msg.obj == null){
		    		final UIError uiError = new UIError("doRegister", 2);
		    		uiError.errorCode = -1011;
     				ErrorReporter.report(uiError);
		    		activity.listener.onError(uiError);
		    		return ;
    			}
	    		RegisterThread thread = (RegisterThread)msg.obj;
	    		if (thread.isSuccess() == false){
	    			UIError uiError = thread.getConnError();
	    			if (uiError != null){
	     				ErrorReporter.report(uiError);
	    	    		activity.listener.onError(uiError);
	    	    		return ;
	    			}
	    			uiError = thread.getRegError();
	    			// A failed thread that holds neither error ends without any callback.
	    			if (uiError == null){
	    				return ;
	    			}
     				ErrorReporter.report(uiError);
		    		activity.listener.onError(uiError);
		    		return ;
	    		}
	    		if (activity.noUiMode == false){
	    			Toast.makeText(activity, "恭喜, 注册成功!", Toast.LENGTH_LONG).show();
	    		}
	    		final Bundle doneParams = new Bundle();
	    		doneParams.putString("event", "doRegister");
	    		doneParams.putInt("step", 2);
	    		
	    		// Success implies a result is present, because RegisterThread stores it before
	    		// clearing both errors.
	    		final Ret_DoReg regResult = thread.getResult();
	    		doneParams.putString("uname", regResult.uname);
	    		doneParams.putLong("yyid", regResult.yyid);
	    		doneParams.putLong("yyuid", regResult.yyuid);
	    		
	    		activity.listener.onDone(doneParams);
    		}
    		finally {
    			// Step two stops the countdown and closes the activity on every outcome and in
    			// both modes.
    			activity.worker = null;
    			activity.stopCountdown();
    			activity.finish();
    		}
    	}
    	else if (msg.what == 3){	//update countdown
    		activity.resendText.setEnabled(false);
    		// msg.obj must be a decimal String. For example, "42" shows as 42 followed by the
    		// resend suffix, and a non-number throws NumberFormatException.
    		final int seconds = Integer.parseInt((String)msg.obj);
    		activity.resendText.setText(Integer.toString(seconds) + "s后可重发");
    	}
    	else if (msg.what == 4){	//time elapsed
    		activity.resendText.setText("重新获取短信验证码");
    		activity.resendText.setEnabled(true);
    	}
    }
}
