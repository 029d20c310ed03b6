/*
 * Shows one page of a theme's wear items in a grid, covering item indices from start up to end
 * minus one. setThemeInfo sets the theme and this slice, then refreshes. getItemId turns a page
 * position into an index across the whole theme by adding start, and getView uses that index for
 * both the image, loaded through ThemeImageUtil, and the name.
 */
package com.yy.huanju.chatroom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yy.huanju.R;
import com.yy.huanju.theme.ThemeImageUtil;
import com.yy.sdk.module.theme.ThemeInfo;

public class WearAdapter extends BaseAdapter {

	private Context mContext;
	private ThemeInfo themeInfo = null;
	/**
	 * start is inclusive and end exclusive, and getCount returns end - start, so start 10 and end
	 * 15 give five cells.
	 */
	private int start;
	private int end;

	public WearAdapter(Context context) {
		mContext = context;
	}

	public void setThemeInfo(ThemeInfo themeInfo, int start, int end) {
		this.themeInfo = themeInfo;
		this.start = start;
		this.end = end;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return end - start;
	}

	@Override
	public Object getItem(int position) {
		if (themeInfo != null && themeInfo.wearNames != null
				&& !themeInfo.wearNames.isEmpty()) {
			return themeInfo.wearNames.get((int) getItemId(position));
		}
		return null;
	}

	/**
	 * Adds the theme's wearIndexStart to the slice index. For example, wearIndexStart 3, start 10
	 * and position 2 give 15. With no theme it returns the slice index alone.
	 */
	public int getIndexByPosition(int position) {
		if (themeInfo != null) {
			return themeInfo.wearIndexStart + (int) getItemId(position);
		}
		return (int) getItemId(position);
	}

	@Override
	public long getItemId(int position) {
		return position + start;
	}

	public String getItemName(int position) {
		if (themeInfo != null && themeInfo.wearNames != null
				&& !themeInfo.wearNames.isEmpty()) {
			int index = (int) getItemId(position);
			// An out-of-range index, or a missing or empty name list, returns an empty string
			// instead of throwing.
			if (index < themeInfo.wearNames.size()) {
				return themeInfo.wearNames.get(index);
			}
		}
		return "";
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_grid_controller, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.image = (SimpleDraweeView) convertView
					.findViewById(R.id.controller_img);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.tv_emotion);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// With no theme, the row is returned as inflated or reused, with no image or name set.
		if (themeInfo == null) {
			return convertView;
		}

		// The id passed for the image is the wear index plus 10000.
		ThemeImageUtil.setTheme(themeInfo
				, getIndexByPosition(position) + 10000,
				viewHolder.image);

		viewHolder.name.setTextColor(mContext.getResources().getColor(
				R.color.white));
		viewHolder.name.setVisibility(View.VISIBLE);
		viewHolder.name.setText(getItemName(position));

		return convertView;
	}

	static class ViewHolder {
		SimpleDraweeView image;
		TextView name;
	}
}
