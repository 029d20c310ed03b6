/*
 * Static helpers that turn emoji markup in a message into plain text, for two forms: codes fp
 * followed by a row digit 0-8 and a column digit 0-5, looked up in a 9-by-6 table read lazily from
 * string-array resources, and markup /[name|text], which becomes [text]. getExpressionTextString
 * replaces both forms, fp codes first; trimExpressionTextString deletes them.
 * initEmojiTextIfNeeded fills the table once per process under the mEmojiTextInited flag.
 */
package com.yy.sdk.module.msg;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.yy.huanjulib.R;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiUtil {
    public final static String TAG = "EmojiUtil";

    public final static int OLD_EMOJI_ROW = 9;
    public final static int OLD_EMOJI_COL = 6;

    /**
     * Rows start as arrays of nulls; a slot stays null until initEmojiTextIfNeeded replaces its
     * row.
     */
    private static String[][] BIAO_QING = new String[OLD_EMOJI_ROW][OLD_EMOJI_COL];

    public static final Pattern EMOJI_PATTERN = Pattern.compile("fp[0-8][0-5]",
            Pattern.CASE_INSENSITIVE);
    /**
     * Matches a slash, then [, word characters, |, then as few characters as possible up to the
     * first ]; e.g. /[smile|hello] matches as a whole.
     */
    public static final Pattern EMOJI_PATTERN_NEW = Pattern
            .compile("/\\[\\w+\\|[\\s\\S]+?\\]", Pattern.CASE_INSENSITIVE);
    /**
     * Set once the table has been read, or once a null Resources was seen, so resources are read
     * at most once per process.
     */
    private static AtomicBoolean mEmojiTextInited = new AtomicBoolean(false);

    /**
     * 将含有emoji表情字符串的信息，除去emoji字符串转换为对应的文本
     *
     * @param strMsg 原始的消息内容
     * @return 去除emoji字符串对应的文本后的字符串
     */
    public static String getExpressionTextString(Context context, String strMsg) {
        // Null or empty input gives an empty string, never null.
        if (TextUtils.isEmpty(strMsg)) {
            return "";
        }

        Pattern emojiPattern = EMOJI_PATTERN;
        Matcher matcher = emojiPattern.matcher(strMsg);
        while (matcher.find()) {
            String faceText = matcher.group();
            // The matcher still scans the original string while strMsg changes, and replace swaps
            // every copy of the code, so repeated codes are all converted on their first match.
            strMsg = strMsg.replace(faceText, getEmojiText(context, faceText));
        }

        // This pass runs on the text the first pass produced, so markup inside table text is
        // converted too.
        emojiPattern = EMOJI_PATTERN_NEW;
        matcher = emojiPattern.matcher(strMsg);
        while (matcher.find()) {
            String faceText = matcher.group();
            strMsg = strMsg.replace(faceText, getEmojiText(context, faceText));
        }

        return strMsg;
    }

    /**
     * 将xx格式的表情字符转成对应的文本表示
     */
    public static String getEmojiText(Context context, String faceText) {
        String text = "";
        try {
            // 匹配到/[xx|xxx]格式时，取|后面的文本
            Matcher matcher = EMOJI_PATTERN_NEW.matcher(faceText);
            // Example: /[abc|hi there] gives [hi there]; lastIndexOf keeps only the text after the
            // last |, and length()-1 drops the closing ].
            if (matcher.find()) {
                return "[" + faceText.substring(faceText.lastIndexOf("|") + 1, faceText.length() - 1) + "]";
            }
            // Only fp codes need the table, so it is loaded on this branch alone.
            initEmojiTextIfNeeded(context);
            // Characters 2 and 3 are the row and column: fp23 reads BIAO_QING[2][3].
            int i = Integer.parseInt(faceText.substring(2, 3));
            int j = Integer.parseInt(faceText.substring(3, 4));
            text = EmojiUtil.BIAO_QING[i][j];
        } catch (NullPointerException npe) {
            npe.printStackTrace();
            return "";
        }
        // A slot left null, as when Resources was null, also gives an empty string.
        if (text != null)
            return text;
        return "";
    }

    /**
     * Double-checked: the outer test skips the lock once filled, and the inner test stops a thread
     * that waited on the lock from reading resources again.
     */
    public static void initEmojiTextIfNeeded(Context context) {
        if (!mEmojiTextInited.get()) {
            synchronized (mEmojiTextInited) {
                if (!mEmojiTextInited.get()) {
                    Resources resources = context.getResources();
                    if (resources != null) {
                        String[] row_o = resources.getStringArray(R.array.emojis_0);
                        BIAO_QING[0] = row_o;
                        String[] row_1 = resources.getStringArray(R.array.emojis_1);
                        BIAO_QING[1] = row_1;
                        String[] row_2 = resources.getStringArray(R.array.emojis_2);
                        BIAO_QING[2] = row_2;
                        String[] row_3 = resources.getStringArray(R.array.emojis_3);
                        BIAO_QING[3] = row_3;
                        String[] row_4 = resources.getStringArray(R.array.emojis_4);
                        BIAO_QING[4] = row_4;
                        String[] row_5 = resources.getStringArray(R.array.emojis_5);
                        BIAO_QING[5] = row_5;
                        String[] row_6 = resources.getStringArray(R.array.emojis_6);
                        BIAO_QING[6] = row_6;
                        String[] row_7 = resources.getStringArray(R.array.emojis_7);
                        BIAO_QING[7] = row_7;
                        String[] row_8 = resources.getStringArray(R.array.emojis_8);
                        BIAO_QING[8] = row_8;
                    }
                    mEmojiTextInited.set(true);
                }
            }
        }
    }

    /**
     * 将含有emoji(e.g. fp00)字符串的信息，除去emoji(e.g. fp00)字符串,留下纯文本
     */
    public static String trimExpressionTextString(String strMsg) {
        if (TextUtils.isEmpty(strMsg)) {
            return "";
        }

        Pattern emojiPattern = EMOJI_PATTERN;
        Matcher matcher = emojiPattern.matcher(strMsg);
        while (matcher.find()) {
            String faceText = matcher.group();
            // Every copy of the code is deleted with nothing put in its place, e.g. hi fp00 there
            // becomes hi  there with both spaces kept.
            strMsg = strMsg.replace(faceText, "");
        }

        emojiPattern = EMOJI_PATTERN_NEW;
        matcher = emojiPattern.matcher(strMsg);
        while (matcher.find()) {
            String faceText = matcher.group();
            strMsg = strMsg.replace(faceText, "");
        }
        return strMsg;
    }
}
