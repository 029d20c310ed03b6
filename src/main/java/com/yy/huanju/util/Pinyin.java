/*
 * Converts text to lowercase ASCII pinyin with one shared ICU transliterator on API 29 and up.
 * Below that it falls back to lowercasing in the default locale.
 */
package com.yy.huanju.util;

import android.icu.text.Transliterator;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 把中文名转成小写拼音（用于联系人排序与检索）。使用系统 ICU 的 Han-Latin 转写（Android 10 起）；
 * 更早的系统上原样返回小写文本。
 */
public class Pinyin {

    /**
     * Created on first use and shared by all later calls; stays null below API 29.
     */
    private static Object sTransliterator;

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    private static synchronized Object transliterator() {
        if (sTransliterator == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            sTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        return sTransliterator;
    }

    public static String getPinYin(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        Object t = transliterator();
        if (t != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Spaces between syllables are removed, so a two-character name yields one unbroken
            // run of letters.
            return ((Transliterator) t).transliterate(input).replace(" ", "");
        }
        return input.toLowerCase(Locale.getDefault());
    }
}
