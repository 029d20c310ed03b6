/*
 * Plain JUnit tests of TimeFormatUtil with no Android runtime: relative post times measured from
 * the current clock, parsing and formatting with explicit patterns, and an hours-minutes-seconds
 * countdown. The test builds its own dates with SimpleDateFormat in the JVM's default time zone.
 */
package com.drarario.daily.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Test;

public class TimeFormatUtilTest {
    /**
     * Renders "now minus agoMillis" in the pattern the relative formatter is fed, at whole-second
     * precision.
     */
    private static String postDate(long agoMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - agoMillis));
    }

    @Test
    public void postDatesShowRelativeToNow() {
        // Four minutes old still counts as just now. The extra 30 s on the next two cases keeps
        // the age mid-minute, so 10.5 min reads as 10 minutes and 3 h 30 s as 3 hours even if the
        // run is slow.
        assertEquals("刚刚", TimeFormatUtil.formatRelativeTime(postDate(4 * 60_000L)));
        assertEquals("10分钟前", TimeFormatUtil.formatRelativeTime(postDate(10 * 60_000L + 30_000L)));
        assertEquals("3小时前", TimeFormatUtil.formatRelativeTime(postDate(3 * 3_600_000L + 30_000L)));
        long twoDaysAgo = System.currentTimeMillis() - 2 * 86_400_000L;
        String old = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(twoDaysAgo));
        // Two days old is past a day, so only the month and day of that date are expected.
        assertEquals(new SimpleDateFormat("MM-dd").format(new Date(twoDaysAgo)), TimeFormatUtil.formatRelativeTime(old));
        // unparsable text counts as the epoch, which is older than a day
        assertEquals(new SimpleDateFormat("MM-dd").format(new Date(0)), TimeFormatUtil.formatRelativeTime("yesterday"));
    }

    @Test
    public void postDateParsesAndFormatsBack() {
        long millis = TimeFormatUtil.parseDate("2013-01-28 11:21:22", "yyyy-MM-dd HH:mm:ss");
        assertEquals("2013-01-28 11:21:22", TimeFormatUtil.formatDate(millis, "yyyy-MM-dd HH:mm:ss"));
        assertEquals("2013-01-28", TimeFormatUtil.formatDay(new Date(millis)));
        // Text that does not match the pattern parses to 0 instead of throwing.
        assertEquals(0L, TimeFormatUtil.parseDate("bad", "yyyy-MM-dd HH:mm:ss"));
        assertEquals("01-28 11:21", TimeFormatUtil.formatMonthDayTime("2013-01-28 11:21:22"));
        // Slashes do not match the expected dash-separated input, so the result is null.
        assertNull(TimeFormatUtil.formatMonthDayTime("2013/01/28"));
    }

    @Test
    public void countdownShowsHoursMinutesSeconds() {
        // 3,725,000 ms = 3,600,000 (1 h) + 120,000 (2 min) + 5,000 (5 s), giving 01:02:05.
        assertEquals("01:02:05", TimeFormatUtil.formatHms(3_725_000L));
        // Hours do not wrap at 24, and the 999 leftover milliseconds are dropped: 26 h + 59,999 ms
        // shows as 26:00:59.
        assertEquals("26:00:59", TimeFormatUtil.formatHms(26 * 3_600_000L + 59_999L));
    }
}
