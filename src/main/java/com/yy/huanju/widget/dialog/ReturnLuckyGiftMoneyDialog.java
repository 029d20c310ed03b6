/*
 * Shows an amount that counts up from 0 to lucky_money over one second. The count starts in the
 * constructor, not when the dialog is shown. The positive button and the close icon both dismiss
 * the dialog. When the window detaches, a running count is cancelled so it stops updating the
 * text.
 */
package com.yy.huanju.widget.dialog;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.yy.huanju.R;

import java.text.DecimalFormat;

/**
 * 返还钻石dialog
 *
 */
public class ReturnLuckyGiftMoneyDialog extends Dialog implements View.OnClickListener{

    private Button mPositiveButton;
    private TextView mTvZuanShi;
    private ValueAnimator mMoneyValueAnimator;

    /**
     * lucky_money is the final shown value; with 0 the text stays at "0", and a negative value
     * counts downward.
     */
    public ReturnLuckyGiftMoneyDialog(Context context, int lucky_money) {
        super(context, R.style.AlertDialog);

        setContentView(R.layout.layout_return_luckygift_money_dialog);
        setCanceledOnTouchOutside(true);
        Window win = getWindow();
        if (win != null) {
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            win.setAttributes(lp);
            mPositiveButton = (Button) win.findViewById(R.id.btn_positive);
            mPositiveButton.setOnClickListener(this);
            win.findViewById(R.id.iv_close_button).setOnClickListener(this);
            mTvZuanShi = (TextView) win.findViewById(R.id.tv_lucky_money);

            // Pattern "0" prints whole numbers with no grouping or decimals, e.g. 1234 shows as
            // "1234".
            final DecimalFormat df = new DecimalFormat("0");
            // Integer animator from 0 to lucky_money; each frame's value is written to mTvZuanShi
            // by the update listener below.
            mMoneyValueAnimator = ValueAnimator.ofInt(0, lucky_money);
            mMoneyValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
                @Override
                public void onAnimationUpdate(ValueAnimator animation){
                    mTvZuanShi.setText(df.format((int) animation.getAnimatedValue()) + "");
                }
            });
            // Runs for 1000 ms and is started immediately, so part of the count may pass before
            // the dialog is on screen.
            mMoneyValueAnimator.setDuration(1000).start();
        }
    }

    @Override
    public void onClick(View v) {
        // Both the positive button and the close icon only dismiss; other views wired to this
        // listener are ignored.
        if (v.getId() == mPositiveButton.getId() || v.getId() == R.id.iv_close_button) {
            this.dismiss();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops frame updates to mTvZuanShi once the dialog's window is gone.
        if (mMoneyValueAnimator != null && mMoneyValueAnimator.isRunning()){
            mMoneyValueAnimator.cancel();
        }
    }

}
