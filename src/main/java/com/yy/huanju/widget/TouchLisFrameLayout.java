/*
 * Unlike an observer, a listener set here takes over the decision. Its return value alone says
 * whether this layout intercepts a gesture from its children, and whether it consumes its own
 * touch events. With no listener set, FrameLayout's default behaviour applies.
 */
package com.yy.huanju.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchLisFrameLayout extends FrameLayout {

    public interface OnInterceptTouchEvent{
    	 boolean onTouchEvent(MotionEvent motionEvent);
    }
    
    public interface  OnTouchEvent {
        boolean onTouchEvent(MotionEvent motionEvent);
    }

	private OnInterceptTouchEvent mOnInterceptTouchEvent;
	private OnTouchEvent mOnTouchEvent;
	
    public TouchLisFrameLayout(Context context) {
        super(context);
    }

    public TouchLisFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchLisFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	if(mOnInterceptTouchEvent != null) {
    		// Returning true takes the gesture away from the children. Under standard Android
    		// dispatch they receive ACTION_CANCEL, and later events go to this view's
    		// onTouchEvent.
    		return mOnInterceptTouchEvent.onTouchEvent(ev);
    	}
    	return super.onInterceptTouchEvent(ev);
    }
    
    @Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
    	if(mOnTouchEvent != null) {
    		// While a listener is set, super.onTouchEvent is skipped entirely, so this view's
    		// built-in click and long-click handling does not run.
    		return mOnTouchEvent.onTouchEvent(motionEvent);
    	}
		return super.onTouchEvent(motionEvent);
	}
    
    public void setOnInterceptTouchEvent(final OnInterceptTouchEvent l) {
    	mOnInterceptTouchEvent = l;
    }
    
    public void setOnTouchEvent(final OnTouchEvent l) {
    	mOnTouchEvent = l;
    }

}
