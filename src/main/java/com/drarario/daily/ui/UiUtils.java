package com.drarario.daily.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * View-side helpers.
 */
public final class UiUtils {

    private UiUtils() {
    }

    /**
     * The Activity behind a view's context, unwrapping ContextWrappers (tint or theme wrappers);
     * null when the chain holds no Activity.
     */
    public static Activity getActivity(Context context) {
        Context current = context;
        while (current != null) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            if (!(current instanceof ContextWrapper)) {
                break;
            }
            Context base = ((ContextWrapper) current).getBaseContext();
            if (base == current) {
                break;
            }
            current = base;
        }
        return null;
    }
}
