/*
 * Shows one user row in search results: the display name as the main label and the avatar loaded
 * into a SimpleDraweeView through ImageDisplayer2, plus the secondary label, right icon and dot
 * marker shared with the other search row views. An instance initializer builds the display
 * options before any constructor body runs, so mDisplayConfig exists by the time setData is
 * called. Construction inflates the layout and caches the children; setData then stores the User,
 * sets the name and starts the avatar load. Taps on the row, the name or the secondary label all
 * go to onClick and on to the UserItemClickListener if one is set.
 */
package com.drarario.daily.ui.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.User;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.yy.huanju.R;

public class SearchResultItemUserView extends RelativeLayout implements
		View.OnClickListener {

	private static final String TAG = "SearchResultItemUserView";

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private UserItemClickListener mOnItemViewClickListener;

	private View mMainLayout;
	private TextView mMainLabel;
	private TextView mSubLabel;
	private ImageView mRightIcon;
	private ImageView mDotTip;
	private SimpleDraweeView mAvatar;

	private User mUser;
	/**
	 * One options object per view, reused for every avatar load; setData overwrites its view and
	 * URL on each call.
	 */
	private ImageDisplayer2.DisplayOptions mDisplayConfig;

	{
		// Runs as part of every constructor, before its body. The same default avatar drawable
		// serves as the placeholder while loading and as the image shown when loading fails.
		ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
		options.source = "SearchResultItemUserView";
		options.placeholderRes = R.drawable.avatar_default_50;
		options.errorRes = R.drawable.avatar_default_50;
		mDisplayConfig = options;
	}

	public SearchResultItemUserView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public SearchResultItemUserView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public SearchResultItemUserView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	/**
	 * Inflating with attach set to true puts the layout's children under this view, so the lookups
	 * below search its own subtree. The avatar gets no click listener of its own, unlike the row
	 * and the two labels.
	 */
	private void initView() {
		mInflater = LayoutInflater.from(mContext);
		View view = mInflater.inflate(com.drarario.xiaozu.R.layout.view_item_search_result_user,
				this, true);
		mMainLayout = view.findViewById(R.id.itemLayout);
		mMainLayout.setOnClickListener(this);

		mMainLabel = (TextView) view.findViewById(R.id.itemFunction);
		mMainLabel.setOnClickListener(this);

		mDotTip = (ImageView) view.findViewById(com.drarario.xiaozu.R.id.itemNewTipIcon);

		mSubLabel = (TextView) view.findViewById(R.id.itemResult);
		mSubLabel.setOnClickListener(this);
		mRightIcon = (ImageView) view.findViewById(com.drarario.xiaozu.R.id.itemIcon);

		mAvatar = (SimpleDraweeView) view.findViewById(R.id.avatar);
	}

	/**
	 * Null input is ignored. The shared options must point at mAvatar before display is called so
	 * the image lands in this row's avatar; setUrl supplies data.avatar and its result is handed
	 * to display.
	 */
	public void setData(User data) {
		if (data == null) {
			return;
		}
		mUser = data;
		setMainLabel(data.displayName);
		mDisplayConfig.view = mAvatar;
		ImageDisplayer2.display(mDisplayConfig.setUrl(data.avatar));
	}

	/**
	 * A resId of zero or below is ignored, so the current background stays.
	 */
	public SearchResultItemUserView setMainBackground(int resId) {
		if (resId > 0) {
			mMainLayout.setBackgroundResource(resId);
		}
		return this;
	}

	public SearchResultItemUserView setMainLabel(String label) {
		mMainLabel.setText(label);
		return this;
	}

	public TextView getMainLabelView() {
		return mMainLabel;
	}

	public SearchResultItemUserView setLabelColor(int color) {
		mMainLabel.setTextColor(color);
		return this;
	}

	/**
	 * Makes the secondary label visible even if showResult(false) hid it. colorId is a color
	 * resource id, and values of zero or below leave the color unchanged.
	 */
	public SearchResultItemUserView setResultLabel(String label, int colorId) {
		mSubLabel.setText(label);
		mSubLabel.setVisibility(View.VISIBLE);
		if (colorId > 0) {
			mSubLabel.setTextColor(getResources().getColor(colorId));
		}
		return this;
	}

	public TextView getResultLabelView() {
		return mSubLabel;
	}

	public SearchResultItemUserView setRightIcon(int resId) {
		if (resId > 0) {
			mRightIcon.setImageResource(resId);
		}
		return this;
	}

	/**
	 * Hides with INVISIBLE, not GONE, so the layout keeps the icon's space; showResult and
	 * showTipIcon do the same.
	 */
	public SearchResultItemUserView showIcon(boolean visible) {
		if (visible) {
			mRightIcon.setVisibility(VISIBLE);
		} else {
			mRightIcon.setVisibility(INVISIBLE);
		}
		return this;
	}

	public SearchResultItemUserView showResult(boolean visible) {
		if (visible) {
			mSubLabel.setVisibility(VISIBLE);
		} else {
			mSubLabel.setVisibility(INVISIBLE);
		}
		return this;
	}

	public SearchResultItemUserView showTipIcon(boolean visible) {
		if (visible) {
			mDotTip.setVisibility(VISIBLE);
		} else {
			mDotTip.setVisibility(INVISIBLE);
		}
		return this;
	}

	/**
	 * Sets the dot's background, not its image; ids of zero or below are ignored.
	 */
	public SearchResultItemUserView setTipIcon(int resId) {
		if (resId > 0) {
			mDotTip.setBackgroundResource(resId);
		}
		return this;
	}

	public interface UserItemClickListener {
		public void onItemClick();
	}

	/**
	 * The argument is ignored and no user is passed, so listeners must track which user this row
	 * shows.
	 */
	@Override
	public void onClick(final View v) {
		if (this.mOnItemViewClickListener != null) {
			this.mOnItemViewClickListener.onItemClick();
		}
	}

	public void setOnItemViewClickListener(
			UserItemClickListener onItemViewClickListener) {
		this.mOnItemViewClickListener = onItemViewClickListener;
	}

	public static final class UserItemType {
		public static final int FIRST = 0;
		public static final int SECOND = 1;
		public static final int THIRD = 2;
		public static final int FOURTH = 3;
	}

	/**
	 * The constructor is private, so only code inside SearchResultItemUserView can create
	 * instances.
	 */
	public static final class UserItemData {
		public int type;
		public String title;
		public String subtitle;
		public int flags;

		private UserItemData(int type, String title, String subtitle, int flags) {
			super();
			this.type = type;
			this.title = title;
			this.subtitle = subtitle;
			this.flags = flags;
		}

	}
}
