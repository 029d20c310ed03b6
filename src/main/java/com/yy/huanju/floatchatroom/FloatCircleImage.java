package com.yy.huanju.floatchatroom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 悬浮房间窗上的圆形按钮：背景与图片都裁成圆形。
 */
public class FloatCircleImage extends ImageView {

    private final Path mClipPath = new Path();

    public FloatCircleImage(Context context) {
        super(context);
    }

    public FloatCircleImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatCircleImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mClipPath.reset();
        mClipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        int save = canvas.save();
        if (!mClipPath.isEmpty()) {
            canvas.clipPath(mClipPath);
        }
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
