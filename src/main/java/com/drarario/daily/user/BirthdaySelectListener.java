/*
 * Takes the Date chosen in the birthday picker, stores it on the fragment as a formatted day
 * string, shows it in the birthday text and re-checks whether the form can be completed.
 */
package com.drarario.daily.user;

import com.bigkoo.pickerview.d_2;
import com.drarario.daily.util.TimeFormatUtil;

import java.util.Date;

final class BirthdaySelectListener implements d_2.b_2 {
	final UserPerfectDataFragment fragment;
	BirthdaySelectListener(UserPerfectDataFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void a(Date date) {
		// The picker can report a date after the view is gone, and birthdayTv would then be stale.
		if (!fragment.viewCreated) {
			return;
		}
		try {
			// The birthday field holds the text later sent by updateBirthday, while showEmpty
			// reads birthdayTv, so both are set before it runs.
			fragment.birthday = TimeFormatUtil.formatDay(date);
			fragment.birthdayTv.setText(fragment.birthday);
			fragment.showEmpty();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
