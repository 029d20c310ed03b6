package sg.bigo.common;

import android.text.TextUtils;
import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Utility class for time-related operations
 */
public final class TimeUtils {

    /**
     * Time unit
     */
    public enum TimeUnit {
        /**
         * The unit of the value returned by parseTimeToMillis.
         */
        SECOND, MILLISECOND
    }

    /**
     * ThreadLocal for date format pattern
     */
    public static final class DateFormatHolder extends ThreadLocal {
        private final Locale locale;
        private final String pattern;

        /**
         * The locale is fixed here. Each thread builds its format from it on first use.
         */
        public DateFormatHolder(String f, Locale l) {
            pattern = f;
            locale = l;
        }

        /**
         * SimpleDateFormat is not thread-safe, so each thread lazily gets its own instance. This
         * must call super.get(), because get() below calls back into this method.
         */
        public final SimpleDateFormat getFormat() {
            SimpleDateFormat sdf = (SimpleDateFormat) super.get();
            if (sdf == null) {
                sdf = new SimpleDateFormat(pattern, locale);
                super.set(sdf);
            }
            return sdf;
        }

        /**
         * Routing get() through getFormat means plain ThreadLocal callers receive a built format,
         * never null.
         */
        @Override
        public final Object get() {
            return getFormat();
        }
    }

    // text format
    private static final String FORMAT_FILE_NAME_FULL = "yyyyMMdd_HHmmss";//例如:20150107_223304
    private static final String FORMAT_FILE_NAME_SHORT = "yyMMdd_HHmmss";//例如:150107_223325
    private static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String FORMAT_DATE = "yyyy-MM-dd";
    private static final String FORMAT_YEAR_MONTH = "yyyy-MM";
    private static final String FORMAT_YEAR = "yyyy";
    private static final String FORMAT_MONTH = "MM";
    private static final String FORMAT_DAY = "dd";
    private static final String FORMAT_MONTH_DAY_TIME = "MM/dd HH:mm";
    private static final String FORMAT_MONTH_DAY = "MM/dd";
    private static final String FORMAT_DATE_SLASH = "yyyy/MM/dd";
    private static final String FORMAT_TIME_SECONDS = "HH:mm:ss";
    private static final String FORMAT_TIME = "HH:mm";
    private static final String FORMAT_DATE_COMPACT = "yyyyMMdd";

    /**
     * Locale.getDefault() is read once at class load, so these holders keep that locale after it
     * changes. Overloads that take a pattern string build a new format with the locale current at
     * the call.
     */
    public static final DateFormatHolder DATE_TIME_FORMAT = new DateFormatHolder(FORMAT_DATE_TIME, Locale.getDefault());
    public static final DateFormatHolder DATE_FORMAT = new DateFormatHolder(FORMAT_DATE, Locale.getDefault());
    public static final DateFormatHolder YEAR_MONTH_FORMAT = new DateFormatHolder(FORMAT_YEAR_MONTH, Locale.getDefault());
    public static final DateFormatHolder YEAR_FORMAT = new DateFormatHolder(FORMAT_YEAR, Locale.getDefault());
    public static final DateFormatHolder MONTH_FORMAT = new DateFormatHolder(FORMAT_MONTH, Locale.getDefault());
    public static final DateFormatHolder DAY_FORMAT = new DateFormatHolder(FORMAT_DAY, Locale.getDefault());
    public static final DateFormatHolder MONTH_DAY_TIME_FORMAT = new DateFormatHolder(FORMAT_MONTH_DAY_TIME, Locale.getDefault());
    public static final DateFormatHolder MONTH_DAY_FORMAT = new DateFormatHolder(FORMAT_MONTH_DAY, Locale.getDefault());
    public static final DateFormatHolder SLASH_DATE_FORMAT = new DateFormatHolder(FORMAT_DATE_SLASH, Locale.getDefault());
    public static final DateFormatHolder TIME_FORMAT = new DateFormatHolder(FORMAT_TIME_SECONDS, Locale.getDefault());
    public static final DateFormatHolder HOUR_MINUTE_FORMAT = new DateFormatHolder(FORMAT_TIME, Locale.getDefault());
    public static final DateFormatHolder COMPACT_DATE_FORMAT = new DateFormatHolder(FORMAT_DATE_COMPACT, Locale.getDefault());
    public static final DateFormatHolder FILE_NAME_FULL_FORMAT = new DateFormatHolder(FORMAT_FILE_NAME_FULL, Locale.getDefault());
    public static final DateFormatHolder FILE_NAME_SHORT_FORMAT = new DateFormatHolder(FORMAT_FILE_NAME_SHORT, Locale.getDefault());

