/*
 * Guards each frame draw of an AnimationDrawable by checking the bitmaps behind the current frame
 * and the previous frame, and skips the whole draw if either is null or recycled. The previous
 * frame is read from a private DrawableContainer field by reflection. Exceptions from the draw are
 * logged, not thrown.
 */
package com.facebook.samples.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * AnimationDrawable that skips drawing when the current or last frame bitmap has been recycled.
 */
public class SafeAnimationDrawable extends AnimationDrawable {

    private static final String LOG_TAG = "SafeAnimationDrawable";

    @Override
    public void draw(Canvas canvas) {
        // A draw that throws is logged, and that frame is left undrawn instead of the exception
        // reaching the view system.
        try {
            if (isDrawableValid()) {
                super.draw(canvas);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "draw exception-> " + e.getMessage());
        }
    }

    private boolean isDrawableValid() {
        Drawable curDrawable = this.getCurrent();
        // A null result, whether the field is unset or reflection threw, fails the instanceof test
        // below and so does not block drawing.
        Drawable lastDrawable = getDrawableField("mLastDrawable");

        // Only BitmapDrawable frames are checked, so other drawable types always pass; a
        // BitmapDrawable with a null bitmap counts as invalid.
        if (curDrawable instanceof BitmapDrawable) {
            Bitmap curBitmap = ((BitmapDrawable) curDrawable).getBitmap();
            if (curBitmap == null || curBitmap.isRecycled()) {
                Log.e(LOG_TAG, "preVerifyBitmap curDrawable recycled.");
                return false;
            }
        }

        if (lastDrawable instanceof BitmapDrawable) {
            Bitmap lastBitmap = ((BitmapDrawable) lastDrawable).getBitmap();
            if (lastBitmap == null || lastBitmap.isRecycled()) {
                Log.e(LOG_TAG, "preVerifyBitmap lastDrawable recycled.");
                return false;
            }
        }
        return true;
    }

    // Reads a private Drawable field of DrawableContainer by reflection.
    private Drawable getDrawableField(String fieldName) {
        Drawable drawable = null;
        try {
            // The lookup is done on DrawableContainer because getDeclaredField finds only fields
            // declared on that exact class, not inherited ones.
            Field field = DrawableContainer.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            drawable = (Drawable) field.get(this);
        } catch (Exception e) {
            Log.e(LOG_TAG, "getDrawableByName exception-> " + e.getMessage());
        }
        return drawable;
    }
}
