// Stand-in for SVGAPlayer SVGADrawable: draws one frame of an SVGA movie (sprite bitmaps with alpha and transform, dynamic images and texts), scaled to fit.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.StaticLayout;
import android.text.TextPaint;

public class SVGADrawable extends Drawable {
    private final SVGAVideoEntity mVideoItem;
    private final SVGADynamicEntity mDynamicItem;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private int mCurrentFrame;
    boolean cleared;

    public SVGADrawable(SVGAVideoEntity videoItem) {
        this(videoItem, new SVGADynamicEntity());
    }

    public SVGADrawable(SVGAVideoEntity videoItem, SVGADynamicEntity dynamicItem) {
        mVideoItem = videoItem;
        mDynamicItem = dynamicItem;
    }

    public SVGAVideoEntity getVideoItem() {
        return mVideoItem;
    }

    void setCurrentFrame(int frame) {
        if (mCurrentFrame != frame) {
            mCurrentFrame = frame;
            invalidateSelf();
        }
    }

    int getCurrentFrame() {
        return mCurrentFrame;
    }

    @Override
    public void draw(Canvas canvas) {
        if (cleared || mVideoItem.viewBoxWidth <= 0 || mVideoItem.viewBoxHeight <= 0) {
            return;
        }
        android.graphics.Rect bounds = getBounds();
        float scale = Math.min(bounds.width() / mVideoItem.viewBoxWidth, bounds.height() / mVideoItem.viewBoxHeight);
        float dx = bounds.left + (bounds.width() - mVideoItem.viewBoxWidth * scale) / 2f;
        float dy = bounds.top + (bounds.height() - mVideoItem.viewBoxHeight * scale) / 2f;
        Matrix matrix = new Matrix();
        for (SVGAVideoEntity.Sprite sprite : mVideoItem.sprites) {
            if (mCurrentFrame >= sprite.frames.size() || sprite.imageKey == null) {
                continue;
            }
            SVGAVideoEntity.Frame frame = sprite.frames.get(mCurrentFrame);
            if (frame.alpha <= 0f || frame.width <= 0f || frame.height <= 0f) {
                continue;
            }
            String key = sprite.imageKey.endsWith(".matte") ? null : stripExtension(sprite.imageKey);
            if (key == null) {
                continue;
            }
            Bitmap bitmap = mDynamicItem.b.get(key);
            if (bitmap == null) {
                bitmap = mVideoItem.images.get(key);
            }
            int save = canvas.save();
            matrix.reset();
            matrix.postScale(scale, scale);
            matrix.postTranslate(dx, dy);
            matrix.preConcat(frame.transform);
            matrix.preTranslate(frame.x, frame.y);
            canvas.concat(matrix);
            mPaint.setAlpha((int) (frame.alpha * 255));
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, null, new RectF(0, 0, frame.width, frame.height), mPaint);
            }
            drawText(canvas, key, frame);
            canvas.restoreToCount(save);
        }
    }

    private void drawText(Canvas canvas, String key, SVGAVideoEntity.Frame frame) {
        StaticLayout layout = mDynamicItem.e.get(key);
        if (layout != null) {
            canvas.save();
            canvas.translate(0, (frame.height - layout.getHeight()) / 2f);
            layout.draw(canvas);
            canvas.restore();
            return;
        }
        String text = mDynamicItem.c.get(key);
        if (text != null) {
            TextPaint paint = mDynamicItem.d.get(key);
            if (paint == null) {
                paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            }
            Paint.FontMetrics fm = paint.getFontMetrics();
            float x = (frame.width - paint.measureText(text)) / 2f;
            float y = frame.height / 2f - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(text, x, y, paint);
        }
    }

    private static String stripExtension(String key) {
        return key.endsWith(".png") ? key.substring(0, key.length() - 4) : key;
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) mVideoItem.viewBoxWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) mVideoItem.viewBoxHeight;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
