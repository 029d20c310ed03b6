/*
 * Shows a dialog anchored to the bottom of the screen with two wheels, a start and an end, each
 * holding values 0 to 99 with 0 labelled by the sex_all string, and reports both values to a
 * listener when the OK view is tapped. The constructor configures the window, attaches change and
 * scroll listeners to each wheel, then builds one NumberAdapter per wheel through reset and init.
 * Each adapter keeps its wheel's selected position, updated by that wheel's change listener and
 * used for row styling. onClick waits until neither wheel is scrolling, rejects a start above a
 * nonzero end with a toast, and otherwise reports and closes.
 */
package com.yy.huanju.widget.wheel;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.huanju.R;

import java.util.ArrayList;

import sg.bigo.common.ToastUtils;

public class NumberWheelDialog extends Dialog implements View.OnClickListener {

    private WheelView mStartWhell;
    private WheelView mEndWhell;
    private TextView mOk;
    private NumberAdapter mStartWhellAdapter, mEndWhellAdapter;

    private OnNumberSelectedListener mListener;

    private static final int DEFAULT_START_HOUR = 0;
    private static final int DEFAULT_END_HOUR = 0;

    /**
     * Set while the start wheel is scrolling; mEndScrolling does the same for the end wheel, and
     * onClick ignores taps while either is set.
     */
    private boolean mScrolling;
    private boolean mEndScrolling;
    private int mStartNum;
    private int mEndNum;

    /**
     * startHour and endHour are the initial values and must each lie in 0 to 99, since each
     * adapter finds its position with indexOf.
     */
    public NumberWheelDialog(Context context, int theme, int startHour, int endHour) {
        super(context, theme);
        setContentView(R.layout.dialog_age_wheel);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(params);
        dialogWindow.setWindowAnimations(R.style.DialogAnimation);
        setCanceledOnTouchOutside(true);


        mStartWhell = (WheelView) findViewById(R.id.wheel_first);
        mEndWhell = (WheelView) findViewById(R.id.wheel_second);
        mOk = (TextView) findViewById(R.id.btn_ok);
        mOk.setOnClickListener(this);

        mStartWhell.setVisibleItems(7);
        mEndWhell.setVisibleItems(7);
        mStartWhell.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Only this wheel's adapter is updated and only this wheel is invalidated, so the
                // two highlights move independently.
                mStartWhellAdapter.setCurrentPos(newValue);
                mStartWhell.invalidateWheel(true);
            }
        });

        mStartWhell.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
                mScrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                mScrolling = false;
            }
        });

        mEndWhell.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mEndWhellAdapter.setCurrentPos(newValue);
                mEndWhell.invalidateWheel(true);
            }
        });

        mEndWhell.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
                mEndScrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                mEndScrolling = false;
            }
        });


        // Called after all four listeners are attached; init assigns each adapter before calling
        // setCurrentItem on its wheel, so the change listeners never see a missing adapter.
        reset(startHour, endHour);
    }

    public void setOnNumberSelectedListener(OnNumberSelectedListener listener) {
        mListener = listener;
    }

    private void reset(int startNum, int endNum) {
        mStartNum = startNum;
        mEndNum = endNum;
        init(startNum, endNum);
    }

    private void init(int startNum, int endNum) {
        mStartWhellAdapter = new NumberAdapter(getContext(), startNum);
        mStartWhell.setViewAdapter(mStartWhellAdapter);
        mStartWhell.setCurrentItem(mStartWhellAdapter.getCurrentPos());
        mStartWhell.invalidateWheel(true);

        // The end wheel gets its own adapter instance, so the two selected positions never share
        // state.
        mEndWhellAdapter = new NumberAdapter(getContext(), endNum);
        mEndWhell.setViewAdapter(mEndWhellAdapter);
        mEndWhell.setCurrentItem(mEndWhellAdapter.getCurrentPos());
        mEndWhell.invalidateWheel(true);
    }

    @Override
    public void onClick(View v) {
        if (mScrolling || mEndScrolling) {
            return;
        }

        // End 0 means no upper bound, so the order check applies only when end is nonzero. Start
        // 30 with end 20 shows the toast and keeps the dialog open, while start 30 with end 0, or
        // start 20 with end 30, is accepted.
        if (mStartWhellAdapter.getCurrentNum() > mEndWhellAdapter.getCurrentNum()
                && mEndWhellAdapter.getCurrentNum() != 0) {
            ToastUtils.show(getContext().getString(R.string.find_stranger_age_select_toast), Toast.LENGTH_SHORT);
            return;
        }
        // The dialog closes even when no listener is set, and then the values are not reported.
        if (mListener != null) {
            mListener.onNumberSelect(mStartWhellAdapter.getCurrentNum(), mEndWhellAdapter.getCurrentNum());
        }
        dismiss();
    }

    /**
     * Holds the values 0 to 99 in order plus the centred position; position and value coincide,
     * e.g. position 25 holds 25.
     */
    class NumberAdapter extends AbstractWheelTextAdapter {
        private ArrayList<Integer> mNumberList;
        private int mCurrentPos;

        protected NumberAdapter(Context context, int startNum) {
            super(context, R.layout.item_country_layout, 0);
            mNumberList = new ArrayList<Integer>();
            setItemTextResource(R.id.tv_country_name);
            initAdapter();
            // A value outside 0 to 99 gives position -1, and getCurrentNum would then throw.
            mCurrentPos = mNumberList.indexOf(startNum);
        }

        private void initAdapter() {
            mNumberList.clear();
            for (int i = 0; i < 100; ++i) {
                mNumberList.add(i);
            }
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            View view = super.getItem(index, convertView, parent);
            TextView textView = (TextView) view.findViewById(R.id.tv_country_name);

            // The selected row is opaque black at 16sp, its immediate neighbours are light grey at
            // 14sp, and the rest are translucent grey at 13sp. For example, with mCurrentPos 18,
            // rows 17 and 19 get 14sp.
            if (index == mCurrentPos) {
                textView.setTextColor(0xFF000000);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            } else if (index == (mCurrentPos - 1) || index == (mCurrentPos + 1)) {
                textView.setTextColor(0xFFCCCCCC);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            } else {
                textView.setTextColor(0x66CCCCCC);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
            }
            return view;
        }

        @Override
        public int getItemsCount() {
            return mNumberList.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // 第一个用于表示不限
            if (mNumberList.get(index).equals(0)) {
                return NumberWheelDialog.this.getContext().getResources().getString(R.string.sex_all);
            } else {
                return mNumberList.get(index).toString();
            }
        }

        public int getCurrentNum() {
            // Returns the value at the selected position, which onClick compares across the two
            // wheels and passes to the listener.
            return mNumberList.get(mCurrentPos);
        }

        public void setCurrentPos(int pos) {
            mCurrentPos = pos;
        }

        public int getCurrentPos() {
            return mCurrentPos;
        }

    }

    /**
     * onNumberSelect receives the start and end values in 0 to 99, where 0 is the entry labelled
     * with sex_all, and the start never exceeds a nonzero end.
     */
    public interface OnNumberSelectedListener {
        public void onNumberSelect(int startNum, int endNum);
    }
}
