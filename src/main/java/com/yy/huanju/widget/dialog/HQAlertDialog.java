/*
 * Shows a full-width confirm dialog with a title, an optional warning line, positive and negative
 * buttons and an optional background image. The constructor finds the views and sends clicks on
 * both buttons to onClick. onClick tells the registered listener which button was pressed and then
 * dismisses the dialog. Setters change the text and styling at any point after construction.
 * show() catches any exception from Dialog.show and only prints it.
 */
package com.yy.huanju.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.huanju.R;

public class HQAlertDialog extends Dialog implements View.OnClickListener {
    private TextView mNegativeButton;
    private TextView mPositiveButton;
    private TextView titleText;
    private TextView mTvWarning;

    /**
     * This may be null. A button click then only dismisses the dialog.
     */
    private OnClickHQDialogListener listener;

    private ImageView mRebornBg;

    public HQAlertDialog(Context context) {
        super(context, R.style.AlertDialog);
        setContentView(R.layout.dialog_hq_alert);
        // A touch outside cancels the dialog without calling either listener method.
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.width = WindowManager.LayoutParams.MATCH_PARENT;
            attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attr);

            mNegativeButton = window.findViewById(R.id.btn_negative);
            mPositiveButton = window.findViewById(R.id.btn_positive);
            titleText = window.findViewById(R.id.title_text);
            mTvWarning = window.findViewById(R.id.tv_warning);

            // The warning stays hidden until setWarning passes a visibility.
            mTvWarning.setVisibility(View.GONE);

            mRebornBg = window.findViewById(R.id.iv_reborn_bg);

            mNegativeButton.setOnClickListener(this);
            mPositiveButton.setOnClickListener(this);
        }
    }

    public void showRebornBg() {
        // The null check guards against the constructor having skipped the view lookup when there
        // was no window.
        if (mRebornBg != null) {
            mRebornBg.setVisibility(View.VISIBLE);
        }
    }

    public void hideRebornBg() {
        if (mRebornBg != null) {
            mRebornBg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_negative) {
            if (listener != null) {
                listener.clickNegative();
            }
        } else if (id == R.id.btn_positive) {
            if (listener != null) {
                listener.clickPositive();
            }
        }
        // The dialog is dismissed after the listener callback returns, so the callback runs while
        // the dialog is still showing.
        dismiss();
    }

    public void setListener(OnClickHQDialogListener listener) {
        this.listener = listener;
    }

    /**
     * visible goes straight to setVisibility, so it should be View.VISIBLE, INVISIBLE or GONE. A
     * null warning changes neither the text nor the visibility.
     */
    public void setWarning(String warning, int visible) {
        if (warning != null && mTvWarning != null) {
            mTvWarning.setText(warning);
            mTvWarning.setVisibility(visible);
        }
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        // Only null is ignored. An empty string clears the title.
        if (title == null) {
            return;
        }
        titleText.setText(title);
    }

    /**
     * 设置确定按钮文字
     */
    public void setPositiveContent(String positive) {
        // Passing 0 for both values keeps the background and text colour set by the layout.
        setPositiveContent(positive, 0, 0);
    }

    /**
     * 设置确定按钮字体,背景,字体颜色
     */
    public void setPositiveContent(String positive, int background, int positiveColor) {
        // background is a drawable resource id, but positiveColor is a colour value passed to
        // setTextColor, not a resource id. A value of 0 skips either one, so a colour of 0 cannot
        // be applied here.
        if (positive != null && mPositiveButton != null) {
            mPositiveButton.setText(positive);
            if (background != 0) {
                mPositiveButton.setBackgroundResource(background);
            }
            if (positiveColor != 0) {
                mPositiveButton.setTextColor(positiveColor);
            }
        }
    }

    /**
     * 设置取消按钮
     */
    public void setNegativeContent(String negative) {
        setNegativeContent(negative, 0, 0);
    }

    /**
     * 设置取消按钮
     */
    public void setNegativeContent(String negative, int background, int negativeColor) {
        // This follows the same rules as setPositiveContent: null text changes nothing, and 0
        // keeps the layout's background or colour.
        if (negative != null && mNegativeButton != null) {
            mNegativeButton.setText(negative);
            if (background != 0) {
                mNegativeButton.setBackgroundResource(background);
            }
            if (negativeColor != 0) {
                mNegativeButton.setTextColor(negativeColor);
            }
        }
    }

    @Override
    public void show() {
        // If showing fails, for example because the owning window has gone, the exception is
        // printed and the dialog simply does not appear.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exactly one of these methods is called for each button press, just before the dialog
     * dismisses itself.
     */
    public interface OnClickHQDialogListener {
        void clickNegative();

        void clickPositive();
    }

}
