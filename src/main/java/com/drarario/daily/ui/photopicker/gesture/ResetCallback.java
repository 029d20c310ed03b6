/*
 * Single no-argument onReset hook for whoever needs reset notice.
 */
package com.drarario.daily.ui.photopicker.gesture;

public interface ResetCallback {
	void onReset();
}
