/*
 * Builds a three-button bar for praise, like and share from a fixed layout, forwarding taps to an
 * OperateTabItemClickListener through plain click listeners. Praise and like taps play a scale
 * animation first, and a praise tap is reported as onUpClick. Drawables and their size are applied
 * only in enableAll, from the mode stored by iconsize; titles, title colors and selection are
 * pushed in later by the set methods.
 */
package com.drarario.daily.view.operateitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.drarario.daily.util.ViewAnimations;
import com.drarario.xiaozu.R;

public class OperateItemBar01 extends RelativeLayout {
	private static final String TAG = OperateItemBar01.class.getSimpleName();

	public final static int ICON_SIZE_SMALL = 1;
	public final static int ICON_SIZE_NORMAL = 2;
	public final static int ICON_SIZE_LARGE = 3;

	/** 当前选中的TAB */
	public static int mSelectedTab = 0;

	private OperateView01 mOperatePraise;
	private OperateView01 mOperateLike;
	private OperateView01 mOperateShare;

	/**
	 * Read only by setIcon through enableAll, so iconsize must be called before enableAll to take
	 * effect.
	 */
	private int mIconSizeMode = ICON_SIZE_NORMAL;

	/**
	 * Null until setOnOperateBarItemO1ClickListener; every handler checks it, so earlier taps only
	 * animate.
	 */
	private OperateTabItemClickListener mOperateTabItem01ClickListener;

	public OperateItemBar01(Context context) {
		super(context);
		initViews();
	}

