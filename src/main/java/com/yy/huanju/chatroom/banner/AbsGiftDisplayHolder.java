/*
 * Base for a banner display slot that stores its root view and a numeric state checked against the
 * StateChangedListener constants. It passes state changes to at most one listener.
 */
package com.yy.huanju.chatroom.banner;

import android.view.View;

public abstract class AbsGiftDisplayHolder {
    private StateChangedListener mListener = null;
    private int mState;
    private View rootView;

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        this.mState = state;
    }

    public View getRootView() {
        return rootView;
    }

    public void findViews(View view) {
        rootView = view;
    }

    public void setStateChangedListener(StateChangedListener listener) {
        this.mListener = listener;
    }

    /**
     * This only calls the listener and leaves mState unchanged, so subclasses must also call
     * setState to keep isIdle, isShowing and isDisappearing accurate.
     */
    public void notifyStateChanged(int state) {
        if(mListener != null) {
            mListener.onStateChanged(state);
        }
    }

    public boolean isIdle() {
        return mState == StateChangedListener.STATE_IDLE;
    }

    public boolean isShowing() {
        return mState == StateChangedListener.STATE_SHOWING;
    }

    public boolean isDisappearing() {
        return mState == StateChangedListener.STATE_DISAPPEARING;
    }

    public abstract void reset();
}
