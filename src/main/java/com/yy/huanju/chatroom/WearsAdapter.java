/*
 * Splits the current theme's wear items into ViewPager pages of ten, two rows of five, each page a
 * grid backed by its own WearAdapter. update reads the theme and its wear index range from
 * ThemeManager. Because getItemPosition returns POSITION_NONE, every notifyDataSetChanged rebuilds
 * all pages with the new range.
 */
package com.yy.huanju.chatroom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.viewpager.widget.PagerAdapter;

import com.yy.huanju.R;
import com.yy.huanju.theme.ThemeManager;
import com.yy.huanju.widget.gridview.OptimizeGridView;
import com.yy.sdk.module.theme.ThemeInfo;

public class WearsAdapter extends PagerAdapter {

	private static final int PAGE_COLUMN = 5;
	private static final int PAGE_ROW = 2;
	private Context mContext;
	/**
	 * Holds only the adapter of the page instantiated most recently.
	 */
	private WearAdapter adapter;
	private AdapterView.OnItemClickListener onItemClickListener;
	private ThemeInfo themeInfo = null;
	private int wearIndexStart;
	private int wearIndexEnd;

	public void update() {
		themeInfo = ThemeManager.getInstance().getCurrentTheme();
		// With no current theme the index range stays unchanged and no refresh is made, though
		// themeInfo is now null for any page built later.
		if (themeInfo == null) {
			return;
		}
		wearIndexStart = themeInfo.wearIndexStart;
		wearIndexEnd = themeInfo.wearIndexEnd;
		notifyDataSetChanged();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeViewInLayout((View) object);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public int getCount() {
		// The range is inclusive. For example, start 3 and end 24 give 22 items: two full pages of
		// ten plus a remainder of two, so three pages. An end below start gives zero pages.
		int subCount = wearIndexEnd >= wearIndexStart ? (wearIndexEnd
				- wearIndexStart + 1) : 0;
		int mod = subCount % (PAGE_COLUMN * PAGE_ROW);
		int count = subCount / (PAGE_COLUMN * PAGE_ROW);
		if (mod == 0) {
			return count;
		} else {
			return count + 1;
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		OptimizeGridView view = (OptimizeGridView) View.inflate(
				container.getContext(), R.layout.layout_controller_panel, null);
		adapter = new WearAdapter(container.getContext());
		view.setOnItemClickListener(onItemClickListener);
		view.setAdapter(adapter);
		container.addView(view);

		int currentIDStart = position * PAGE_COLUMN * PAGE_ROW;
		// The last page ends at the item count instead of a full ten. With 22 items, page 2 covers
		// indices 20 to 22, which is two cells.
		int currentIDEnd = position == getCount() - 1 ? wearIndexEnd
				- wearIndexStart + 1 : (position + 1) * PAGE_COLUMN * PAGE_ROW;
		adapter.setThemeInfo(themeInfo, currentIDStart, currentIDEnd);
		return view;
	}

	/**
	 * Always treats pages as changed so they are rebuilt on notifyDataSetChanged().
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
