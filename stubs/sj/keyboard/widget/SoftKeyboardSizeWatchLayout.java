// Stand-in for XhsEmoticonsKeyboard (sj.keyboard) SoftKeyboardSizeWatchLayout: watches the window's visible area and reports soft keyboard show (with height) and hide.
package sj.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Relays a SoftKeyboardSizeWatcher made at construction to its a_2 listeners, each added once,
 * looping over a copy so a listener may remove itself while told.
 */
public class SoftKeyboardSizeWatchLayout extends RelativeLayout {

    /** Soft keyboard listener (minified a = OnResizeListener). */
    public interface a_2 {
        void OnSoftPop(int height);

        void OnSoftClose();
    }

    private final List<a_2> mListenerList = new ArrayList<>();
    private final SoftKeyboardSizeWatcher mWatcher;

    public SoftKeyboardSizeWatchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWatcher = new SoftKeyboardSizeWatcher(this, new SoftKeyboardSizeWatcher.Callback() {
            @Override
            public void onSoftPop(int height) {
                for (a_2 l : new ArrayList<>(mListenerList)) {
                    l.OnSoftPop(height);
                }
            }

            @Override
            public void onSoftClose() {
                for (a_2 l : new ArrayList<>(mListenerList)) {
                    l.OnSoftClose();
                }
            }
        });
    }

    public boolean isSoftKeyboardPop() {
        return mWatcher.isSoftKeyboardPop();
    }

    public void addOnResizeListener(a_2 l) {
        if (l != null && !mListenerList.contains(l)) {
            mListenerList.add(l);
        }
    }

    public void removeOnResizeListener(a_2 l) {
        mListenerList.remove(l);
    }
}
