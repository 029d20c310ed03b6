/*
 * Full-width share sheet pinned to the bottom of the screen. The constructor sizes and places the
 * window, then makes this dialog the click handler for five share tiles and a cancel label.
 * Tapping a tile passes that tile's fixed code string to the registered OnClickHQShare listener.
 * Cancel only closes the sheet. onClick calls the listener directly, so one must be registered
 * before a tile is tapped. Every dismiss clears it, so a caller that shows the sheet again must
 * register again.
 */
package com.yy.huanju.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.huanju.R;

/**
 * 分享Dialog
 */
public class HQShareDialog extends Dialog implements View.OnClickListener {

    /**
     * Set by registerOnClickHQShareListener, and set back to null by
     * unRegisterOnClickHQShareListener, which every dismiss calls.
     */
    private OnClickHQShare mHqShareListener;

    private LinearLayout mLlQQShare;
    private LinearLayout mLlWXShare;
    private LinearLayout mLlWxmomentsShare;
    private LinearLayout mLlQzoneShare;
    private LinearLayout mLlWeiboShare;
    private TextView mCancel;

    public HQShareDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
        setContentView(R.layout.dialog_hq_share);
        setCanceledOnTouchOutside(true);
        Window win = getWindow();
        // Views are looked up and wired only when a window exists; without one, the view fields
        // stay null.
        if (win != null) {
            // MATCH_PARENT width, WRAP_CONTENT height and BOTTOM gravity together make the sheet
            // span the screen and sit on the bottom edge at its content height.
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            win.setAttributes(lp);
            win.setGravity(Gravity.BOTTOM);
            win.setWindowAnimations(R.style.DialogAnimation); // 添加动画
            mLlQQShare = (LinearLayout) findViewById(R.id.ll_hq_qqshare);
            mLlQQShare.setOnClickListener(this);
            mLlWXShare = (LinearLayout) findViewById(R.id.ll_hq_wxshare);
            mLlWXShare.setOnClickListener(this);
            mLlWxmomentsShare = (LinearLayout) findViewById(R.id.ll_hq_wxmommentshare);
            mLlWxmomentsShare.setOnClickListener(this);
            mLlQzoneShare = (LinearLayout) findViewById(R.id.ll_hq_qzoneshare);
            mLlQzoneShare.setOnClickListener(this);
            mLlWeiboShare = (LinearLayout) findViewById(R.id.ll_hq_weiboshare);
            mLlWeiboShare.setOnClickListener(this);
            mCancel = (TextView) findViewById(R.id.cancel);
            mCancel.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Each tile id maps to its own code string, passed to the listener unchanged; ids not
        // listed here do nothing.
        switch (v.getId()) {
            case R.id.ll_hq_qqshare:
                mHqShareListener.onClickShare("4");
                break;
            case R.id.ll_hq_wxshare:
                mHqShareListener.onClickShare("2");
                break;
            case R.id.ll_hq_wxmommentshare:
                mHqShareListener.onClickShare("1");
                break;
            case R.id.ll_hq_qzoneshare:
                mHqShareListener.onClickShare("5");
                break;
            case R.id.ll_hq_weiboshare:
                mHqShareListener.onClickShare("3");
                break;
            case R.id.cancel:
                dismiss();
                break;

        }

    }

    /**
     * 单击分享按钮后传分享平台
     */
    public interface OnClickHQShare {
        /**
         * shareType is one of the literal code strings chosen in onClick.
         */
        void onClickShare(String shareType);
    }

    public void registerOnClickHQShareListener(OnClickHQShare listener) {
        mHqShareListener = listener;
    }

    public void unRegisterOnClickHQShareListener() {
        mHqShareListener = null;
    }

    @Override
    public void dismiss() {
        // Clearing the listener first means no share callback can reach the caller after the
        // dialog closes, whichever way it closed.
        unRegisterOnClickHQShareListener();
        super.dismiss();
    }
}
