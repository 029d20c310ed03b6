/*
 * Models one overlay box on top of a zoomable image. setup keeps a copy of the image matrix and a
 * region in image coordinates, then maps that region to the screen as drawRect. move and
 * growAndRotate edit drawRect and then map it back into the image region, so a later
 * setImageMatrix keeps the box on the same part of the image as the image pans or zooms. Drawing
 * and hit testing share a matrix that rotates about drawRect's centre, and the corner anchors
 * appear only while the box is selected.
 */
package com.drarario.daily.ui.camera.custom;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.drarario.daily.ui.camera.custom.reflection.SizedDrawable;

/**
 * 图片上可移动、缩放、旋转的贴图框。content 画在 drawRect 里，绕中心旋转；
 * 左上角是删除锚点，右上角是镜像锚点，右下角拖动缩放并旋转。
 */
public class MyHighlightView {

    /**
     * Results of getHit: DELETE and MIRROR are the top corner anchors, GROW is the bottom-right
     * anchor and MOVE is the box body.
     */
    public static final int HIT_NONE = 0;
    public static final int HIT_MOVE = 1;
    public static final int HIT_GROW = 2;
    public static final int HIT_DELETE = 3;
    public static final int HIT_MIRROR = 4;

    /**
     * Anchors are drawn at half this radius but hit-tested at the full radius plus growMode, so
     * the touch target is larger than the dot.
     */
    private static final float ANCHOR_RADIUS = 24f;

    public interface OnAnchorTapListener {
        void onMirrorAnchorTap();

        void onDeleteAnchorTap();
    }

    /** 显示的内容 */
    public Drawable content;
    /** 屏幕坐标下（未旋转）的内容区域 */
    public RectF drawRect = new RectF();
    /** 锚点可点击范围的外扩（px） */
    public int growMode;
    public OnAnchorTapListener anchorTapListener;

    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mAnchorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mDrawMatrix = new Matrix();
    /** 图片坐标下的区域，随图片矩阵换算到屏幕 */
    private RectF mCropRect;
    private Matrix mMatrix;
    private float mRotation;
    private boolean mSelected;

