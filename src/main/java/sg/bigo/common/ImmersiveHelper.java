/*
 * Puts a dialog's window into full-screen mode with the navigation bar hidden, but only on screens
 * that DeviceInfo reports as long.
 */
package sg.bigo.common;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.view.Window;

public final class ImmersiveHelper {

    static private void applyImmersive(Dialog dialog) {

        // Leaves the dialog unchanged on other screens, and also when it has no window or decor
        // view yet.
        if (!DeviceInfo.isLongScreen()) {
            return;
        }

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        final View decorView = window.getDecorView();
        if (decorView == null) {
            return;
        }

        // Flags are set once when the listener is registered, and again on each visibility
        // change, so the bars hide again after the user reveals them.
        View.OnSystemUiVisibilityChangeListener listener = new View.OnSystemUiVisibilityChangeListener() {
            // Inlined flag constants are fixed at compile time, so the sticky flag is still
            // guarded by the version check below; before KITKAT, LOW_PROFILE dims the bars
            // instead.
            @SuppressLint("InlinedApi")
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                int uiOptions;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                } else {
                    uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LOW_PROFILE;
                }
                decorView.setSystemUiVisibility(uiOptions);
            }
        };
        decorView.setOnSystemUiVisibilityChangeListener(listener);
        // Invoked once directly with the current visibility so the flags apply now, not only after
        // the next change.
        listener.onSystemUiVisibilityChange(decorView.getSystemUiVisibility());
    }
}
