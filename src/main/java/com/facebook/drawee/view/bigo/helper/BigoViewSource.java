package com.facebook.drawee.view.bigo.helper;

/**
 * The view a Bigo image helper works for: its size, a hook for the next pre-draw, and the
 * signal that the controller may be set.
 */
public interface BigoViewSource {

    int getViewWidth();

    int getViewHeight();

    /** Runs the runnable once, just before the view's next draw. */
    void registerPreDraw(Runnable runnable);

    /** The view's size is known and the pending controller can be applied. */
    void notifyControllerOk();
}
