/*
 * Edit text that turns pasted clipboard text into emoji spans and reports back-key presses that
 * arrive before the input method handles them. Paste is intercepted in onTextContextMenuItem, and
 * every other context-menu action falls through to the default handling.
 */
package com.yy.huanju.chat.message.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.yy.sdk.module.msg.EmojiManager;

public final class PasteEmojiEditText extends AppCompatEditText {

    /**
     * Notified from onKeyPreIme when the back key goes down; may be null.
     */
    private OnIMEHideListner mListener;
    private IHandClipboardMIME mIHandClipboardMIME;

    public interface OnIMEHideListner {
        void onIMEHide();
    }

    public interface IHandClipboardMIME {
        void onImageFind(Uri data);

        void onCreateContextMenu();
    }

    public PasteEmojiEditText(Context context) {
        super(context);
    }

    public PasteEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasteEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final boolean onTextContextMenuItem(int id) {
        // The clipboard text goes through EmojiManager and is appended to the end of the field
        // rather than at the cursor. True is returned even when the clipboard is empty, so the
        // default paste never runs.
        if (id == android.R.id.paste) {
            ClipboardManager clipboard = (ClipboardManager) getContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);

            String text = ((clipboard != null) && (clipboard.getText() != null)) ?
                    clipboard.getText().toString() : null;
            if (text != null) {
                append(EmojiManager.getInstance(getContext()).getExpressionString(text));
            }
            return true;
        }

        return super.onTextContextMenuItem(id);
    }

    @Override
    public final boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The event is dispatched first so the field handles it normally. The listener then fires
        // only on the down action of the back key, so once per press.
        boolean b = super.dispatchKeyEvent(event);
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                mListener != null) {
            mListener.onIMEHide();
        }
        return b;
    }

    public final void setOnIMEHideListener(OnIMEHideListner listener) {
        mListener = listener;
    }

    public final IHandClipboardMIME getmIHandClipboardMIME() {
        return mIHandClipboardMIME;
    }

    public final void setmIHandClipboardMIME(IHandClipboardMIME mIHandClipboardMIME) {
        this.mIHandClipboardMIME = mIHandClipboardMIME;
    }

}
