/*
 * Abstract RelativeLayout base for topic list rows. It holds the current TopicTransform, the UI
 * type, the subscribe source, the click listener and one reusable image-display options object.
 * Subclasses inflate their own layouts and implement applyItemTransformTo, usually calling it from
 * an overridden setData after this class stores the transform. Shared helpers compute usable
 * width, format counts with a K suffix, detect a ListView parent and display images. Several hooks
 * are empty so that rows can override only what they need.
 */
package com.drarario.daily.topic;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.TopicTransform;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.ScreenUtil;
import com.yy.huanju.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public abstract class TopicTransformItemView extends RelativeLayout {
	
	/**
	 * Callbacks the rows use to report taps, each with the row's transform and UI type where the
	 * method takes them.
	 */
	public interface OnItemViewClickListener {
		public void onItemClick(android.view.View view,TopicTransform transformItem, String uiType);
		public void onFocusClick(View view,ImageView zhiding, TopicTransform transformItem, String uiType);
		public void onDefaultClick();
		public void onZhiDingClick(View view,TopicTransform transformItem, String uiType);
		public void onDismiss();
		public void onMoreOperationClick(View view,TopicTransform transformItem, String uiType);
		public void onItemViewClick(View view, View subView, TopicTransform transformItem, String uiType);
	}
	
	protected TopicTransform mTransform;
	protected OnItemViewClickListener mOnItemViewClickListener;
	protected String mUIType;
	protected String mSubsFrom;
	/**
	 * One options object per row, reused by every image request that row makes, so fields set for
	 * one request stay set for later ones.
	 */
	protected ImageDisplayer2.DisplayOptions mDisplayConfig = ImageDisplayer2.newOptions();
	private String mItemParentViewName = "";
	private DecimalFormat mReadFormat = new DecimalFormat("#");
	protected boolean mUnInterestReportEnable = false;

	{
		// tag image requests with the concrete item view class
		mDisplayConfig.source = getClass().getSimpleName();
	}

	public TopicTransformItemView(Context context) {
		super(context);
	}
	
	public TopicTransformItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TopicTransformItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void updateOperateItemBar(Post post){}
	
	protected String getUIType () {
		return mUIType;
	}
	
	/**
	 * Example: a 1080 px screen with a 32 px side padding gives 1080 - 64 = 1016 for non-video
	 * rows, while VIDEO rows get the full 1080.
	 */
	protected int getUIAvailableMaxWidth() {
		int wdith = ScreenUtil.getScreenWidth(getContext());
		
		if (isUITypeVideo()) {
			return wdith;
		} else {
			wdith -= (2 * getResources().getDimensionPixelSize(R.dimen.dimen_ui_main_padding_LR));
		}
		return wdith;
	}
	
	protected boolean isUITypeVideo() {
		// The comparison ignores case, so "video" also counts.
		return !TextUtils.isEmpty(mUIType) && "VIDEO".equalsIgnoreCase(mUIType);
	}
	
	/**
	 * Examples: 0 or a negative count gives "0", 9999 gives "9999", 12345 gives 12.345 and then
	 * "12K", and 100000 or more gives "99K+". The rounding mode is set on the shared formatter
	 * after the format call, so it governs later calls. The first K-range call uses
	 * DecimalFormat's default half-even mode.
	 */
	protected String getReadCount(int count) {
		String ret;
		if(count > 0) {
			if (count < 10000) {
				ret = count + "";
			} else if(count >= 10000 && count < 100000){
				ret = mReadFormat.format(count / 1000.0f) + "K";
				mReadFormat.setRoundingMode(RoundingMode.HALF_UP);
			} else {
				ret = "99K+";
			}
		} else {
			ret = "0";
		}
		
		return String.format(getContext().getString(com.drarario.xiaozu.R.string.s_post_read_count), ret);
	}
	
	/**
	 * Applies the same thresholds, K suffix and read-count string resource as getReadCount, but to
	 * a long.
	 */
	protected String getExpireTime(long time) {
		String ret;
		if(time > 0) {
			if (time < 10000) {
				ret = time + "";
			} else if(time >= 10000 && time < 100000){
				ret = mReadFormat.format(time / 1000.0f) + "K";
				mReadFormat.setRoundingMode(RoundingMode.HALF_UP);
			} else {
				ret = "99K+";
			}
		} else {
			ret = "0";
		}
		
		return String.format(getContext().getString(com.drarario.xiaozu.R.string.s_post_read_count), ret);
	}
	
	
	
	public void setFollowVisible(boolean visible) {
		
	}
	
	public void applyItemDivider(View v, boolean visible) {
		if(v != null){
			v.setVisibility(visible ? VISIBLE : GONE);
		}
	}
	
	public void setRankNumIsVisible(boolean isVisible) {
		
	}

	/**
	 * Only records the transform. Subclasses override it to also call applyItemTransformTo.
	 */
	public void setData(TopicTransform transform) {
		mTransform = transform;
	}
	
	public void initUILayoutParams() {
		
	}

	public abstract void applyItemTransformTo(TopicTransform transform);

	public void setUIType(String uiType) {
		mUIType = uiType;
	}
	public void setSubscribeFrom(String from) {
		mSubsFrom = from;
	}

	public void setUnInterestReportEnable(boolean enable) {
		this.mUnInterestReportEnable = enable;
	}

	/**
	 * The result is cached once a ListView parent is seen, so later calls return true even after
	 * the view moves elsewhere. While the cache is empty the parent is checked on every call.
	 */
	protected boolean isItemViewInnerListView() {
		if (TextUtils.isEmpty(mItemParentViewName)) {
			boolean inner = getParent() != null && getParent() instanceof ListView;
			if (inner) {
				Logger.debug(getClass().getSimpleName(), "onAttachedToWindow.isItemViewInnerListView set to listview.");
				mItemParentViewName = "ListView";
			}
		}
		return "ListView".equalsIgnoreCase(mItemParentViewName);
	}

	/**
	 * Sets preload, the placeholder and the error drawable on the shared options before setUrl.
	 * The requested width and height go on the returned options, and a null image view makes the
	 * call do nothing.
	 */
	public void displayItemImage(String url, SimpleDraweeView imageView, int w, int h) {
		if (imageView == null) {
			return;
		}
		mDisplayConfig.view = imageView;
		mDisplayConfig.preload = true;
		mDisplayConfig.placeholderRes = placeholderImage();
		mDisplayConfig.errorRes = errorImage();
		ImageDisplayer2.DisplayOptions displayOptions = mDisplayConfig.setUrl(url);
		displayOptions.width = w;
		displayOptions.height = h;
		ImageDisplayer2.display(displayOptions);
	}

	public void setOnItemViewClickListener(OnItemViewClickListener lsn) {
		this.mOnItemViewClickListener = lsn;
	}

	/**
	 * Subclasses can override this and errorImage to change the drawables that displayItemImage
	 * uses.
	 */
	protected int placeholderImage() {
		return R.drawable.ic_loading_post;
	}

	protected int errorImage () {
		return R.drawable.ic_loading_post;
	}
	
	public void setBeenRead(boolean beenread) {
		
	}
	
	public void isMeFollow(boolean isMe){
		
	}
	
}
