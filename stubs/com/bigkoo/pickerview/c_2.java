// Stand-in for Android-PickerView (bigkoo) (minified c = BasePickerView): shows the picker's layout with its wheels in a bottom dialog.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public abstract class c_2 {
    protected final Context mContext;
    protected final Dialog mDialog;
    protected View mContentView;
    protected final List<NumberPicker> mWheels = new ArrayList<>();
    protected int mTextSize;

    protected c_2(Context context, int layoutRes, com.bigkoo.pickerview.b.a_2 customListener, int textSize) {
        mContext = context;
        mTextSize = textSize;
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (layoutRes != 0) {
            mContentView = LayoutInflater.from(context).inflate(layoutRes, null);
        } else {
            mContentView = new LinearLayout(context);
        }
        if (customListener != null) {
            customListener.a(mContentView);
        }
        mDialog.setContentView(mContentView);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** The container of the wheels: the layout's picker box, else a row added to the layout. */
    protected LinearLayout wheelContainer(String boxIdName) {
        int id = mContext.getResources().getIdentifier(boxIdName, "id", mContext.getPackageName());
        View box = id == 0 ? null : mContentView.findViewById(id);
        if (box instanceof LinearLayout) {
            return (LinearLayout) box;
        }
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        if (mContentView instanceof ViewGroup) {
            ((ViewGroup) mContentView).addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return row;
    }

    protected NumberPicker addWheel(LinearLayout container) {
        NumberPicker wheel = new NumberPicker(mContext);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        container.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        mWheels.add(wheel);
        return wheel;
    }

    protected static void setItems(NumberPicker wheel, List<String> items, int selected) {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, items.size() - 1));
        if (!items.isEmpty()) {
            wheel.setDisplayedValues(items.toArray(new String[0]));
        }
        wheel.setValue(Math.max(0, Math.min(selected, items.size() - 1)));
    }

    /** Shows the picker. */
    public void a(View v, boolean withAnim) {
        // v and withAnim are ignored here and the dialog simply appears, whereas the library keeps
        // the view that opened the picker and can animate it in.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /** Whether a tap outside (or back) closes the picker. */
    public void a(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelable);
    }

    /** Reports the current selection to the listener. */
    public abstract void a();

    /** Closes the picker. */
    public void f() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }
}