    public MyHighlightView(int color, Drawable content) {
        this.content = content;
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2f);
        mFramePaint.setColor(color);
        mAnchorPaint.setStyle(Paint.Style.FILL);
        mAnchorPaint.setColor(color);
    }

    /**
     * @param imageMatrix 图片当前的显示矩阵
     * @param cropRect    图片坐标下的区域
     */
    public void setup(Matrix imageMatrix, RectF cropRect) {
        // Copies are kept so later changes to the caller's matrix or rect do not move the box;
        // setup also clears any earlier rotation.
        mMatrix = new Matrix(imageMatrix);
        mCropRect = new RectF(cropRect);
        mRotation = 0f;
        drawRect = computeLayout();
        refreshDrawable();
    }

    private RectF computeLayout() {
        RectF r = new RectF(mCropRect);
        mMatrix.mapRect(r);
        return r;
    }

    /** 图片矩阵变化时重新计算屏幕区域 */
    public void setImageMatrix(Matrix imageMatrix) {
        // Before setup there is no image region to map, so the call does nothing.
        if (mCropRect == null) {
            return;
        }
        mMatrix = new Matrix(imageMatrix);
        // Rotation is kept; only the unrotated rect follows the image.
        drawRect = computeLayout();
    }

    public Matrix getDrawMatrix() {
        // The same Matrix object is reset and returned on every call, so a caller that holds on to
        // it will see it change on the next call.
        mDrawMatrix.reset();
        mDrawMatrix.postRotate(mRotation, drawRect.centerX(), drawRect.centerY());
        return mDrawMatrix;
    }

    public float getRotation() {
        return mRotation;
    }

    /** content 换了之后重设边界 */
    public void refreshDrawable() {
        if (content != null) {
            // Bounds are truncated to whole pixels.
            content.setBounds((int) drawRect.left, (int) drawRect.top, (int) drawRect.right, (int) drawRect.bottom);
        }
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void draw(Canvas canvas) {
        if (content == null) {
            return;
        }
        int save = canvas.save();
        canvas.concat(getDrawMatrix());
        // Bounds are set again here because move and growAndRotate change drawRect without
        // updating the content.
        content.setBounds((int) drawRect.left, (int) drawRect.top, (int) drawRect.right, (int) drawRect.bottom);
        content.draw(canvas);
        if (mSelected) {
            canvas.drawRect(drawRect, mFramePaint);
            // Anchors are drawn on the rotated canvas, so they turn with the box.
            canvas.drawCircle(drawRect.left, drawRect.top, ANCHOR_RADIUS / 2, mAnchorPaint);
            canvas.drawCircle(drawRect.right, drawRect.top, ANCHOR_RADIUS / 2, mAnchorPaint);
            canvas.drawCircle(drawRect.right, drawRect.bottom, ANCHOR_RADIUS / 2, mAnchorPaint);
        }
        canvas.restoreToCount(save);
    }

    /**
     * 屏幕坐标 (x, y) 落在哪里；先反向旋转到未旋转的坐标系再判断。
     */
    public int getHit(float x, float y) {
        float[] pts = new float[]{x, y};
        Matrix inverse = new Matrix();
        // The inverse rotation maps the touch into the unrotated frame that drawRect lives in.
        // Example: with the box rotated 90° about its centre, a touch on the corner seen on screen
        // maps back to the matching corner of drawRect.
        getDrawMatrix().invert(inverse);
        inverse.mapPoints(pts);
        float px = pts[0];
        float py = pts[1];
        // Example: with growMode 10 the anchor hit radius is 34px.
        float radius = ANCHOR_RADIUS + growMode;
        // Anchors are checked before the body and in a fixed order, so where the circles overlap
        // on a small box, delete wins over mirror and mirror wins over grow.
        if (mSelected) {
            if (near(px, py, drawRect.left, drawRect.top, radius)) {
                return HIT_DELETE;
            }
            if (near(px, py, drawRect.right, drawRect.top, radius)) {
                return HIT_MIRROR;
            }
            if (near(px, py, drawRect.right, drawRect.bottom, radius)) {
                return HIT_GROW;
            }
        }
        if (drawRect.contains(px, py)) {
            return HIT_MOVE;
        }
        return HIT_NONE;
    }

    private static boolean near(float x, float y, float ax, float ay, float radius) {
        float dx = x - ax;
        float dy = y - ay;
        return dx * dx + dy * dy <= radius * radius;
    }

    /** 平移 dx, dy（屏幕像素） */
    public void move(float dx, float dy) {
        drawRect.offset(dx, dy);
        syncCropRect();
    }

    /**
     * 右下角锚点从 (fromX, fromY) 拖到 (toX, toY)：按到中心的距离缩放，按角度差旋转。
     */
    public void growAndRotate(float fromX, float fromY, float toX, float toY) {
        float cx = drawRect.centerX();
        float cy = drawRect.centerY();
        // Example: dragging the anchor from 50px to 75px away from the centre gives a scale of
        // 1.5, so a 100×60 box becomes 150×90 and stays centred.
        double fromDist = Math.hypot(fromX - cx, fromY - cy);
        double toDist = Math.hypot(toX - cx, toY - cy);
        // At zero starting distance the size is left unchanged, which avoids dividing by zero.
        if (fromDist > 0) {
            float scale = (float) (toDist / fromDist);
            float halfW = drawRect.width() * scale / 2;
            float halfH = drawRect.height() * scale / 2;
            RectF next = new RectF(cx - halfW, cy - halfH, cx + halfW, cy + halfH);
            // A SizedDrawable can refuse the new size; the rotation below still applies when it
            // does.
            if (!(content instanceof SizedDrawable) || ((SizedDrawable) content).fitsWithin(next)) {
                drawRect = next;
            }
        }
        double fromAngle = Math.toDegrees(Math.atan2(fromY - cy, fromX - cx));
        double toAngle = Math.toDegrees(Math.atan2(toY - cy, toX - cx));
        // The modulo keeps the total within -360 to 360, and a negative angle keeps its sign.
        mRotation = (float) ((mRotation + (toAngle - fromAngle)) % 360);
        syncCropRect();
    }

    private void syncCropRect() {
        if (mMatrix == null) {
            return;
        }
        Matrix inverse = new Matrix();
        // Maps the edited screen rect back to image coordinates, so setImageMatrix can re-derive
        // it after the image moves.
        mMatrix.invert(inverse);
        mCropRect = new RectF(drawRect);
        inverse.mapRect(mCropRect);
    }
}