    /**
     * 格式化日期.
     * format: yyyy-MM-dd
     *
     * @param timestamp 时间戳
     * @return 格式化后的日期
     */
    private static String formatDate(long timestamp) {
        return formatDate(new Date(timestamp), DATE_FORMAT.getFormat());
    }

    /**
     * 格式化日期.
     * format: yyyy-MM-dd
     *
     * @param date 日期
     * @return 格式化后的日期
     */
    private static String formatDate(Date date) {
        return formatDate(date, DATE_FORMAT.getFormat());
    }

    /**
     * 格式化日期.
     * format: 自定义
     *
     * @param timestamp 时间戳
     * @param pattern   自定义模式
     * @return 格式化后的日期
     */
    private static String formatDate(long timestamp, String pattern) {
        // An empty or null pattern falls back to yyyy-MM-dd.
        if (TextUtils.isEmpty(pattern)) {
            pattern = FORMAT_DATE;
        }
        return formatDate(new Date(timestamp), new SimpleDateFormat(pattern));
    }

    /**
     * 格式化日期.
     * format: 自定义
     *
     * @param timestamp  时间戳
     * @param dateformat {@link SimpleDateFormat}
     * @return 格式化后的日期
     */
    private static String formatDate(long timestamp, SimpleDateFormat dateformat) {
        return formatDate(new Date(timestamp), dateformat);
    }

    /**
     * 格式化日期.
     * format: 自定义
     *
     * @param date    日期
     * @param pattern 自定义模式
     * @return 格式化后的日期
     */
    public static String formatDate(Date date, String pattern) {
        if (TextUtils.isEmpty(pattern)) {
            pattern = FORMAT_DATE;
        }
        return formatDate(date, new SimpleDateFormat(pattern));
    }

    /**
     * 格式化日期
     *
     * @param date       日期
     * @param dateformat {@link SimpleDateFormat}
     * @return 格式化后的日期
     */
    private static String formatDate(Date date, SimpleDateFormat dateformat) {
        // A null format falls back to the per-thread one. Any exception from formatting, such as
        // from a null date, yields an empty string.
        if (dateformat == null) {
            dateformat = DATE_FORMAT.getFormat();
        }

        try {
            return dateformat.format(date);
        } catch (Exception e) {
            e.printStackTrace();

            return "";
        }
    }

    /**
     * 格式化当前日期
     * format: yyyy-MM-dd
     *
     * @return 当前日期
     */
    private static String formatCurrentDate() {
        return formatCurrentDate(DATE_FORMAT.getFormat());
    }

    /**
     * 格式化当前日期
     * format: 自定义
     *
     * @param pattern 自定义模式
     * @return 当前日期
     */
    private static String formatCurrentDate(String pattern) {
        if (TextUtils.isEmpty(pattern)) {
            pattern = FORMAT_DATE;
        }

        return formatCurrentDate(new SimpleDateFormat(pattern));
    }

    /**
     * 格式化当前日期
     *
     * @param dateformat {@link SimpleDateFormat}
     * @return 当前日期
     */
    private static String formatCurrentDate(SimpleDateFormat dateformat) {
        return formatDate(System.currentTimeMillis(), dateformat);
    }

    /**
     * 格式化时间.
     * format: HH:mm:ss
     *
     * @param timestamp 时间戳
     * @return 格式化后的时间
     */
    private static String formatTime(long timestamp) {
        return formatTime(new Date(timestamp), TIME_FORMAT.getFormat());
    }

    /**
     * 格式化时间.
     * format: HH:mm:ss
     *
     * @param date 日期
     * @return 格式化后的时间
     */
    private static String formatTime(Date date) {
        return formatTime(date, TIME_FORMAT.getFormat());
    }

    /**
     * 格式化时间.
     * format: 自定义
     *
     * @param timestamp 时间戳
     * @param pattern   自定义模式
     * @return 格式化后的时间
     */
    private static String formatTime(long timestamp, String pattern) {
        if (TextUtils.isEmpty(pattern)) {
            pattern = FORMAT_TIME_SECONDS;
        }
        return formatTime(new Date(timestamp), new SimpleDateFormat(pattern));
    }

