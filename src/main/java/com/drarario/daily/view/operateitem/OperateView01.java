/*
 * Builds a tab cell on a plain ImageView, inflating a layout with an icon, a title, a corner badge
 * and a selectable box. Besides setting the icon and text, callers can resize the icon, change the
 * title's size and colour, and toggle each part's visibility. Hiding the title also narrows its
 * width. Every constructor calls initViews, so the fields are ready before any setter.
 */
package com.drarario.daily.view.operateitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarario.xiaozu.R;

public class OperateView01 extends LinearLayout {

	private ImageView mImageView;
	private TextView mTextView;
	private TextView mBadgeView;
	private View mViewBox;

	public OperateView01(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public OperateView01(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public OperateView01(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View rootView = inflater.inflate(R.layout.view_custom_operate_01, this, true);
		mImageView = (ImageView) rootView.findViewById(com.yy.huanju.R.id.tab_icon);
		mTextView = (TextView) rootView.findViewById(com.yy.huanju.R.id.tab_title);
		mBadgeView = (TextView) rootView.findViewById(R.id.tab_corner);
		mViewBox = rootView.findViewById(com.yy.huanju.R.id.tab_box);
	}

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
	 * Sets both dimensions of the icon's current layout params to WRAP_CONTENT, so it sizes itself
	 * from its image.
	 */
	public void wrapImageView() {
		ViewGroup.LayoutParams params = this.mImageView.getLayoutParams();
		params.width = LayoutParams.WRAP_CONTENT;
		params.height = LayoutParams.WRAP_CONTENT;
		this.mImageView.setLayoutParams(params);
	}

	public ImageView getIconImageView() {
		return this.mImageView;
	}

	private void setText(CharSequence title) {
		mTextView.setText(title);
	}
	
	/**
	 * TextView.setTextSize(float) reads the value in scaled pixels (sp).
	 */
	private void setTextSize(float textSize) {
		mTextView.setTextSize(textSize);
	}
	
	/**
	 * colorId is a color resource id resolved through the resources, not a packed ARGB value.
	 */
	private void setTextColor(int colorId) {
		mTextView.setTextColor(getResources().getColor(colorId));
	}

	public void setBadge(String title) {
		mBadgeView.setText(title);
	}
	
	/**
	 * Badge, icon and title share one rule: flag true means VISIBLE. Otherwise INVISIBLE or GONE
	 * is kept, and any other value turns into GONE.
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
		// Width follows the flag: a shown title is fixed at 3 ems (min and max both 3), a hidden
		// one at 1 em.
		mTextView.setMinEms(flag ? 3 : 1);
		mTextView.setMaxEms(!flag ? 1 : 3);
	}

	public void setIcon(int resId) {
		Drawable drawable = getContext().getResources().getDrawable(resId);
		setIcon(drawable);
	}
	
	/**
	 * Sizes are in pixels. Nothing changes if the icon has no layout params yet.
	 */
	public void setIconSize(int widthPx, int heightPx) {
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
	 * The String goes to the private setText(CharSequence) overload, while setText(int) takes a
	 * string resource.
	 */
	public void setTitle(String title) {
		setText(title);
	}
	
	public void setTitleSize(float textSize) {
		setTextSize(textSize);
	}
	
	public void setTitleColor(int colorId) {
		setTextColor(colorId);
	}

	public void setTab(int iconResId, String title) {
		setIcon(iconResId);
		setTitle(title);
	}
	
	public void setTabSelected(boolean flag) {
		mViewBox.setSelected(flag);
	}

}
