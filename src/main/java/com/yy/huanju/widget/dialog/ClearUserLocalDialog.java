/*
 * Confirmation dialog with OK, cancel and a "never notice" toggle that reports each tap to an
 * optional listener as an int code. All views are inflated and wired in the constructor, so the
 * setters work before show(). OK and cancel notify the listener and then dismiss. The toggle flips
 * a stored preference, shows or hides its check image to match, and notifies with
 * CLICK_NEVER_NOTICE while keeping the dialog open.
 */
package com.yy.huanju.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.huanju.MyApplication;
import com.yy.huanju.R;
import com.yy.huanju.sharepreference.SharePrefManager;

public class ClearUserLocalDialog extends Dialog {

    /**
     * Values passed to OnClickLisener.onClick to tell which control was tapped.
     */
    public static final int CLICK_OK = 1;
    public static final int CLICK_CANCEL = 2;
    public static final int CLICK_NEVER_NOTICE = 3;
    /**
     * When null, OK and cancel still dismiss and the toggle still updates the preference.
     */
    OnClickLisener mClickLisener;
    private TextView mTvMessage;
    private Button mBtnOk;
    private Button mBtnCancel;
    private LinearLayout mLlNeverNotice;
    private FrameLayout mFlNeverNotice;
    private ImageView mIvNeverNotice;

    public OnClickLisener getClickLisener() {
        return mClickLisener;
    }

    public void setClickLisener(OnClickLisener clickLisener) {
        mClickLisener = clickLisener;
    }

    public ClearUserLocalDialog(Context context) {
        super(context, R.style.clear_local);
        // The content view is set in the constructor rather than onCreate so the findViewById
        // calls below return the inflated views.
        setContentView(R.layout.layout_clear_local_dialog);
        mTvMessage = (TextView) (findViewById(R.id.tv_message));
        mBtnOk = (Button) findViewById(R.id.btn_ok);
        mBtnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mClickLisener != null) {
                    mClickLisener.onClick(CLICK_OK);
                }
                dismiss();
            }
        });
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mClickLisener != null) {
                    mClickLisener.onClick(CLICK_CANCEL);
                }
                dismiss();
            }
        });
        mLlNeverNotice = (LinearLayout) findViewById(R.id.ll_nerver_notice);
        mFlNeverNotice = (FrameLayout) findViewById(R.id.fl_never_notice);
        mIvNeverNotice = (ImageView) findViewById(R.id.iv_never_notice);
        mFlNeverNotice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips the stored flag: false becomes true and the check shows, true becomes
                // false and it hides; it uses the application context, not the dialog's.
                if (!SharePrefManager.getClearLocationNeverNoticeEnable(MyApplication.getContext())) {
                    SharePrefManager.setClearLocationNeverNoticeEnable(MyApplication.getContext(), true);
                    mIvNeverNotice.setVisibility(View.VISIBLE);
                } else {
                    SharePrefManager.setClearLocationNeverNoticeEnable(MyApplication.getContext(), false);
                    mIvNeverNotice.setVisibility(View.GONE);
                }

                // The listener is called after the preference is written, so it sees the new
                // value.
                if (mClickLisener != null) {
                    mClickLisener.onClick(CLICK_NEVER_NOTICE);
                }
            }
        });

        setCanceledOnTouchOutside(true);
    }

    public void setmessage(String str) {
        if (mTvMessage != null) {
            mTvMessage.setText(str);
        }
    }

    /**
     * Takes a View visibility constant and applies it to the whole row, hiding the toggle along
     * with its label.
     */
    public void setNeverNoticeVisible(int visiblity) {
        if (mLlNeverNotice != null) {
            mLlNeverNotice.setVisibility(visiblity);
        }

    }

    public void setBtnCancelVisible(int visiblity) {
        if (mBtnCancel != null) {
            mBtnCancel.setVisibility(visiblity);
        }

    }

    /**
     * which is one of CLICK_OK, CLICK_CANCEL or CLICK_NEVER_NOTICE.
     */
    public interface OnClickLisener {

        public void onClick(int which);
    }

}
