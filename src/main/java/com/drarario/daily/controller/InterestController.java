package com.drarario.daily.controller;

/**
 * 兴趣选择流程的控制器. It holds the callback of the screen that runs the interest selection; the
 * screen clears it when it is destroyed, so the controller never reaches a destroyed screen.
 */
public class InterestController {

	/** Told when the interest selection ends. */
	public interface Callback {
		void onInterestFinished(boolean success);
	}

	private Callback mCallback;

	/** A null callback removes the current one. */
	public void setCallback(Callback callback) {
		mCallback = callback;
	}
}
