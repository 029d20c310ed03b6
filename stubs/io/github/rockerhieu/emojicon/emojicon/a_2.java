// Stand-in for the emoji display helper bundled with the app's emoji keyboard (minified emojicon.a = EmojiDisplay): finds emoji characters and covers them with image spans.
package io.github.rockerhieu.emojicon.emojicon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class a_2 {
    /** fontSize value that keeps the drawable's own size. */
    public static final int WRAP_DRAWABLE = -1;

    /** Image resources are named after the hex code point, e.g. emoji_0x1f604. */
    private static final String HEAD_NAME = "emoji_0x";

    private static final Pattern EMOJI_RANGE = Pattern.compile(
            "[\\u20a0-\\u32ff\\ud83c\\udc00-\\ud83d\\udeff\\udbb9\\udce5-\\udbb9\\udcee]");

    private a_2() {
    }

    /** A matcher over the emoji characters of text. */
    public static Matcher a(CharSequence text) {
        if (text == null) {
            return null;
        }
        return EMOJI_RANGE.matcher(text);
    }

    /** Covers every emoji of text inside spannable with its image; returns spannable. */
    public static Spannable a(Context context, Spannable spannable, CharSequence text, int fontSize) {
        Matcher m = a(text);
        if (m != null) {
            while (m.find()) {
                String emojiHex = Integer.toHexString(Character.codePointAt(m.group(), 0));
                a(context, spannable, emojiHex, fontSize, m.start(), m.end());
            }
        }
        return spannable;
    }

    /**
     * Puts the image of the emoji with code point emojiHex over [start, end). Without an image
     * resource for it the text is left as it is.
     */
    public static void a(Context context, Spannable spannable, String emojiHex, int fontSize, int start, int end) {
        Drawable drawable = getDrawable(context, HEAD_NAME + emojiHex);
        if (drawable == null) {
            return;
        }
        int itemHeight;
        int itemWidth;
        if (fontSize == WRAP_DRAWABLE) {
            itemHeight = drawable.getIntrinsicHeight();
            itemWidth = drawable.getIntrinsicWidth();
        } else {
            itemHeight = fontSize;
            itemWidth = fontSize;
        }
        drawable.setBounds(0, 0, itemWidth, itemHeight);
        spannable.setSpan(new e_2(drawable), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    private static Drawable getDrawable(Context context, String name) {
        if (context == null) {
            return null;
        }
        int resId = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
        if (resId == 0) {
            resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        }
        if (resId == 0) {
            return null;
        }
        return context.getResources().getDrawable(resId);
    }
}
