/*
 * Shows a full-width dialog at the bottom of the screen, with a text field and an OK button, for
 * editing one bubble's text. The caller sets the target bubble and the listener, then calls show,
 * which fills the field with the bubble's text and puts the cursor at the end. OK passes the
 * target and the field's text to the listener, then dismisses the dialog.
 */
package com.drarario.daily.ui.camera.stickercenter.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 气泡文字输入框：显示时带出目标气泡当前的文字，点"确定"把新文字交给 inputListener 后关闭。
 */
public class BubbleInputDialog extends Dialog {

    public interface BubbleInputListener {
        void onTextInput(View view, String text);
    }

    /**
     * May be null, in which case OK just dismisses.
     */
    public BubbleInputListener inputListener;

    private BubbleTextView mTargetBubble;
    private EditText mEditText;

    public BubbleInputDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView below, because the platform rejects window feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        mEditText = new EditText(getContext());
        // A width of 0 with weight 1 lets the field take all the width the button leaves.
        root.addView(mEditText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button confirm = new Button(getContext());
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a target there is nothing to update, so the text is dropped and the
                // dialog just closes.
                if (inputListener != null && mTargetBubble != null) {
                    inputListener.onTextInput(mTargetBubble, mEditText.getText().toString());
                }
                dismiss();
            }
        });
        root.addView(confirm);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            // Asks for the soft keyboard to appear when the dialog opens.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    public void setTargetBubble(BubbleTextView bubble) {
        mTargetBubble = bubble;
    }

    @Override
    public void show() {
        super.show();
        // onCreate 在第一次 show 时才运行，所以在 show 之后填入当前文字
        String text = mTargetBubble != null ? mTargetBubble.getText() : "";
        mEditText.setText(text);
        // Places the cursor at the end so that typing adds to the existing text.
        mEditText.setSelection(text.length());
    }
}
