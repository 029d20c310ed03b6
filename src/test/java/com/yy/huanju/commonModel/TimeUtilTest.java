/*
 * Checks TimeUtil's packed birthday. The test packs a year, month and day and unpacks each part
 * again. It looks up the sign from month and day on both sides of each boundary tested, and
 * computes the age against the current year.
 */
package com.yy.huanju.commonModel;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {
    /** As the profile cards do: the packed birthday gives the sign shown next to the age. */
    private static String sign(int year, int month, int day) {
        Context c = RuntimeEnvironment.getApplication();
        int birth = TimeUtil.birthToInt(year, month, day);
        // Only the month and day reach getAstro; the year is dropped after unpacking.
        return TimeUtil.getAstro(c, TimeUtil.getMonthFromInt(birth), TimeUtil.getDateFromInt(birth));
    }

    @Test
    public void packedBirthdayGivesSignAndAge() {
        int birth = TimeUtil.birthToInt(2000, 1, 2);
        assertEquals(2000, TimeUtil.getYearFromInt(birth));
        assertEquals(1, TimeUtil.getMonthFromInt(birth));
        assertEquals(2, TimeUtil.getDateFromInt(birth));

        // Each pair sits on the two sides of one boundary: January 19 and 20, March 20 and 21,
        // December 21 and 22.
        assertEquals("摩羯座", sign(2000, 1, 19));
        assertEquals("水瓶座", sign(2000, 1, 20));
        assertEquals("双鱼座", sign(2000, 3, 20));
        assertEquals("白羊座", sign(2000, 3, 21));
        assertEquals("射手座", sign(2000, 12, 21));
        assertEquals("摩羯座", sign(2000, 12, 22));

        int year = Calendar.getInstance().get(Calendar.YEAR);
        // the birth year counts as one, plus one once this year's birthday has passed
        assertEquals(21, TimeUtil.getAge(TimeUtil.birthToInt(year - 20, 1, 1)));
        // A birth year ahead of now and the packed value 0 both give an age of 0.
        assertEquals(0, TimeUtil.getAge(TimeUtil.birthToInt(year + 1, 1, 1)));
        assertEquals(0, TimeUtil.getAge(0));
    }
}
