/*
 * Holds a bitmap and one matrix that places it in the view, and turns touches into changes to that
 * matrix. The bitmap is centred at half the view width once both the bitmap and a non-zero view
 * size exist. A down is routed by where it lands: the delete and bring-to-top corner handles act
 * at once, the bottom-right handle starts scaling and rotating about the bitmap centre, the body
 * starts a drag, and a miss returns false. A second finger turns a handle or drag gesture into a
 * pinch, lifting one finger goes back to dragging, and a short drag that ends near its start
 * counts as a tap. Subclasses get these as callbacks and can draw on top in bitmap coordinates.
 */
package com.drarario.daily.ui.camera.stickercenter.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 贴纸和气泡共用的可编辑位图：单指拖动，拖右下角控制点或双指缩放、旋转；
 * 编辑状态下画出边框、左上角删除点、右下角缩放旋转点，开启置顶时右上角还有置顶点。
 */
abstract class EditableBitmapView extends ImageView {

    /**
     * Gesture state between down and up; MODE_NONE means this view has not taken the current
     * gesture.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_HANDLE = 2;
    private static final int MODE_PINCH = 3;

    /** 初次放置时位图宽度占视图宽度的比例 */
    private static final float INITIAL_WIDTH_RATIO = 0.5f;
    /**
     * Limits on the matrix's overall scale, enforced in scaleAndRotate; dragging never changes the
     * scale.
     */
    private static final float MIN_SCALE = 0.2f;
    private static final float MAX_SCALE = 6f;
    /** 按下到抬起移动不超过这个距离（px）算点击 */
    private static final float TAP_SLOP = 10f;

    protected Bitmap mBitmap;
    protected final Matrix mMatrix = new Matrix();
    /**
     * Set once the initial centring has run. setBitmap clears it, so a new bitmap is centred again
     * and any earlier user transforms are reset.
     */
    private boolean mPlaced;

    private boolean mInEdit;
    private boolean mTopEnabled;
    /**
     * When set, any touch on the body also raises the view and reports onBroughtToTop.
     */
    private boolean mBringTopOnFocus;

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHandleMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The handle radius in pixels, taken from 12dp; the handle dots are drawn at this radius.
     */
    private final float mHandleRadius;

    private int mMode = MODE_NONE;
    private float mLastX;
    private float mLastY;
    private float mDownX;
    private float mDownY;
    private float mLastDistance;
    private float mLastAngle;

