/*
 * Formats epoch-millisecond timestamps into clock, date and relative-day strings, packs a birthday
 * into one int, and derives an age and a star-sign entry from that int. Most formatters share the
 * static SimpleDateFormat fields. Several read their localized words or patterns from
 * MyApplication's context resources, so that context must be ready before they run. Relative-day
 * checks use the device's default time zone, either through Calendar.getInstance or by comparing
 * formatted yyyy-MM-dd strings. parseGMTToMillis sets the time zone of the shared yyyy-MM-dd
 * HH:mm:ss formatter, and that zone then stays in effect for later formatting through the same
 * field.
 */
package com.yy.huanju.commonModel;

import android.content.Context;
import android.text.format.Time;

import com.yy.huanju.MyApplication;
import com.yy.huanju.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {
    static final SimpleDateFormat DATE_FORMAT_HHmm = new SimpleDateFormat(
            "HH:mm", Locale.getDefault());
    static final SimpleDateFormat DATE_FORMAT_yyyyMMdd = new SimpleDateFormat(
            "yyyy-MM-dd", Locale.getDefault());
    static final SimpleDateFormat DATE_FORMAT_FileName = new SimpleDateFormat(
            "yyyyMMdd_HHmmss", Locale.getDefault());
    static final SimpleDateFormat DATE_FORMAT_yyyyMMdd_HHmmss = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Used only by parseGMTToMillis, which installs it on the shared date-time formatter.
     */
    public static final TimeZone GMT_TIME_ZONE = TimeZone.getTimeZone("Asia/Shanghai");

    /**
     * Returns the yesterday string when ts falls on the calendar date of the moment 24 hours ago.
     * Otherwise it returns yyyy-MM-dd, with the four year digits cut off when the year is the
     * current one, so a date in this year comes back as "-MM-dd" with its leading dash.
     */
    public static String formatDate(long ts) {
        String result = "";
        Date date = new Date(ts);
        Date yesterday = new Date(System.currentTimeMillis() - 24 * 3600 * 1000);
        if (DATE_FORMAT_yyyyMMdd.format(date).equals(DATE_FORMAT_yyyyMMdd.format(yesterday))) {
            return MyApplication.getContext().getString(R.string.yesterday);
        }

        SimpleDateFormat simpleDateFormat = DATE_FORMAT_yyyyMMdd;
        try {
            result = simpleDateFormat.format(date);
            // The year is read back from the first four characters of the formatted text; if
            // anything in the block throws, the catch falls back to the full yyyy-MM-dd string.
            String yearstr = result.substring(0, 4);
            int year = Integer.parseInt(yearstr);
            int nowYear = Calendar.getInstance().get(Calendar.YEAR);
            if (nowYear == year) {
                result = result.substring(4);
            }

        } catch (Exception e) {
            e.printStackTrace();
            result = simpleDateFormat.format(date);
        }
        return result;
    }

    /**
     * Takes seconds rather than milliseconds and formats as yyyy.MM.dd with the default locale.
     */
    public static String getStrTime(int cc_time) {
        long time = (long) cc_time;
        String re_StrTime = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        // time is already a long, so the product is computed in 64 bits; an int product would
        // overflow above about 2147483 seconds.
        long lcc_time = time * 1000L;
        re_StrTime = sdf.format(new Date(lcc_time));
        return re_StrTime;
    }

    /**
     * Gives 24-hour HH:mm, the same output as getDateTime but with the format call wrapped in a
     * try block.
     */
    public static String formatTime(long ts) {
        String result = "";
        Date date = new Date(ts);
        SimpleDateFormat simpleDateFormat = DATE_FORMAT_HHmm;
        try {
            result = simpleDateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String formatTimeYYMMDDHHMMSS(long ts) {
        String result = "";
        Date date = new Date(ts);
        SimpleDateFormat simpleDateFormat = DATE_FORMAT_yyyyMMdd_HHmmss;
        try {
            result = simpleDateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String getDateTime(long ts) {
        String result = "";
        Date date = new Date(ts);
        result = DATE_FORMAT_HHmm.format(date);
        return result;
    }

    /**
     * Chooses the format by recency. The same calendar day as now gives HH:mm, and the date of 24
     * hours ago gives the yesterday string. A date in the current year uses the
     * timestamp_short_date resource pattern, and anything else uses yyyy-MM-dd.
     */
    public static String getDateTimeInChinese(long ts) {
        String result = "";

        Date date = new Date(ts);
        Date now = new Date();
        Date yesterday = new Date(now.getTime() - 24 * 3600 * 1000);
        if (isSameDayWithNow(ts)) {
            result = DATE_FORMAT_HHmm.format(date);
            return result;
        }

        if (DATE_FORMAT_yyyyMMdd.format(date).equals(DATE_FORMAT_yyyyMMdd.format(yesterday))) {
            return MyApplication.getContext().getString(R.string.yesterday);
        }

        SimpleDateFormat simpleDateFormat = DATE_FORMAT_yyyyMMdd;
        try {
            result = simpleDateFormat.format(date);
            String yearstr = result.substring(0, 4);
            int year = Integer.parseInt(yearstr);
            int nowYear = Calendar.getInstance().get(Calendar.YEAR);
            if (nowYear == year) {
                // The pattern comes from a resource, so a new formatter is built on each call. If
                // an exception happens first, simpleDateFormat still holds yyyy-MM-dd, and the
                // final format call uses that.
                simpleDateFormat = new SimpleDateFormat(
                        MyApplication.getContext().getString(R.string.timestamp_short_date), Locale.getDefault());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        result = simpleDateFormat.format(date);
        return result;
    }

    /**
     * Today gives the timestamp_today template with HH:mm substituted through String.format.
     * Otherwise it gives the full yyyy-MM-dd HH:mm:ss text, or the timestamp_long resource pattern
     * when the year is the current one.
     */
    public static String getDateTimeSecondInChinese(long ts) {
        String result = "";

        Date date = new Date(ts);
        Date now = new Date();
        if (isSameDayWithNow(ts)) {
            return String.format(MyApplication.getContext().getString(R.string.timestamp_today),
                    DATE_FORMAT_HHmm.format(date));
        }

        SimpleDateFormat simpleDateFormat = DATE_FORMAT_yyyyMMdd_HHmmss;
        try {
            result = simpleDateFormat.format(date);
            String yearstr = result.substring(0, 4);
            int year = Integer.parseInt(yearstr);
            int nowYear = Calendar.getInstance().get(Calendar.YEAR);
            if (nowYear == year) {
                simpleDateFormat = new SimpleDateFormat(
                        MyApplication.getContext().getString(R.string.timestamp_long), Locale.getDefault());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        result = simpleDateFormat.format(date);
        return result;
    }

    /**
     * Splits a millisecond duration into minutes and seconds, adding an hours field only from 60
     * minutes up. For example, 65000 gives "1:05", while 3725000 gives 3725 s, which is 62 min, so
     * "1:02:05".
     */
    public static String getDurationTime(long ts) {

        int seconds = (int) ts / 1000;
        int minutes = seconds / 60;
        seconds = seconds % 60;

        if (minutes < 60) {
            return String.format("%d:%02d", minutes, seconds);
        } else {
            int hours = minutes / 60;
            minutes = minutes % 60;
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }

    }

    /**
     * month is 0-based, as Calendar.set expects, and setting day 1 keeps the maximum inside that
     * month; year 2024 with month 1 gives 29.
     */
    public static int getDaysOfMonth(int year, int month) {
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        cal.set(year, month, 1);
        return cal.getActualMaximum(Calendar.DATE);
    }

    /**
     * Checks today, then yesterday, then the day before by moving cal back one day at a time and
     * comparing year, month and day of month. The year test after these checks compares against
     * cal, which by then holds the date two days before today.
     */
    public static String getDateTimeWithHowLong(long ts) {
        Calendar pcal = Calendar.getInstance();
        pcal.setTimeInMillis(ts);

        Date date = new Date(ts);
        Calendar cal = Calendar.getInstance();

        if (pcal.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
                && pcal.get(Calendar.MONTH) == cal.get(Calendar.MONTH)
                && pcal.get(Calendar.DATE) == cal.get(Calendar.DATE)) {
            return DATE_FORMAT_HHmm.format(date);
        }

        cal.add(Calendar.DATE, -1);
        if (pcal.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
                && pcal.get(Calendar.MONTH) == cal.get(Calendar.MONTH)
                && pcal.get(Calendar.DATE) == cal.get(Calendar.DATE)) {
            return MyApplication.getContext().getString(R.string.yesterday);
        }

        cal.add(Calendar.DATE, -1);
        if (pcal.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
                && pcal.get(Calendar.MONTH) == cal.get(Calendar.MONTH)
                && pcal.get(Calendar.DATE) == cal.get(Calendar.DATE)) {
            return MyApplication.getContext().getString(R.string.qiantian);
        }

        // A matching year uses the localized timestamp_short_date pattern; other years fall
        // through to yyyy-MM-dd.
        if (pcal.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    MyApplication.getContext().getString(R.string.timestamp_short_date), Locale.getDefault());
            return simpleDateFormat.format(date);
        }
        return DATE_FORMAT_yyyyMMdd.format(date);
    }

    public static int getCurrentYear() {
        Time now = new Time();
        now.setToNow();
        int year = now.year;
        return year;
    }

    /**
     * monthDay is the 1-based day of the month in the default zone.
     */
    public static int getCurrentDay() {
        Time t = new Time();
        t.setToNow(); // 取得系统时间。
        int day = t.monthDay;
        return day;
    }

    /**
     * month is taken modulo 12, so both 0 and 12 select index 0. startDays[m] is the first day in
     * month m that maps to astros[m], and earlier days map to the previous entry. For month 0 and
     * day 10, 10 < 22, so index (0 - 1 + 12) % 12 = 11 is returned. The resource array needs at
     * least 12 entries.
     */
    public static String getAstro(Context context, int month, int day) {
        String[] astros = context.getResources().getStringArray(R.array.constellation);
        // 星座分割日
        int[] startDays = new int[]{22, 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23};

        month = month % 12; // 转回0-11

        if (day < startDays[month]) {
            month = (month - 1 + 12) % 12;
        }

        return astros[month];
    }

    /**
     * birth is the packed value from birthToInt with a 1-based month, since it is compared with
     * Calendar.MONTH + 1. Input of zero or below returns 0, and so does a birthday after today.
     */
    public static int getAge(int birth) {
        if (birth <= 0) {
            return 0;
        }
        int year = TimeUtil.getYearFromInt(birth);
        int month = TimeUtil.getMonthFromInt(birth);
        int day = TimeUtil.getDateFromInt(birth);
        Calendar mCalendar = Calendar.getInstance();
        int currentYear = mCalendar.get(Calendar.YEAR);
        int currentMonth = mCalendar.get(Calendar.MONTH) + 1;
        int currentDay = mCalendar.get(Calendar.DATE);
        if (year > currentYear || (year == currentYear && month > currentMonth)
                || (year == currentYear && month == currentMonth && day > currentDay)) {
            return 0;
        }

        // The result is the year difference when this year's birthday has not yet come, and one
        // more than that on or after it. For someone born in month 6, a check in month 3 of a year
        // 24 later gives 24, and a check in month 8 gives 25.
        int age = 0;
        if (month > currentMonth || (month == currentMonth && day > currentDay)) {
            age = currentYear - year;
        } else {
            age = currentYear - year + 1;
        }

        return age;

    }

    /**
     * 两个日历是否同一天
     */
    public static boolean isSameDay(Calendar calendar1, Calendar calendar2) {
        // Each calendar's fields are read in its own time zone.
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Packs the day into bits 0-4, the month into bits 5-8 and the year into bits 9-22, masking
     * each so an out-of-range value is truncated instead of spilling into a neighbouring field.
     * Year 2000, month 6, day 15 gives 15 | 192 | 1024000 = 1024207.
     */
    public static int birthToInt(final int year, final int month, final int date) {
        int ret = date & 0x1f;
        ret |= (month & 0xf) << 5;
        ret |= (year & 0x3fff) << 9;
        return ret;
    }

    /**
     * This and the next two readers undo birthToInt by shifting and masking; an input of 0 yields
     * 0 from all three.
     */
    public static int getDateFromInt(final int birth) {
        int date = birth & 0x1f;
        return date;
    }

    public static int getMonthFromInt(final int birth) {
        int month = (birth >> 5) & 0xf;
        return month;
    }

    public static int getYearFromInt(final int birth) {
        int year = (birth >> 9) & 0x3fff;
        return year;
    }

    public static String generateFileNameTs() {
        return DATE_FORMAT_FileName.format(new Date());
    }

    /**
     * Reads the text in the Asia/Shanghai zone whatever the device zone is, and throws
     * ParseException when the text does not match yyyy-MM-dd HH:mm:ss.
     */
    public static long parseGMTToMillis(String gmt) throws ParseException {
        DATE_FORMAT_yyyyMMdd_HHmmss.setTimeZone(GMT_TIME_ZONE);
        return DATE_FORMAT_yyyyMMdd_HHmmss.parse(gmt).getTime();
    }

    /**
     * Formats as yyyy/MM/dd with the default locale, with no time fields.
     */
    public static String formatTimeYYMMDDHH(long ts) {
        String result = "";
        Date date = new Date(ts);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        try {
            result = simpleDateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * True when ts falls on the same year and day of year as now, both read in the default zone.
     */
    public static boolean isSameDayWithNow(long ts) {
        Calendar lastCalendar = Calendar.getInstance();
        lastCalendar.setTimeInMillis(ts);
        return TimeUtil.isSameDay(Calendar.getInstance(), lastCalendar);
    }

    /**
     * Start of today in the default zone, in epoch milliseconds. Every sub-day field, including
     * MILLISECOND, must be zeroed, or part of the current time would remain.
     */
    public static long getTodayBeginTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }
}
