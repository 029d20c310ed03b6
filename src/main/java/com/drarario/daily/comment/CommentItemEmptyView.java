/*
 * Row shown when a post has no comments. After inflation it binds its dividers and text views.
 * Each transform then fills the content text with the no-comment tip from the global OptionManager
 * options. hideTopLine removes the top divider.
 */
package com.drarario.daily.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarario.daily.OptionManager;
import com.drarario.daily.api.model.Comment;
import com.drarario.daily.api.model.Post;
import com.drarario.xiaozu.R;

public class CommentItemEmptyView extends CommentItemBaseView {

    private static final String TAG = CommentItemEmptyView.class.getSimpleName();

	/**
	 * All views are null until onFinishInflate calls initView, and each lookup fails only if the
	 * inflated layout lacks that id.
	 */
	private View topLine;
	private View centerLine;
	private View bottomLine;
	private View bannerBottomLine;
	private RelativeLayout textViewBox;
	private TextView textView;
	private TextView contentView;

	public CommentItemEmptyView(Context context) {
		super(context);
	}

	public CommentItemEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommentItemEmptyView(Context context, AttributeSet attrs, int defStyle) {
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
		// The tip text is read on every bind, so a changed option shows on the next transform.
		// This needs initView to have run, or contentView is null.
		this.contentView.setText(OptionManager.getInstance().option.noCommentTip);
	}

	public void hideTopLine() {
		this.topLine.setVisibility(View.GONE);
	}

	protected View initView() {
		this.topLine = this.findViewById(R.id.line_top);
		this.centerLine = this.findViewById(R.id.line_center);
		this.bottomLine = this.findViewById(R.id.line_bottom);
		this.bannerBottomLine = this.findViewById(R.id.banner_line_bottom);
		// The casts throw ClassCastException if the layout gives these ids to other widget types.
		this.textViewBox = (RelativeLayout) this.findViewById(R.id.text_view_box);
		this.textView = (TextView) this.findViewById(R.id.text_view);
		this.contentView = (TextView) this.findViewById(R.id.content_view);

		return this;
	}
}