    EditableBitmapView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Example: a density of 2 gives a 24px handle radius and a 3px border.
        mHandleRadius = 12 * density;
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(1.5f * density);
        mBorderPaint.setColor(Color.WHITE);
        mHandlePaint.setColor(Color.WHITE);
        mHandleMarkPaint.setColor(Color.BLACK);
        mHandleMarkPaint.setStrokeWidth(2 * density);
        mHandleMarkPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mPlaced = false;
        placeIfReady();
        invalidate();
    }

    @Override
    public void setImageResource(int resId) {
        // Sends resource images into mBitmap so they get the matrix and handles; the ImageView's
        // own drawable is not set.
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setInEdit(boolean inEdit) {
        mInEdit = inEdit;
        invalidate();
    }

    public boolean isInEdit() {
        return mInEdit;
    }

    public void enableTop(boolean enable) {
        mTopEnabled = enable;
        invalidate();
    }

    public void bringTopOnFocus(boolean bring) {
        mBringTopOnFocus = bring;
    }

    /** 选中（开始编辑） */
    abstract void onSelected();

    abstract void onDeleteClicked();

    /** 被移到最上层 */
    abstract void onBroughtToTop();

    /** 编辑状态下点了一下位图 */
    void onTapped() {
    }

    /** 在位图之上画额外内容（已应用 mMatrix） */
    void drawContent(Canvas canvas) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeIfReady();
    }

    /** 视图和位图都有了才放到中央 */
    private void placeIfReady() {
        // Called from setBitmap, onSizeChanged and onDraw; whichever call first sees both a bitmap
        // and a non-zero size does the placement.
        if (mPlaced || mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Example: a 1080px-wide view and a 200×100 bitmap give a scale of 2.7, so the bitmap is
        // drawn 540×270 in the centre.
        float scale = getWidth() * INITIAL_WIDTH_RATIO / mBitmap.getWidth();
        mMatrix.reset();
        mMatrix.postScale(scale, scale);
        mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2f,
                (getHeight() - mBitmap.getHeight() * scale) / 2f);
        mPlaced = true;
    }

    /** 位图四角映射到视图上的坐标：左上、右上、右下、左下 */
    private float[] corners() {
        float w = mBitmap.getWidth();
        float h = mBitmap.getHeight();
        // This corner order fixes the indices used elsewhere: c[0..1] is the delete handle,
        // c[2..3] the bring-to-top handle and c[4..5] the scale-and-rotate handle.
        float[] pts = {0, 0, w, 0, w, h, 0, h};
        mMatrix.mapPoints(pts);
        return pts;
    }

    private PointF center() {
        float[] pts = {mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f};
        mMatrix.mapPoints(pts);
        return new PointF(pts[0], pts[1]);
    }

    private boolean near(float x, float y, float px, float py) {
        float dx = x - px;
        float dy = y - py;
        // Compares against twice the squared radius, so the touch zone reaches about 1.41 handle
        // radii. Example: a 24px radius gives a reach of about 34px.
        return dx * dx + dy * dy <= mHandleRadius * mHandleRadius * 2;
    }

    private boolean inBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        // If the matrix cannot be inverted, the touch counts as a miss.
        if (!mMatrix.invert(inverse)) {
            return false;
        }
        float[] pt = {x, y};
        inverse.mapPoints(pt);
        // Tests in bitmap pixels, so rotation and scale need no special handling; points on the
        // edge count as inside.
        return pt[0] >= 0 && pt[1] >= 0 && pt[0] <= mBitmap.getWidth() && pt[1] <= mBitmap.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null || mBitmap.isRecycled()) {
            return;
        }
        placeIfReady();
        canvas.drawBitmap(mBitmap, mMatrix, null);
        canvas.save();
        // drawContent receives a canvas that already carries mMatrix, so subclasses draw in bitmap
        // pixels.
        canvas.concat(mMatrix);
        drawContent(canvas);
        canvas.restore();
        // Outside edit mode only the bitmap and its content are drawn.
        if (!mInEdit) {
            return;
        }
        // The border and handles are drawn in view coordinates from the mapped corners, so their
        // size stays the same however the bitmap is scaled.
        float[] c = corners();
        Path border = new Path();
        border.moveTo(c[0], c[1]);
        border.lineTo(c[2], c[3]);
        border.lineTo(c[4], c[5]);
        border.lineTo(c[6], c[7]);
        border.close();
        canvas.drawPath(border, mBorderPaint);
        // 删除点：叉
        drawHandle(canvas, c[0], c[1]);
        float r = mHandleRadius / 2;
        canvas.drawLine(c[0] - r, c[1] - r, c[0] + r, c[1] + r, mHandleMarkPaint);
        canvas.drawLine(c[0] - r, c[1] + r, c[0] + r, c[1] - r, mHandleMarkPaint);
        // 缩放旋转点：圆圈
        drawHandle(canvas, c[4], c[5]);
        canvas.drawCircle(c[4], c[5], r, mHandleMarkPaint);
        if (mTopEnabled) {
            // 置顶点：横线
            drawHandle(canvas, c[2], c[3]);
            canvas.drawLine(c[2] - r, c[3] - r / 2, c[2] + r, c[3] - r / 2, mHandleMarkPaint);
        }
    }

    private void drawHandle(Canvas canvas, float x, float y) {
        canvas.drawCircle(x, y, mHandleRadius, mHandlePaint);
    }

    private static float distance(MotionEvent e) {
        float dx = e.getX(0) - e.getX(1);
        float dy = e.getY(0) - e.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float angle(float dx, float dy) {
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    /**
     * Reads the scale as the length of the matrix's first column, which stays correct under
     * rotation. Example: a scale of 2 rotated by 30° stores 1.73 and 1.0 there, which gives 2.
     */
    private float currentScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        float sx = values[Matrix.MSCALE_X];
        float skew = values[Matrix.MSKEW_Y];
        return (float) Math.sqrt(sx * sx + skew * skew);
    }

    /** 以中心缩放、旋转，缩放结果限制在 MIN_SCALE~MAX_SCALE */
    private void scaleAndRotate(float factor, float degrees) {
        PointF c = center();
        float scale = currentScale();
        // Clamps the resulting scale, not the factor. Example: at scale 5 a factor of 1.5 would
        // give 7.5, so the result is held at 6 and the factor actually applied is 1.2.
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
        mMatrix.postScale(target / scale, target / scale, c.x, c.y);
        // The rotation still applies when the scale has been clamped.
        mMatrix.postRotate(degrees, c.x, c.y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no bitmap, touches pass through to the views below.
        if (mBitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float[] c = corners();
                // Handles work only in edit mode and are checked in this order, so where they
                // overlap on a small bitmap, delete wins. Delete and bring-to-top act on the down
                // itself and leave mMode as it was.
                if (mInEdit && near(x, y, c[0], c[1])) {
                    onDeleteClicked();
                    return true;
                }
                if (mInEdit && mTopEnabled && near(x, y, c[2], c[3])) {
                    bringToFront();
                    onBroughtToTop();
                    return true;
                }
                if (mInEdit && near(x, y, c[4], c[5])) {
                    mMode = MODE_HANDLE;
                    PointF center = center();
                    // Records the distance and angle from the centre as a baseline, so the first
                    // move measures change from the press point.
                    mLastDistance = (float) Math.hypot(x - center.x, y - center.y);
                    mLastAngle = angle(x - center.x, y - center.y);
                } else if (inBitmap(x, y)) {
                    mMode = MODE_DRAG;
                    // Touching the body of a bitmap that is not in edit state reports selection;
                    // this code does not set the edit flag itself.
                    if (!mInEdit) {
                        onSelected();
                    }
                    if (mBringTopOnFocus) {
                        bringToFront();
                        onBroughtToTop();
                    }
                } else {
                    // 没点到这张位图，让下面的视图处理
                    return false;
                }
                // The down position is kept separately so the tap check on up can measure how far
                // the finger moved.
                mLastX = x;
                mLastY = y;
                mDownX = x;
                mDownY = y;
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only a second finger on a gesture this view already owns starts a pinch; any
                // further fingers are ignored here.
                if (event.getPointerCount() == 2 && mMode != MODE_NONE) {
                    mMode = MODE_PINCH;
                    mLastDistance = distance(event);
                    mLastAngle = angle(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mMode == MODE_DRAG) {
                    mMatrix.postTranslate(x - mLastX, y - mLastY);
                    mLastX = x;
                    mLastY = y;
                    invalidate();
                } else if (mMode == MODE_HANDLE) {
                    PointF center = center();
                    float dist = (float) Math.hypot(x - center.x, y - center.y);
                    float ang = angle(x - center.x, y - center.y);
                    if (mLastDistance > 0) {
                        // Example: dragging the handle from 100px to 150px away from the centre
                        // while turning 20° scales by 1.5 and rotates by 20°, both about the
                        // centre.
                        scaleAndRotate(dist / mLastDistance, ang - mLastAngle);
                    }
                    mLastDistance = dist;
                    mLastAngle = ang;
                    invalidate();
                } else if (mMode == MODE_PINCH && event.getPointerCount() >= 2) {
                    float dist = distance(event);
                    float ang = angle(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
                    if (mLastDistance > 0) {
                        scaleAndRotate(dist / mLastDistance, ang - mLastAngle);
                    }
                    mLastDistance = dist;
                    mLastAngle = ang;
                    invalidate();
                }
                // Returning false when idle lets moves this view does not own pass through.
                return mMode != MODE_NONE;
            case MotionEvent.ACTION_POINTER_UP:
                if (mMode == MODE_PINCH) {
                    // 剩下的手指继续拖动
                    mMode = MODE_DRAG;
                    // Takes whichever of pointers 0 and 1 stays down and uses its position as the
                    // new drag baseline, so the bitmap does not jump.
                    int remaining = event.getActionIndex() == 0 ? 1 : 0;
                    mLastX = event.getX(remaining);
                    mLastY = event.getY(remaining);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Only drags count as taps, and only when the finger stayed within 10px of the
                // down point on each axis.
                if (mMode == MODE_DRAG && Math.abs(x - mDownX) < TAP_SLOP && Math.abs(y - mDownY) < TAP_SLOP) {
                    onTapped();
                }
                mMode = MODE_NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mMode = MODE_NONE;
                return true;
            default:
                // Other actions are consumed only while a gesture is in progress.
                return mMode != MODE_NONE;
        }
    }
}
