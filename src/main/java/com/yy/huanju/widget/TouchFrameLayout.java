/*
 * Lets callers watch touch events without changing how they are handled. One listener sees every
 * event passed to dispatchTouchEvent, and another sees each event offered to
 * onInterceptTouchEvent. The listeners' return values are ignored, so FrameLayout's normal
 * dispatch and interception always go ahead.
 */
package com.yy.huanju.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchFrameLayout extends FrameLayout {


    /**
     * Adds no methods. It exists only so the intercept listener has a type of its own, separate
     * from the plain touch listener.
     */
    public interface OnInterceptTouchListener extends OnTouchListener{
    }

	private OnTouchListener mListener;
	private OnInterceptTouchListener mInterceptListener;
	
    public TouchFrameLayout(Context context) {
        super(context);
    }

    public TouchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	if(mListener != null) {
    		// The result of onTouch is discarded, so a listener cannot consume the event here.
    		mListener.onTouch(this, ev);
    	}
    	return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	if(mInterceptListener != null) {
    		mInterceptListener.onTouch(this, ev);
    	}
    	return super.onInterceptTouchEvent(ev);
    }
    
    public void setOnInterceptTouchListener(final OnInterceptTouchListener l) {
    	mInterceptListener = l;
    }
    
    public void setOnTouchEvListener(final OnTouchListener l) {
    	mListener = l;
    }

}
