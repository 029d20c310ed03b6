/*
 * Builds a tab cell from an inflated layout holding an icon, a corner badge and a selectable box.
 * Callers can swap the icon, set the badge text, toggle the badge's visibility and mark the box
 * selected. Each constructor runs initViews first, so the child references exist before any setter
 * runs.
 */
package com.drarario.daily.view.operateitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarario.xiaozu.R;

public class OperateNewView extends LinearLayout {

	private ImageView mImageView;
	private TextView mBadgeView;
	private View mViewBox;

	public OperateNewView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public OperateNewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public OperateNewView(Context context) {
		super(context);
		initViews();
	}

	/**
	 * Inflates with attachToRoot true, so the returned root is this layout and the lookups search
	 * its children.
	 */
	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View rootView = inflater.inflate(R.layout.view_new_custom_operate, this, true);
		mImageView = (ImageView) rootView.findViewById(com.yy.huanju.R.id.tab_icon);
		mBadgeView = (TextView) rootView.findViewById(R.id.tab_corner);
		mViewBox = rootView.findViewById(com.yy.huanju.R.id.tab_box);
	}

	/**
	 * A null drawable blanks the icon and makes it INVISIBLE, so its space stays reserved.
	 */
	private void setIcon(Drawable drawable) {
		if (null != drawable) {
			mImageView.setVisibility(View.VISIBLE);
			mImageView.setImageDrawable(drawable);
		} else {
			mImageView.setImageDrawable(null);
			mImageView.setVisibility(View.INVISIBLE);
		}
	}
	
	public ImageView getIconImageView() {
		return mImageView;
	}

	public void setBadge(String title) {
		mBadgeView.setText(title);
	}
	
	/**
	 * flag true shows the badge. When flag is false, only INVISIBLE or GONE is honoured and
	 * anything else falls back to GONE, so enableBadge(false, View.VISIBLE) gives GONE.
	 */
	public void enableBadge(boolean flag, int visibility) {
		int _visibility = flag ? View.VISIBLE : (View.INVISIBLE == visibility || View.GONE == visibility ? visibility : View.GONE);
		mBadgeView.setVisibility(_visibility);
	}

	public void setIcon(int resId) {
		Drawable drawable = getContext().getResources().getDrawable(resId);
		setIcon(drawable);
	}

	public void setTabSelected(boolean flag) {
		mViewBox.setSelected(flag);
	}
	
}
