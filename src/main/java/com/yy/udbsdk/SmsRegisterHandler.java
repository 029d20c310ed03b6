/*
 * Receives SMS registration results on the handler's thread. Message 1, posted by
 * SmsRegisterThread when it ends, is turned into onError or onDone for the manager's listener.
 * Message 100 shows a blocking dialog. init must have been called before either message arrives.
 */
package com.yy.udbsdk;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class SmsRegisterHandler extends Handler {
	SmsRegisterManager manager = null;
	Context context = null;
	
	public void init(SmsRegisterManager _manager, Context _context){
		this.manager = _manager;
		this.context = _context;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1){	//done!
			try {
				// Connection errors are checked first, so at most one error is reported per run.
				UIError uiError = manager.thread.getConnError();
				if (uiError != null){
					ErrorReporter.report(uiError);
					manager.listener.onError(uiError);
					return ;
				}
				uiError = manager.thread.getRegError();
				if (uiError != null){
					ErrorReporter.report(uiError);
					manager.listener.onError(uiError);
					return ;
				}
				else {
					Ret_DoReg regResult = manager.thread.getResult();
					Bundle doneParams = new Bundle();
					doneParams.putString("uname", regResult.uname);
					// Unlike the two-step flow, the SMS result also carries a password.
					doneParams.putString("password", regResult.password);
					doneParams.putLong("yyid", regResult.yyid);
		    		doneParams.putLong("yyuid", regResult.yyuid);
		    		doneParams.putString("event", "doSmsRegister");
		    		
		    		manager.listener.onDone(doneParams);
				}
			} finally {
				// Clearing the thread in finally lets startSmsRegister accept a new request after
				// any outcome.
				manager.thread = null;
			}
		}
		else if (msg.what == 100){
			// Shown while SmsRegisterThread waits in blocking mode. The button's listener gets
			// this handler.
			new AlertDialog.Builder(context)
			.setTitle("blocking...")
			.setNegativeButton("continue", new BlockingDialogListener(this))
			.show();
		}
	}
}
