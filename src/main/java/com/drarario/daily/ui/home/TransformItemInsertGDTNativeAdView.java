/*
 * Renders a feed item for a NativeADDataRef native ad: the header shows its icon and an ad-type
 * label joined to the ad title, and the body shows its description, app score and a 16:9 image. It
 * follows the image-ad item: initView and onCreateItemHeaderView inflate and look up views,
 * initUILayoutParams sizes the image box, setData runs applyItemTransformTo, and
 * onAttachedToWindow reloads both images from the last bound ad. Each bind also reports the ad's
 * exposure against the item container.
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
import com.drarario.daily.api.model.InsertTransform;
import com.drarario.daily.api.model.Transform;
import com.drarario.daily.logic.ad.AdManager;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.StringUtils;
import com.drarario.xiaozu.R;
import com.qq.e.ads.nativ.NativeADDataRef;

public class TransformItemInsertGDTNativeAdView extends TransformItemView {

	private static final String TAG = TransformItemInsertGDTNativeAdView.class.getSimpleName();

	private ViewGroup mImageBox;
	private SimpleDraweeView mTopicImg;
	private TextView mCreateTime;

	/**
	 * Set by each GDT bind and read by onAttachedToWindow; null before the first bind.
	 */
	private NativeADDataRef mInsertAdItem;
	/**
	 * 默认的宽高
	 */
	private int imageWidth;
	/**
	 * Both sizes stay 0 until initUILayoutParams runs, and images requested earlier are passed 0
	 * by 0.
	 */
	private int imageHeight;

	private RatingBar mAdRatingBar;
	private TextView mExcerptTextView;
	private TextView titleTextView;
	private TextView userNameTextView;
	private TextView userLevelTv;
	private SimpleDraweeView avatarImageView;

	private boolean mInit = false;
	private float mScale = -1;

	public TransformItemInsertGDTNativeAdView(Context context) {
		super(context);

		imageWidth = 0;
		imageHeight = 0;
	}

	public TransformItemInsertGDTNativeAdView(Context context, AttributeSet attrs) {
		super(context, attrs);

		imageWidth = 0;
		imageHeight = 0;
	}

	public TransformItemInsertGDTNativeAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		imageWidth = 0;
		imageHeight = 0;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A set mItemViewBinder, or an inner-list item, keeps the images from the last bind.
		if (mItemViewBinder) {
			Logger.debug(TAG, "onAttachedToWindow.return ItemViewBinder: " + mItemViewBinder);
			return;
		}
		if (isItemViewInnerListView())
			return;
		// With no ad bound mInsertAdItem is null, the call throws NullPointerException, and the
		// catch only logs it.
		try {
			/* 设置图片 */
			displayItemImage(mInsertAdItem.getIconUrl(), avatarImageView, 0, 0);
			displayItemImage(mInsertAdItem.getImgUrl(), mTopicImg, imageWidth, imageHeight);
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
		applyItemViewBottomLine(false);
	}

	@Override
	public void applyItemTransformTo(Transform transform) {
		InsertTransform insertTransform = transform == null ? null
				: transform.insertTransform;
		// Only inserts whose isAdGDT is true are bound; any other leaves the views untouched.
		if (null == insertTransform || !insertTransform.isAdGDT()) {
			return;
		} else {
			InsertAd insertAdGDT = ((InsertAd) insertTransform);
			mInsertAdItem = insertAdGDT.advertisementNativeAd;
			String type = AdManager.getGdtAdType();
			// The ad-type label is joined straight onto the ad title, which stands in the
			// user-name slot.
			userNameTextView.setText(type	+ mInsertAdItem.getTitle());
			// A score of zero or less clears the bar's rating, including one left from an
			// earlier bind.
			if (mInsertAdItem.getAPPScore() > 0) {
				 mAdRatingBar.setRating(mInsertAdItem.getAPPScore());
			} else {
				 mAdRatingBar.setRating(0);
			}
			// The icon is passed a 0 by 0 size, unlike the body image.
			displayItemImage(mInsertAdItem.getIconUrl(), avatarImageView, 0, 0);
			String desc = mInsertAdItem.getDesc();
			// The description, not the ad title, fills the title view, which is hidden when the
			// description is blank.
			titleTextView.setText(desc);
			titleTextView.setVisibility(StringUtils.isBlank(desc) ? View.GONE
					: View.VISIBLE);
			// The excerpt view is always hidden for this ad type.
			mExcerptTextView.setVisibility(View.GONE);
			String imageUrl  = mInsertAdItem.getImgUrl();
			displayItemImage(mInsertAdItem.getImgUrl(), mTopicImg, imageWidth, imageHeight);
			// Only visibility depends on the URL; the image request above goes out even when it is
			// empty.
			mImageBox.setVisibility(TextUtils.isEmpty(imageUrl) ? View.GONE : View.VISIBLE);
			// Exposure is reported on every call that binds a GDT ad, passing mItemViewContainer
			// from the base class.
			mInsertAdItem.onExposured(mItemViewContainer);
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
		// An available width of 720 px gives 720 × 0.5625 = 405 px of height.
		imageHeight = (int) (availableWidth * mScale);
		Logger.info("scale", "params item: h*w = " + 720 + "*" + 1280);
		ViewGroup.LayoutParams params = mImageBox.getLayoutParams();
		params.width = imageWidth;
		params.height = imageHeight;
		mImageBox.setLayoutParams(params);

	}

	@Override
	protected View onCreateItemHeaderView() {
		View insertAdView = LayoutInflater
				.from(mContext)
				.inflate(R.layout.view_item_transform_insert_ad_above_header,
						null);
		// userLevelTv, hidden in initView, is assigned here, so this method must run before
		// initView.
		avatarImageView = (SimpleDraweeView) insertAdView .findViewById(com.yy.huanju.R.id.avatar);
		userNameTextView = (TextView) insertAdView.findViewById(R.id.user_name);
		mCreateTime = (TextView) insertAdView.findViewById(R.id.createTime);
		userLevelTv = (TextView) insertAdView.findViewById(R.id.user_level);
		return insertAdView;
	}

	@Override
	protected View initView() {
		View itemView = LayoutInflater.from(mContext).inflate(
				R.layout.view_item_transform_insert_ad_gdt_nativead, null, false);

		titleTextView = (TextView) itemView.findViewById(R.id.post_list_title);
		mTopicImg = (SimpleDraweeView) itemView.findViewById(com.yy.huanjulib.R.id.image);
		mAdRatingBar = (RatingBar) itemView.findViewById(R.id.ad_index_rating_bar);
		mImageBox = (ViewGroup) itemView.findViewById(R.id.image_box);
		mExcerptTextView = (TextView) itemView.findViewById(R.id.excerpt);

		// 设置底部的"分割线"
		applyItemDivider(itemView.findViewById(R.id.item_view_divider), true);
		userLevelTv.setVisibility(View.GONE);
		return itemView;
	}
}
