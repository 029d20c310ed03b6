/*
 * Renders a feed item for an inserted image advertisement: a header with avatar, ad-type label
 * plus author name, promotion text and rating, and a body with title, excerpt and a 16:9 image
 * box. initView and onCreateItemHeaderView inflate the two layouts and look up the child views.
 * initUILayoutParams sizes the image box from the available width. setData hands the transform to
 * applyItemTransformTo, which fills the views from the advertisement. onAttachedToWindow reloads
 * the avatar and image from the last bound advertisement unless a binder is set or the item sits
 * inside an inner list.
 */
package com.drarario.daily.ui.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.InsertAd;
import com.drarario.daily.api.model.InsertAdvertisement;
import com.drarario.daily.api.model.InsertTransform;
import com.drarario.daily.api.model.Transform;
import com.drarario.daily.logic.ad.AdManager;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.StringUtils;
import com.yy.huanjulib.R;

public class TransformItemInsertAdImagesView extends TransformItemView {

	private static final String TAG = TransformItemInsertAdImagesView.class
			.getSimpleName();

	private ViewGroup mImageBox;
	private SimpleDraweeView mTopicImg;
	private TextView mCreateTime;

	/**
	 * Last advertisement bound by applyItemTransformTo; onAttachedToWindow reads it again, and it
	 * stays null until the first image-ad bind.
	 */
	private InsertAdvertisement mInsertAdvertisement;
	/**
	 * 默认的宽高
	 */
	private int imageWidth;
	/**
	 * Both sizes stay 0 until initUILayoutParams sets them, so an image displayed before then is
	 * passed 0 by 0.
	 */
	private int imageHeight;

	private RatingBar mAdRatingBar;
	private TextView mExcerptTextView;
	private TextView titleTextView;
	private TextView userNameTextView;
	private TextView userLevelTv;
	private SimpleDraweeView avatarImageView;
	/**
	 * One options object is reused for every avatar load; each load sets its view and URL first,
	 * while source, placeholder and error image are fixed in the constructors.
	 */
	private ImageDisplayer2.DisplayOptions mAvatarConfig = ImageDisplayer2.newOptions();

	private boolean mInit = false;
	private float mScale = -1;

	/**
	 * All three constructors apply the same avatar options and zero image size, so a change here
	 * must be repeated in the other two.
	 */
	public TransformItemInsertAdImagesView(Context context) {
		super(context);

		mAvatarConfig.source = TAG;
		mAvatarConfig.placeholderRes = R.drawable.transparent;
		mAvatarConfig.errorRes = com.drarario.xiaozu.R.drawable.avatar_default_76;

		imageWidth = 0;
		imageHeight = 0;
	}

	public TransformItemInsertAdImagesView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mAvatarConfig.source = TAG;
		mAvatarConfig.placeholderRes = R.drawable.transparent;
		mAvatarConfig.errorRes = com.drarario.xiaozu.R.drawable.avatar_default_76;

