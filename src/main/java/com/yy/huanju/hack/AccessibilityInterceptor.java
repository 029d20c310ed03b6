/*
 * Installs an accessibility delegate on a view that swallows click actions sent through
 * accessibility and passes every other action to the default handling.
 */
package com.yy.huanju.hack;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Ignores click actions that accessibility services perform on a protected view.
 */
public class AccessibilityInterceptor {

    /**
     * Only static use is possible; no instance can be made from outside.
     */
    private AccessibilityInterceptor() { }

    /**
     * Replaces any delegate the view had; a null view is ignored.
     */
    public static void protectView(View view) {
        if (view != null) {
            view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public boolean performAccessibilityAction(View host, int action, Bundle args) {
                    // Returning true reports the click as handled though the view never receives
                    // it.
                    if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                        // consume the click without performing it
                        return true;
                    } else {
                        return super.performAccessibilityAction(host, action, args);
                    }
                }
            });
        }
    }
}
