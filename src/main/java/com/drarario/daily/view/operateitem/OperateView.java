/*
 * Builds a tab cell from an inflated layout with a SimpleDraweeView icon, a title, a corner badge
 * and a selectable box, and exposes a setter for each part. Every constructor runs initViews
 * first, so the fields are set before any setter. The three enable methods share one visibility
 * rule. The icon view is exposed so callers can load images into it directly.
 */
package com.drarario.daily.view.operateitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.xiaozu.R;

public class OperateView extends LinearLayout {

	private SimpleDraweeView mImageView;
	private TextView mTextView;
	private TextView mBadgeView;
	private View mViewBox;

	public OperateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public OperateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public OperateView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View rootView = inflater.inflate(R.layout.view_custom_operate, this, true);
		mImageView = (SimpleDraweeView) rootView.findViewById(com.yy.huanju.R.id.tab_icon);
		mTextView = (TextView) rootView.findViewById(com.yy.huanju.R.id.tab_title);
		mBadgeView = (TextView) rootView.findViewById(R.id.tab_corner);
		mViewBox = rootView.findViewById(com.yy.huanju.R.id.tab_box);
	}

	/**
	 * A null drawable clears the icon and hides it as INVISIBLE, which keeps its space in the
	 * layout.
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
	
	/**
	 * Sets both dimensions of the existing layout params to WRAP_CONTENT, so the icon sizes itself
	 * from its image.
	 */
	public void wrapImageView() {
		ViewGroup.LayoutParams params = this.mImageView.getLayoutParams();
		params.width = LayoutParams.WRAP_CONTENT;
		params.height = LayoutParams.WRAP_CONTENT;
		this.mImageView.setLayoutParams(params);
	}

	public SimpleDraweeView getIconImageView() {
		return this.mImageView;
	}

	private void setText(CharSequence title) {
		mTextView.setText(title);
	}

	public void setBadge(String title) {
		mBadgeView.setText(title);
	}
	
	/**
	 * flag true shows the badge. When flag is false, only INVISIBLE or GONE is kept and any other
	 * value becomes GONE, so enableBadge(false, View.VISIBLE) gives GONE.
	 */
	public void enableBadge(boolean flag, int visibility) {
		int _visibility = flag ? View.VISIBLE : (View.INVISIBLE == visibility || View.GONE == visibility ? visibility : View.GONE);
		mBadgeView.setVisibility(_visibility);
	}
	
	public void enableIcon(boolean flag, int visibility) {
		int _visibility = flag ? View.VISIBLE : (View.INVISIBLE == visibility || View.GONE == visibility ? visibility : View.GONE);
		mImageView.setVisibility(_visibility);
	}
	
	public void enableTitle(boolean flag, int visibility) {
		int _visibility = flag ? View.VISIBLE : (View.INVISIBLE == visibility || View.GONE == visibility ? visibility : View.GONE);
		mTextView.setVisibility(_visibility);
	}

	/**
	 * Loads the drawable from resources and passes it to setIcon(Drawable), which decides the
	 * visibility.
	 */
	public void setIcon(int resId) {
		Drawable drawable = getContext().getResources().getDrawable(resId);
		setIcon(drawable);
	}
	
	private void setIconSize(int widthPx, int heightPx) {
		ViewGroup.LayoutParams params = mImageView.getLayoutParams();
		if (null != params) {
			params.width = widthPx;
			params.height = heightPx;
			mImageView.setLayoutParams(params);
		}
	}

	public void setText(int resId) {
		String text = getContext().getString(resId);
		setText(text);
	}

	/**
	 * A String argument resolves to the private setText(CharSequence), not to the resource-id
	 * overload.
	 */
	public void setTitle(String title) {
		setText(title);
	}

	/**
	 * Sets the icon first, then the title. The two are independent, so the order does not change
	 * the result.
	 */
	public void setTab(int iconResId, String title) {
		setIcon(iconResId);
		setTitle(title);
	}
	
	public void setTabSelected(boolean flag) {
		mViewBox.setSelected(flag);
	}

}
