/*
 * Collects a friend-request message through an AlertDialog with a text input, a
 * remaining-character counter and an auto-send checkbox. checkAndShowRequestDialog is the entry
 * point. If FriendRequestHelper already holds an auto-send message, it passes that straight to the
 * listener and shows nothing. Otherwise it builds and shows this dialog. On OK, the message (or a
 * default string when the input is empty) is first saved as the auto-send message if the box is
 * checked, then passed to the listener.
 */
package com.yy.huanju.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.yy.huanju.R;
import com.yy.huanju.contacts.processor.FriendRequestHelper;

public class SendRequestMsgDialog implements DialogInterface.OnClickListener, TextWatcher {
    /**
     * Used only to compute the remaining-count text shown under the input.
     */
    private static final int MAX_MESSAGE_LENGTH = 50;

    private EditText mInputEt;
    private TextView mRemainCountTv;
    private CheckBox mCheckBox;
    private AlertDialog mDialog;
    private OnSendMessageListener mListener;

    public SendRequestMsgDialog(Context context, OnSendMessageListener listener) {
        super();

        View view = View.inflate(context, R.layout.layout_send_request_msg_dialog, null);

        mDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_send_request_title)
                .setView(view)
                .setPositiveButton(R.string.ok, this)
                .setNegativeButton(R.string.cancel, this)
                .create();
        // Outside touches do not close the dialog; only its buttons do.
        mDialog.setCanceledOnTouchOutside(false);

        mListener = listener;

        mInputEt = (EditText) view.findViewById(R.id.et_input);
        mRemainCountTv = (TextView) view.findViewById(R.id.tv_remain_count);
        mCheckBox = (CheckBox) view.findViewById(R.id.cb_auto_send_request);

        // Registering this object as the watcher makes afterTextChanged refresh the counter after
        // every edit.
        mInputEt.addTextChangedListener(this);
    }

    public void show() {
        mDialog.show();
    }



    public void dismiss() {
        mDialog.dismiss();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public String getMessage() {
        String msg = mInputEt.getText().toString();
        // Empty input falls back to the default string resource, so the listener never receives an
        // empty message from this method.
        if (TextUtils.isEmpty(msg)) {
            msg = mInputEt.getContext().getString(R.string.dialog_send_request_default_msg);
        }
        return msg;
    }

    private boolean isAutoSendLater() {
        return mCheckBox.isChecked();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The negative button passes BUTTON_NEGATIVE and so does nothing here beyond the close the
        // AlertDialog performs.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (isAutoSendLater()) {
                // Saving before notifying means later calls to checkAndShowRequestDialog skip the
                // dialog and send this message directly.
                FriendRequestHelper.setAutoSentMessage(getMessage());
            }
            if (mListener != null) {
                mListener.onSendMessage(getMessage());
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Remaining = 50 − current length, e.g. 12 characters shows "38"; at 53 characters it
        // shows "-3".
        mRemainCountTv.setText(String.valueOf(MAX_MESSAGE_LENGTH - s.length()));
    }

    public interface OnSendMessageListener {
        void onSendMessage(String msg);
    }

    /**
     * Returns the dialog it showed, or null when a stored message was sent instead; the listener
     * may be null.
     */
    public static SendRequestMsgDialog checkAndShowRequestDialog(Context context, OnSendMessageListener listener) {
        String autoSentMessage = FriendRequestHelper.getAutoSentMessage();
        // Any non-null stored message bypasses the dialog entirely.
        if (autoSentMessage != null) {
            if (listener != null) {
                listener.onSendMessage(autoSentMessage);
            }
        } else {
            SendRequestMsgDialog dialog = new SendRequestMsgDialog(context, listener);
            dialog.show();
            return dialog;
        }

        return null;
    }
}