	public OperateItemBar01(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public OperateItemBar01(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View childView = inflater.inflate(R.layout.view_item_bar_operate_01, this, true);

		mOperatePraise = (OperateView01) childView.findViewById(R.id.tab_praise);
		mOperatePraise.setTitle(String.valueOf(0));
		mOperatePraise.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Praise taps are reported through onUpClick, not through a praise-specific
				// callback.
				ViewAnimations.scaleUp(mOperatePraise.getIconImageView());
				if (null != mOperateTabItem01ClickListener) {
					mOperateTabItem01ClickListener.onUpClick();
				}
			}
		});

		mOperateLike = (OperateView01) childView.findViewById(R.id.tab_like);
		// Like and share start with text titles from string resources, while praise starts at "0"
		// until setPraiseCount runs.
		mOperateLike.setTitle(getContext().getResources().getString(R.string.s_user_item_liked));
		mOperateLike.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewAnimations.scaleUp(mOperateLike.getIconImageView());
				if (null != mOperateTabItem01ClickListener) {
					mOperateTabItem01ClickListener.onLikeClick();
				}
			}
		});

		mOperateShare = (OperateView01) childView.findViewById(R.id.tab_share);
		mOperateShare.setTitle(getContext().getResources().getString(R.string.s_share_text));
		mOperateShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mOperateTabItem01ClickListener) {
					mOperateTabItem01ClickListener.onShareClick();
				}
			}
		});
	}

	/**
	 * The size starts at the large dimension, so ICON_SIZE_SMALL and unknown modes keep it and
	 * only ICON_SIZE_NORMAL switches to the normal dimension. The same value is used for width and
	 * height of every icon, and the drawables are the same in every mode.
	 */
	private void setIcon(int iconMode) {
		int w = this.getResources().getDimensionPixelSize(R.dimen.dimen_operate_item_bar_wh_large);

		switch (iconMode) {
		case ICON_SIZE_SMALL:
			break;
		case ICON_SIZE_NORMAL:
			w = this.getResources().getDimensionPixelSize(R.dimen.dimen_operate_item_bar_wh_normal);
			break;
		case ICON_SIZE_LARGE:
			w = this.getResources().getDimensionPixelSize(R.dimen.dimen_operate_item_bar_wh_large);
			break;
		default:
			break;
		}

		mOperatePraise.setIcon(R.drawable.drawable_item_operate_praise_01);
		mOperateLike.setIcon(R.drawable.drawable_item_operate_like_01);
		mOperateShare.setIcon(R.drawable.drawable_operate_share_01);

		mOperatePraise.setIconSize(w, w);
		mOperateLike.setIconSize(w, w);
		mOperateShare.setIconSize(w, w);
	}

	/**
	 * Unknown modes fall back to ICON_SIZE_NORMAL; nothing is redrawn until enableAll.
	 */
	public OperateItemBar01 iconsize(int mode) {
		if (ICON_SIZE_SMALL == mode) {
			mIconSizeMode = ICON_SIZE_SMALL;
		} else if (ICON_SIZE_NORMAL == mode) {
			mIconSizeMode = ICON_SIZE_NORMAL;
		} else if (ICON_SIZE_LARGE == mode) {
			mIconSizeMode = ICON_SIZE_LARGE;
		} else {
			mIconSizeMode = ICON_SIZE_NORMAL;
		}
		return this;
	}

	public void enableAll(boolean enable) {
		enableLike(enable);
		enablePraise(enable);
		enableShare(enable);

		setIcon(mIconSizeMode);
	}

	public OperateItemBar01 enablePraise(boolean enable) {
		mOperatePraise.setVisibility(enable ? View.VISIBLE : View.GONE);
		return this;
	}

	public OperateItemBar01 enableLike(boolean enable) {
		mOperateLike.setVisibility(enable ? View.VISIBLE : View.GONE);
		return this;
	}

	public OperateItemBar01 enableShare(boolean enable) {
		mOperateShare.setVisibility(enable ? View.VISIBLE : View.GONE);
		return this;
	}

	public OperateItemBar01 enablePraiseIcon(boolean enable, int resId) {
		mOperatePraise.enableIcon(enable, resId);
		return this;
	}

	public OperateItemBar01 enablePraiseTitle(boolean enable, int resId) {
		mOperatePraise.enableTitle(enable, resId);
		return this;
	}

	public OperateItemBar01 enableLikeIcon(boolean enable, int resId) {
		mOperateLike.enableIcon(enable, resId);
		return this;
	}

	public OperateItemBar01 enableLikeTitle(boolean enable, int resId) {
		mOperateLike.enableTitle(enable, resId);
		return this;
	}

	public OperateItemBar01 enableShareIcon(boolean enable, int resId) {
		mOperateShare.enableIcon(enable, resId);
		return this;
	}

	public OperateItemBar01 enableShareTitle(boolean enable, int resId) {
		mOperateShare.enableTitle(enable, resId);
		return this;
	}

	/**
	 * The title color follows the liked state only when isTitleColorChanged is true; the title
	 * text itself changes only through setLikeTitle.
	 */
	public void setLike(boolean isTitleColorChanged, boolean isLiked) {
		mOperateLike.setSelected(isLiked);
		if (isTitleColorChanged) {
			setLikeTitleColor(isLiked);
		}
	}

	public void setPraise(boolean isTitleColorChanged, boolean isPraised) {
		mOperatePraise.setSelected(isPraised);
		if (isTitleColorChanged) {
			setPraiseTitleColor(isPraised);
		}
	}

	/**
	 * Liked and praised states use different red colors, while both unselected states share the
	 * same gray.
	 */
	private void setLikeTitleColor(boolean isLiked) {
		if (isLiked) {
			mOperateLike.setTitleColor(com.yy.huanju.R.color.color_red_no_2_all_textcolor);
		} else {
			mOperateLike.setTitleColor(com.yy.huanju.R.color.color_gray_no_2_all_textcolor);
		}
	}

	public void setPraiseTitleColor(boolean isPraised) {
		if (isPraised) {
			mOperatePraise.setTitleColor(com.yy.huanju.R.color.color_red_no_1_all_textcolor);
		} else {
			mOperatePraise.setTitleColor(com.yy.huanju.R.color.color_gray_no_2_all_textcolor);
		}
	}

	public void setLikeTitle(boolean isLiked) {
		if (isLiked) {
			mOperateLike.setTitle(getContext().getResources().getString(R.string.s_user_item_liked_ok));
		} else {
			mOperateLike.setTitle(getContext().getResources().getString(R.string.s_user_item_liked));
		}
	}

	/**
	 * Negative counts are clamped, so -3 shows "0"; there is no "K" shortening here, so 12345
	 * shows in full.
	 */
	public void setPraiseCount(int praiseCount) {
		praiseCount = praiseCount < 0 ? 0 : praiseCount;
		mOperatePraise.setTitle(praiseCount + "");
	}

	/**
	 * Replaces any earlier listener; null turns off all callbacks.
	 */
	public void setOnOperateBarItemO1ClickListener(OperateTabItemClickListener operateTabItem01ClickListener) {
		mOperateTabItem01ClickListener = operateTabItem01ClickListener;
	}
}
