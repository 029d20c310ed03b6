/*
 * Wraps an inflated comment field and send button, limits the comment length and passes non-blank
 * text to an InputListener. TextLimitWatcher weighs each character as it is typed and trims the
 * field once the weighted length reaches maxLength. The send button checks StringUtils.isBlank on
 * the current text and shows a toast instead of submitting when it is blank. With no listener set,
 * pressing send does nothing.
 */
package com.drarario.daily.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarario.daily.util.StringUtils;
import com.drarario.xiaozu.R;

import sg.bigo.common.ToastUtils;

public class CommentInputBar extends RelativeLayout {

	/**
	 * Limit on the weighted length computed by TextLimitWatcher, not on the raw char count.
	 */
	private static final int maxLength = 300;

	private EditText mEditComment;
	private InputListener mInputListener;
	private TextView mPostComment;
	private TextLimitWatcher mTextWatcher = new TextLimitWatcher();

	public CommentInputBar(Context context) {
		super(context);
		initViews();
	}

	public CommentInputBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public CommentInputBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.view_custom_comment_input_bar, this, true);
		mEditComment = (EditText) view.findViewById(R.id.input_comment);
		mEditComment.addTextChangedListener(mTextWatcher);

		mPostComment = (TextView) view.findViewById(R.id.send_comment);
		mPostComment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mInputListener) {
					// Blank input stops here with a toast, so onCommentSubmit never receives text
					// that StringUtils.isBlank reports as blank.
					if (StringUtils.isBlank(CommentInputBar.this.getText())) {
						ToastUtils.show("请输入评论", Toast.LENGTH_SHORT);
						return;
					}
					mInputListener.onCommentSubmit(CommentInputBar.this.getText());
				}
			}
		});
	}

	public String getText() {
		return mEditComment.getEditableText().toString();
	}

	public void setText(String text) {
		if (mEditComment != null) {
			mEditComment.setText(text);
		}
	}

	public void setHintText(String text) {
		if (mEditComment != null) {
			mEditComment.setHint(text);
		}
	}

	public void setHintTextColor(int color) {
		if (mEditComment != null) {
			mEditComment.setHintTextColor(color);
		}
	}

	public void requestFocusToEdit(boolean focus) {
		if(focus) {
			mEditComment.requestFocus();
		} else {
			mEditComment.clearFocus();
		}
	}

	public void setOnInputListener(InputListener l) {
		mInputListener = l;
	}

	public interface InputListener {
		void onInputCleared();

		void onCommentSubmit(String text);
	}

	public final class TextLimitWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Chinese characters count as 1, all other characters as 0.5
			String inputStr = s.toString();
			double calLength = 0;
			for (int i = 0; i < inputStr.length(); i++) {
				String elementString = inputStr.substring(i, i + 1);
				if (elementString.matches("[\u4e00-\u9fa5]")) {
					calLength++;
				} else {
					calLength = calLength + 0.5;
				}
			}

			// Trimming starts once the rounded-up weight reaches the limit, not only when it
			// passes it; for example 600 non-CJK characters weigh 300.0, ceil gives 300, and this
			// block runs.
			if ((int) Math.ceil(calLength) >= maxLength) {
				// Detached first because setText below fires onTextChanged again, and without this
				// the watcher would re-enter itself; it is re-attached after the cursor is moved.
				mEditComment.removeTextChangedListener(CommentInputBar.this.mTextWatcher);
				ToastUtils.show("达到最大输入长度", Toast.LENGTH_SHORT);
				inputStr = s.toString();
				calLength = 0;
				StringBuilder newString = new StringBuilder();
				for (int i = 0; i < inputStr.length(); i++) {
					String elementString = inputStr.substring(i, i + 1);
					if (elementString.matches("[\u4e00-\u9fa5]")) {
						calLength++;
					} else {
						calLength = calLength + 0.5;
					}
					newString.append(elementString);
					// Keeps characters until the rounded weight equals the limit; in the
					// 600-character case, after 599 characters the weight is 299.5 and ceil gives
					// 300, so 599 characters remain.
					if (Math.ceil(calLength) == maxLength) {
						break;
					}
				}
				inputStr = newString.toString();
				mEditComment.setText(inputStr);
				// Puts the cursor at the end of the trimmed text, since setText resets it.
				mEditComment.setSelection(inputStr.length());
				mEditComment.addTextChangedListener(mTextWatcher);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (mInputListener != null && s != null) {
				if ((s.toString() != null) && s.toString().length() == 0) {
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

	}
}
