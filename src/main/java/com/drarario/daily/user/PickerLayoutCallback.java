/*
 * Sets up the birthday picker's custom layout, which has a finish text and a cancel icon. The
 * finish text gets a FinishClickListener bound to this callback, and the cancel icon is hidden.
 */
package com.drarario.daily.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarario.xiaozu.R;

final class PickerLayoutCallback implements com.bigkoo.pickerview.b.a_2 {
	final UserPerfectDataFragment fragment;
	PickerLayoutCallback(UserPerfectDataFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void a(View v) {
		final TextView finishTv = (TextView) v.findViewById(R.id.tv_finish);
		ImageView backIv = (ImageView) v.findViewById(R.id.iv_cancel);
		// FinishClickListener reaches the fragment through this object, so the callback must keep
		// its fragment reference.
		finishTv.setOnClickListener(new FinishClickListener(this));
		backIv.setVisibility(View.GONE);
	}
}
