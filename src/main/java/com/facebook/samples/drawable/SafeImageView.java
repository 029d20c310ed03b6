/*
 * An ImageView whose onDraw logs any exception from the parent draw and drops it, so a failed draw
 * leaves this frame blank instead of propagating.
 */
package com.facebook.samples.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.yy.huanju.util.Log;

/**
 * ImageView that swallows exceptions thrown while drawing.
 */
public class SafeImageView extends AppCompatImageView {

    private static final String TAG = "SafeImageView";

    public SafeImageView(Context context) {
        super(context);
    }

    public SafeImageView(Context context, AttributeSet attrs) {
        // Passes defStyleAttr 0, so styling comes from attrs and the base class defaults alone.
        this(context, attrs, 0);
    }

    public SafeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            Log.e(TAG, "onDraw Exception-> " + e.getMessage());
        }
    }
}