    /**
     * 格式化时间.
     * format: 自定义
     *
     * @param timestamp   时间戳
     * @param timeformate {@link SimpleDateFormat}
     * @return 格式化后的时间
     */
    private static String formatTime(long timestamp, SimpleDateFormat timeformate) {
        return formatTime(new Date(timestamp), timeformate);
    }

    /**
     * 格式化时间.
     * format: 自定义
     *
     * @param date    日期
     * @param pattern 自定义模式
     * @return 格式化后的时间
     */
    private static String formatTime(Date date, String pattern) {
        if (TextUtils.isEmpty(pattern)) {
            pattern = FORMAT_TIME_SECONDS;
        }
        // This goes through formatDate. The result is the same, because the two differ only in
        // their null-format fallback.
        return formatDate(date, new SimpleDateFormat(pattern));
    }

    /**
     * 格式化时间.
     *
     * @param date       日期
     * @param timeformat {@link SimpleDateFormat}
     * @return 格式化后的时间
     */
    private static String formatTime(Date date, SimpleDateFormat timeformat) {
        if (timeformat == null) {
            timeformat = TIME_FORMAT.getFormat();
        }

        try {
            return timeformat.format(date);
        } catch (Exception e) {
            e.printStackTrace();

            return "";
        }
    }

    /**
     * 格式化当前时间
     * format: HH:mm:ss
     *
     * @return 当前时间
     */
    private static String formatCurrentTime() {
        return formatTime(System.currentTimeMillis());
    }

    /**
     * 格式化当前时间
     * format: 自定义
     *
     * @param pattern 自定义模式
     * @return 当前时间
     */
    private static String formatCurrentTime(String pattern) {
        if (TextUtils.isEmpty(pattern)) {
            pattern = FORMAT_TIME_SECONDS;
        }

        return formatTime(System.currentTimeMillis(), new SimpleDateFormat(pattern));
    }

    /**
     * 格式化当前时间
     *
     * @param timeformat {@link SimpleDateFormat}
     * @return 当前时间
     */
    private static String formatCurrentTime(SimpleDateFormat timeformat) {
        return formatTime(System.currentTimeMillis(), timeformat);
    }

    /**
     * 格式化日期时间.
     * format: yyyy-MM-dd HH:mm:ss
     *
     * @param timestamp 时间戳
     * @return 格式化后的日期
     */
    private static String formatDateTime(long timestamp) {
        return formatDateTime(new Date(timestamp), DATE_TIME_FORMAT.getFormat());
    }

    /**
     * 格式化日期时间.
     * format: yyyy-MM-dd HH:mm:ss
     *
     * @param date 日期
     * @return 格式化后的日期
     */
    private static String formatDateTime(Date date) {
        return formatDateTime(date, DATE_TIME_FORMAT.getFormat());
    }

    /**
     * 格式化日期时间.
     * format: 自定义
     *
     * @param timestamp 时间戳
     * @param pattern   自定义模式
     * @return 格式化后的日期
     */
    private static String formatDateTime(long timestamp, String pattern) {
        if (TextUtils.isEmpty(pattern)) {
            pattern = FORMAT_DATE_TIME;
        }
        return formatDateTime(new Date(timestamp), new SimpleDateFormat(pattern));
    }

    /**
     * 格式化日期时间.
     * format: 自定义
     *
     * @param timestamp       时间戳
     * @param datetimeformate SimpleDateFormat
     * @return 格式化后的日期
     */
    private static String formatDateTime(long timestamp, SimpleDateFormat datetimeformate) {
        return formatDateTime(new Date(timestamp), datetimeformate);
    }

    /**
     * 格式化日期.
     * format: 自定义
     *
     * @param date    日期
     * @param pattern 自定义模式
     * @return 格式化后的日期
     */
    private static String formatDateTime(Date date, String pattern) {
        // Only null falls back here; an empty pattern is passed to SimpleDateFormat as is.
        if (pattern == null) {
            pattern = FORMAT_DATE_TIME;
        }
        return formatDateTime(date, new SimpleDateFormat(pattern));
    }

    /**
     * 格式化日期时间
     *
     * @param date           日期
     * @param datetimeformat SimpleDateFormat
     * @return 格式化后的日期
     */
    private static String formatDateTime(Date date, SimpleDateFormat datetimeformat) {
        if (datetimeformat == null) {
            datetimeformat = DATE_TIME_FORMAT.getFormat();
        }

        try {
            return datetimeformat.format(date);
        } catch (Exception e) {
            e.printStackTrace();

            return "";
        }
    }

