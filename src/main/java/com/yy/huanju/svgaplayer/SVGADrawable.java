/*
 * Renders one frame of an SVGA animation onto a Canvas. draw first builds mGlobalMatrix, which
 * maps the video's own size into the drawable bounds according to the scale type. It then calls
 * drawSprite for every sprite that has the current frame with non-zero alpha. drawSprite joins the
 * frame's transform with that global matrix, clips to the frame mask, and draws the bitmap, the
 * vector shapes and any dynamic text. setCurrentFrame, setCleared, setShowBanner and setAlpha
 * invalidate only on a real change, while setScaleType always does. mGlobalMatrix, mFrameMatrix,
 * both paths and both paints are reused on every draw.
 */
package com.yy.huanju.svgaplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.widget.ImageView;

import java.util.List;

/**
 * 画出 SVGA 动画的某一帧：按 scaleType 把画布缩放进 bounds，逐图层绘制图片（带透明度、变换与遮罩路径）、
 * 矢量形状，以及动态文字。currentFrame 由 SVGAImageView 推进。
 */
public class SVGADrawable extends Drawable {

    /**
     * Dynamic text stored under this image key is drawn only while mShowBanner is true.
     */
    private static final String BANNER_KEY = "banner";

    private final SVGAVideoEntity mVideoItem;
    private final SVGADynamicEntity mDynamicItem;
    private boolean mShowBanner;
    /**
     * Index into each sprite's own frame list. A sprite whose list does not reach this index is
     * skipped, and the others still draw.
     */
    private int mCurrentFrame;
    private boolean mCleared;
    private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_CENTER;
    /**
     * Drawable-wide alpha, 0 to 255. It multiplies every frame's alpha and the dynamic text
     * paint's alpha.
     */
    private int mAlpha = 255;

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mShapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Maps video coordinates into the bounds. It is rebuilt at the start of every draw, so bounds
     * changes need no extra call.
     */
    private final Matrix mGlobalMatrix = new Matrix();
    /**
     * Holds the current frame's transform followed by the global matrix. drawSprite, drawShapes
     * and drawDynamicText all read it for the same sprite.
     */
    private final Matrix mFrameMatrix = new Matrix();
    private final Path mPath = new Path();
    private final Path mMaskPath = new Path();

    public SVGADrawable(SVGAVideoEntity videoItem) {
        this(videoItem, new SVGADynamicEntity(), true);
    }

    public SVGADrawable(SVGAVideoEntity videoItem, boolean showBanner) {
        this(videoItem, new SVGADynamicEntity(), showBanner);
    }

    public SVGADrawable(SVGAVideoEntity videoItem, SVGADynamicEntity dynamicItem, boolean showBanner) {
        mVideoItem = videoItem;
        // A null dynamic entity becomes an empty one, so drawDynamicText can read its maps without
        // checking for null.
        mDynamicItem = dynamicItem != null ? dynamicItem : new SVGADynamicEntity();
        mShowBanner = showBanner;
    }

    public SVGAVideoEntity getVideoItem() {
        return mVideoItem;
    }

    public int getCurrentFrame() {
        return mCurrentFrame;
    }

    public void setCurrentFrame(int frame) {
        // The animator can report the same frame value several times in a row; the check keeps
        // those repeats from redrawing.
        if (mCurrentFrame != frame) {
            mCurrentFrame = frame;
            invalidateSelf();
        }
    }

    /**
     * 为 true 时不再绘制任何内容（停止播放后清屏）。
     */
    public void setCleared(boolean cleared) {
        if (mCleared != cleared) {
            mCleared = cleared;
            invalidateSelf();
        }
    }

    public void setShowBanner(boolean showBanner) {
        if (mShowBanner != showBanner) {
            mShowBanner = showBanner;
            invalidateSelf();
        }
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        // A null scale type falls back to FIT_CENTER. The matrix depends on the scale type, so a
        // redraw is always requested.
        mScaleType = scaleType != null ? scaleType : ImageView.ScaleType.FIT_CENTER;
        invalidateSelf();
    }