		imageWidth = 0;
		imageHeight = 0;
	}

	public TransformItemInsertAdImagesView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		mAvatarConfig.source = TAG;
		mAvatarConfig.placeholderRes = R.drawable.transparent;
		mAvatarConfig.errorRes = com.drarario.xiaozu.R.drawable.avatar_default_76;

		imageWidth = 0;
		imageHeight = 0;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// When mItemViewBinder is set, or the item is inside an inner list, the images stay as
		// applyItemTransformTo left them.
		if (mItemViewBinder) {
			Logger.debug(TAG, "onAttachedToWindow.return ItemViewBinder: "
					+ mItemViewBinder);
			return;
		}

		if (isItemViewInnerListView())
			return;

		// Before any image-ad bind mInsertAdvertisement is null and the field access throws
		// NullPointerException; the catch only logs, so attaching an unbound view changes nothing.
		try {
			/* 设置图片 */
			mAvatarConfig.view = avatarImageView;
			ImageDisplayer2.display(mAvatarConfig.setUrl(mInsertAdvertisement.authorAvatar));
			displayItemImage(mInsertAdvertisement.image, mTopicImg,
					imageWidth, imageHeight);
			Logger.info(this.getClass().getSimpleName(),
					"onAttachedToWindow set image completed.");
		} catch (Exception e) {
			Logger.info(this.getClass().getSimpleName(),
					"onAttachedToWindow exception occurred.");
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
	protected int getUIMarginOrientation() {
		return 1;
	}

	@Override
	public void setData(Transform transform) {
		super.setData(transform);
		applyItemTransformTo(transform);
		// Content is bound first, then the bottom line is turned off for this item type.
		applyItemViewBottomLine(false);
	}

	@Override
	public void applyItemTransformTo(Transform transform) {
		InsertTransform insertTransform = transform == null ? null
				: transform.insertTransform;
		// Without an insert, or when it is not an image ad, every view keeps what it had,
		// including content from an earlier bind.
		if (null == insertTransform || !insertTransform.isAdImages()) {
			return;
		} else {
			// The cast assumes an image-ad insert is an InsertAd; any other class would throw
			// ClassCastException here.
			mInsertAdvertisement = ((InsertAd) insertTransform).advertisement;
			String type = AdManager.getTieziAdType();
			// The label from AdManager is joined straight onto the author name with no separator.
			this.userNameTextView.setText(type
					+ mInsertAdvertisement.authorName);
			this.mCreateTime.setText(mInsertAdvertisement.tuiguang);
			this.mAdRatingBar.setRating(mInsertAdvertisement.starIndex);
			mAvatarConfig.view = avatarImageView;
			ImageDisplayer2.display(mAvatarConfig.setUrl(mInsertAdvertisement.authorAvatar));
			// An empty title is written as an empty string and the view is hidden, so a reused
			// view shows no stale title.
			this.titleTextView
					.setText(!TextUtils.isEmpty(mInsertAdvertisement.title) ? mInsertAdvertisement.title
							: "");
			this.titleTextView.setVisibility(TextUtils
					.isEmpty(mInsertAdvertisement.title) ? View.GONE
					: View.VISIBLE);

			String excerpt = mInsertAdvertisement.excerpt;
			mExcerptTextView.setText(excerpt);
			mExcerptTextView.setVisibility(StringUtils.isBlank(excerpt) ? View.GONE : View.VISIBLE);

			String image = mInsertAdvertisement.image;
			// The image is requested even when the URL is empty; only the box visibility depends
			// on it.
			displayItemImage(mInsertAdvertisement.image, mTopicImg, imageWidth,
					imageHeight);
			mImageBox.setVisibility(TextUtils.isEmpty(image) ? View.GONE
					: View.VISIBLE);
		}
	}

	@Override
	public void setBeenRead(boolean beenRead) {
		this.titleTextView.setSelected(beenRead);
	}

	@Override
	public void initUILayoutParams() {
		super.initUILayoutParams();

		mScale = (float) 9 / 16;
		int availableWidth = getUIAvailableMaxWidth();
		imageWidth = availableWidth;
		// With an available width of 1080 px the box becomes 1080 by (int)(1080 × 0.5625) = 607,
		// the cast dropping the .5.
		imageHeight = (int) (availableWidth * mScale);
		Logger.info("scale", "params item: h*w = " + 720 + "*" + 1280);
		// This relies on mImageBox already having layout params from its parent in the inflated
		// layout; a null result would throw here.
		ViewGroup.LayoutParams params = mImageBox.getLayoutParams();
		params.width = imageWidth;
		params.height = imageHeight;
		mImageBox.setLayoutParams(params);

	}

	@Override
	protected View onCreateItemHeaderView() {
		// Inflating with a null root means the layout's root attributes are not turned into layout
		// params; whoever adds this view supplies them.
		View insertAdView = LayoutInflater
				.from(mContext)
				.inflate(com.drarario.xiaozu.R.layout.view_item_transform_insert_ad_above_header,
						null);
		avatarImageView = (SimpleDraweeView) insertAdView
				.findViewById(com.yy.huanju.R.id.avatar);
		userNameTextView = (TextView) insertAdView.findViewById(com.drarario.xiaozu.R.id.user_name);
		mCreateTime = (TextView) insertAdView.findViewById(com.drarario.xiaozu.R.id.createTime);
		userLevelTv = (TextView) insertAdView.findViewById(com.drarario.xiaozu.R.id.user_level);
		return insertAdView;
	}

	@Override
	protected View initView() {
		View itemView = LayoutInflater.from(mContext).inflate(
				com.drarario.xiaozu.R.layout.view_item_transform_insert_ad_images, null, false);

		titleTextView = (TextView) itemView.findViewById(com.drarario.xiaozu.R.id.post_list_title);
		mTopicImg = (SimpleDraweeView) itemView.findViewById(R.id.image);
		mAdRatingBar = (RatingBar) itemView.findViewById(com.drarario.xiaozu.R.id.ad_index_rating_bar);
		mImageBox = (ViewGroup) itemView.findViewById(com.drarario.xiaozu.R.id.image_box);
		mExcerptTextView = (TextView) itemView.findViewById(com.drarario.xiaozu.R.id.excerpt);

		// 设置底部的"分割线"
		applyItemDivider(itemView.findViewById(com.drarario.xiaozu.R.id.item_view_divider), true);
		// userLevelTv is assigned in onCreateItemHeaderView, so this line needs that method to
		// have run before initView.
		userLevelTv.setVisibility(View.GONE);
		return itemView;
	}
}
