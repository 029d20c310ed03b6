/*
 * Formats a float with at most four decimals, e.g. 2.5f gives "2.5".
 */
package sg.bigo.sdk.antisdk.util;

import java.text.DecimalFormat;

public final class FloatFormat {
    public static String format2(float num) {
        return new DecimalFormat("#.####").format(num);
    }
}
