/*
 * An EditText that carries a RichNode and turns the soft keyboard's single-character delete into
 * DEL key events. getData first writes the shown text into the node, creating a RichNodeText when
 * none is set. setData stores the node but only displays its text when it is a RichNodeText. The
 * DEL events reach any OnKeyListener, such as the editor's backspace handling.
 */
package com.drarario.daily.ui.post.richeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import com.drarario.daily.ui.post.richnode.RichNode;
import com.drarario.daily.ui.post.richnode.RichNodeText;

public class RichTextNodeItemEditTextView extends EditText {

	protected RichNode mRichNode;

	public RichTextNodeItemEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public RichTextNodeItemEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RichTextNodeItemEditTextView(Context context) {
		super(context);
	}

	public RichNode getData() {
		if (this.mRichNode == null) {
			this.mRichNode = new RichNodeText();
		}
		this.mRichNode.text = this.getText().toString();
		return this.mRichNode;
	}

	public void setData(RichNode data) {
		// A null argument stores a fresh empty RichNodeText but leaves the shown text as it was,
		// because applyItemTransformTo ignores null.
		this.mRichNode = data == null ? new RichNodeText() : data;
		applyItemTransformTo(data);
	}

	public void applyItemTransformTo(RichNode data) {
		if (data == null || !(data instanceof RichNodeText)) {
			return;
		}
		this.setText(data.text);
	}

	/**
	 * 重写这个方法主要是用于在键盘监听事件中判断点击的是否是"del"按键
	 */
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		return new DeleteKeyInputConnection(super.onCreateInputConnection(outAttrs), true);
	}

	/**
	 * 继承了inputConnectionWrapper，才能实现监听del键
	 */
	static final class DeleteKeyInputConnection extends InputConnectionWrapper {

		public DeleteKeyInputConnection(InputConnection target, boolean mutable) {
			// The mutable argument is not used; the wrapper is always created mutable.
			super(target, true);
		}

		@Override
		public boolean sendKeyEvent(KeyEvent event) {
			return super.sendKeyEvent(event);
		}

		/**
		 * 把删除光标前一个字符转成del按键的按下和抬起事件
		 */
		@Override
		public boolean deleteSurroundingText(int beforeLength, int afterLength) {
			// Example: deleting one character before the cursor becomes KEYCODE_DEL down then up;
			// deletes of other sizes pass through unchanged. The up event is only sent if the down
			// event returned true.
			if (beforeLength == 1 && afterLength == 0) {//只处理删除符号
				return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
						&& sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
			}
			return super.deleteSurroundingText(beforeLength, afterLength);
		}
	}
}
