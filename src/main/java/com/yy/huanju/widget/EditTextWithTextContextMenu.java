/*
 * An EditText that tells a listener when a paste is chosen from the text context menu. The
 * framework handles the menu item first, so the listener sees the text already pasted.
 */
package com.yy.huanju.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextWithTextContextMenu extends EditText {
    private static final String TAG = "ETWithTextContextMenu";

    private OnTextContextMenuOpListener mOnTextContextMenuOpListener;
    public EditTextWithTextContextMenu(Context context) {
        super(context);
    }

    public EditTextWithTextContextMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTextContextMenuOpListener(OnTextContextMenuOpListener l) {
        mOnTextContextMenuOpListener = l;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // The callback fires for both paste and plain-text paste whether or not the superclass
        // reports handling them; other items only return the superclass result.
        boolean handled = super.onTextContextMenuItem(id);
        if (id == android.R.id.paste || id == android.R.id.pasteAsPlainText) {
            if (mOnTextContextMenuOpListener != null) {
                mOnTextContextMenuOpListener.onPaste();
            }
        }
        return handled;
    }

    public interface OnTextContextMenuOpListener {
        void onPaste();
    }
}
