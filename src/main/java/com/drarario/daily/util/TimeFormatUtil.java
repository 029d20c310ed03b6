/*
 * Formats and parses timestamps and durations for display. Relative-time phrases use a static map
 * of Chinese suffixes that is filled once in a static block, while remaining-time text comes from
 * app string resources through AppContextHolder. Parsing helpers go through parseWithFormat, which
 * turns a parse failure into 0. The string-based relative and month-day formatters parse a
 * "yyyy-MM-dd HH:mm:ss" text first and then reuse the millisecond formatters. Every call builds
 * its own SimpleDateFormat in the default locale and time zone.
 */
package com.drarario.daily.util;

import android.content.res.Resources;

import com.drarario.res.AppResources;
import com.drarario.daily.AppContextHolder;
import com.drarario.daily.config.AppConfig;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;

public final class TimeFormatUtil {
	public final static String KEY_DAYS_AGO = "short_time_days_ago",
			KEY_HOURS_AGO = "short_time_hours_ago", KEY_MINUTES_AGO = "short_time_minutes_ago",
			KEY_RECENTLY = "short_time_recently";

	/**
	 * Holds the suffixes keyed by the KEY_ constants plus the "duration_format" pattern; it is
	 * only read after the static block runs.
	 */
	private static HashMap<String, String> translations = new HashMap<String, String>();

	static {
		/** 时间文字 */
		translations.put(KEY_DAYS_AGO, "天前");
		translations.put(KEY_HOURS_AGO, "小时前");
		translations.put(KEY_MINUTES_AGO, "分钟前");
		translations.put(KEY_RECENTLY, "刚刚");
		// The pattern takes minutes and then seconds, each padded to two digits, so 111 seconds
		// gives 01'51".
		translations.put("duration_format", "%1$02d'%2$02d\"");
	}

	/**
	 * @param timestampMillis
	 *            待格式化的时间戳
	 * @param format
	 *            格式化样式
	 * @return 时间字符串
	 */
	public static String formatDate(long timestampMillis, String format) {
		Date date = new Date(timestampMillis);
		// A new formatter is made on each call, so no SimpleDateFormat instance is shared between
		// callers.
		SimpleDateFormat f = new SimpleDateFormat(format);
		return f.format(date);
	}

	/**
	 * 格式化剩余时间
	 * @param forwardTimeMills 目标时间毫秒数
	 * @return 剩余时间 1天2小时13分35秒
	 */
	public static String formatRemainingTime(long forwardTimeMills) {
		// The difference is in milliseconds; each unit subtracts the larger units already counted,
		// so 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1 second.
		long seconds = (forwardTimeMills - System.currentTimeMillis());
		long days = seconds / 86400000L;
		long hours = seconds / 3600000L - days * 24;
		long minutes = seconds / 60000L - days * 24 * 60 - hours * 60;
		long leftSeconds = seconds / 1000 - days * 24 * 60 * 60 - hours * 60 * 60 - minutes * 60;

		Resources resource = AppContextHolder.appContext.getResources();
		StringBuilder builder = new StringBuilder("");
		// Units that come out as zero are left out, so a target five minutes away gives only the
		// minute part. A target more than a second in the past gives an empty string.
		if (days > 0) {
			builder.append(String.format(resource.getString(AppResources.StringIds.s_time_remain_tip_day), "" + days));
		}
		if (hours > 0) {
			builder.append(String.format(resource.getString(AppResources.StringIds.s_time_remain_tip_hour), "" + hours));
		}
		if (minutes > 0) {
			builder.append(String.format(resource.getString(AppResources.StringIds.s_time_remain_tip_minute), "" + minutes));
		}
		// Seconds appear only when AppConfig.DEBUG is set, and then they appear even when zero.
		if (AppConfig.DEBUG && leftSeconds >= 0) {
			builder.append(String.format(resource.getString(AppResources.StringIds.s_time_remain_tip_second), "" + leftSeconds));
		}
		return builder.toString();
	}

