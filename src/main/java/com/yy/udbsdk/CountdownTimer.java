/*
 * Counts down in whole seconds on a Timer thread, and setParams must come before start. For
 * example, setParams(3, l) then start gives onTick(3) at once, onTick(2) and onTick(1) after one
 * and two seconds, then onFinish after three. Calling start again while the timer runs does
 * nothing.
 */
package com.yy.udbsdk;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 秒级倒计时, 每秒回调剩余秒数, 到0时回调结束。
 */
class CountdownTimer {
	private int remaining = 0;
	private CountdownListener listener = null;
	private Timer timer = null;

	public void setParams(int seconds, CountdownListener listener) {
		this.remaining = seconds;
		this.listener = listener;
	}

	public synchronized int getRemaining() {
		return remaining;
	}

	public synchronized void start() {
		if (timer != null) {
			return;
		}
		timer = new Timer("udb-countdown");
		listener.onTick(remaining);
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				tick();
			}
		}, 1000, 1000);
	}

	private void tick() {
		int left;
		synchronized (this) {
			if (timer == null) {
				return;
			}
			remaining--;
			left = remaining;
			if (left <= 0) {
				timer.cancel();
				timer = null;
			}
		}
		// The listener is called outside the lock, so a slow listener cannot hold up cancel or
		// getRemaining.
		if (left <= 0) {
			listener.onFinish();
		} else {
			listener.onTick(left);
		}
	}

	public synchronized void cancel() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
