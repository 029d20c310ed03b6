/*
 * Builds a rounded white alert dialog entirely in code: a vertical layout holding a hidden title,
 * a message, and a row of two equal-width hidden buttons. Callers fill it through setTitle,
 * setMessage and the two button setters. A button appears only after its setter runs, and the
 * title only while its text is non-empty. A click goes to the caller's listener when one was given
 * and otherwise dismisses the dialog. The two getters hand out the button views so callers can
 * restyle them after construction.
 */
package com.yy.huanju.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 通用确认框：可选标题、一段提示文字和最多两个按钮。按钮未设监听时点击即关闭。
 */
public class CommonAlertDialog extends Dialog {

    private static final int COLOR_TEXT = 0xFF333333;
    private static final int COLOR_BUTTON = 0xFF7B5CFA;

    private final TextView mTvTitle;
    private final TextView mTvMessage;
    private final TextView mBtnNegative;
    private final TextView mBtnPositive;

    public CommonAlertDialog(Context context) {
        super(context);
        // Must run before setContentView below, because a window feature requested after content
        // is set throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(20);
        root.setPadding(pad, pad, pad, dp(8));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));
        root.setBackground(bg);

        mTvTitle = new TextView(context);
        mTvTitle.setTextColor(COLOR_TEXT);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTvTitle.setGravity(Gravity.CENTER);
        // Stays hidden until setTitle receives non-empty text, so a dialog with no title reserves
        // no space for it.
        mTvTitle.setVisibility(View.GONE);
        root.addView(mTvTitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        mTvMessage = new TextView(context);
        mTvMessage.setTextColor(COLOR_TEXT);
        mTvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTvMessage.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams msgLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        msgLp.topMargin = dp(12);
        msgLp.bottomMargin = dp(12);
        root.addView(mTvMessage, msgLp);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Both buttons start GONE (see createButton), so neither shows until setPositiveButton or
        // setNegativeButton is called.
        mBtnNegative = createButton(context);
        mBtnPositive = createButton(context);
        // Width 0 with weight 1 splits the row evenly between visible buttons; a GONE button takes
        // no share, so a single visible button spans the whole row.
        buttons.addView(mBtnNegative, new LinearLayout.LayoutParams(0, dp(44), 1));
        buttons.addView(mBtnPositive, new LinearLayout.LayoutParams(0, dp(44), 1));
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the rounded white drawable of the root show
            // instead of the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private TextView createButton(Context context) {
        TextView button = new TextView(context);
        button.setTextColor(COLOR_BUTTON);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        button.setVisibility(View.GONE);
        return button;
    }

    /**
     * Converts dp to pixels with the display density and truncates toward zero; at density 2.0,
     * dp(20) gives 40 pixels.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    @Override
    public void setTitle(CharSequence title) {
        mTvTitle.setText(title);
        // TextUtils.isEmpty treats null and "" alike, so passing either one hides the title again.
        mTvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String message) {
        mTvMessage.setText(message);
    }

    public void setMessage(int resId) {
        mTvMessage.setText(resId);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        bindButton(mBtnPositive, text, listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        bindButton(mBtnNegative, text, listener);
    }

    /** The positive button, for restyling. */
    public TextView getmPositiveButton() {
        return mBtnPositive;
    }

    /** The negative button, for restyling. */
    public TextView getmNegativeButton() {
        return mBtnNegative;
    }

    /**
     * Calling a setter again replaces both the text and the click handler, because
     * setOnClickListener keeps just the last listener.
     */
    private void bindButton(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a listener is given, the dialog stays open unless that listener dismisses
                // it itself.
                if (listener != null) {
                    listener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
    }
}
