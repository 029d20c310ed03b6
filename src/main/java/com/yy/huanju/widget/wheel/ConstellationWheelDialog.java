/*
 * Shows a dialog anchored to the bottom of the screen with one wheel of thirteen entries, and
 * reports the chosen index to a listener when the OK view is tapped. Index 0 shows the sex_all
 * string and indices 1 to 12 show constellation names. The constructor configures the window,
 * wires the wheel's change and scroll listeners, then builds the adapter through reset and init.
 * ConstellationAdapter keeps the selected position: the change listener updates it, getItem uses
 * it to style rows and onClick reads it, so the adapter must exist before any change event or
 * click.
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

import com.yy.huanju.R;

import java.util.ArrayList;

public class ConstellationWheelDialog extends Dialog implements View.OnClickListener {

    private WheelView mStartWhell;
    private TextView mOk;
    private ConstellationAdapter mStartWhellAdapter;

    private OnConstellationSelectedListener mListener;
    /**
     * True between the wheel's scroll-start and scroll-finish callbacks; onClick ignores taps
     * while it is set because the selected position may still move.
     */
    private boolean mScrolling;
    private int mStartNum;

    /**
     * startHour is the initial index to select and must lie in 0 to 12, because the adapter finds
     * its position with indexOf, and an absent value gives -1, which getCurrentConstellation would
     * then fail to look up.
     */
    public ConstellationWheelDialog(Context context, int theme, int startHour) {
        super(context, theme);
        setContentView(R.layout.dialog_constellation_wheel);
        Window dialogWindow = getWindow();
        // The window fills the screen width, takes only the height its content needs and sits at
        // the bottom; the attributes are written back with setAttributes so the changes take
        // effect.
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(params);
        dialogWindow.setWindowAnimations(R.style.DialogAnimation);
        setCanceledOnTouchOutside(true);


        mStartWhell = (WheelView) findViewById(R.id.wheel_first);
        mOk = (TextView) findViewById(R.id.btn_ok);
        mOk.setOnClickListener(this);

        mStartWhell.setVisibleItems(7);
        mStartWhell.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The adapter's position drives the highlight in getItem, so it is updated first
                // and the wheel is then invalidated so getItem styles the rows again around the
                // new position.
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

        // Runs after both listeners are attached; the change listener reads mStartWhellAdapter,
        // which init assigns before it calls setCurrentItem.
        reset(startHour);
    }

    public void setOnConstellationSelectedListener(OnConstellationSelectedListener listener) {
        mListener = listener;
    }

    private void reset(int startNum) {
        mStartNum = startNum;
        init(startNum);
    }

    private void init(int startNum) {
        // A fresh adapter is built on each call, so its position starts from startNum rather than
        // from any earlier selection.
        mStartWhellAdapter = new ConstellationAdapter(getContext(), startNum);
        mStartWhell.setViewAdapter(mStartWhellAdapter);
        // The adapter resolves startNum to a position first; because the list holds 0 to 12 in
        // order, position and value coincide, e.g. startNum 7 gives position 7.
        mStartWhell.setCurrentItem(mStartWhellAdapter.getCurrentPos());
        mStartWhell.invalidateWheel(true);
    }

    @Override
    public void onClick(View v) {
        if (mScrolling) {
            return;
        }

        // The dialog closes even when no listener is set, and then the choice is not reported.
        if (mListener != null) {
            mListener.onConstellationSelect(mStartWhellAdapter.getCurrentConstellation());
        }
        dismiss();
    }

    /**
     * Holds the values 0 to 12 in order and the centred position; row labels come from
     * indexToConstellation, keyed by position.
     */
    class ConstellationAdapter extends AbstractWheelTextAdapter {
        private ArrayList<Integer> mNumberList;
        private int mCurrentPos;

        protected ConstellationAdapter(Context context, int startNum) {
            // Each row inflates item_country_layout and its label is written into tv_country_name.
            super(context, R.layout.item_country_layout, 0);
            mNumberList = new ArrayList<Integer>();
            setItemTextResource(R.id.tv_country_name);
            initAdapter();
            // indexOf returns -1 for a value outside 0 to 12.
            mCurrentPos = mNumberList.indexOf(startNum);
        }

        private void initAdapter() {
            mNumberList.clear();
            for (int i = 0; i < 13; ++i) {
                mNumberList.add(i);
            }
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            View view = super.getItem(index, convertView, parent);
            TextView textView = (TextView) view.findViewById(R.id.tv_country_name);

            // Styling depends on distance from the centre. The selected row is opaque black at
            // 16sp, the rows directly above and below are light grey at 14sp, and all others are
            // translucent grey at 13sp. For example, with mCurrentPos 5, rows 4 and 6 get 14sp and
            // row 3 gets 13sp.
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
            // Passes the position, not the stored value; the two are equal because the list is 0
            // to 12 in order.
            return indexToConstellation(index);
        }

        public int getCurrentConstellation() {
            // ArrayList.get throws if mCurrentPos is -1 or past the end of the list.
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
     * Maps 0 to the sex_all string and 1 to 12 to constellation names in the order listed; any
     * other index yields an empty string.
     */
    public String indexToConstellation(int index) {
        String constellation = "";
        switch (index) {
            case 0:
                constellation = getContext().getResources().getString(R.string.sex_all);
                break;
            case 1:
                constellation = getContext().getString(R.string.constellation_aquarius);
                break;
            case 2:
                constellation = getContext().getString(R.string.constellation_pisces);
                break;
            case 3:
                constellation = getContext().getString(R.string.constellation_aries);
                break;
            case 4:
                constellation = getContext().getString(R.string.constellation_taurus);
                break;
            case 5:
                constellation = getContext().getString(R.string.constellation_gemini);
                break;
            case 6:
                constellation = getContext().getString(R.string.constellation_cancer);
                break;
            case 7:
                constellation = getContext().getString(R.string.constellation_leo);
                break;
            case 8:
                constellation = getContext().getString(R.string.constellation_virgo);
                break;
            case 9:
                constellation = getContext().getString(R.string.constellation_libra);
                break;
            case 10:
                constellation = getContext().getString(R.string.constellation_acrab);
                break;
            case 11:
                constellation = getContext().getString(R.string.constellation_sagittarius);
                break;
            case 12:
                constellation = getContext().getString(R.string.constellation_capricornus);
                break;
        }

        return constellation;
    }

    /**
     * onConstellationSelect receives the selected index in 0 to 12, with 0 being the entry
     * labelled with sex_all.
     */
    public interface OnConstellationSelectedListener {
        public void onConstellationSelect(int index);
    }
}
