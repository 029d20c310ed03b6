/*
 * Computes the local time zone's offset from UTC in seconds by comparing calendar fields of the
 * current UTC and local times.
 */
package com.yy.huanju.util;

import java.util.Calendar;
import java.util.TimeZone;

public class TimeUtil {
	
	/**
	 * Durations in milliseconds.
	 */
	public static final long ONE_SEC = 1000;
	public static final long ONE_MIN = 60000;
	public static final long ONE_HOUR = 3600000;
	public static final long ONE_DAY = 86400000;

	/**
	 * return seconds
	 * @return
	 */
	public static int getUtcDiffTimeInSecond() {
		TimeZone tz = TimeZone.getTimeZone("UTC");
		Calendar cld = Calendar.getInstance(tz);// current UTC time
		Calendar cldLocal = Calendar.getInstance();// current local time

		int year = cld.get(Calendar.YEAR);
		int month = cld.get(Calendar.MONTH);
		int dayOfMonth = cld.get(Calendar.DAY_OF_MONTH);
		int hour = cld.get(Calendar.HOUR_OF_DAY);
		int minute = cld.get(Calendar.MINUTE);
		
		int yearLocal = cldLocal.get(Calendar.YEAR);
		int monthLocal = cldLocal.get(Calendar.MONTH);
		int dayOfMonthLocal = cldLocal.get(Calendar.DAY_OF_MONTH);
		int hourLocal = cldLocal.get(Calendar.HOUR_OF_DAY);
		int minuteLocal = cldLocal.get(Calendar.MINUTE);
		
		// func: if current local time is 2:39 and UTC time is 18:39 the day before, return 8 * 3600
		int yearDiff = 1;
		// yearDiff is one day's sign: 0 for the same date, -1 when the UTC date is later, 1 when
		// earlier.
		if(year == yearLocal && month == monthLocal && dayOfMonth == dayOfMonthLocal) {
			yearDiff = 0;
		} else if(year > yearLocal
				|| (year == yearLocal && month > monthLocal)
				|| (year == yearLocal && month == monthLocal && dayOfMonth > dayOfMonthLocal)) {
			yearDiff = -1;
		}
		// Local 20:00 on day D with UTC 01:30 on D+1 gives (20 - 1 - 24) * 3600 + (0 - 30) * 60 =
		// -19800, i.e. -5.5 hours; seconds are ignored.
		return (hourLocal - hour + 24 * yearDiff) * 3600 + (minuteLocal - minute) * 60;
	}
}
