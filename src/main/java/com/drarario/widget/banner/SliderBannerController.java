/*
 * Drives a SliderBanner with a pager adapter that repeats the banner list across a near-endless
 * page range. showData hands the payload's list and size to the adapter and refreshes it. It then
 * sets the dot count to the real banner count and starts playback. release stops playback and
 * drops the banner reference.
 */
package com.drarario.widget.banner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.BannersResult;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.util.ScreenUtil3;
import com.yy.huanju.R;

import java.util.ArrayList;

public final class SliderBannerController {
	private SliderBanner banner;
	private DotView dotView;
	/**
	 * Taken as 9.6/16 of the screen width when the class loads, for example 1080 wide gives 1080 /
	 * 16 * 9.6 = 648.
	 */
	public static final int IMAGE_HEIGHT = (int) ((float)ScreenUtil3.screenWidth * 1 / 16 * 9.6f);

	private SliderPagerAdapter adapter = new SliderPagerAdapter();
	/**
	 * Attaching this to each page makes the page clickable, while the listener itself does
	 * nothing.
	 */
	private View.OnClickListener emptyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
		}
	};

	private SliderBannerController(SliderBanner banner) {
		this.dotView = (DotView) banner.findViewById(R.id.slider_banner_indicator);
		this.banner = banner;
		banner.setAdapter(adapter);
	}
	
	/**
	 * 填充banner数据
	 * @param bannerPayload
	 */
	private void showData(BannersResult bannerPayload) {
		if (bannerPayload != null && bannerPayload.data != null) {
			BannersResult.BannerPayload content = bannerPayload.data;
			// The adapter keeps the payload's own list, not a copy.
			adapter.setBanners(content.banners, content.size);
			adapter.notifyDataSetChanged();

			// The dots match the real banner count, not the adapter's page count.
			banner.setDotNum(content.banners.size());
			banner.beginPlay();
		}
	}

	private void release() {
		if (banner != null) {
			banner.beginStop();
			banner = null;
		}
	}

	@SuppressWarnings("WeakerAccess")
	final class SliderPagerAdapter extends BannerPagerAdapter {
		ArrayList<BannersResult.Banner> banners;
		BannersResult.Size size;

		public final void setBanners(ArrayList<BannersResult.Banner> banners, BannersResult.Size size) {
			this.banners = banners;
			this.size = size;
		}

		@Override
		public int getCount() {
			if (banners == null) {
				return 0;
			} else {
				// Any non-null list, even an empty one, reports Integer.MAX_VALUE pages, so the
				// pager scrolls almost without end while getPositionForIndicator wraps each page
				// onto a banner.
				return Integer.MAX_VALUE;
			}
		}

		private BannersResult.Banner getBannerAt(int index) {
			if (banners == null) {
				return null;
			} else {
				return banners.get(getPositionForIndicator(index));
			}
		}

		@Override
		public int getPositionForIndicator(int position) {
			if (banners == null || banners.size() == 0) {
				return 0;
			} else {
				// Wraps a page position onto the list, for example 3 banners and position 7 give
				// index 1.
				return position % banners.size();
			}
		}

		@Override
		public View getView(LayoutInflater inflater, int position) {
			// It is inflated with no parent, so the root may carry no layout params, and the size
			// is then applied only when params exist.
			View root = inflater.inflate(com.drarario.xiaozu.R.layout.view_slider_banner_item, null);
			ViewGroup.LayoutParams params = root.getLayoutParams();
			if (params != null) {
				params.width = size.width;
				params.height = size.height;
			}

			BannersResult.Banner banner = banners != null ? banners.get(getPositionForIndicator(position)) : null;
			SimpleDraweeView imageView = (SimpleDraweeView) root.findViewById(com.drarario.xiaozu.R.id.slider_banner_item_image);
			imageView.setAdjustViewBounds(false);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageDisplayer2.DisplayOptions displayerOptions =  ImageDisplayer2.newOptions();
			displayerOptions.view = imageView;
			// Loads the banner image URL into the drawee view through ImageDisplayer2.
			ImageDisplayer2.display(displayerOptions.setUrl(banner.image));

			TextView titleText = (TextView) root.findViewById(com.drarario.xiaozu.R.id.slider_banner_item_title);
			titleText.setText(banner.title);

			// The banner is stored as the view's tag, so code holding the page view can read which
			// banner it shows.
			root.setTag(banner);
			root.setOnClickListener(emptyClickListener);
			return root;
		}
	}
}
