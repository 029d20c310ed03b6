/*
 * Builds a two-button dialog from layout_privacy_dialog_v2 and reports presses to one listener as
 * an action code. The constructor inflates the layout, finds the title, message, root and button
 * views, wires both buttons, and sizes the root's side margins from the screen width. Callers then
 * use the public setters for texts, colors and gravity, and setListener, before or while the
 * dialog is shown. The confirm button always dismisses after notifying, while the cancel button
 * dismisses only while mDismissOnCancel is true.
 */
package com.drarario.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarario.xiaozu.R;


public class PrivacyDialogV2 extends Dialog {
    /**
     * Action codes passed to OnButtonClickListener.onClick. The button handlers pass the literals
     * 1 and 2, which match ACTION_CONFIRM and ACTION_CANCEL.
     */
    public static final int ACTION_CANCEL = 2;
    public static final int ACTION_CONFIRM = 1;
    public static final int ACTION_NEUTRAL = 3;
    /**
     * Read at click time rather than when the buttons are wired, so a listener set after
     * construction still receives presses. When it is null, a press only dismisses.
     */
    OnButtonClickListener mListener;
    private TextView mSecondaryTitle;
    private LinearLayout mContentLayout;
    private FrameLayout mContentFrame;
    private ImageView mIconView;
    /**
     * Defaults to true. When false, the cancel button only notifies the listener, and the dialog
     * stays visible until something else dismisses it.
     */
    boolean mDismissOnCancel = true;
    private TextView mTitleView;
    TextView mMessageView;
    private LinearLayout mRootView;
    private Button mOkButton;
    private Button mCancelButton;

    public interface OnButtonClickListener {
        void onClick(int action);
    }

    public PrivacyDialogV2(Context context) {
        super(context, R.style.clear_local);
        setContentView(com.yy.huanju.R.layout.layout_privacy_dialog_v2);
        mTitleView = (TextView) findViewById(R.id.tv_title);
        mMessageView = (TextView) findViewById(R.id.tv_message);
        mRootView = (LinearLayout) findViewById(com.yy.huanju.R.id.root_view);
        this.mOkButton = (Button) findViewById(R.id.btn_ok);
        this.mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                // The listener runs before dismiss, so it sees the dialog still showing.
                if (mListener != null) {
                    mListener.onClick(1);
                }
                dismiss();
            }
        });
        this.mCancelButton = (Button) findViewById(R.id.btn_cancel);
        this.mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                if (mListener != null) {
                    mListener.onClick(2);
                }
                if (mDismissOnCancel) {
                    dismiss();
                }
            }
        });
        // Touching outside cancels the dialog through the Dialog framework, which goes through
        // neither button handler, so mListener gets no action code in that case.
        setCanceledOnTouchOutside(true);
        // Runs after setContentView, so mRootView already exists and has layout params.
        applyRootMargins();
    }

    private OnButtonClickListener getListener() {
        return this.mListener;
    }

    public final void setListener(OnButtonClickListener onButtonClickListener) {
        this.mListener = onButtonClickListener;
    }

    private void applyRootMargins() {
        // The side margins are 15% of sg.bigo.common.ScreenUtils.getScreenWidth(), truncated toward zero. For example, 1080 gives 162 on
        // each side.
        int margin = (int) (((float) sg.bigo.common.ScreenUtils.getScreenWidth()) * 0.15f);
        // The root's layout params must be MarginLayoutParams or this cast throws. The margins are
        // written into the existing params object in place.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.mRootView.getLayoutParams();
        marginLayoutParams.leftMargin = margin;
        marginLayoutParams.rightMargin = margin;
        this.mRootView.invalidate();
    }

    public final void setTitleText(String text) {
        // Each setter silently does nothing when its view was not found in the layout.
        if (this.mTitleView != null) {
            this.mTitleView.setText(text);
        }
    }

    public final void setMessageGravity(int gravity) {
        if (this.mMessageView != null) {
            this.mMessageView.setGravity(gravity);
        }
    }

    private void setMessageText(String text) {
        if (this.mMessageView != null) {
            this.mMessageView.setText(text);
        }
    }

    private void setMessageTextColor(int color) {
        if (this.mMessageView != null) {
            this.mMessageView.setTextColor(color);
        }
    }

    /**
     * Returns the live view, so changes the caller makes to it apply to the dialog directly.
     */
    public final TextView getMessageView() {
        return this.mMessageView;
    }

    private TextView getSecondaryTitle() {
        return this.mSecondaryTitle;
    }

    private void setContentVisibility(int visibility) {
        if (this.mContentLayout != null) {
            this.mContentLayout.setVisibility(visibility);
        }
    }

    private void setCancelButtonVisibility(int visibility) {
        if (this.mCancelButton != null) {
            this.mCancelButton.setVisibility(visibility);
        }
    }

    public final void setCancelButtonText(String text) {
        if (this.mCancelButton != null) {
            this.mCancelButton.setText(text);
        }
    }

    private void setCancelButtonTextColor(int color) {
        if (this.mCancelButton != null) {
            this.mCancelButton.setTextColor(color);
        }
    }

    private void setOkButtonVisibility(int visibility) {
        if (this.mOkButton != null) {
            this.mOkButton.setVisibility(visibility);
        }
    }

    public final void setOkButtonText(String text) {
        if (this.mOkButton != null) {
            this.mOkButton.setText(text);
        }
    }

    public final void setOkButtonTextColor(int color) {
        if (this.mOkButton != null) {
            this.mOkButton.setTextColor(color);
        }
    }

    /**
     * Takes effect on the next cancel press, because the handler reads the flag on each click.
     */
    public final void setDismissOnCancel(boolean dismiss) {
        this.mDismissOnCancel = dismiss;
    }
}
