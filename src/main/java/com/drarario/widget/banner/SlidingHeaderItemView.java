/*
 * Displays one banner as a cover image with a title inside a RelativeLayout. The constructors
 * inflate the layout and find both views; setData then sizes the cover to the given Size and loads
 * the banner image through one display-options object kept by the item, with a default cover used
 * as placeholder and on error.
 */
package com.drarario.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.BannersResult;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.yy.huanju.R;

public class SlidingHeaderItemView extends RelativeLayout {
	private static final String TAG = "SlidingHeaderItemView";

	private SimpleDraweeView coverImageView;
	private TextView titleTextView;

	private BannersResult.Size mSize = null;
	/**
	 * One options object serves every setData call; its target view and URL are overwritten each
	 * time.
	 */
	protected ImageDisplayer2.DisplayOptions mDisplayConfig = ImageDisplayer2.newOptions();

	{
		// The instance initializer runs before any constructor body, so the options are ready
		// before initView.
		mDisplayConfig.source = TAG;
		mDisplayConfig.placeholderRes = R.drawable.cover_default_120;
		mDisplayConfig.errorRes = R.drawable.cover_default_120;
	}

	public SlidingHeaderItemView(Context context) {
		super(context);
		initView();
	}

	public SlidingHeaderItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public SlidingHeaderItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * A null banner leaves the item as it was; with a non-null banner the size must be non-null,
	 * since its width and height go straight into the cover's layout params.
	 */
	public void setData(BannersResult.Banner banner, BannersResult.Size size) {
		if (banner != null) {
			mSize = size;
			titleTextView.setText(banner.title);
			
			ViewGroup.LayoutParams layoutParams = coverImageView.getLayoutParams();
			layoutParams.width = mSize.width;
			layoutParams.height = mSize.height;
			coverImageView.setLayoutParams(layoutParams);
			mDisplayConfig.view = coverImageView;
			ImageDisplayer2.display(mDisplayConfig.setUrl(banner.image));
		}
	}

	protected void initView() {
		// Layout and ids come from com.drarario.xiaozu.R, while the placeholder drawables come
		// from the other imported R class.
		View view = LayoutInflater.from(getContext()).inflate(com.drarario.xiaozu.R.layout.view_item_header_sliding_focus, this, true);

		titleTextView = (TextView) view.findViewById(com.drarario.xiaozu.R.id.focus_title);
		coverImageView = (SimpleDraweeView) view.findViewById(com.drarario.xiaozu.R.id.focus_iv);

	}

}
