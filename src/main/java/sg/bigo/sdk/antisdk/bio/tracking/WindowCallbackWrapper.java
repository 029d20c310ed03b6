/*
 * Installs itself as a window's callback so it can observe input, and passes every callback on to
 * the callback the window had before. For each touch it passes the raw coordinates and the decor
 * view to HitTester.hitTest, records the event and the returned view with MotionCollector, and
 * asks BioManager to start sensor sampling when that view is not tracked. While the window has
 * focus, a global focus listener attaches a TextChangeListener to each EditText that gains focus.
 * Losing window focus removes that listener and detaches every attached text listener.
 */
package sg.bigo.sdk.antisdk.bio.tracking;

import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import sg.bigo.sdk.antisdk.bio.BioManager;
import sg.bigo.sdk.antisdk.bio.collectors.MotionCollector;
import sg.bigo.sdk.antisdk.bio.input.HitTester;
import sg.bigo.sdk.antisdk.bio.input.TextChangeListener;
import sg.bigo.sdk.antisdk.common.Logger;

public class WindowCallbackWrapper implements Window.Callback {
    private static final String TAG = WindowCallbackWrapper.class.getSimpleName();
    /**
     * Held weakly so the wrapper does not keep the window alive, which is why every use checks
     * get() for null first.
     */
    private WeakReference<Window> windowRef;
    /**
     * The callback the window had before this wrapper. When it is null, the overrides return false
     * or null, reporting that the event was not handled.
     */
    public Window.Callback wrapped;
    /**
     * Keyed weakly, so a collected EditText drops out on its own. The map also prevents the same
     * field from getting a second listener.
     */
    private WeakHashMap<EditText, TextChangeListener> textListeners = new WeakHashMap<>();
    /**
     * The framework passes the old and the new focus. Only a newly focused EditText gets a
     * listener, and a null new focus fails the instanceof check.
     */
    private ViewTreeObserver.OnGlobalFocusChangeListener focusListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override // android.view.ViewTreeObserver.OnGlobalFocusChangeListener
        public final void onGlobalFocusChanged(View view, View view2) {
            if (view2 instanceof EditText) {
                Logger.verbose(WindowCallbackWrapper.TAG, "attach text listener " + view2);
                WindowCallbackWrapper.this.attachTextListener((EditText) view2);
            }
        }
    };

    public final Window.Callback getWrapped() {
        return this.wrapped;
    }

    /**
     * The existing callback must be read before setCallback(this). In the other order, wrapped
     * would be this wrapper, and every forwarded call would recurse into itself.
     */
    public WindowCallbackWrapper(Window window) {
        this.wrapped = window.getCallback();
        Logger.verbose(TAG, "wrapped window callback " + this.wrapped);
        this.windowRef = new WeakReference<>(window);
        window.setCallback(this);
    }

    /**
     * Views that BioManager already reports as tracked are skipped, so those fields get no
     * TextChangeListener from this wrapper.
     */
    private void attachTextListener(EditText editText) {
        if (this.textListeners.containsKey(editText) || BioManager.getInstance().isTrackedView(editText)) {
            return;
        }
        TextChangeListener textChangeListener = new TextChangeListener(editText);
        this.textListeners.put(editText, textChangeListener);
        editText.addTextChangedListener(textChangeListener);
        Logger.verbose(TAG, "add text changed listener to " + editText);
    }

    /**
     * Detaches each listener from its field before clearing the map, so a cleared entry never
     * leaves a listener still attached.
     */
    private void removeTextListeners() {
        Logger.verbose(TAG, "stop with " + this.textListeners.size() + " listeners");
        for (EditText editText : this.textListeners.keySet()) {
            editText.removeTextChangedListener(this.textListeners.get(editText));
        }
        this.textListeners.clear();
    }

    /**
     * Runs on every gain of window focus. Nothing happens if the window has already been
     * collected.
     */
    private void startTracking() {
        Window window = this.windowRef.get();
        if (window != null) {
            window.getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(this.focusListener);
        }
    }

    /**
     * When the window has been collected, both the focus listener and the text listeners stay as
     * they are, because the whole cleanup is inside the null check.
     */
    private void stopTracking() {
        Window window = this.windowRef.get();
        if (window != null) {
            window.getDecorView().getViewTreeObserver().removeOnGlobalFocusChangeListener(this.focusListener);
            Logger.verbose(TAG, "stop with " + this.textListeners.size() + " listeners");
            for (EditText editText : this.textListeners.keySet()) {
                editText.removeTextChangedListener(this.textListeners.get(editText));
            }
            this.textListeners.clear();
        }
    }

    /**
     * Key events pass through without being recorded; only touches feed the collectors.
     */
    @Override // android.view.Window.Callback
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        Window.Callback callback = this.wrapped;
        return callback != null && callback.dispatchKeyEvent(keyEvent);
    }

    @Override // android.view.Window.Callback
    public boolean dispatchKeyShortcutEvent(KeyEvent keyEvent) {
        Window.Callback callback = this.wrapped;
        return callback != null && callback.dispatchKeyShortcutEvent(keyEvent);
    }

    /**
     * The timestamp is taken before hit-testing, so the recorded time is as close as possible to
     * when the event arrived. Recording happens before the wrapped callback sees the event, and it
     * happens even when there is no wrapped callback. For a collected window, the event is only
     * logged and then forwarded. The decor view is cast to ViewGroup, so hitTest always starts
     * from the window's root.
     */
    @Override // android.view.Window.Callback
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        Window window = this.windowRef.get();
        if (window != null) {
            HitTester hitTesterInstance = HitTester.getInstance();
            long jCurrentTimeMillis = System.currentTimeMillis();
            View viewHitTest = hitTesterInstance.hitTest((ViewGroup) window.getDecorView(), motionEvent.getRawX(), motionEvent.getRawY());
            if (!BioManager.getInstance().isTrackedView(viewHitTest)) {
                BioManager.getInstance().startSensorSampling(500L);
            }
            MotionCollector.getInstance().recordMotion(jCurrentTimeMillis, motionEvent, viewHitTest);
        } else {
            Logger.verbose(TAG, "dispatch with disposed window");
        }
        Window.Callback callback = this.wrapped;
        return callback != null && callback.dispatchTouchEvent(motionEvent);
    }

    @Override // android.view.Window.Callback
    public boolean dispatchTrackballEvent(MotionEvent motionEvent) {
        Window.Callback callback = this.wrapped;
        return callback != null && callback.dispatchTrackballEvent(motionEvent);
    }

    @Override // android.view.Window.Callback
    public boolean dispatchGenericMotionEvent(MotionEvent motionEvent) {
        Window.Callback callback = this.wrapped;
        return callback != null && callback.dispatchGenericMotionEvent(motionEvent);
    }

    @Override // android.view.Window.Callback
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        Window.Callback callback = this.wrapped;
        return callback != null && callback.dispatchPopulateAccessibilityEvent(accessibilityEvent);
    }

    /**
     * Returns null when there is no wrapped callback, leaving the framework to use its default
     * panel view.
     */
    @Override // android.view.Window.Callback
    public View onCreatePanelView(int featureId) {
        Window.Callback callback = this.wrapped;
        if (callback != null) {
            return callback.onCreatePanelView(featureId);
        }
        return null;
    }

    @Override // android.view.Window.Callback
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        Window.Callback callback = this.wrapped;
        return callback != null && callback.onCreatePanelMenu(featureId, menu);
    }

    @Override // android.view.Window.Callback
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        Window.Callback callback = this.wrapped;
        return callback != null && callback.onPreparePanel(featureId, view, menu);
    }

    @Override // android.view.Window.Callback
    public boolean onMenuOpened(int featureId, Menu menu) {
        Window.Callback callback = this.wrapped;
        return callback != null && callback.onMenuOpened(featureId, menu);
    }

    @Override // android.view.Window.Callback
    public boolean onMenuItemSelected(int featureId, MenuItem menuItem) {
        Window.Callback callback = this.wrapped;
        return callback != null && callback.onMenuItemSelected(featureId, menuItem);
    }

    @Override // android.view.Window.Callback
    public void onWindowAttributesChanged(WindowManager.LayoutParams layoutParams) {
        Window.Callback callback = this.wrapped;
        if (callback != null) {
            callback.onWindowAttributesChanged(layoutParams);
        }
    }

    @Override // android.view.Window.Callback
    public void onContentChanged() {
        Window.Callback callback = this.wrapped;
        if (callback != null) {
            callback.onContentChanged();
        }
    }

    /**
     * Tracking is switched before forwarding, so the listeners are already attached or removed
     * when the wrapped callback reacts to the focus change.
     */
    @Override // android.view.Window.Callback
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) startTracking(); else stopTracking();
        Window.Callback callback = this.wrapped;
        if (callback != null) {
            callback.onWindowFocusChanged(hasFocus);
        }
    }

    @Override // android.view.Window.Callback
    public void onAttachedToWindow() {
        Window.Callback callback = this.wrapped;
        if (callback != null) {
            callback.onAttachedToWindow();
        }
    }

    @Override // android.view.Window.Callback
    public void onDetachedFromWindow() {
        Window.Callback callback = this.wrapped;
        if (callback != null) {
            callback.onDetachedFromWindow();
        }
    }

    @Override // android.view.Window.Callback
    public void onPanelClosed(int featureId, Menu menu) {
        Window.Callback callback = this.wrapped;
        if (callback != null) {
            callback.onPanelClosed(featureId, menu);
        }
    }

    @Override // android.view.Window.Callback
    public boolean onSearchRequested() {
        Window.Callback callback = this.wrapped;
        return callback != null && callback.onSearchRequested();
    }

    @Override // android.view.Window.Callback
    public boolean onSearchRequested(SearchEvent searchEvent) {
        Window.Callback callback = this.wrapped;
        return callback != null && callback.onSearchRequested(searchEvent);
    }

    /**
     * The parameter named callback is the ActionMode.Callback being started, while callback2 is
     * the wrapped window callback.
     */
    @Override // android.view.Window.Callback
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        Window.Callback callback2 = this.wrapped;
        if (callback2 != null) {
            return callback2.onWindowStartingActionMode(callback);
        }
        return null;
    }

    @Override // android.view.Window.Callback
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        Window.Callback callback2 = this.wrapped;
        if (callback2 != null) {
            return callback2.onWindowStartingActionMode(callback, type);
        }
        return null;
    }

    @Override // android.view.Window.Callback
    public void onActionModeStarted(ActionMode actionMode) {
        Window.Callback callback = this.wrapped;
        if (callback != null) {
            callback.onActionModeStarted(actionMode);
        }
    }

    @Override // android.view.Window.Callback
    public void onActionModeFinished(ActionMode actionMode) {
        Window.Callback callback = this.wrapped;
        if (callback != null) {
            callback.onActionModeFinished(actionMode);
        }
    }
}
