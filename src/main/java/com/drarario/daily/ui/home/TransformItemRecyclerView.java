/*
 * Shows one post as a tile whose image box is half the screen width, less a padding dimension, and
 * keeps the image's aspect ratio. applyItemTransformTo fills the title-or-excerpt, the read and
 * like counts and the type label. It then works out the pixel size of the image box and stores it
 * in fields. onAttachedToWindow reuses that size and mPost to load the image again when the view
 * is attached, unless binder mode or an inner list view cuts it short. A null transform or post
 * leaves everything as it was.
 */
package com.drarario.daily.ui.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.Transform;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.ScreenUtil;
import com.drarario.daily.util.StringUtils;
import com.drarario.xiaozu.R;

public class TransformItemRecyclerView extends TransformItemView {

	private static final String TAG = "PostItemVideoView";

	/**
	 * Last post applied; onAttachedToWindow and the play-button handler read it. It stays null
	 * until the first non-null post arrives.
	 */
	private Post mPost;

	private SimpleDraweeView mTopicImg;
	private ImageView mVideoPlay;

	private TextView mExcerptTextView;
	private TextView mReadCountTextView;
	private TextView mLikedCountTextView;

	private ViewGroup mImageBox;

	/**
	 * Pixel size of the image box, set in applyItemTransformTo and reused by onAttachedToWindow so
	 * the image reloads at the same size.
	 */
	private int imageWidth;
	private int imageHeight;

	private boolean mInit = false;
	/**
	 * Height-to-width ratio of the post image; -1 until a post has been applied.
	 */
	private float mScale = -1;
	
	private TextView mStickTopView;
	private TextView mTypeTextView;

	public TransformItemRecyclerView(Context context) {
		super(context);
	}

