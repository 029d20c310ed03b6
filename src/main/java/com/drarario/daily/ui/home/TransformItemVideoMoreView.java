/*
 * Binds a post to a compact list row: stick-top mark, title with read styling, 4:3 cover, like and
 * play counts, duration, and a play button for music posts. setData calls applyItemTransformTo
 * directly, then turns bottom spacing off and the bottom line on. The post is kept in mPost so
 * onAttachedToWindow can reload the cover and the play button can open the post later.
 * TransformItemVideoMoreContainer creates and binds rows of this type.
 */
package com.drarario.daily.ui.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.Transform;
import com.drarario.daily.logic.transform.postmark.PostMarkCache;
import com.drarario.daily.ui.ViewUtils;
import com.drarario.daily.util.Logger;
import com.drarario.xiaozu.R;

public class TransformItemVideoMoreView extends TransformItemView {

	private static final String TAG = TransformItemVideoMoreView.class.getSimpleName();
	
	private SimpleDraweeView coverImageView;
	private ImageView mVideoPlay;
	private TextView titleTextView;
	private TextView operateTagTextView;
	private TextView createTimeTextView;
	private ImageView mMarkStickTop; // 固顶
	private TextView mDurationTextView;
	private TextView mReadCountTextView;
	private TextView mLikeCountTextView;
	private View mReadCountDividerCenter;
	private Post mPost; // Post数据
	/**
	 * Starts as "article" and is overwritten by the type of each post that is applied.
	 */
	private String postType = "article";
	
	public TransformItemVideoMoreView(Context context) {
		super(context);
	}

	public TransformItemVideoMoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TransformItemVideoMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mItemViewBinder) {
			Logger.debug(TAG, "onAttachedToWindow.return ItemViewBinder: " + mItemViewBinder);
			return;
		}
		if (isItemViewInnerListView()) {// 如果嵌套在ListView里, 则return
			return;
		}
		try {
			// Before any post has been applied, mPost is null and the NullPointerException that
			// follows is caught and logged.
			displayItemImage(mPost.image4X3, this.coverImageView, 0, 0); // 设置组件内Post图片
			Logger.debug(getClass().getSimpleName(), "onAttachedToWindow set image completed.");
		} catch (Exception e) {
			Logger.debug(getClass().getSimpleName(), "onAttachedToWindow exception occurred.");
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void destroyView() {

	}

	@Override
	public void setData(Transform transform) {
		// The base setData is not called, so only this class's binding and the spacing and line
		// settings run.
		applyItemTransformTo(transform);
		applyItemViewBottomSpace(false).applyItemViewBottomLine(true);
	}
	
	@Override
	public void setBeenRead(boolean beenRead) {
		// The title's selected state marks the post as already read.
		this.titleTextView.setSelected(beenRead);
	}

	@Override
	public void applyItemTransformTo(Transform transform) {
		// A null Transform or post leaves every view and mPost unchanged.
		Post post = transform == null ? null : transform.post;
		if (post != null) {
			mPost = post;
			this.postType = post.type;
			this.mMarkStickTop.setVisibility(post.isStickTop() ? VISIBLE : GONE);
			this.titleTextView.setText(post.title);
			// The read style is looked up in PostMarkCache by post id on every bind.
			this.setBeenRead(PostMarkCache.getInstance().isMarked(post.id)); // 设置已阅风格
            // 显示封面图
            displayItemImage(mPost.image4X3, this.coverImageView, 0, 0);
            // A null or empty image4X3 hides the cover completely.
            this.coverImageView.setVisibility(TextUtils.isEmpty(post.image4X3) ? View.GONE : View.VISIBLE);
			final Post currentPost = post;
			// The tag and text are reset on each bind, so a rebound row shows no tag left from an
			// earlier post.
			this.operateTagTextView.setTag(null);
			this.operateTagTextView.setText("");
			this.operateTagTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Object tag = operateTagTextView.getTag();
					String key = currentPost.tagId + "#" + currentPost.tagName;
					if (tag != null && key.equalsIgnoreCase((String) tag)) {
						Topic topic = new Topic();
						topic.id = currentPost.tagId;
						UIHelper.openTopicById(ViewUtils.getActivity(v.getContext()), topic, null);
					}
				}
			});
			this.operateTagTextView.setOnClickListener(null);
			String likeCountStr = getResources().getString(R.string.s_post_liked_count);
			// likeCnt is converted to a String before formatting, so 8 becomes "8".
			this.mLikeCountTextView.setText(String.format(likeCountStr, "" + post.likeCnt));
			this.mReadCountTextView.setText(getPlayCount(post.readCnt)); // 设置阅读量
			// The duration shows only when metaExtra exists and holds a non-empty duration.
			// Otherwise the text is cleared and hidden.
			boolean durationUsable = durationUsable(post);
			this.mDurationTextView.setText(durationUsable ? post.metaExtra.duration : "");
			this.mDurationTextView.setVisibility(durationUsable ? View.VISIBLE : View.GONE);
			"article".equalsIgnoreCase(this.postType);
			// Only posts typed "music", in any case, show the play button: "MUSIC" shows it and
			// "video" hides it.
			boolean music = "music".equalsIgnoreCase(this.postType);
			this.mVideoPlay.setVisibility(music ? View.VISIBLE : View.GONE);
			if (music) {
				this.mVideoPlay.setImageResource(R.drawable.ic_post_play);
			} 
			this.mVideoPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mPost != null) {
						// metaExtra.directUrl is passed only when metaExtra exists and
						// enableChange() returns true; otherwise an empty string is passed.
						String clickvideo = mPost == null ? "" : (mPost.metaExtra == null ? "" : (mPost.metaExtra.enableChange() ? mPost.metaExtra.directUrl : ""));
						String title = mContext.getString(R.string.s_ui_title_post_detail);
						UIHelper.openWebViewPost(getContext(), mPost, clickvideo, title, true);
					}
				}
			});
		}
	}

	@Override
	protected View initView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_item_transform_video_more, null, false);

		this.mMarkStickTop = (ImageView) view.findViewById(R.id.post_mark_stick_top);
		this.titleTextView = (TextView) view.findViewById(R.id.post_list_title);
		this.operateTagTextView = (TextView) view.findViewById(R.id.operateTag);
		this.mReadCountDividerCenter = view.findViewById(R.id.tag_divider_center);
		this.mReadCountTextView = (TextView) view.findViewById(R.id.post_read_count);
		this.mLikeCountTextView = (TextView) view.findViewById(R.id.post_like_count);
		this.mDurationTextView = (TextView) view.findViewById(R.id.duration);
		this.createTimeTextView = (TextView) view.findViewById(R.id.create_time);
		this.coverImageView = (SimpleDraweeView) view.findViewById(R.id.post_list_cover);
		this.mVideoPlay = (ImageView) view.findViewById(R.id.post_list_video_play);

		applyItemDivider(view.findViewById(R.id.item_view_divider), true);
		// The create time is always hidden in this row.
		this.createTimeTextView.setVisibility(View.GONE);
		applyItemViewBottomSpace(false).applyItemViewBottomLine(true);
		return view;
	}
	
	private boolean durationUsable(Post post) {
		boolean hasMetaExtra = post != null && post.metaExtra != null;
		String duration = hasMetaExtra ? post.metaExtra.duration : null;
		// True only when metaExtra exists and its duration is non-empty.
		return (!hasMetaExtra || TextUtils.isEmpty(duration)) ? false : true;
	}

}
