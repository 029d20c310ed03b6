/*
 * Takes its Handler from a Reg_Activity or a Pwd_Activity at construction; sending through that
 * Handler hands each tick from the timer thread to the Handler's own thread.
 */
package com.yy.udbsdk;

import android.os.Handler;

/**
 * 把倒计时转成界面消息: what 3 带剩余秒数(字符串), what 4 表示倒计时结束。
 */
class CountdownListener {
	private final Handler handler;

	CountdownListener(Reg_Activity activity) {
		this.handler = activity.eventHandler;
	}

	CountdownListener(Pwd_Activity activity) {
		this.handler = activity.handler;
	}

	public void onTick(int seconds) {
		handler.obtainMessage(3, Integer.toString(seconds)).sendToTarget();
	}

	public void onFinish() {
		handler.sendEmptyMessage(4);
	}
}
