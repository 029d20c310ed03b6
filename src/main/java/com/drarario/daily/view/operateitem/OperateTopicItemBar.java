/*
 * Builds the bar under a topic item with three OperateView cells: like, comment and author avatar.
 * Each constructor points the shared image options at a loading placeholder before initViews
 * inflates the cells. initViews gives like and comment a starting count of "0", hides the avatar
 * title and routes every click to the registered listener. Callers then push state in through the
 * setters: the avatar URL is loaded through ImageDisplayer2, and counts show as text with
 * negatives clamped to zero.
 */
package com.drarario.daily.view.operateitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.image.ImageDisplayer2.DisplayOptions;
import com.yy.huanju.R;

public class OperateTopicItemBar extends RelativeLayout {

	private static final String TAG = "OperateTopicItemBar";

	private OperateView mOperateLike;
	private OperateView mOperateComment;
	private OperateView mOperateAvatar;

	/**
	 * Stays null until setOnOperateBarItemClickListener is called, and the null checks drop any
	 * clicks made before that.
	 */
	private OperateTabItemClickListener mOperateTabItemClickListener;

	public static int mSelectedTab;

	/**
	 * Holds one options object per bar, reused by every setAuthorAvatar call. The field
	 * initializer creates it before the constructor bodies run, so they can fill it in.
	 */
	protected DisplayOptions mDisplayConfig = ImageDisplayer2.newOptions();

	public OperateTopicItemBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mDisplayConfig.source = this.getClass().getSimpleName();
		mDisplayConfig.placeholderRes = R.drawable.ic_loading_post;
		mDisplayConfig.errorRes = R.drawable.ic_loading_post;
		initViews();
	}
	
	public OperateTopicItemBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDisplayConfig.source = this.getClass().getSimpleName();
		mDisplayConfig.placeholderRes = R.drawable.ic_loading_post;
		mDisplayConfig.errorRes = R.drawable.ic_loading_post;
		initViews();
	}

	public OperateTopicItemBar(Context context) {
		super(context);
		mDisplayConfig.source = this.getClass().getSimpleName();
		mDisplayConfig.placeholderRes = R.drawable.ic_loading_post;
		mDisplayConfig.errorRes = R.drawable.ic_loading_post;
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View rootView = inflater.inflate(com.drarario.xiaozu.R.layout.view_item_bar_topic_operate, this, true);
		mOperateLike = (OperateView) rootView.findViewById(com.drarario.xiaozu.R.id.tab_like);
		mOperateLike.setIcon(com.drarario.xiaozu.R.drawable.drawable_item_operate_like);
		mOperateLike.setTitle("0");
		mOperateLike.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mOperateTabItemClickListener) {
					mOperateTabItemClickListener.onLikeClick();
				}
			}
		});
		mOperateComment = (OperateView) rootView.findViewById(com.drarario.xiaozu.R.id.tab_comment);
		mOperateComment.setIcon(com.drarario.xiaozu.R.drawable.drawable_item_operate_comment);
		mOperateComment.setTitle("0");
		mOperateComment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mOperateTabItemClickListener) {
					mOperateTabItemClickListener.onCommentClick();
				}
			}
		});
		mOperateAvatar = (OperateView) rootView.findViewById(com.drarario.xiaozu.R.id.tab_avatar);
		mOperateAvatar.setIcon(com.yy.huanju.R.drawable.avatar_default_50);
		mOperateAvatar.setTitle("");
		// Uses INVISIBLE rather than GONE, so the empty title still takes up its space in the
		// cell.
		mOperateAvatar.enableTitle(false, View.INVISIBLE);
		mOperateAvatar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mOperateTabItemClickListener) {
					mOperateTabItemClickListener.onAvatarClick();
				}
			}
		});
	}
	
	/**
	 * Points the shared options at the avatar icon view, sets the URL, then hands the options to
	 * ImageDisplayer2.display. Nothing is loaded if the avatar cell returns no icon view.
	 */
	public void setAuthorAvatar(String authorAvatar) {
		if (null != mOperateAvatar.getIconImageView()) {
			mDisplayConfig.view = mOperateAvatar.getIconImageView();
			ImageDisplayer2.display(mDisplayConfig.setUrl(authorAvatar));
		}
	}

	/**
	 * Marks the whole like cell selected or not and leaves the counter text untouched.
	 */
	public void setLike(boolean flag) {
		mOperateLike.setSelected(flag);
	}

	/**
	 * Negative sizes show as "0": setLikeCount(-2) sets the title to "0", while setLikeCount(12)
	 * sets it to "12".
	 */
	public void setLikeCount(int size) {
		mOperateLike.setTitle("" + (size < 0 ? 0 : size));
	}

	public void setCommentCount(int size) {
		mOperateComment.setTitle("" + (size < 0 ? 0 : size));
	}

	public void setOnOperateBarItemClickListener(OperateTabItemClickListener operateTabItemClickListener) {
		this.mOperateTabItemClickListener = operateTabItemClickListener;
	}

}
