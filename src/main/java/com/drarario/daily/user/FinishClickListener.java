/*
 * Handles clicks on the picker's finish text. It reaches the fragment through the layout callback
 * and calls two picker methods in a fixed order, but only while the view exists.
 */
package com.drarario.daily.user;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
	final PickerLayoutCallback callback;

	FinishClickListener(PickerLayoutCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		if (!callback.fragment.viewCreated) {
			return;
		}
		callback.fragment.pickerView.a();
		callback.fragment.pickerView.f();
	}
}
