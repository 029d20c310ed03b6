/*
 * A text view that applies one of four text-size styles once, when it is built, using a font-size
 * index stored in the app's private "setting_pref" preferences under "font_size". The other
 * constructors delegate to the three-argument one, which reads the index, and setTextFontSize maps
 * it to a style resource.
 */
package com.yy.huanju.widget.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.yy.huanju.R;

public class VariableFontTextView extends AppCompatTextView{
    private Context mContext;
    // default font size is "middle"
    private int mFontSizeIndex;

    public VariableFontTextView(Context context) {
        this(context, null);
    }

    public VariableFontTextView(Context context, AttributeSet attrs) {
        // Passes the platform textViewStyle attribute so the default text view theming still
        // applies.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public VariableFontTextView(final Context context, final AttributeSet attrs, int defTextViewStyle) {
        super(context, attrs, defTextViewStyle);
        // Starts at 1 (middle); the stored value then replaces it, and 1 is again the fallback
        // when no key is stored.
        mFontSizeIndex = 1;
        this.mContext = context;
        mFontSizeIndex = context.getSharedPreferences("setting_pref", Context.MODE_PRIVATE).getInt("font_size", 1);
        setTextFontSize();
    }

    /**
     * indicate TextView which size to show
     */
    private void setTextFontSize() {
        // Index 0 is small, 1 middle, 2 large and 3 extra large. Any other stored value, such as 5
        // or -1, falls into the default branch and gets the middle style.
        switch (mFontSizeIndex) {
            default:
            case 1:
                setTextAppearance(mContext, R.style.middleTextSize);
                break;
            case 0:
                setTextAppearance(mContext, R.style.smallTextSize);
                break;
            case 2:
                setTextAppearance(mContext, R.style.largeTextSize);
                break;
            case 3:
                setTextAppearance(mContext, R.style.extraLargeTextSize);
                break;
            
        }
    }
}
