/*
 * Draws a round play control: a center icon, a full circle outline and a clockwise progress arc
 * that starts at the top. Every constructor reads the styling once from the PlayControlView
 * attributes through initAttr. setProgress and setCenterIcon trigger a redraw, while the other
 * setters only store values for the next one. onDraw paints the icon, then the outline, then the
 * arc, so later layers cover earlier ones.
 */
package com.yy.huanju.musiccenter.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.yy.huanju.R;

import java.util.HashMap;
import java.util.Map;

public class PlayControlView extends View {
    private float mRoundStrokeWidth;

    private int mRoundStrokeColor;

    private int mCenterIcon;

    private int mProgressBarColor;

    private float mProgressBarWidth;

    /**
     * Decoded icon bitmaps keyed by drawable resource id. Each id is decoded once and kept for the
     * life of the view.
     */
    private Map<Integer, Bitmap> mIconBitmapCache = new HashMap<Integer, Bitmap>();

    /**
     * Progress is drawn as a fraction of mMax. With the default of 100, setProgress(50) draws a
     * half circle.
     */
    private int mMax = 100;

    private int mProgress;

    public PlayControlView(Context context) {
        super(context);
        TypedArray ta = context.obtainStyledAttributes(R.styleable.PlayControlView);
        initAttr(ta);
    }

    public PlayControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PlayControlView);
        initAttr(ta);
    }

    public PlayControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PlayControlView, defStyle, 0);
        initAttr(ta);
    }

    public PlayControlView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PlayControlView, defStyleAttr, defStyleRes);
        initAttr(ta);
    }

    /**
     * The defaults apply when an attribute is absent: stroke widths of 2 and 3 pixels, a white
     * outline and the music_ready icon. The TypedArray is recycled at the end, so it must not be
     * read afterwards.
     */
    private void initAttr(TypedArray ta) {
        mRoundStrokeWidth = ta.getDimension(R.styleable.PlayControlView_roundStrokeWidth, 2);
        mRoundStrokeColor = ta.getColor(R.styleable.PlayControlView_roundStrokeColor, Color.WHITE);
        mProgressBarColor = ta.getColor(R.styleable.PlayControlView_progressBarColor, 0xFFFF50C8);
        mProgressBarWidth = ta.getDimension(R.styleable.PlayControlView_progressBarWidth, 3f);
        mCenterIcon = ta.getResourceId(R.styleable.PlayControlView_centerIcon, R.drawable.music_ready);
        ta.recycle();
    }

    public void setRoundStrokeWidth(float width) {
        this.mRoundStrokeWidth = width;
    }
    
    public void setRoundStrokeColor(int color) {
        this.mRoundStrokeColor = color;
    }
    
    public void setCenterIcon(int resId) {
        this.mCenterIcon = resId;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCenterIcon(canvas);
        drawRoundStroke(canvas);
        drawProgress(canvas);
    }

    public void setProgress(int progress) {
        // 修改progress
        this.mProgress = progress;
        this.invalidate();
    }
    
    /**
     * Non-positive values are ignored, so the arc division never divides by zero.
     */
    public void setMax(int max) {
        if (max <= 0) {
            return;
        }
        
        this.mMax = max;
    }

    private void drawRoundStroke(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mRoundStrokeWidth);
        paint.setColor(mRoundStrokeColor);
        paint.setAntiAlias(true);

        // The oval is inset by the stroke width. The stroke is centered on the oval edge, so this
        // keeps it inside the view bounds.
        float width = paint.getStrokeWidth();

        // 画整圆
        RectF oval = new RectF(width, width, getWidth() - width, getHeight() - width);
        canvas.drawArc(oval, 0, 360, false, paint);
    }

    private void drawCenterIcon(Canvas canvas) {
        Paint paint = new Paint();
        Bitmap bitmap = getIconBitmap(mCenterIcon);

        // Integer halves of the leftover space center the bitmap. In a 100-pixel view, a 40-pixel
        // icon is drawn at 30.
        canvas.drawBitmap(bitmap, (getWidth() - bitmap.getWidth()) / 2, (getHeight() - bitmap.getHeight()) / 2, paint);
    }

    private Bitmap getIconBitmap(int icon) {
        Bitmap bitmap = mIconBitmapCache.get(icon);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), icon);
            mIconBitmapCache.put(icon, bitmap);
        }

        return bitmap;
    }

    private void drawProgress(Canvas canvas) {
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(mProgressBarColor);
        textPaint.setStrokeWidth(mProgressBarWidth);

        // The inset adds the outline width, so the progress arc lies inside the outer circle
        // rather than over it.
        float width = textPaint.getStrokeWidth() + mRoundStrokeWidth;

        // 从顶部开始顺时针画进度弧
        RectF oval = new RectF(width, width, getWidth() - width, getHeight() - width);
        // -90 degrees is the top of the oval. The float cast avoids integer division, so progress
        // 25 of max 100 sweeps 0.25 × 360 = 90 degrees clockwise.
        canvas.drawArc(oval, -90, (float) mProgress / mMax * 360, false, textPaint);
    }
}
