package com.yy.huanju.gift.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Popup list of gift counts shown above the board's send area. A tap hands the chosen count (as
 * text, e.g. "99") to the {@link #setOnClick} callback and, with click-auto-hide on, closes the
 * popup.
 */
public class GiftNumberPicker {
    /** Counts offered, top to bottom. */
    public static final int[] NUMBERS = {1314, 520, 188, 99, 66, 10, 1};

    private boolean mClickAutoHide = true;
    private Function1<? super String, Unit> mOnClick;
    private PopupWindow.OnDismissListener mOnDismissListener;
    private PopupWindow mPopup;

    public void setClickAutoHide(boolean autoHide) {
        mClickAutoHide = autoHide;
    }

    public void setOnClick(Function1<? super String, Unit> onClick) {
        mOnClick = onClick;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mOnDismissListener = listener;
        if (mPopup != null) {
            mPopup.setOnDismissListener(listener);
        }
    }

    /**
     * Shows the list right-aligned above the anchor.
     */
    public void show(View anchor) {
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        Context context = anchor.getContext();
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.parseColor("#F2FFFFFF"));
        int padH = dp(context, 24);
        int padV = dp(context, 8);
        for (int number : NUMBERS) {
            final String text = String.valueOf(number);
            TextView item = new TextView(context);
            item.setText(text);
            item.setTextColor(Color.parseColor("#313131"));
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            item.setGravity(Gravity.CENTER);
            item.setPadding(padH, padV, padH, padV);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClick != null) {
                        mOnClick.invoke(text);
                    }
                    if (mClickAutoHide) {
                        dismiss();
                    }
                }
            });
            list.addView(item, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mPopup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopup.setOutsideTouchable(true);
        mPopup.setOnDismissListener(mOnDismissListener);

        list.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int x = location[0] + anchor.getWidth() - list.getMeasuredWidth();
        int y = location[1] - list.getMeasuredHeight();
        mPopup.showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
    }

    public void dismiss() {
        if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
        }
    }

    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
