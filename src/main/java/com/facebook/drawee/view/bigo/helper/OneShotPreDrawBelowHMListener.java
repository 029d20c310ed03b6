/*
 * Runs an action once, just before the view's next draw. install registers the listener, and the
 * first onPreDraw unregisters it and then runs the action. The observer captured in the
 * constructor can stop being alive, and removing a listener from a dead ViewTreeObserver throws.
 * Removal therefore falls back to the view's current observer.
 */
package com.facebook.drawee.view.bigo.helper;

import android.view.View;
import android.view.ViewTreeObserver;

public class OneShotPreDrawBelowHMListener implements ViewTreeObserver.OnPreDrawListener {
    private final View view;
    private ViewTreeObserver viewTreeObserver;
    private final Runnable action;

    private OneShotPreDrawBelowHMListener(View view, Runnable action) {
        this.view = view;
        this.viewTreeObserver = view.getViewTreeObserver();
        this.action = action;
    }

    public static OneShotPreDrawBelowHMListener install(View view, Runnable action) {
        OneShotPreDrawBelowHMListener listener = new OneShotPreDrawBelowHMListener(view, action);
        view.getViewTreeObserver().addOnPreDrawListener(listener);
        return listener;
    }

    @Override
    public boolean onPreDraw() {
        if (this.viewTreeObserver.isAlive()) {
            this.viewTreeObserver.removeOnPreDrawListener(this);
        } else {
            this.view.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        this.action.run();
        // Returning true lets the pending draw go ahead instead of cancelling it.
        return true;
    }

    private void detach() {
        if (this.viewTreeObserver.isAlive()) {
            this.viewTreeObserver.removeOnPreDrawListener(this);
        } else {
            this.view.getViewTreeObserver().removeOnPreDrawListener(this);
        }
    }
}
