// Stand-in for Android-PickerView (bigkoo) (minified d = TimePickerView): year/month/day(/hour/minute/second) wheels within a date range.
package com.bigkoo.pickerview;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class d_2 extends c_2 {

    /** Told the picked date. */
    public interface b_2 {
        void a(Date date);
    }

    private final b_2 mListener;
    private final boolean[] mType;
    private final String[] mLabels;
    private final Calendar mStart;
    private final Calendar mEnd;
    private final NumberPicker[] mFieldWheels = new NumberPicker[6];
    private final int[] mFieldBase = new int[6];
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY,
            Calendar.MINUTE, Calendar.SECOND};

    private d_2(a_2 builder) {
        super(builder.mContext, builder.mLayoutRes, builder.mCustomListener, builder.q);
        mListener = builder.mListener;
        mType = builder.e;
        mLabels = builder.mLabels;
        mStart = builder.mStart;
        mEnd = builder.mEnd;
        Calendar selected = builder.r != null ? (Calendar) builder.r.clone() : Calendar.getInstance();
        if (mStart != null && selected.before(mStart)) {
            selected = (Calendar) mStart.clone();
        }
        if (mEnd != null && selected.after(mEnd)) {
            selected = (Calendar) mEnd.clone();
        }
        LinearLayout container = wheelContainer("timepicker");
        for (int i = 0; i < 6; i++) {
            if (mType[i]) {
                mFieldWheels[i] = addWheel(container);
            }
        }
        NumberPicker.OnValueChangeListener relink = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(current());
            }
        };
        for (NumberPicker wheel : mFieldWheels) {
            if (wheel != null) {
                wheel.setOnValueChangedListener(relink);
            }
        }
        fill(selected);
    }

    private int lower(int field, Calendar c) {
        Calendar start = mStart;
        if (start == null) {
            // With no start date, the year wheel starts 100 years before the shown year, and upper
            // ends it 100 years after. This range moves with the selection, unlike the library's
            // fixed default year range.
            return field == 0 ? c.get(Calendar.YEAR) - 100 : c.getActualMinimum(FIELDS[field]);
        }
        for (int f = 0; f < field; f++) {
            if (c.get(FIELDS[f]) != start.get(FIELDS[f])) {
                return c.getActualMinimum(FIELDS[field]);
            }
        }
        return start.get(FIELDS[field]);
    }

    private int upper(int field, Calendar c) {
        Calendar end = mEnd;
        if (end == null) {
            return field == 0 ? c.get(Calendar.YEAR) + 100 : c.getActualMaximum(FIELDS[field]);
        }
        for (int f = 0; f < field; f++) {
            if (c.get(FIELDS[f]) != end.get(FIELDS[f])) {
                return c.getActualMaximum(FIELDS[field]);
            }
        }
        return end.get(FIELDS[field]);
    }

    /** Fills each wheel with the values allowed for the date, field by field. */
    private void fill(Calendar c) {
        for (int i = 0; i < 6; i++) {
            int lo = lower(i, c);
            int hi = upper(i, c);
            int value = Math.max(lo, Math.min(hi, c.get(FIELDS[i])));
            c.set(FIELDS[i], value);
            NumberPicker wheel = mFieldWheels[i];
            if (wheel == null) {
                continue;
            }
            List<String> items = new ArrayList<>();
            for (int v = lo; v <= hi; v++) {
                int shown = i == 1 ? v + 1 : v;
                items.add(shown + (mLabels != null && mLabels[i] != null ? mLabels[i] : ""));
            }
            mFieldBase[i] = lo;
            setItems(wheel, items, value - lo);
        }
    }

    private Calendar current() {
        Calendar c = Calendar.getInstance();
        c.clear();
        Calendar fallback = mStart != null ? mStart : Calendar.getInstance();
        for (int i = 0; i < 6; i++) {
            NumberPicker wheel = mFieldWheels[i];
            int value = wheel != null ? mFieldBase[i] + wheel.getValue() : (i < 3 ? fallback.get(FIELDS[i]) : 0);
            if (i == 2) {
                value = Math.min(value, c.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
            c.set(FIELDS[i], value);
        }
        return c;
    }

    @Override
    public void a() {
        if (mListener != null) {
            mListener.a(current().getTime());
        }
    }

    /** Builder: a(layout, custom listener), e shown fields, a(labels), r selected date, a(start, end), q text size, a() build. */
    public static class a_2 {
        private final Context mContext;
        private final b_2 mListener;
        private int mLayoutRes;
        private com.bigkoo.pickerview.b.a_2 mCustomListener;
        private String[] mLabels;
        private Calendar mStart;
        private Calendar mEnd;
        /** Which of year, month, day, hour, minute, second are shown. */
        public boolean[] e = {true, true, true, true, true, true};
        /** The selected date. */
        public Calendar r;
        /** Text size (sp). */
        public int q = 18;

        public a_2(Context context, b_2 listener) {
            mContext = context;
            mListener = listener;
        }

        public a_2 a(int layoutRes, com.bigkoo.pickerview.b.a_2 customListener) {
            mLayoutRes = layoutRes;
            mCustomListener = customListener;
            return this;
        }

        public a_2 a(String year, String month, String day, String hours, String mins, String seconds) {
            mLabels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        public a_2 a(Calendar start, Calendar end) {
            mStart = start;
            mEnd = end;
            return this;
        }

        public d_2 a() {
            return new d_2(this);
        }
    }
}
