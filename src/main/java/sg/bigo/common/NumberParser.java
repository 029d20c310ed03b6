/*
 * Parses strings to numbers without throwing parse errors, printing the exception and returning a
 * sentinel or a caller-supplied default instead.
 */
package sg.bigo.common;

public final class NumberParser {

    private static byte parseByte(String s) {
        try {
            return Byte.parseByte(s);
        } catch (Exception e) {
            e.printStackTrace();
            // Catches every Exception, so null or out-of-range input such as 200 returns
            // Byte.MIN_VALUE.
            return Byte.MIN_VALUE;
        }
    }

    public static int parseInt(String s) {
        // Integer.MIN_VALUE doubles as the failure marker, so a caller cannot tell it apart from
        // parsing -2147483648.
        return parseIntOrDefault(s, Integer.MIN_VALUE);
    }

    public static int parseIntOrDefault(String s, int defalutValue) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return defalutValue;
    }

    /**
     * E.g. ff with radix 16 gives 255, while ff with radix 10 gives the default.
     */
    private static int parseIntWithRadix(String s, int radix, int defalutValue) {
        try {
            return Integer.parseInt(s, radix);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return defalutValue;
        }
    }

    private static long parseLong(String s) {
        return parseLongOrDefault(s, Long.MIN_VALUE);
    }

    private static long parseLongOrDefault(String s, long defalutValue) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return defalutValue;
    }

    private static short parseShort(String s) {
        return parseShortOrDefault(s, Short.MIN_VALUE);
    }

    private static short parseShortOrDefault(String s, short defalutValue) {
        try {
            // Values outside the short range, such as 40000, also throw NumberFormatException and
            // give the default.
            return Short.parseShort(s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return defalutValue;
    }

    private static float parseFloat(String s) {
        // Float.MIN_VALUE is the smallest positive float, so a failed parse yields a tiny positive
        // number, not a negative one.
        return parseFloatOrDefault(s, Float.MIN_VALUE);
    }

    private static float parseFloatOrDefault(String s, float defalutValue) {
        try {
            return Float.parseFloat(s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return defalutValue;
    }

    private static Double parseDouble(final String s) {
        return parseDoubleOrDefault(s, Double.MIN_VALUE);
    }

    private static Double parseDoubleOrDefault(final String s, double defalutValue) {
        try {
            // Only NumberFormatException is caught; a null string makes parseDouble and parseFloat
            // throw NullPointerException to the caller.
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return defalutValue;
    }
}
