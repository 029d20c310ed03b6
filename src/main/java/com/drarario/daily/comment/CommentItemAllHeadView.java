/*
 * Header row for the full comment list, built from an inflated layout that contains a top divider.
 * Once inflation finishes, the divider is looked up so hideTopLine can remove it. Every other
 * override passes straight to the superclass.
 */
package com.drarario.daily.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.drarario.daily.api.model.Comment;
import com.drarario.daily.api.model.Post;
import com.drarario.xiaozu.R;

public class CommentItemAllHeadView extends CommentItemBaseView {

    private static final String TAG = CommentItemAllHeadView.class.getSimpleName();

	/**
	 * Stays null until onFinishInflate runs initView, so hideTopLine must not be called on a view
	 * built in code without that layout.
	 */
	private View topLine;

	public CommentItemAllHeadView(Context context) {
		super(context);
	}

	public CommentItemAllHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommentItemAllHeadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
    protected void onFinishInflate() {
		super.onFinishInflate();
		this.initView();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void setData(Post post, Comment itemDate) {
		super.setData(post, itemDate);
	}

	@Override
	public void applyItemTransformTo(Comment itemData) {
		super.applyItemTransformTo(itemData);
	}

	/**
	 * GONE also removes the divider's space from the layout.
	 */
	public void hideTopLine() {
		this.topLine.setVisibility(View.GONE);
	}

	/**
	 * Returns the view itself, but onFinishInflate ignores the result.
	 */
	protected View initView() {
		this.topLine = this.findViewById(R.id.line_top);
		return this;
	}
}
