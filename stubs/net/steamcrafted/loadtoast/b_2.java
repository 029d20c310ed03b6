// Stand-in for LoadToast (minified b = LoadToastView): the pill with a spinner and a text that LoadToast shows.
package net.steamcrafted.loadtoast;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class b_2 extends LinearLayout {
    final ProgressBar mProgress;
    final TextView mText;
    private final GradientDrawable mBackground = new GradientDrawable();

    public b_2(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        setPadding(pad, pad / 2, pad * 2, pad / 2);
        mBackground.setCornerRadius(24 * density);
        mBackground.setColor(0xFFFFFFFF);
        setBackground(mBackground);
        mProgress = new ProgressBar(context);
        int size = (int) (24 * density);
        addView(mProgress, new LayoutParams(size, size));
        mText = new TextView(context);
        mText.setPadding(pad, 0, 0, 0);
        addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void setProgressColor(int color) {
        mProgress.setIndeterminateTintList(ColorStateList.valueOf(color));
    }

    void setBackgroundColorValue(int color) {
        mBackground.setColor(color);
    }

    void setTextColor(int color) {
        mText.setTextColor(color);
    }

    void setText(String text) {
        mText.setText(text);
    }

    /** Replaces the spinner with a mark ("✓" success, "✕" error). */
    void finish(boolean success) {
        // This stub marks the end by hiding the ProgressBar and prefixing the text with a mark,
        // while the LoadToast library draws its own spinner and success or error icon.
        mProgress.setVisibility(GONE);
        mText.setText((success ? "\u2713 " : "\u2715 ") + mText.getText());
    }
}