	/**
	 * 是否同一天
	 */
	private static boolean isSameDay(long date) {
		// Compares the calendar year, month and day of the given time with now in the default time
		// zone, so two times a few minutes apart across midnight count as different days.
		Calendar jCalendar = Calendar.getInstance();
		jCalendar.setTimeInMillis(date);
		int yy = jCalendar.get(Calendar.YEAR);
		int mm = jCalendar.get(Calendar.MONTH);
		int dd = jCalendar.get(Calendar.DAY_OF_MONTH);
		jCalendar = Calendar.getInstance();
		jCalendar.setTime(new Date());
		int yyT = jCalendar.get(Calendar.YEAR);
		int mmT = jCalendar.get(Calendar.MONTH);
		int ddT = jCalendar.get(Calendar.DAY_OF_MONTH);
		return (yyT == yy && mmT == mm && ddT == dd) ? true : false;
	}

	/** 取得日期：年月日 */
	public static String formatDay(Date now) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		return f.format(now);
	}

	/** 取得时间：小时分秒毫秒 */
	private static long parseTimeOfDay(String timeOfDay) {
		// kk is the 1–24 hour field and S is milliseconds. The result is the parsed epoch
		// milliseconds, or 0 when parsing fails.
		SimpleDateFormat f = new SimpleDateFormat("kk:mm:ssS");
		return parseWithFormat(timeOfDay, f);
	}

	/** 自定义样式解时间 */
	public static long parseDate(String str, String format) {
		// Returns 0 when the string does not match the format.
		SimpleDateFormat f = new SimpleDateFormat(format);
		return parseWithFormat(str, f);
	}

	/**
	 * 秒-时间串：mm:ss
	 * @param millis 毫秒
	 */
	private static String formatClock(long millis) {
		// Zero or negative input gives "00:00". Otherwise the value is rounded to the nearest
		// second by adding 500 first, so 61,600 ms shows as 01:02. Minutes are not capped at 59,
		// so an hour shows as 60:00.
		if (millis <= 0) {
			return "00:00";
		}
		int totalSeconds = (int) (millis + 500) / 1000;
		int minutes = totalSeconds / 60;
		String strMinutes = minutes + "";
		if (minutes < 10) {
			strMinutes = "0" + minutes;
		}
		int seconds = totalSeconds % 60;
		String strSeconds;
		if (seconds < 10) {
			strSeconds = "0" + seconds;
		} else {
			strSeconds = seconds + "";
		}
		return strMinutes + ":" + strSeconds;
	}

	/**
	 * 格式化时间
	 * @param timeMillis 过去时间毫秒数
	 */
	private static String formatTimeAgo(long timeMillis) {
		// Counts elapsed seconds. The thresholds use strict greater-than, so exactly 3600 seconds
		// still reports 60 minutes.
		long delta = (Calendar.getInstance().getTimeInMillis() - new Date(timeMillis).getTime()) / 1000;
		if (delta > 31536000L) {
			return (int) (delta / 31536000L) + translations.get("short_time_years_ago");
		} else if (delta > 86400L) {
			return (int) (delta / 86400L) + translations.get(KEY_DAYS_AGO);
		} else if (delta > 3600L) {
			return (int) (delta / 3600L) + translations.get(KEY_HOURS_AGO);
		} else if (delta > 60L) {
			return (int) (delta / 60L) + translations.get(KEY_MINUTES_AGO);
		} else {
			return translations.get(KEY_RECENTLY);
		}
	}

	/**
	 * @param seconds 秒
	 * @return 格式化时间 如：01'51"
	 */
	private static String formatDuration(long seconds) {
		// Takes seconds, not milliseconds: 125 gives 02'05".
		return String.format(Locale.getDefault(), translations.get("duration_format"), //
				seconds / 60, seconds % 60);
	}

	/**
	 * @param secondsStr 秒字符串
	 * @return 格式化时间 如：01'51"
	 */
	private static String formatDurationString(String secondsStr) {
		try {
			// Non-numeric input throws, is printed and gives "".
			long seconds = Long.valueOf(secondsStr);
			return String.format(Locale.getDefault(), translations.get("duration_format"), //
					seconds / 60, seconds % 60);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 格化化相对时间
	 * @param regions 2013-01-28 11:21:22 格式
	 * @return 相对时间：刚刚 /xx分钟 /x小时
	 */
	public static String formatRelativeTime(String regions) {
		java.text.SimpleDateFormat formatterFormat = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		java.util.Date date = null;
		try {
			// An unparseable string leaves date null and falls back to 0. The epoch is more than a
			// day old, so the result becomes an MM-dd date.
			date = formatterFormat.parse(regions);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long time = date == null ? 0 : date.getTime();
		return formatRelativeMillis(time);
	}

	/**
	 * @param regions 2013-01-28 11:21:22 格式
	 * @return 返回月日，如：01-25 11:25
	 */
	public static String formatMonthDayTime(String regions) {
		java.text.SimpleDateFormat formatterFormat = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		java.util.Date date = null;
		try {
			date = formatterFormat.parse(regions);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (date != null) {
			// Joins the "MM-dd" and "HH:mm" forms with a space, so "2013-01-25 11:25:00" becomes
			// "01-25 11:25". The method returns null when parsing failed.
			return formatDate(date.getTime(), "MM-dd") + " " + formatDate(date.getTime(), "HH:mm");
		}
		return null;
	}

	/**
	 * 格化化相对时间
	 * @param time 毫秒数
	 * @return 相对时间：刚刚 /xx分钟 /x小时
	 */
	private static String formatRelativeMillis(long time) {
		try {
			// Older than a day gives an MM-dd date, over an hour gives whole hours, and over five
			// minutes gives whole minutes; anything else, including future times with a negative
			// delta, gives the "recently" text. For example, 200 s gives "刚刚" and 400 s gives
			// "6分钟前".
			long delta = (Calendar.getInstance().getTimeInMillis() - new Date(time).getTime()) / 1000;
			if (delta > 86400L) {
				return formatDate(time, "MM-dd");
			} else if (delta > 3600L) {
				return (int) (delta / 3600L) + translations.get(KEY_HOURS_AGO);
			} else if (delta > 300L) {
				return (int) (delta / 60L) + translations.get(KEY_MINUTES_AGO);
			} else {
				return translations.get(KEY_RECENTLY);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	private static long parseWithFormat(String str, DateFormat f) {
		try {
			// A ParseException is printed and mapped to 0.
			return f.parse(str).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 格式化 时分秒 时间
	 * @param secondsTime 毫秒数
	 */
	public static String formatHms(long secondsTime) {
		Formatter formatter = null;
		try {
			StringBuilder sb = new StringBuilder();
			formatter = new Formatter(sb, Locale.getDefault());
			sb.setLength(0);
			// The input is milliseconds, and hours do not wrap at 24, so 90,061,000 ms gives
			// 25:01:01.
			long seconds = (secondsTime / 1000) % 60;
			long minutes = ((secondsTime / 1000) / 60) % 60;
			long hours = (secondsTime / 1000) / 3600;
			return formatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The string is built before finally runs, so closing the Formatter does not change
			// the returned value.
			if (formatter != null) {
				formatter.close();
			}
		}
		return "";
	}

	/**
	 * Keys 0–11 follow Calendar.MONTH numbering, where 0 is January.
	 */
	private static HashMap<Integer, String> monthNames = new HashMap<Integer, String>();

	static {
		monthNames.put(0, "一月");
		monthNames.put(1, "二月");
		monthNames.put(2, "三月");
		monthNames.put(3, "四月");
		monthNames.put(4, "五月");
		monthNames.put(5, "六月");
		monthNames.put(6, "七月");
		monthNames.put(7, "八月");
		monthNames.put(8, "九月");
		monthNames.put(9, "十月");
		monthNames.put(10, "十一月");
		monthNames.put(11, "十二月");
	}

	private static String getMonthName(Integer monthsOfYear) {
		// Returns null for any key outside 0–11.
		return monthNames.get(monthsOfYear);
	}
}
