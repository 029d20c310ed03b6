// Stand-in for XhsEmoticonsKeyboard (sj.keyboard): the soft keyboard watch shared by SoftKeyboardSizeWatchLayout and XhsEmoticonsKeyBoard.
package sj.keyboard.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * On each global layout of a view in an Activity, the keyboard height is the first frame bottom
 * seen minus the current one, and each change after the first layout is reported.
 */
public final class SoftKeyboardSizeWatcher {

    /** Told when the soft keyboard shows (with its height) or hides. */
    public interface Callback {
        void onSoftPop(int height);

        void onSoftClose();
    }

    private int mOldh = -1;
    private int mScreenHeight = 0;
    private boolean mIsSoftKeyboardPop = false;

    public SoftKeyboardSizeWatcher(final View view, final Callback callback) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Context context = view.getContext();
                if (!(context instanceof Activity)) {
                    return;
                }
                Rect r = new Rect();
                ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                if (mScreenHeight == 0) {
                    mScreenHeight = r.bottom;
                }
                int nowh = mScreenHeight - r.bottom;
                if (mOldh != -1 && nowh != mOldh) {
                    if (nowh > 0) {
                        mIsSoftKeyboardPop = true;
                        callback.onSoftPop(nowh);
                    } else {
                        mIsSoftKeyboardPop = false;
                        callback.onSoftClose();
                    }
                }
                mOldh = nowh;
            }
        });
    }

    public boolean isSoftKeyboardPop() {
        return mIsSoftKeyboardPop;
    }
}
