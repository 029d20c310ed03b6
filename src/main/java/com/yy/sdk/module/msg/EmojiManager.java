/*
 * Turns emoji codes, fp followed by a row digit 0-8 and a column digit 0-5, into pictures or text
 * for chat messages. A single instance, built through getInstance from the application context,
 * loads on creation a 9-by-6 table of text strings from string-array resources and one bitmap per
 * code from assets/emoji, keyed by the lowercase code. getExpressionString wraps each code in an
 * ImageSpan of its bitmap, and getExpressionTextString replaces each code with its table text. The
 * static isLoaded flag guards loading, and release recycles the cached bitmaps and clears that
 * flag so the next instance loads again.
 */
package com.yy.sdk.module.msg;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.yy.huanjulib.R;
import com.yy.sdk.util.DeviceInfo;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiManager {
    /**
     * Bitmaps keyed by lowercase codes fp00 through fp85, filled by loadFaces; a code whose asset
     * could not be opened has no entry.
     */
    private Map<String, Bitmap> mFaceBmpCache;
    /**
     * Weak hold on the application context; every method that needs resources or assets reads it
     * through this reference.
     */
    private WeakReference<Context> mContextRef;

    /**
     * Side of the square drawn for each emoji in dp; getExpressionString multiplies it by
     * DeviceInfo.densityFactor, e.g. 21 at a factor of 2.0 gives 42 pixels.
     */
    public static final int FACE_DP = 21;// 21*21

    /**
     * Same expression as EMOJI_PATTERN; it matches exactly four characters, so in fp123 only fp12
     * is matched.
     */
    private static final String REG = "fp[0-8][0-5]";
    /**
     * Static, so it tracks loading for whichever instance exists; destroy resets it so an instance
     * made after release loads again.
     */
    private static final AtomicBoolean isLoaded = new AtomicBoolean(false);
    private static final Pattern EMOJI_PATTERN = Pattern.compile("fp[0-8][0-5]", Pattern.CASE_INSENSITIVE);
    private static volatile EmojiManager mInstance = null;
    /**
     * synchronized makes the null check and construction atomic, so concurrent first callers share
     * one instance.
     */
    public synchronized static EmojiManager getInstance(Context app) {
        if(mInstance == null) {
            mInstance = new EmojiManager(app.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Recycles the cached bitmaps and drops the instance; bitmaps handed out earlier by
     * getFacesBmps or held inside spans are the same objects, so they must not be drawn after
     * this.
     */
    public static void release() {
        if(mInstance != null) {
            mInstance.destroy();
            mInstance = null;
        }
    }
    private EmojiManager(Context context){
        mContextRef = new WeakReference<Context>(context.getApplicationContext());
        mFaceBmpCache = new HashMap<String, Bitmap>();
        load();
    }

    private void destroy(){
        for(String key : mFaceBmpCache.keySet()){
            Bitmap b = mFaceBmpCache.get(key);
            if(b != null && !b.isRecycled()){
                b.recycle();
            }
        }
        mFaceBmpCache.clear();
        mContextRef.clear();
        isLoaded.set(false);
    }

    /**
     * Text for each code, indexed [row][column] by the code's two digits; static, shared by all
     * instances, and each row is replaced whole by its resource array.
     */
    private static String[][] BIAO_QING = new String[9][6];

    /**
     * Double-checked: the outer test skips the lock once loaded, and the inner test stops a thread
     * that waited on the lock from loading a second time. isLoaded is set only after both steps
     * finish.
     */
    private void load() {
        if(!isLoaded.get()) {
            synchronized (isLoaded) {
                if(!isLoaded.get()) {
                    loadEmojiText();
                    loadFaces();
                    isLoaded.set(true);
                }
            }
        }
    }

    private void checkNeedLoad() {
        if(!isLoaded.get()) {
            load();
        }
    }

    /**
     * Row r comes from string array emojis_r and holds the text for codes fpr0 to fpr5, so each
     * array needs at least six items for getEmojiText to index.
     */
    private void loadEmojiText() {
        Context context = mContextRef.get();
        Resources resources = context.getResources();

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

    /**
     * Returns early, leaving the cache empty, when the context has been collected.
     */
    private void loadFaces() {
        Context context = mContextRef.get();
        if (context == null)
            return;

        BitmapFactory.Options options;
        float density = DeviceInfo.densityFactor(mContextRef.get());
        for (int i = 0; i < 9; i++)
            for (int j = 0; j < 6; j++) {
                InputStream o = null;
                try {
                    o = mContextRef.get().getAssets().open(
                            "emoji/fp" + i + j + ".png");
                    options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    // inSampleSize 2 halves width and height for density factors from 1.0 up to
                    // but not including 2.0, 4 quarters them below 1.0, and at 2.0 or above the
                    // asset is decoded at full size.
                    if (density < 2.0f && density >= 1.0f) {
                        options.inSampleSize = 2;
                    } else if (density < 1.0f) {
                        options.inSampleSize = 4;
                    }
                    // The key is fp plus the two loop digits, e.g. i=3, j=5 gives fp35, the same
                    // lowercase form getExpressionString looks up.
                    mFaceBmpCache.put("fp" + i + j, BitmapFactory
                            .decodeStream(o, null, options));
                } catch (IOException e) {
                    // A missing asset only skips that code; the loop carries on with the rest.
                    e.printStackTrace();
                } finally {
                    if (o != null) {
                        try {
                            o.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
    }

    /**
     * Returns 54 entries in row-major order, fp00, fp01 up to fp85, so index 6*i+j holds code
     * fpij; an entry is null for a code with no bitmap, and the whole result is null when the
     * context is gone.
     */
    public List<Bitmap> getFacesBmps() {
        Context context = mContextRef.get();
        if (context == null)
            return null;
        checkNeedLoad();

        List<Bitmap> facesBmps = new ArrayList<Bitmap>();
        for (int i = 0; i < 9; i++)
            for (int j = 0; j < 6; j++) {
                facesBmps.add(mFaceBmpCache.get("fp" + i + j));
            }
        return facesBmps;
    }

    public SpannableString getExpressionString(String strMsg) {

        Context context = mContextRef.get();
        if (context == null) {
            return null;
        }
        checkNeedLoad();

        // Null or empty input gives an empty SpannableString, while a collected context gives
        // null.
        if (!TextUtils.isEmpty(strMsg)) {
            SpannableString spannablestring = new SpannableString(strMsg);
            Pattern emojiPattern = Pattern.compile(REG, Pattern.CASE_INSENSITIVE);
            Matcher matcher = emojiPattern.matcher(strMsg);
            while (matcher.find()) {
                String faceText = matcher.group();
                int start = matcher.start();
                // end is exclusive, so a code found at offset 5 covers offsets 5 to 8.
                int end = start + faceText.length();

                // Lowercased because the pattern ignores case but cache keys are lowercase: FP12
                // looks up fp12.
                Bitmap b = mFaceBmpCache.get(faceText.toLowerCase());
                Drawable d = new BitmapDrawable(b);

                d.setBounds(
                        0,
                        0,
                        (int) (DeviceInfo.densityFactor(context) * FACE_DP),
                        (int) (DeviceInfo.densityFactor(context) * FACE_DP));
                // ALIGN_BOTTOM lines the picture up with the bottom of the text;
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
                ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
                spannablestring.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return spannablestring;
        } else {
            return new SpannableString("");
        }
    }

    /**
     * Counts codes without loading anything or touching the context.
     */
    public int getFaceBmpCount(String strMsg) {
        int count = 0;
        Pattern emojiPattern = Pattern.compile(REG, Pattern.CASE_INSENSITIVE);
        Matcher matcher = emojiPattern.matcher(strMsg);
        while (matcher.find()) {
            count++;
        }
        return count;
    }

    public String getExpressionTextString(String strMsg) {
        Pattern emojiPattern = EMOJI_PATTERN;
        Matcher matcher = emojiPattern.matcher(strMsg);
        while (matcher.find()) {
            String faceText = matcher.group();
            // replace swaps every occurrence of the code, while the matcher keeps scanning the
            // original string, so a repeated code is fully replaced on its first match and later
            // matches change nothing more.
            strMsg = strMsg.replace(faceText, getEmojiText(faceText));
        }
        return strMsg;
    }

    private String getEmojiText(String faceText) {
        checkNeedLoad();

        // Characters 2 and 3 of the code are its row and column digits: fp45 reads
        // BIAO_QING[4][5].
        int i = Integer.parseInt(faceText.substring(2, 3));
        int j = Integer.parseInt(faceText.substring(3, 4));
        return BIAO_QING[i][j];
    }

    /**
     * Delegates to EmojiUtil, which removes both the fp codes and the /[name|text] form.
     */
    public static String trimExpressionTextString(String strMsg) {
        return EmojiUtil.trimExpressionTextString(strMsg);
    }
}