    /**
     * 格式化当前日期时间
     * format: yyyy-MM-dd HH:mm:ss
     *
     * @return 当前日期
     */
    private static String formatCurrentDateTime() {
        return formatDateTime(System.currentTimeMillis());
    }

    /**
     * 格式化当前日期时间
     * format: 自定义
     *
     * @param pattern 自定义模式
     * @return 当前日期
     */
    private static String formatCurrentDateTime(String pattern) {
        if (pattern == null) {
            pattern = FORMAT_DATE_TIME;
        }
        return formatDateTime(System.currentTimeMillis(), new SimpleDateFormat(pattern));
    }

    /**
     * 格式化当前日期时间
     *
     * @param datetimeformat {@link SimpleDateFormat}
     * @return 当前日期
     */
    private static String formatCurrentDateTime(SimpleDateFormat datetimeformat) {
        return formatDateTime(System.currentTimeMillis(), datetimeformat);
    }

    /**
     * 获取日（多少号）
     *
     * @param timestamp 时间戳
     * @return 多少号（1-31）
     */
    private static String getDayOfMonth(long timestamp) {
        Date date = new Date(timestamp);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        return String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 获取月份
     *
     * @param timestamp 时间戳
     * @return 月份（1-12）
     */
    private static String getMonth(long timestamp) {
        Date date = new Date(timestamp);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // Calendar.MONTH is zero-based, so one is added to give 1-12.
        return String.valueOf((calendar.get(Calendar.MONTH) + 1));
    }

    /**
     * 获取年
     *
     * @param timestamp 时间戳
     * @return 年
     */
    private static String getYear(long timestamp) {
        Date date = new Date(timestamp);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        return String.valueOf(calendar.get(Calendar.YEAR));
    }

    /**
     * 格式化时间间隔
     * format: HH:mm:ss
     *
     * @param duration 时间间隔（毫秒）
     * @return 格式化后的时间间隔
     */
    private static String formatDuration(long duration) {
        // Zero and negative durations both give 00:00:00.
        if (duration <= 0) {
            return "00:00:00";
        } else {
            int totalSeconds;
            int seconds;
            int minutes;
            int hours;

            // duration / 1000 is integer division, so partial seconds are cut, not rounded. For
            // example, 3725999 ms gives 3725 s, shown as 01:02:05. Hours do not wrap at 24.
            totalSeconds = Math.round(duration / 1000);

            seconds = totalSeconds % 60;

            minutes = totalSeconds / 60 % 60;

            hours = totalSeconds / 3600;

            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        }
    }

    /**
     * 格式化日期时间字符串, format: yyyy-MM-dd HH:mm:ss
     * 默认使用{@link #DATE_TIME_FORMAT}
     *
     * @param dateTime 格式化后的日期时间字符串
     * @return  返回{@link #DATE_TIME_FORMAT}时间戳
     */
    private static long parseDateTime(String dateTime) {
        return parseDateTime(dateTime, DATE_TIME_FORMAT.getFormat());
    }

    /**
     * 格式化日期时间字符串, format: 自定义
     *
     * @param dateTime 格式化后的日期时间字符串
     * @param pattern  自定义模式
     * @return  返回pattern对应的时间戳
     */
    private static long parseDateTime(String dateTime, String pattern) {
        if (TextUtils.isEmpty(pattern)) {
            pattern = FORMAT_DATE_TIME;
        }
        return parseDateTime(dateTime, new SimpleDateFormat(pattern));
    }

    /**
     * 格式化日期时间字符串
     *
     * @param dateTime 格式化后的日期时间字符串
     * @param dateformat
     * @return  返回date对应的时间戳
     */
    private static long parseDateTime(String dateTime, SimpleDateFormat dateformat) {
        // A parse failure, including on a null string, returns 0, which cannot be told apart from
        // the epoch.
        long timestamp = 0;

        if (dateformat == null) {
            dateformat = DATE_TIME_FORMAT.getFormat();
        }

        try {
            Date date = dateformat.parse(dateTime);
            timestamp = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return timestamp;
    }

    /**
     * 将时间字符串转化成秒或毫秒
     * 格式为：12:10:55，12:8:5(可兼容省略写法)
     *
     * @param time   时间格式字符串
     * @param radix  生成的时间单位
     * @return 时间对应的秒数或毫秒数
     */
    private static long parseTimeToMillis(String time, TimeUnit radix) {
        long millis = 0;
        String[] times;

        // Expects exactly three colon-separated numbers. Fewer parts, or non-numeric parts, throw
        // unchecked exceptions that are not caught. For example, "12:8:5" gives 43685 seconds, or
        // 43685000 milliseconds.
        switch (radix) {
            case MILLISECOND: {
                times = time.split(":");

                millis = Long.valueOf(times[0]) * 3600 * 1000
                        + Long.valueOf(times[1]) * 60 * 1000
                        + Long.valueOf(times[2]) * 1000;

                break;
            }
            case SECOND: {
                times = time.split(":");

                millis = Long.valueOf(times[0]) * 3600
                        + Long.valueOf(times[1]) * 60
                        + Long.valueOf(times[2]);

                break;
            }
        }

        return millis;
    }

    /**
     * 将时间字符串(例如12:10:55)转化成毫秒
     *
     * @param time   时间格式字符串
     * @return 时间对应的毫秒
     */
    private static long parseTimeToMillis(String time) {
        return parseTimeToMillis(time, TimeUnit.MILLISECOND);
    }

    /**
     * 将时间参数整合为时间字符串
     * 整合格式为：yyyy-MM-dd HH:mm:ss
     *
     * @param year  年份格式为yyyy
     * @param month 月份(1-12)
     * @param day   日（1-31）
     * @param hour　小时（0-23）
     * @param min   分钟（0-59）
     * @param sec   秒（0-59）
     */
    private static String formatDateTimeFields(int year, int month, int day, int hour, int min, int sec) {
        StringBuilder builder = new StringBuilder();
        // A year of zero or less is left out, giving MM-dd HH:mm:ss. For example, (0, 3, 7, 9, 5,
        // 0) gives "03-07 09:05:00". Padding adds at most one zero, so fields are expected to be
        // non-negative.
        if (year > 0) {
            builder.append(year).append('-');
        }

        if (month < 10) {
            builder.append('0');
        }
        builder.append(month).append('-');

        if (day < 10) {
            builder.append('0');
        }
        builder.append(day).append(' ');


        if (hour < 10) {
            builder.append('0');
        }
        builder.append(hour).append(':');

        if (min < 10) {
            builder.append('0');
        }
        builder.append(min).append(':');

        if (sec < 10) {
            builder.append('0');
        }
        builder.append(sec);

        return builder.toString();
    }

    private static int getDayOfWeek(long timestamp) {
        Date date = new Date(timestamp);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // This setting does not change DAY_OF_WEEK: the result is 1 for Sunday through 7 for
        // Saturday.
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        // 返回Calendar.SUNDAY到Calendar.SATURDAY之一
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    private static int getDayOfWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        // 返回Calendar.SUNDAY到Calendar.SATURDAY之一
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * 获取指定timezone的时间
     * format默认为"HH:mm:ss"
     *
     * @param timestamp 时间戳
     * @param pattern   自定义模式
     * @param tag       目标时区id，默认"GMT+00:00"
     * @return 指定timezone的时间
     */
    private static String formatTimeInZone(long timestamp, String pattern, String tag) {
        if (TextUtils.isEmpty(pattern)) {
            pattern = FORMAT_TIME_SECONDS;
        }

        if (TextUtils.isEmpty(tag)) {
            //默认标识
            tag = "GMT+00:00";
        }
        // A new format is built here so that setting its time zone leaves the shared per-thread
        // instances unchanged.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        // TimeZone.getTimeZone also returns GMT for an id it does not recognize.
        format.setTimeZone(TimeZone.getTimeZone(tag));
        //获取timezone时间
        return formatTime(timestamp, format);
    }


    /**
     * 返回年月日时分秒信息的int数组
     *
     * @param time 日期
     * @return index 0:年,1:月,2:日,3:时,4:分,5:秒
     */
    private static int[] getDateFields(long time){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        int[] fields = new int[6];
        fields[0] = calendar.get(Calendar.YEAR);
        // MONTH here is zero-based (0-11), unlike getMonth; HOUR_OF_DAY is 0-23.
        fields[1] = calendar.get(Calendar.MONTH);
        fields[2] = calendar.get(Calendar.DAY_OF_MONTH);
        fields[3] = calendar.get(Calendar.HOUR_OF_DAY);
        fields[4] = calendar.get(Calendar.MINUTE);
        fields[5] = calendar.get(Calendar.SECOND);
        return fields;
    }

    /**
     * 将毫秒时间间隔转化成时分秒int数组
     * 
     * @param duration 时间间隔（毫秒）
     * @return index 分别代表小时(0),分钟(1),秒(2)
     */
    private static int[] getTimeFields(long duration){
        // Same truncation as formatDuration. Hours are not limited to 23.
        int totalSeconds = Math.round(duration / 1000);
        int hours = totalSeconds / 3600;
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        return new int[] {hours, minutes, seconds};
    }

    /**
     * 优化时间
     * 今年，格式：MM/dd（例如：06/27）
     * 非今年，格式：yyyy/MM/dd（例如：2017/06/26）
     *
     * @param timestamp
     * @return
     */
    private static String formatSmartDate(long timestamp) {

        Time time = new Time();
        time.set(timestamp);

        Time now = new Time();
        now.setToNow();
        // Years are compared in the device time zone, and only the year decides which format is
        // used.
        if (time.year != now.year) {
            return formatTime(timestamp, SLASH_DATE_FORMAT.getFormat());
        } else {
            return formatTime(timestamp, MONTH_DAY_FORMAT.getFormat());
        }
    }

    /**
     * 根据timestamp返回format目标
     * format <br>
     * 1. 非今年，格式：yyyy-MM-dd HH:mm:ss(例如：2017-06-26 20:30:25)
     * <br>
     * 2. 今年之今天, 格式：HH:mm (例如：20:30）
     * <br>
     * 3. 今年非今天，格式：MM/dd HH:mm（例如：06/21 20:30）
     *
     * @param timestamp
     * @return format
     */
    private static String formatSmartDateTime(long timestamp) {
        Time time = new Time();
        time.set(timestamp);

        Time now = new Time();
        now.setToNow();
        if (time.year != now.year) {
            return formatTime(timestamp, DATE_TIME_FORMAT.getFormat());
        } else if (time.month == now.month && time.monthDay == now.monthDay) {
            return formatTime(timestamp, HOUR_MINUTE_FORMAT.getFormat());
        } else {
            return formatTime(timestamp, MONTH_DAY_TIME_FORMAT.getFormat());
        }
    }

    /**
     * 格式化当前时间与targetPosix（秒）之间的时间差
     *
     * @param targetPosix 秒级时间戳
     * @return 例如"5min"或"2h5m"
     */
    private static String formatElapsedTime(int targetPosix) {
        long currentSec = System.currentTimeMillis() / 1000;
        // A target in the future gives a negative difference. For example, 125 minutes gives
        // "2h5m" and 59 minutes gives "59min".
        long elapsedSec = currentSec - targetPosix;
        int elapsedMin = (int) (elapsedSec / 60);

        int hours = elapsedMin / 60;
        int minutes = elapsedMin % 60;
        String elapsedTime;
        if (hours == 0) {
            elapsedTime = minutes + "min";
        } else {
            elapsedTime = hours + "h" + minutes + "m";
        }

        return elapsedTime;
    }

    @SuppressWarnings("unused")
    private static int getYearDayKey() {
        Calendar calendar = Calendar.getInstance();
        // Day of year is at most 366, so year * 1000 + day is unique per day and sorts in date
        // order. For example, day 45 of year Y gives Y * 1000 + 45.
        return 1000 * calendar.get(Calendar.YEAR) + calendar.get(Calendar.DAY_OF_YEAR);
    }

    @SuppressWarnings("unused")
    private static boolean isSameDay(Calendar date1, Calendar date2) {
        // Null on either side gives false. ERA is compared so that equal year numbers in different
        // eras do not match.
        return date1 != null && date2 != null
                && date1.get(Calendar.ERA) == date2.get(Calendar.ERA)
                && date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR)
                && date1.get(Calendar.DAY_OF_YEAR) == date2.get(Calendar.DAY_OF_YEAR);
    }

    @SuppressWarnings("unused")
    private static String formatFileTimestamp(long timestamp) {
        Date date = new Date(timestamp);

        // Uses the per-thread yyyyMMdd_HHmmss format.
        SimpleDateFormat datetimeformat = FILE_NAME_FULL_FORMAT.getFormat();

        try {
            return datetimeformat.format(date);
        } catch (Exception e) {
            e.printStackTrace();

            return "";
        }
    }
}
