/*
 * Marks the email addresses in a text as clickable spans that carry a "mailto:" action.
 * genClickUrlSpannableString scans text with Android's Patterns.EMAIL_ADDRESS and sets spans on
 * the given SpannableString at the matched offsets, using genUrlAction to build each span's
 * action. Because the offsets are taken from text, spannableString is expected to hold the same
 * characters at the same positions.
 */
package com.yy.huanju.commonModel;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmailSpannableStringUtil {

    private static final String LEGAL_ASCII_REGEX = "\\p{ASCII}+";
    private static final String LEGAL_URL_REGEX = "[a-zA-Z0-9]+[@a-zA-Z0-9]+";

    private static final Pattern ASCII_PATTERN = Pattern.compile(LEGAL_ASCII_REGEX);
    private static final Pattern URL_PATTERN = Pattern.compile(LEGAL_URL_REGEX);

    /**
     * 将text中的URL生成可点击的Span
     */
    public static SpannableString genClickUrlSpannableString(Context context, SpannableString spannableString,
                                                             String text) {
        if (!TextUtils.isEmpty(text)) {
            Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(text);

            while (matcher.find()) {
                String emailAddress = matcher.group();
                // A match made up only of ASCII characters gets a single span over the whole
                // address.
                if (ASCII_PATTERN.matcher(emailAddress).matches()) {
                    // Span bounds come from the matcher's offsets.
                    int start = matcher.start();
                    int end = matcher.end();
                    ClickableSpanUtil urlSpan = new ClickableSpanUtil(context);
                    String gen = genUrlAction(emailAddress);
                    urlSpan.setAction(gen);
                    spannableString.setSpan(urlSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    Matcher m = URL_PATTERN.matcher(emailAddress);
                    while (m.find()) {
                        String url = m.group();

                        if (ASCII_PATTERN.matcher(url).matches()) {
                            int start = matcher.start() + m.start();
                            int end = matcher.start() + m.end();
                            ClickableSpanUtil urlSpan = new ClickableSpanUtil(context);
                            String gen = genUrlAction(url);
                            urlSpan.setAction(gen);
                            spannableString.setSpan(urlSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
        }
        return spannableString;
    }

    private static String genUrlAction(String str) {
        String action = str;
        if (str.indexOf("mailto:") == -1) {
            action = "mailto:" + str;
        }
        return action;
    }
}
