package com.yy.huanju.commonModel;

import android.content.Context;
import android.text.TextUtils;

import com.yy.huanju.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 字符串处理工具。
 */
public class StringUtil {

    private static final int SHORT_NAME_LENGTH = 4;

    /**
     * 是否为合法的 int 数字串（可带负号，不溢出）。
     */
    public static boolean isValidInt(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        try {
            Integer.parseInt(str.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 为 null 或只含空白字符。
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 去掉换行符（\r、\n）。
     */
    public static String getStrWithoutLineFeed(String str) {
        if (str == null) {
            return null;
        }
        return str.replaceAll("[\\r\\n]", "");
    }

    /**
     * 超过 4 个字符时截取前 4 个并加省略号。
     */
    public static String getLengthFor4(String str) {
        if (str == null) {
            return "";
        }
        if (str.length() > SHORT_NAME_LENGTH) {
            return str.substring(0, SHORT_NAME_LENGTH) + "\u2026";
        }
        return str;
    }

    /**
     * 去掉列表中每一项里的 emoji，去掉后为空的项丢弃。
     */
    public static List<String> getListWithoutEmoji(List<String> list) {
        List<String> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (String item : list) {
            String text = removeEmoji(item);
            if (!TextUtils.isEmpty(text)) {
                result.add(text);
            }
        }
        return result;
    }

    private static String removeEmoji(String str) {
        if (str == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(str.length());
        int i = 0;
        while (i < str.length()) {
            int cp = str.codePointAt(i);
            if (!isEmoji(cp)) {
                sb.appendCodePoint(cp);
            }
            i += Character.charCount(cp);
        }
        return sb.toString();
    }

    private static boolean isEmoji(int cp) {
        return (cp >= 0x1F000 && cp <= 0x1FAFF)
                || (cp >= 0x2600 && cp <= 0x27BF)
                || (cp >= 0xFE00 && cp <= 0xFE0F)
                || cp == 0x200D
                || (cp >= 0x2B00 && cp <= 0x2BFF);
    }

    /**
     * 把秒级时间戳转成“刚刚 / N分钟前 / N小时前 / N天前”。
     */
    public static String getTime(Context context, int timeStampSec) {
        long diff = System.currentTimeMillis() / 1000 - (timeStampSec & 0xFFFFFFFFL);
        if (diff < 60) {
            return context.getString(R.string.just_now);
        } else if (diff < 60 * 60) {
            return (diff / 60) + context.getString(R.string.minutes_ago);
        } else if (diff < 24 * 60 * 60) {
            return (diff / 3600) + context.getString(R.string.hours_ago);
        }
        return (diff / (24 * 3600)) + context.getString(R.string.days_ago);
    }
}
