/*
 * Displays a tab-like item made of an icon, a title and a selectable box, all found in an inflated
 * layout. The icon comes from a drawable resource, from a drawable (where null hides it) or from a
 * URL. URL icons load through ImageDisplayer2 with the default avatar as placeholder and error
 * image. Each constructor builds those display options before inflating the views.
 */
package com.drarario.daily.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.yy.huanju.R;

public class MessageStatView extends LinearLayout {

	private static final String TAG = "MessageStatView";

	private SimpleDraweeView mImageView;
	private TextView mTextView;
	private View mViewBox;
	/**
	 * Built once per view and reused for each setIcon(String) call.
	 */
	private ImageDisplayer2.DisplayOptions mDisplayConfig;

	public MessageStatView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
		options.source = TAG;
		options.placeholderRes = R.drawable.avatar_default_50;
		options.errorRes = R.drawable.avatar_default_50;
		mDisplayConfig = options;
		initViews();
	}

	public MessageStatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
		options.source = TAG;
		options.placeholderRes = R.drawable.avatar_default_50;
		options.errorRes = R.drawable.avatar_default_50;
		mDisplayConfig = options;
		initViews();
	}

	public MessageStatView(Context context) {
		super(context);
		ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
		options.source = TAG;
		options.placeholderRes = R.drawable.avatar_default_50;
		options.errorRes = R.drawable.avatar_default_50;
		mDisplayConfig = options;
		initViews();
	}

	private void initViews() {
		// The layout comes from com.drarario.xiaozu.R but the view ids come from com.yy.huanju.R.
		// The lookups depend on the layout using those ids.
		View view = LayoutInflater.from(getContext()).inflate(com.drarario.xiaozu.R.layout.view_message_stat, this, true);
		mImageView = (SimpleDraweeView) view.findViewById(R.id.tab_icon);
		mTextView = (TextView) view.findViewById(R.id.tab_title);
		mViewBox = view.findViewById(R.id.tab_box);
	}

	/**
	 * A null drawable clears the image and makes the view INVISIBLE, so it keeps its space.
	 */
	private void setIcon(Drawable iconDrawable) {
		if (null != iconDrawable) {
			mImageView.setVisibility(View.VISIBLE);
			mImageView.setImageDrawable(iconDrawable);
		} else {
			mImageView.setImageDrawable(null);
			mImageView.setVisibility(View.INVISIBLE);
		}
	}

	private void setText(CharSequence title) {
		mTextView.setText(title);
	}

	public void setTitleVisibility(int visibility) {
		mTextView.setVisibility(visibility);
	}

	public void setIcon(int iconRes) {
		setIcon(getContext().getResources().getDrawable(iconRes));
	}

	/**
	 * Resolves the string resource and passes it to the private CharSequence overload.
	 */
	public void setText(int titleRes) {
		setText(getContext().getString(titleRes));
	}

	public void setIcon(String url) {
		// Sets the target view on the shared options on each call, before display.
		mDisplayConfig.view = mImageView;
		ImageDisplayer2.display(mDisplayConfig.setUrl(url));
	}

	public void setTitle(String title) {
		setText(title);
	}

	public void enable(boolean enable) {
		// GONE removes the whole item from the layout rather than only hiding it.
		setVisibility(enable ? VISIBLE : GONE);
	}

	public void setTab(int iconRes, String title) {
		setIcon(iconRes);
		setTitle(title);
	}

	public void setTabSelected(boolean selected) {
		// Selection state goes to the tab_box view rather than to this layout itself.
		mViewBox.setSelected(selected);
	}

}
