/*
 * Shows or hides the soft keyboard for a view through InputMethodManager. Each request is posted
 * to a Handler and runs 200 ms later.
 */
package com.yy.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftKeyboardUtils {
	private SoftKeyboardUtils() {
	}

	// Shows the soft keyboard for the target view after a 200 ms delay.
	public static void showSoftKeyboard(final Context context, final View targetView) {
		// new Handler() binds to the calling thread's Looper, so these methods must be called from
		// a thread that has one, such as the main thread.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			public void run() {
				InputMethodManager m = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				m.showSoftInput(targetView, InputMethodManager.SHOW_FORCED);
			}
		}, 200);
	}

	public static void hideSoftKeyboard(final Context context, final View targetView) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			public void run() {
				InputMethodManager m = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The window token is read when the delayed task runs, not when it was posted.
				m.hideSoftInputFromWindow(targetView.getWindowToken(), 0);
			}
		}, 200);
	}
}
