/*
 * Full-width dialog that shows an avatar with a message and a level message, and closes itself
 * after a given delay or on any touch-down. The constructor inflates the layout and, after the
 * first layout pass, copies the size of a sizing image onto the avatar. show fills in the views,
 * cancels any pending auto-dismiss, posts a new one and then shows the dialog. Repeated show calls
 * therefore restart the countdown instead of letting an earlier timer close the dialog early.
 */
package com.yy.huanju.chatroom.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.huanju.R;
import com.yy.huanju.image.YYAvatar;

public class LegendView extends Dialog {

    /**
     * Bound to the main looper, so the delayed dismiss runs on the UI thread.
     */
    protected Handler mUIHandler = new Handler(Looper.getMainLooper());

    private ImageView mAvaterSize;
    private YYAvatar mAvatar;
    private TextView mMsg;
    private TextView mLevelMsg;

    public LegendView(Context context) {
        super(context, R.style.AlertDialog);

        setContentView(R.layout.layout_legend_view);

        setCanceledOnTouchOutside(true);

        Window w = getWindow();
        if (w != null) {
            WindowManager.LayoutParams lp = w.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            w.setAttributes(lp);

            mAvaterSize = (ImageView) w.findViewById(R.id.iv_avatar_size);
            mAvatar = (YYAvatar) w.findViewById(R.id.avatar_ow);
            mMsg = (TextView) w.findViewById(R.id.tv_msg);
            mLevelMsg = (TextView) w.findViewById(R.id.tv_level_msg);
            // The avatar takes its size from iv_avatar_size, which is only known after that view
            // has been measured and laid out.
            mAvaterSize.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removes itself first, so the size is copied once and later layout passes do
                    // not change the avatar again.
                    mAvaterSize.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    ViewGroup.LayoutParams lp = mAvatar.getLayoutParams();
                    lp.height = mAvaterSize.getHeight();
                    lp.width = mAvaterSize.getWidth();

                    mAvatar.setLayoutParams(lp);
                }
            });
        }

    }

    /**
     * cloaseTime is a delay in milliseconds, as postDelayed expects; for example, 3000 closes the
     * dialog after three seconds.
     */
    public void show(String avatarUrl, String msg, String levelMsg, int cloaseTime) {
        mAvatar.setImageUrl(avatarUrl);
        mMsg.setText(msg);
        mLevelMsg.setText(levelMsg);

        // Drops any dismiss left pending from an earlier show, so the new delay is the only one
        // that applies.
        mUIHandler.removeCallbacksAndMessages(null);
        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, cloaseTime);

        show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Any touch-down, inside or outside the content, closes the dialog; the event is still
        // passed on to Dialog afterwards.
        if (action == MotionEvent.ACTION_DOWN) {
            dismiss();
        }

        return super.dispatchTouchEvent(ev);
    }
}
