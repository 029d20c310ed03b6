package sg.bigo.sdk.antisdk.bio.views;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A set of views whose input is tracked apart: touches on them do not start sensor sampling and
 * their text fields get no text listener. Views are held weakly.
 */
public class ViewTracker {

    public List<WeakReference<View>> trackedViews = new ArrayList<>();

    public ViewTracker(View... views) {
        if (views != null) {
            for (View view : views) {
                if (view != null) {
                    trackedViews.add(new WeakReference<>(view));
                }
            }
        }
    }

    public boolean matches(View view) {
        if (view == null) {
            return false;
        }
        for (WeakReference<View> tracked : trackedViews) {
            if (tracked.get() == view) {
                return true;
            }
        }
        return false;
    }
}
