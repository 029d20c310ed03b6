// Stand-in for XhsEmoticonsKeyboard (sj.keyboard) FuncLayout: holds the function panels (emoticons, apps) under the input bar, one shown at a time by key.
package sj.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds keyed panels in a SparseArray, each added once as a full-size GONE child, and shows at
 * most one at a time; a second view for a key already held is ignored, and showing an unknown key
 * changes nothing. showFuncView and hideAllFuncView end in setVisibility(boolean), which tells
 * each keyboard listener, with the height last given to updateHeight, while only showFuncView
 * tells the change listener.
 */
public class FuncLayout extends LinearLayout {
    public static final int DEF_KEY = Integer.MIN_VALUE;

    /** Told when a panel opens (with its height) or all panels close. */
    public interface OnFuncKeyBoardListener {
        void OnFuncPop(int height);

        void OnFuncClose();
    }

    /** Told which panel key is now current. */
    public interface OnFuncChangeListener {
        void onFuncChange(int key);
    }

    private final SparseArray<View> mFuncViewArrayMap = new SparseArray<>();
    private final List<OnFuncKeyBoardListener> mListenerList = new ArrayList<>();
    private int mCurrentFuncKey = DEF_KEY;
    protected int mHeight;
    private OnFuncChangeListener mOnFuncChangeListener;

    public FuncLayout(Context context) {
        this(context, null);
    }

    public FuncLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addFuncView(int key, View view) {
        if (mFuncViewArrayMap.get(key) != null) {
            return;
        }
        mFuncViewArrayMap.put(key, view);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setVisibility(GONE);
    }

    public void hideAllFuncView() {
        for (int i = 0; i < mFuncViewArrayMap.size(); i++) {
            mFuncViewArrayMap.valueAt(i).setVisibility(GONE);
        }
        mCurrentFuncKey = DEF_KEY;
        setVisibility(false);
    }

    /**
     * Shows the panel of this key, or goes back to the soft keyboard when it is already shown.
     */
    public void toggleFuncView(int key, boolean isSoftKeyboardPop, EditText editText) {
        if (getCurrentFuncKey() == key) {
            if (isSoftKeyboardPop) {
                sj.keyboard.utils.a_2.c(getContext());
            } else {
                sj.keyboard.utils.a_2.a(editText);
            }
        } else {
            if (isSoftKeyboardPop) {
                sj.keyboard.utils.a_2.c(getContext());
            }
            showFuncView(key);
        }
    }

    public void showFuncView(int key) {
        if (mFuncViewArrayMap.get(key) == null) {
            return;
        }
        for (int i = 0; i < mFuncViewArrayMap.size(); i++) {
            int k = mFuncViewArrayMap.keyAt(i);
            mFuncViewArrayMap.valueAt(i).setVisibility(k == key ? VISIBLE : GONE);
        }
        mCurrentFuncKey = key;
        setVisibility(true);
        if (mOnFuncChangeListener != null) {
            mOnFuncChangeListener.onFuncChange(mCurrentFuncKey);
        }
    }

    public int getCurrentFuncKey() {
        return mCurrentFuncKey;
    }

    public boolean isOnlyShowSoftKeyboard() {
        return mCurrentFuncKey == DEF_KEY;
    }

    public void updateHeight(int height) {
        mHeight = height;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && params.height != height) {
            params.height = height;
            setLayoutParams(params);
        }
    }

    public void setVisibility(boolean b) {
        if (b) {
            setVisibility(VISIBLE);
            for (OnFuncKeyBoardListener l : new ArrayList<>(mListenerList)) {
                l.OnFuncPop(mHeight);
            }
        } else {
            setVisibility(GONE);
            for (OnFuncKeyBoardListener l : new ArrayList<>(mListenerList)) {
                l.OnFuncClose();
            }
        }
    }

    public void addOnKeyBoardListener(OnFuncKeyBoardListener l) {
        if (l != null && !mListenerList.contains(l)) {
            mListenerList.add(l);
        }
    }

    public void removeOnKeyBoardListener(OnFuncKeyBoardListener l) {
        mListenerList.remove(l);
    }

    public void setOnFuncChangeListener(OnFuncChangeListener listener) {
        mOnFuncChangeListener = listener;
    }
}
