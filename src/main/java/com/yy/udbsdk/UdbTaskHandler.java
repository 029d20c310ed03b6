/*
 * Delivers a UdbTask's outcome to its listener on the handler's thread. Message 1 is a failed
 * connect. Message 2 is either a failed call or a success, whose bundle's event name depends on
 * taskType. The task is held by WeakReference, so this handler doesn't keep it alive, and a
 * message for a collected task is only logged.
 */
package com.yy.udbsdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

class UdbTaskHandler extends Handler {
	WeakReference taskRef = null;

	UdbTaskHandler(UdbTask _task) {
		taskRef = new WeakReference(_task);
	}

	public void handleMessage(Message msg) {
		UdbTask task = (UdbTask) taskRef.get();
		if (task == null) {
			Log.e("udbsdk", "parent obj released!");
			return;
		}
		switch (msg.what) {
		case 1: // error
			// The listener is called before the error is reported.
			task.listener.onError(task.error);
			ErrorReporter.report(task.error);
			return;
		case 2: // done
			String event = null;
			// Message 2 also carries call failures, which the runnable stores in task.error.
			if (task.error != null) {
				task.listener.onError(task.error);
				ErrorReporter.report(task.error);
				return;
			}
			final Bundle doneBundle = new Bundle();
			switch (task.taskType) {
			case 1: // 发送注册用短信验证码
				event = "sendSmsVerifyForReg";
				doneBundle.putString("event", event);
				break;
			case 2: // 发送修改密码用短信验证码
				event = "sendSmsVerifyForPwd";
				doneBundle.putString("event", event);
				break;
			case 3: // 使用短信验证码注册
				event = "doSmsReg";
				doneBundle.putString("event", event);
				// Only type 3 adds account fields. The runnable sets regResult whenever a type-3
				// call succeeds.
				final Ret_DoReg regResult = task.regResult;
				doneBundle.putString("uname", regResult.uname);
				doneBundle.putLong("yyid", regResult.yyid);
				doneBundle.putLong("yyuid", regResult.yyuid);
				break;
			case 4: // 使用短信验证码修改密码
				event = "doSmsModifyPwd";
				doneBundle.putString("event", event);
				break;
			default:
				Log.e("udbsdk", "unknown TaskType:" + task.taskType);
				return;
			}
			task.listener.onDone(doneBundle);
			break;
		default:
			Log.e("udbsdk", "unknown msg op");
		}
		super.handleMessage(msg);
	}
}
