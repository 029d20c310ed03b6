package com.drarario.widget.banner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Base PagerAdapter for banner sliders.
 * Override {@link #getView(android.view.LayoutInflater, int)} to create a View to be shown by position.
 */
public abstract class BannerPagerAdapter extends PagerAdapter {
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The returned view doubles as the page key, so isViewFromObject matches it by identity
		// and destroyItem removes it directly.
		View v = getView(LayoutInflater.from(container.getContext()), position);
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Maps a page position to a data index; equal by default.
	 */
	public int getPositionForIndicator(int position) {
		return position;
	}

	public abstract View getView(LayoutInflater inflater, int position);
}