    /**
     * Example: video 200x100 in bounds (0,0,400,400) gives sx=2 and sy=4. The default branch uses
     * s=2, so the content is 400x200 and is shifted down by (400-200)/2=100. CENTER_CROP uses s=4,
     * so the content is 800x400 and is shifted left by (400-800)/2=-200.
     */
    private void computeGlobalMatrix(Rect bounds) {
        mGlobalMatrix.reset();
        SVGARect size = mVideoItem.getVideoSize();
        float vw = (float) size.getWidth();
        float vh = (float) size.getHeight();
        // With any zero or negative size the matrix stays identity, after the reset above, and no
        // division by zero happens. The content then draws unscaled at the canvas origin.
        if (vw <= 0 || vh <= 0 || bounds.width() <= 0 || bounds.height() <= 0) {
            return;
        }
        float sx = bounds.width() / vw;
        float sy = bounds.height() / vh;
        // FIT_CENTER, CENTER_INSIDE, MATRIX and any other unlisted type fall to the default
        // branch. That branch scales by the smaller factor, keeping the aspect ratio, and centres
        // the result.
        switch (mScaleType) {
            // Width and height are scaled separately, so the aspect ratio is not kept.
            case FIT_XY:
                mGlobalMatrix.setScale(sx, sy);
                mGlobalMatrix.postTranslate(bounds.left, bounds.top);
                return;
            case CENTER_CROP: {
                float s = Math.max(sx, sy);
                mGlobalMatrix.setScale(s, s);
                mGlobalMatrix.postTranslate(bounds.left + (bounds.width() - vw * s) / 2f,
                        bounds.top + (bounds.height() - vh * s) / 2f);
                return;
            }
            // No scaling here. A video larger than the bounds gets a negative offset and overflows
            // evenly on both sides.
            case CENTER:
                mGlobalMatrix.setTranslate(bounds.left + (bounds.width() - vw) / 2f,
                        bounds.top + (bounds.height() - vh) / 2f);
                return;
            case FIT_START: {
                float s = Math.min(sx, sy);
                mGlobalMatrix.setScale(s, s);
                mGlobalMatrix.postTranslate(bounds.left, bounds.top);
                return;
            }
            // Same scale as fit-centre, but the content is pinned to the right and bottom edges.
            case FIT_END: {
                float s = Math.min(sx, sy);
                mGlobalMatrix.setScale(s, s);
                mGlobalMatrix.postTranslate(bounds.right - vw * s, bounds.bottom - vh * s);
                return;
            }
            default: {
                float s = Math.min(sx, sy);
                mGlobalMatrix.setScale(s, s);
                mGlobalMatrix.postTranslate(bounds.left + (bounds.width() - vw * s) / 2f,
                        bounds.top + (bounds.height() - vh * s) / 2f);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // A cleared drawable paints nothing, so after stopping, the last frame does not stay on
        // screen.
        if (mCleared || mVideoItem == null) {
            return;
        }
        computeGlobalMatrix(getBounds());
        List<SVGAVideoSpriteEntity> sprites = mVideoItem.getSprites();
        // Sprites are painted in list order, so later sprites appear over earlier ones.
        for (SVGAVideoSpriteEntity sprite : sprites) {
            List<SVGAVideoSpriteFrameEntity> frames = sprite.getFrames();
            if (mCurrentFrame < 0 || mCurrentFrame >= frames.size()) {
                continue;
            }
            SVGAVideoSpriteFrameEntity frame = frames.get(mCurrentFrame);
            // A fully transparent frame skips the whole sprite, including its shapes and its
            // dynamic text.
            if (frame.getAlpha() <= 0.0) {
                continue;
            }
            drawSprite(canvas, sprite.getImageKey(), frame);
        }
    }

    private void drawSprite(Canvas canvas, String imageKey, SVGAVideoSpriteFrameEntity frame) {
        // setting the frame transform and then post-concatenating the global matrix maps
        // sprite-local coordinates into video space first, then into the view. Reversing the order
        // would scale the frame's translation wrongly.
        mFrameMatrix.set(frame.getTransform());
        mFrameMatrix.postConcat(mGlobalMatrix);
        // Example: frame alpha 0.5 with mAlpha 255 gives (int) 127.5 = 127.
        int alpha = (int) (frame.getAlpha() * mAlpha);
        // The mask clip must apply to this sprite only; restoreToCount below undoes it before the
        // next sprite.
        int save = canvas.save();
        SVGAPath mask = frame.getMaskPath();
        if (mask != null && !mask.isEmpty()) {
            mask.buildPath(mMaskPath);
            // The mask goes through the same matrix as the sprite, so the clip lines up with the
            // bitmap and shapes.
            mMaskPath.transform(mFrameMatrix);
            canvas.clipPath(mMaskPath);
        }

        SVGARect layout = frame.getLayout();
        // Without an image key or a loaded bitmap the sprite still draws its shapes and dynamic
        // text.
        Bitmap bitmap = imageKey == null ? null : mVideoItem.getImages().get(imageKey);
        // Drawing a recycled bitmap throws, so those are skipped, as are layouts with zero width
        // or height.
        if (bitmap != null && !bitmap.isRecycled() && layout.getWidth() > 0 && layout.getHeight() > 0) {
            Matrix m = new Matrix();
            // The bitmap is stretched to the layout size, then moved to the layout origin, then
            // passed through the frame matrix.
            m.setScale((float) (layout.getWidth() / bitmap.getWidth()), (float) (layout.getHeight() / bitmap.getHeight()));
            m.postTranslate((float) layout.getX(), (float) layout.getY());
            m.postConcat(mFrameMatrix);
            mBitmapPaint.setAlpha(alpha);
            canvas.drawBitmap(bitmap, m, mBitmapPaint);
        }

        drawShapes(canvas, frame, alpha);
        drawDynamicText(canvas, imageKey, layout);
        canvas.restoreToCount(save);
    }

    private void drawShapes(Canvas canvas, SVGAVideoSpriteFrameEntity frame, int alpha) {
        for (SVGAVideoShapeEntity shape : frame.getShapes()) {
            // Shapes flagged by isKeep are not painted here.
            if (shape.isKeep()) {
                continue;
            }
            // The shape's path is copied into mPath, so the transform below never changes the
            // shape's own path.
            mPath.set(shape.getShapePath());
            Matrix m = new Matrix();
            // Without a shape transform only the frame matrix applies.
            if (shape.getTransform() != null) {
                m.set(shape.getTransform());
            }
            m.postConcat(mFrameMatrix);
            mPath.transform(m);
            Integer fill = shape.getFillColor();
            if (fill != null) {
                // reset clears the cap, join, miter limit and dash effect left by the previous
                // shape's stroke, since mShapePaint is shared.
                mShapePaint.reset();
                mShapePaint.setAntiAlias(true);
                mShapePaint.setStyle(Paint.Style.FILL);
                mShapePaint.setColor(fill);
                // setColor also sets alpha, so the alpha is recomputed to combine the sprite alpha
                // with the colour's own alpha byte. Example: sprite alpha 128 and fill 0x80FF0000
                // give 128/255*128, about 64.
                mShapePaint.setAlpha(Math.min(255, Math.max(0, (int) (alpha / 255f * ((fill >>> 24) & 0xFF)))));
                canvas.drawPath(mPath, mShapePaint);
            }
            Integer stroke = shape.getStrokeColor();
            if (stroke != null && shape.getStrokeWidth() > 0) {
                mShapePaint.reset();
                mShapePaint.setAntiAlias(true);
                mShapePaint.setStyle(Paint.Style.STROKE);
                mShapePaint.setColor(stroke);
                mShapePaint.setAlpha(Math.min(255, Math.max(0, (int) (alpha / 255f * ((stroke >>> 24) & 0xFF)))));
                float[] values = new float[9];
                m.getValues(values);
                // The stroke width follows the drawing's size, using the geometric mean of the two
                // axis scales. Example: scale x 2 and y 0.5 give sqrt(1)=1.
                float scale = (float) Math.sqrt(Math.abs(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_Y]));
                // The 0.01 floor keeps the width above zero, because width 0 would draw a
                // one-pixel hairline.
                mShapePaint.setStrokeWidth(shape.getStrokeWidth() * Math.max(scale, 0.01f));
                // Any other cap or join value keeps the Paint defaults, BUTT and MITER, after the
                // reset above.
                if ("round".equals(shape.getLineCap())) {
                    mShapePaint.setStrokeCap(Paint.Cap.ROUND);
                } else if ("square".equals(shape.getLineCap())) {
                    mShapePaint.setStrokeCap(Paint.Cap.SQUARE);
                }
                if ("round".equals(shape.getLineJoin())) {
                    mShapePaint.setStrokeJoin(Paint.Join.ROUND);
                } else if ("bevel".equals(shape.getLineJoin())) {
                    mShapePaint.setStrokeJoin(Paint.Join.BEVEL);
                }
                if (shape.getMiterLimit() > 0) {
                    mShapePaint.setStrokeMiter(shape.getMiterLimit());
                }
                float[] dash = shape.getLineDash();
                if (dash != null && dash.length >= 2) {
                    // Only the first two dash values are used, as on and off lengths, with floors
                    // of 1 and 0.1. An optional third value is the phase. Example: dash [4, 2] at
                    // scale 2 gives intervals [8, 4] with phase 0.
                    float[] intervals = new float[]{Math.max(dash[0], 1f) * scale, Math.max(dash[1], 0.1f) * scale};
                    mShapePaint.setPathEffect(new DashPathEffect(intervals, dash.length > 2 ? dash[2] * scale : 0));
                }
                canvas.drawPath(mPath, mShapePaint);
            }
        }
    }

    private void drawDynamicText(Canvas canvas, String imageKey, SVGARect layout) {
        if (imageKey == null) {
            return;
        }
        String text = mDynamicItem.dynamicText.get(imageKey);
        TextPaint paint = mDynamicItem.dynamicTextPaint.get(imageKey);
        // Text is drawn only when both the string and its paint are set for this key.
        if (text == null || paint == null) {
            return;
        }
        if (BANNER_KEY.equals(imageKey) && !mShowBanner) {
            return;
        }
        // The layout centre is mapped to canvas coordinates, and the text is centred on that
        // point. Example: ascent -30 and descent 10 put the baseline 10 below the centre. Only
        // this anchor point moves with the matrix; the text size and angle do not.
        float[] pts = {(float) (layout.getX() + layout.getWidth() / 2), (float) (layout.getY() + layout.getHeight() / 2)};
        mFrameMatrix.mapPoints(pts);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textWidth = paint.measureText(text);
        int oldAlpha = paint.getAlpha();
        // The paint belongs to the dynamic entity and is reused on every draw. Its alpha is scaled
        // only for this call and restored below, so fades do not compound. Example: 200*128/255 =
        // 100.
        paint.setAlpha(oldAlpha * mAlpha / 255);
        canvas.drawText(text, pts[0] - textWidth / 2f, pts[1] - (fm.ascent + fm.descent) / 2f, paint);
        paint.setAlpha(oldAlpha);
    }

    @Override
    public int getIntrinsicWidth() {
        // The intrinsic size is the video size truncated to int.
        return (int) mVideoItem.getVideoSize().getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) mVideoItem.getVideoSize().getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        if (mAlpha != alpha) {
            mAlpha = alpha;
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The colour filter goes on the bitmap paint only; shapes and dynamic text are not
        // filtered.
        mBitmapPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever the frame holds.
        return PixelFormat.TRANSLUCENT;
    }
}
