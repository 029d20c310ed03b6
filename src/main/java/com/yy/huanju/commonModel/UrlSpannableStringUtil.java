package com.yy.huanju.commonModel;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlSpannableStringUtil {

    private static final String LEGAL_ASCII_REGEX = "\\p{ASCII}+";
    private static final String LEGAL_URL_REGEX = "[a-zA-Z0-9]+[.\\a-zA-Z0-9]+";
    private static final Pattern ASCII_PATTERN = Pattern.compile(LEGAL_ASCII_REGEX);
    private static final Pattern URL_PATTERN = Pattern.compile(LEGAL_URL_REGEX);

    /**
     * Adds click spans to spannableString and returns that same object. Offsets come from source,
     * so source must match its text.
     */
    public static SpannableString genClickUrlSpannableString(Context context,
                                                             SpannableString spannableString, String source) {
        if (TextUtils.isEmpty(source))
            return spannableString;

        Matcher matcher = Patterns.WEB_URL.matcher(source);

        while (matcher.find()) {
            String urlFromSrc = matcher.group();
            Matcher matcherAscii = ASCII_PATTERN.matcher(urlFromSrc);
            if (matcherAscii.matches()) {
                int start = matcher.start();
                // A match right after "@" is skipped so mail addresses and mentions aren't linked.
                if (start > 0 && source.substring(start - 1, start).equals("@"))
                    continue;
                int end = start + urlFromSrc.length();
                ClickableSpanUtil clickableSpan = new ClickableSpanUtil(context);
                clickableSpan.setAction(genUrlAction(urlFromSrc));
                spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // A match with non-ASCII characters is split into ASCII runs matching URL_PATTERN,
                // and each run is linked separately.
                Matcher matcherUrl = URL_PATTERN.matcher(urlFromSrc);
                while (matcherUrl.find()) {
                    String urlFromSrcShort = matcherUrl.group();
                    Matcher mather = ASCII_PATTERN.matcher(urlFromSrcShort);
                    if (mather.matches()) {
                        int start = matcher.start() + matcherUrl.start();
                        if (start > 0 && source.substring(start - 1, start).equals("@"))
                            continue;
                        int end = start + urlFromSrcShort.length();
                        ClickableSpanUtil clickableSpan = new ClickableSpanUtil(context);
                        clickableSpan.setAction(genUrlAction(urlFromSrcShort));
                        spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }

        }
        return spannableString;
    }

    private static String genUrlAction(String url) {
        if (url.indexOf("://") == -1)
            url = "http://" + url;
        return url;
    }
}
