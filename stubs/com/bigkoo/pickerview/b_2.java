// Stand-in for Android-PickerView (bigkoo) (minified b = OptionsPickerView): one to three linked option wheels.
package com.bigkoo.pickerview;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class b_2<T> extends c_2 {

    /** Told the picked options (first and second column indexes). */
    public interface b_3 {
        void a(int options1, int options2);
    }

    private final b_3 mListener;
    private final boolean mCyclic;
    private List<T> mOptions1;
    private List<List<T>> mOptions2;
    private NumberPicker mWheel1;
    private NumberPicker mWheel2;

    private b_2(a_2 builder) {
        // The text size in o is stored in mTextSize but never applied to any wheel in this stub,
        // while the library's options picker draws its wheels at that size.
        super(builder.mContext, builder.mLayoutRes, builder.mCustomListener, builder.o);
        mListener = builder.mListener;
        mCyclic = builder.y;
    }

    private static String text(Object item) {
        if (item instanceof IPickerViewData) {
            return ((IPickerViewData) item).getPickerViewText();
        }
        return String.valueOf(item);
    }

    private static List<String> texts(List<?> items) {
        List<String> result = new ArrayList<>();
        if (items != null) {
            for (Object item : items) {
                result.add(text(item));
            }
        }
        return result;
    }

    /** Sets the options: first column, second column per first item, third column (not shown here). */
    public void a(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        // options3 is ignored, so this stub shows at most two wheels; the library's options picker
        // shows a third column linked to the second.
        mOptions1 = options1;
        mOptions2 = options2;
        LinearLayout container = wheelContainer("optionspicker");
        if (mWheel1 == null) {
            mWheel1 = addWheel(container);
            mWheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    fillSecond(newVal);
                }
            });
        }
        setItems(mWheel1, texts(options1), 0);
        mWheel1.setWrapSelectorWheel(mCyclic);
        if (options2 != null) {
            if (mWheel2 == null) {
                mWheel2 = addWheel(container);
            }
            fillSecond(0);
        }
    }

    private void fillSecond(int first) {
        if (mWheel2 == null || mOptions2 == null || first >= mOptions2.size()) {
            return;
        }
        setItems(mWheel2, texts(mOptions2.get(first)), 0);
        mWheel2.setWrapSelectorWheel(mCyclic);
    }

    @Override
    public void a() {
        if (mListener != null && mWheel1 != null && mOptions1 != null && !mOptions1.isEmpty()) {
            mListener.a(mWheel1.getValue(), mWheel2 == null ? 0 : mWheel2.getValue());
        }
    }

    /** Builder: a(layout, custom listener), o text size, y cyclic wheels, a() build. */
    public static class a_2 {
        private final Context mContext;
        private final b_3 mListener;
        private int mLayoutRes;
        private com.bigkoo.pickerview.b.a_2 mCustomListener;
        /** Text size (sp). */
        public int o = 18;
        /** Whether the wheels wrap around. */
        public boolean y = true;

        public a_2(Context context, b_3 listener) {
            mContext = context;
            mListener = listener;
        }

        public a_2 a(int layoutRes, com.bigkoo.pickerview.b.a_2 customListener) {
            mLayoutRes = layoutRes;
            mCustomListener = customListener;
            return this;
        }

        public <T> b_2<T> a() {
            return new b_2<>(this);
        }
    }
}