	public TransformItemRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TransformItemRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// In binder mode, or inside an inner list view, attaching does not reload the image.
		if (mItemViewBinder) {
			Logger.debug(TAG, "onAttachedToWindow.return ItemViewBinder: " + mItemViewBinder);
			return;
		}
		if(isItemViewInnerListView()) {
			return;
		}
		// If the view is attached before any post is applied, mPost is null and the exception is
		// caught here, so only a debug line is logged.
		try {
			displayItemImage(mPost.imageMedium, mTopicImg, imageWidth, imageHeight);
			String tag = getClass().getSimpleName();
			Logger.debug(tag, "onAttachedToWindow set image completed.");
		} catch (Exception e) {
			String tag = getClass().getSimpleName();
			Logger.debug(tag, "onAttachedToWindow exception occurred.");
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected View initView() {
		View itemView = LayoutInflater.from(mContext).inflate(R.layout.view_item_transform_recycler, null, false);
		mStickTopView = (TextView) itemView.findViewById(R.id.stick_top);
		mTopicImg = (SimpleDraweeView) itemView.findViewById(com.yy.huanjulib.R.id.image);
		mVideoPlay = (ImageView) itemView.findViewById(R.id.post_list_video_play);
		mImageBox = (ViewGroup) itemView.findViewById(R.id.image_box);
		mExcerptTextView = (TextView) itemView.findViewById(R.id.excerpt);
		mReadCountTextView = (TextView) itemView.findViewById(R.id.post_read_count);
		mLikedCountTextView = (TextView) itemView.findViewById(R.id.post_liked_count);
		mTypeTextView = (TextView) itemView.findViewById(R.id.post_type);
		return itemView;
	}
	
	@Override
	protected void destroyView() {
		
	}

	@Override
	public void setData(Transform transform) {
		applyItemTransformTo(transform);
	}

	@Override
	public void applyItemTransformTo(Transform transform) {
		// A null transform, or one without a post, skips the whole body, and the views keep their
		// previous content.
		Post post = (transform == null ? null : transform.post);
		if (post != null) {
			mPost = post;
			mStickTopView.setVisibility(View.GONE);
			// The title is shown if it is not blank; otherwise the excerpt is shown, and the view
			// is hidden when both are blank.
			String excerpt = post.title;
			if (StringUtils.isBlank(excerpt)) {
				excerpt = post.excerpt;
			}
			mExcerptTextView.setText(excerpt);
			mExcerptTextView.setVisibility(StringUtils.isBlank(excerpt) ? View.GONE : View.VISIBLE);
			mReadCountTextView.setText(getReadCount(post.readCnt));
			
			// likeCnt is turned into text before it is put into the resource pattern.
			String liked = String.format(getContext().getString(R.string.s_post_liked_count), "" + post.likeCnt);
			mLikedCountTextView.setText(liked);
			mTypeTextView.setText(typeLable(post));
			mTypeTextView.setVisibility(typeEnable(post) ? View.VISIBLE : View.GONE);
			
			// Missing or non-positive dimensions fall back to 1x1, so the box becomes square.
			// Example: a 600 wide, 800 high image gives a scale of 1.333. With a 1080 px screen
			// and 40 px padding, the width is (1080-40)/2 = 520 and the height is (int)(520*1.333)
			// = 693.
			boolean valid = post.imageHeight > 0 && post.imageWidth > 0;
			int imageWidth = valid ? post.imageWidth : 1;
			int imageHeight = valid ? post.imageHeight : 1;
			mScale = ((float) imageHeight) / imageWidth;

			int dimenRecyclerPadding = (int) getResources().getDimension(R.dimen.dimen_recycler_padding);
			// These locals have the same names as the fields, so the fields must be written
			// through this.
			this.imageWidth = (ScreenUtil.getScreenWidth(mContext) - dimenRecyclerPadding) /2;
			this.imageHeight = (int) (this.imageWidth * mScale);
			
			ViewGroup.LayoutParams layoutParams = mImageBox.getLayoutParams();
			layoutParams.width = this.imageWidth;
			layoutParams.height = this.imageHeight;
			mImageBox.setLayoutParams(layoutParams);
			Logger.debug("scale", "params image: h*w = " + imageHeight + "*" + imageWidth);

			displayItemImage(mPost.imageMedium, mTopicImg, this.imageWidth, this.imageHeight);
			mVideoPlay.setVisibility(View.GONE);
			// The listener is replaced on every bind and reads mPost when clicked. It only opens
			// the web view if metaExtra exists and enableChange() is true.
			mVideoPlay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mPost == null || mPost == null || mPost.metaExtra == null || !mPost.metaExtra.enableChange()) {
						return;
					}
					String url = mPost.metaExtra.directUrl;
					String title = mContext.getString(R.string.s_ui_title_post_detail);
					UIHelper.openWebViewPost(getContext(), mPost, url, title, true);
				}
			});
		}
	}
	
	/**
	 * True only for the types video, gif or album, in any letter case. A null or empty type, or
	 * any other value, gives false and hides the label.
	 */
	public boolean typeEnable(Post post) {
		boolean typeVideo = "video".equalsIgnoreCase(post.type);
		boolean typeGif = "gif".equalsIgnoreCase(post.type);
		boolean typeAlbum = "album".equalsIgnoreCase(post.type);
		return !TextUtils.isEmpty(post.type) && (typeVideo || typeGif || typeAlbum);
	}
	
	/**
	 * Any type other than video, gif or album, including null, gets the article label.
	 */
	public String typeLable(Post post) {
		String labelString = getContext().getString(R.string.s_post_type_article);
		if ("video".equalsIgnoreCase(post.type)) {
			labelString = getContext().getString(R.string.s_post_type_video);
		} else if ("gif".equalsIgnoreCase(post.type)) {
			labelString = getContext().getString(R.string.s_post_type_gif);
		} else if ("album".equalsIgnoreCase(post.type)) {
			labelString = getContext().getString(R.string.s_post_type_album);
		}
		return labelString;
	}
	
	/**
	 * Read state is not shown on this tile, so this does nothing.
	 */
	@Override
	public void setBeenRead(boolean beenRead) {
	}

}
