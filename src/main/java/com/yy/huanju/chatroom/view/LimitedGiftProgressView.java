/*
 * A draggable frame holding an image view and a RiverEffectsView, whose value is set through
 * setRiverPercents. Dragging works as in the count-down view: after setDrag(true) and a size pass
 * inside a FrameLayout, finger movement changes the right and bottom margins. Those margins are
 * clamped so the view stays inside its parent and never sits below a bottom margin taken from a
 * dimension resource.
 */
package com.yy.huanju.chatroom.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yy.huanju.R;
import com.yy.huanju.commonModel.OsUtil;

public class LimitedGiftProgressView extends FrameLayout{

    public Context mContext;
    private RiverEffectsView mRiverEffectsView;
    public ImageView mIvHello;

	public LimitedGiftProgressView(Context context) {
		super(context);
	}

	public LimitedGiftProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LimitedGiftProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();


        mIvHello = (ImageView)this.findViewById(R.id.iv_hello);
        mRiverEffectsView = (RiverEffectsView)this.findViewById(R.id.iv_river);
    }

    /**
     * Passes the value straight to the river view, which is found in onFinishInflate, so this must
     * not be called before inflation finishes.
     */
    public void setRiverPercents(float percents) {
        mRiverEffectsView.percents(percents);
    }

    /**
     * 拖动 , 记录原始位置
     */

    FrameLayout.LayoutParams mLp;

    private boolean drag = false;

    int viewWidth, viewHeight, pw, ph;
    int initBottom = 0, lastBottom = 0, lastRight = 0;
    int minMove;
    int minTap;
    int touchX, touchY;

    long touch;

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        ViewGroup.LayoutParams lp = getLayoutParams();

        // Only FrameLayout params enable dragging; otherwise mLp stays null and onTouchEvent
        // returns false.
        if (lp instanceof FrameLayout.LayoutParams) {
            mLp = (FrameLayout.LayoutParams) lp;
            initBottom = (int) getResources().getDimension(R.dimen.limited_gift_progress_view_bottom);
            pw = ((View) getParent()).getWidth();
            ph = ((View) getParent()).getHeight();
            viewWidth = w;
            viewHeight = h;
            minMove = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            minTap = ViewConfiguration.get(getContext()).getTapTimeout();
        }
    }

    //设定拖动在父控件的范围
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!drag || mLp == null) {
            return false;
        }
        int action = event.getAction();
        int curTouchX = (int) event.getRawX();
        int curTouchY = (int) event.getRawY();
        // ACTION_DOWN stores the start point and margins; later events measure their deltas from
        // it in raw screen coordinates, which do not move with the view.
        if (action == MotionEvent.ACTION_DOWN) {
            touchX = curTouchX;
            touchY = curTouchY;
            lastBottom = mLp.bottomMargin;
            lastRight = mLp.rightMargin;
            touch = SystemClock.uptimeMillis();
        }
        int deltaX = curTouchX - touchX;
        int deltaY = curTouchY - touchY;
        // A finger moving right or down shrinks the right or bottom margin. With lastBottom 200
        // and initBottom 50, a finger 180 px down gives 20, which is clamped up to 50.
        mLp.rightMargin = lastRight - deltaX;
        if (mLp.rightMargin < 0) {
            mLp.rightMargin = 0;
        } else if (mLp.rightMargin + viewWidth > pw) {
            mLp.rightMargin = pw - viewWidth;
        }
        mLp.bottomMargin = lastBottom - deltaY;
        if (mLp.bottomMargin < initBottom) {
            mLp.bottomMargin = initBottom;
        } else if (mLp.bottomMargin + viewHeight > ph) {
            mLp.bottomMargin = ph - viewHeight;
        }
        setLayoutParams(mLp);
        switch (action) {
            case MotionEvent.ACTION_UP:
                if (SystemClock.uptimeMillis() - touch <= minTap && Math.abs(mLp.bottomMargin - lastBottom) <= minMove && Math.abs(mLp.rightMargin - lastRight) <= minMove) {
                }
        }
        // Consuming the down event keeps the rest of the gesture coming to this view.
        return true;
    }

    //设置为true时处于可拖动状态
    public void setDrag(boolean drag) {
        // Enabling also adds 1 dp of padding on each side; passing false only stops dragging.
        this.drag = drag;
        if (drag) {
            int padding = OsUtil.dip2px(getContext(), 1f);
            setPadding(padding, padding, padding, padding);
        }
    }

}
