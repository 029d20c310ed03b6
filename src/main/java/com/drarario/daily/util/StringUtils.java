/*
 * Null-tolerant string checks and a replacement of <em> highlight tags with colored font tags.
 */
package com.drarario.daily.util;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * null 或长度为 0
     */
    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    /**
     * null、空串或只含空白字符
     */
    public static boolean isBlank(CharSequence cs) {
        if (cs == null) {
            return true;
        }
        // Only the first non-whitespace character needs to be found. An empty sequence skips the
        // loop and counts as blank.
        for (int i = 0; i < cs.length(); i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 把服务端返回的高亮标记 &lt;em&gt;...&lt;/em&gt; 换成带颜色的 font 标签，供 Html.fromHtml 使用。
     */
    public static String replaceEmWithColor(String text, String color) {
        if (text == null) {
            return "";
        }
        // For example, "a<em>b</em>" with "#f00" becomes a<font color="#f00">b</font>. The color
        // is inserted as given, so a null color becomes the text "null".
        return text.replace("<em>", "<font color=\"" + color + "\">").replace("</em>", "</font>");
    }
}
