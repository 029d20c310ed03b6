/*
 * Shows an alert-style screen built from layout_alert_dialog, with the message passed in the
 * MESSAGE intent extra, an OK button and a Cancel button. onCreate looks up the views into fields
 * that every setter uses, so the setters work only after those lookups. Both buttons end up routed
 * to onClick, which finishes the activity, so either press simply closes it.
 */
package com.yy.huanju.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.huanju.R;

public class DeepLinkTipDialogActivity extends Activity implements View.OnClickListener {
    public static final String MESSAGE = "message";
    private String message;

    /**
     * These equal the button view ids, so a listener can compare a clicked view's id against them.
     */
    public static final int BUTTON_POSITIVE = R.id.btn_positive;
    public static final int BUTTON_NEGATIVE = R.id.btn_negative;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_alert_dialog);
        mTitleView = (TextView) findViewById(R.id.tv_alert_title);
        mMessageView = (TextView) findViewById(R.id.tv_alert_message);
        mDelimitBtn = findViewById(R.id.v_delimit_btn);
        mNegativeButton = (Button) findViewById(R.id.btn_negative);
        mPositiveButton = (Button) findViewById(R.id.btn_positive);
        mLayoutButton = (LinearLayout) findViewById(R.id.Layout_btn_alert);
        // A missing extra gives null, which the TextView shows as empty text.
        message = getIntent().getStringExtra(MESSAGE);

        setMessage(message);
        setPositiveButton(getString(R.string.ok), this);
        // Passing null falls back to this activity as listener, so Cancel also finishes. Calling
        // this after setPositiveButton is what makes the divider appear, because only the second
        // call sees the other button visible.
        setNegativeButton(getString(android.R.string.cancel), null);

    }

    @Override
    public void setTitle(int title) {
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(title);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(title);
    }

    public void setMessage(int message) {
        mMessageView.setVisibility(View.VISIBLE);
        mMessageView.setText(message);
    }

    public void setMessage(CharSequence message) {
        mMessageView.setVisibility(View.VISIBLE);
        mMessageView.setText(message);
    }

    public void setMessageGravity(int gravity){
        mMessageView.setGravity(gravity);
    }

    public void setPositiveButton(CharSequence text,
                                  final View.OnClickListener listener) {
        mLayoutButton.setVisibility(View.VISIBLE);
        mPositiveButton.setVisibility(View.VISIBLE);
        // The divider between the buttons is shown only once both are visible; nothing here hides
        // it again.
        if(mNegativeButton.getVisibility() == View.VISIBLE){
            mDelimitBtn.setVisibility(View.VISIBLE);
        }
        mPositiveButton.setText(text);
        // A null listener defaults to this activity, whose onClick closes the screen.
        if (listener != null) {
            mPositiveButton.setOnClickListener(listener);
        } else {
           mPositiveButton.setOnClickListener(this);
        }
        
    }

    public void setNegativeButton(CharSequence text,
                                  final View.OnClickListener listener) {
        mLayoutButton.setVisibility(View.VISIBLE);
        mNegativeButton.setVisibility(View.VISIBLE);
        if(mPositiveButton.getVisibility() == View.VISIBLE){
            mDelimitBtn.setVisibility(View.VISIBLE);
        }
        mNegativeButton.setText(text);
        if (listener != null) {
            mNegativeButton.setOnClickListener(listener);
        } else {
           mNegativeButton.setOnClickListener(this);
        }
    }
    
    
    public void setOnCancelListener(DialogInterface.OnCancelListener l) {
    	
    }

    protected TextView mTitleView;
    protected TextView mMessageView;

    protected Button mPositiveButton;
    protected Button mNegativeButton;

    LinearLayout mLayoutButton;

    View mDelimitBtn;

    @Override
    public void onClick(View v) {
        finish();
    }
}
