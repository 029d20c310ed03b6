// Stand-in for XhsEmoticonsKeyboard (sj.keyboard) EmoticonsEditText: the input; runs the emoticon filters on each change and reports size changes.
package sj.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import sj.keyboard.b.c_2;

public class EmoticonsEditText extends EditText {

    /** Told when the view's size changed. */
    public interface OnSizeChangedListener {
        void a();
    }

    private List<c_2> mFilterList;
    private OnSizeChangedListener mOnSizeChangedListener;

    public EmoticonsEditText(Context context) {
        super(context);
    }

    public EmoticonsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmoticonsEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addEmoticonFilter(c_2 filter) {
        if (mFilterList == null) {
            mFilterList = new ArrayList<>();
        }
        mFilterList.add(filter);
    }

    public void removedEmoticonFilter(c_2 filter) {
        if (mFilterList != null) {
            mFilterList.remove(filter);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (mFilterList != null) {
            for (c_2 filter : mFilterList) {
                filter.a(this, text, start);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldw != 0 && oldh != 0 && mOnSizeChangedListener != null) {
            mOnSizeChangedListener.a();
        }
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        mOnSizeChangedListener = listener;
    }
}
