/*
 * Dialog button handler that clears the running flag on the handler's manager thread, skipping
 * that step when the manager or thread is null, then dismisses the dialog.
 */
package com.yy.udbsdk;

import android.content.DialogInterface;

/**
 * 阻塞对话框的"continue": 让等待中的短信注册线程继续。
 */
class BlockingDialogListener implements DialogInterface.OnClickListener {
	final SmsRegisterHandler handler;

	BlockingDialogListener(SmsRegisterHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (handler.manager != null && handler.manager.thread != null) {
			handler.manager.thread.running = false;
		}
		dialog.dismiss();
	}
}
