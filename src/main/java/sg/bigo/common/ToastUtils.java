package sg.bigo.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows toasts on the application context from any thread; calls off the main thread are posted
 * to it. A new toast replaces the one still showing.
 */
public final class ToastUtils {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static Toast sToast;

    private ToastUtils() {
    }

    public static void show(final CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void show(final int resId, final int duration) {
        Context context = AppContext.getContext();
        if (context == null) {
            return;
        }
        show(context.getText(resId), duration);
    }

    /**
     * @param duration Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1)
     */
    public static void show(final CharSequence text, final int duration) {
        if (TextUtils.isEmpty(text) || AppContext.getContext() == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(text, duration);
        } else {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showNow(text, duration);
                }
            });
        }
    }

    private static void showNow(CharSequence text, int duration) {
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(AppContext.getContext(), text, duration);
        sToast.show();
    }
}
