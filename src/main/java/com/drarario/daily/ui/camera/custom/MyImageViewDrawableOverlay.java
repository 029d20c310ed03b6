/*
 * Adds a stack of overlay boxes on top of a zoomable image view and keeps a list of text labels.
 * On finger down the boxes are hit-tested from the last added to the first. A hit selects that box
 * and claims the whole gesture: moves then drag or grow it, and lifting the finger may fire its
 * delete or mirror callback. A down that hits no box clears the selection and passes the gesture
 * to the base view's pan and zoom. After that, each box is re-mapped to the new image matrix so it
 * stays fixed on the image.
 */
package com.drarario.daily.ui.camera.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.imagezoom.ImageViewTouch;

import java.util.ArrayList;
import java.util.List;

/**
 * 可缩放的图片视图，上面叠加贴图框（MyHighlightView）和文字标签（LabelView）。
 * 点中贴图框时由它处理拖动、缩放旋转和锚点点击，否则交给图片自身缩放平移。
 */
public class MyImageViewDrawableOverlay extends ImageViewTouch {

    /**
     * Ordered bottom to top: boxes are drawn in list order and hit-tested in reverse order.
     */
    private final List<MyHighlightView> mOverlayViews = new ArrayList<MyHighlightView>();
    private final List<LabelView> mLabels = new ArrayList<LabelView>();
    /**
     * The box shown as selected; setSelectedHighlightView deselects the previous one, so at most
     * one is selected this way.
     */
    private MyHighlightView mSelectedHighlightView;
    private LabelView mCurrentLabel;
    private float mLabelX;
    private float mLabelY;

    /**
     * The part of mMotionHighlightView that the current gesture grabbed; it is HIT_NONE when no
     * box owns the gesture.
     */
    private int mMotionEdge = MyHighlightView.HIT_NONE;
    private MyHighlightView mMotionHighlightView;
    private float mLastX;
    private float mLastY;

    public MyImageViewDrawableOverlay(Context context) {
        super(context);
    }

    public MyImageViewDrawableOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHighlightView(MyHighlightView hv) {
        // Duplicates are ignored, so each box is drawn and hit-tested only once.
        if (!mOverlayViews.contains(hv)) {
            mOverlayViews.add(hv);
            invalidate();
        }
    }

    public void removeHightlightView(MyHighlightView hv) {
        mOverlayViews.remove(hv);
        // Clears both references, so a removed box is neither kept selected nor driven by a
        // gesture still in progress.
        if (mSelectedHighlightView == hv) {
            mSelectedHighlightView = null;
        }
        if (mMotionHighlightView == hv) {
            mMotionHighlightView = null;
            mMotionEdge = MyHighlightView.HIT_NONE;
        }
        invalidate();
    }

    public void setSelectedHighlightView(MyHighlightView hv) {
        // Passing the current box again keeps it selected, and passing null deselects it.
        if (mSelectedHighlightView != null && mSelectedHighlightView != hv) {
            mSelectedHighlightView.setSelected(false);
        }
        mSelectedHighlightView = hv;
        if (hv != null) {
            hv.setSelected(true);
        }
        invalidate();
    }

    public MyHighlightView getSelectedHighlightView() {
        return mSelectedHighlightView;
    }

    public void addLabel(LabelView label) {
        if (!mLabels.contains(label)) {
            mLabels.add(label);
        }
    }

    public void removeLabel(LabelView label) {
        mLabels.remove(label);
        if (mCurrentLabel == label) {
            mCurrentLabel = null;
        }
    }

    /**
     * 手指按下某个标签时记下它和按下的屏幕坐标。
     */
    public void setCurrentLabel(LabelView label, float rawX, float rawY) {
        // Labels that were not added through addLabel are ignored.
        if (mLabels.contains(label)) {
            mCurrentLabel = label;
            mLabelX = rawX;
            mLabelY = rawY;
            // Raises the label within its parent so it draws above its sibling labels.
            label.bringToFront();
        }
    }

    public LabelView getCurrentLabel() {
        return mCurrentLabel;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (MyHighlightView hv : mOverlayViews) {
            hv.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Resets first so that state from an unfinished gesture cannot carry into this
                // one.
                mMotionHighlightView = null;
                mMotionEdge = MyHighlightView.HIT_NONE;
                // 后加的在上层，先判断
                for (int i = mOverlayViews.size() - 1; i >= 0; i--) {
                    MyHighlightView hv = mOverlayViews.get(i);
                    int edge = hv.getHit(x, y);
                    if (edge != MyHighlightView.HIT_NONE) {
                        mMotionHighlightView = hv;
                        mMotionEdge = edge;
                        setSelectedHighlightView(hv);
                        break;
                    }
                }
                mLastX = x;
                mLastY = y;
                // The box keeps the gesture; the base view never sees this down, so it will not
                // pan or zoom.
                if (mMotionHighlightView != null) {
                    return true;
                }
                // A down on empty image deselects any box and falls through to the base view.
                setSelectedHighlightView(null);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMotionHighlightView != null) {
                    if (mMotionEdge == MyHighlightView.HIT_MOVE) {
                        // Deltas are in view pixels, which move treats as screen pixels.
                        mMotionHighlightView.move(x - mLastX, y - mLastY);
                    } else if (mMotionEdge == MyHighlightView.HIT_GROW) {
                        // growAndRotate needs both the previous and the current finger positions
                        // to measure the change in distance and angle about the box centre.
                        mMotionHighlightView.growAndRotate(mLastX, mLastY, x, y);
                    }
                    // For the delete and mirror anchors a move changes nothing, but the position
                    // is still tracked.
                    mLastX = x;
                    mLastY = y;
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mMotionHighlightView != null) {
                    MyHighlightView hv = mMotionHighlightView;
                    int edge = mMotionEdge;
                    // The gesture state is cleared before the callback, so a listener that removes
                    // this box leaves no stale reference behind.
                    mMotionHighlightView = null;
                    mMotionEdge = MyHighlightView.HIT_NONE;
                    // 锚点只在抬起时仍落在同一锚点上才算点击
                    if (hv.anchorTapListener != null && hv.getHit(x, y) == edge) {
                        if (edge == MyHighlightView.HIT_DELETE) {
                            hv.anchorTapListener.onDeleteAnchorTap();
                        } else if (edge == MyHighlightView.HIT_MIRROR) {
                            hv.anchorTapListener.onMirrorAnchorTap();
                        }
                    }
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mMotionHighlightView != null) {
                    mMotionHighlightView = null;
                    mMotionEdge = MyHighlightView.HIT_NONE;
                    return true;
                }
                break;
            default:
                // While a box owns the gesture, other actions such as a second finger going down
                // are swallowed, so they cannot start a pinch zoom of the image.
                if (mMotionHighlightView != null) {
                    return true;
                }
                break;
        }
        // Anything not claimed above goes to the base view, and the boxes are then re-mapped
        // because it may have changed the image matrix.
        boolean handled = super.onTouchEvent(event);
        for (MyHighlightView hv : mOverlayViews) {
            hv.setImageMatrix(getImageViewMatrix());
        }
        invalidate();
        return handled;
    }
}
