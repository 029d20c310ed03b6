/*
 * Adapter base that wraps every row in a SlidableItemView with optional left and right panels
 * beside the content. Subclasses supply content through the abstract four-argument getView and may
 * enable and fill side panels per position; the final framework getView assembles them and wires
 * click and long-click to the listeners set here. Callbacks from the item views track the single
 * open row, so touching another row or tapping content first closes it.
 */
package com.yy.huanju.widget.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * 可侧滑条目的Adapter.<br>
 * 注意: 在此基础上再往上继承的Adapter不要再去复写下面的公用方法了<br>
 */

public abstract class BaseSlidableAdapter extends BaseAdapter implements
		SlidableItemView.OnActionListener {

	/**
	 * The one row whose side panel is open, or null; set by the open callbacks and cleared by the
	 * close callbacks, content taps and touch-downs on other rows.
	 */
	private SlidableItemView mCurrentOpenedItem;
	private AdapterView.OnItemClickListener mOnItemClickListener;
	private AdapterView.OnItemLongClickListener mOnItemLongClickListener;

	public final void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener; 
	}
	
	public final void setOnItemLongClickListener(AdapterView.OnItemLongClickListener onItemLongClickListener) {
		mOnItemLongClickListener = onItemLongClickListener; 
	}
	
	protected final void closeOpenedItem() {
		if (mCurrentOpenedItem != null) {
			mCurrentOpenedItem.closeLeftAndRight();
			mCurrentOpenedItem = null;
		}
	}
	

	@Override
	public final View getView(final int position, View convertView,
			final ViewGroup parent) {
		final Context context = parent.getContext();

		final SlidableItemView slideItem;
		// Recycled views are cast directly, so every view handed back must be one this method
		// returned.
		if (convertView == null) {
			slideItem = new SlidableItemView(context);
			slideItem.setOnActionListener(this);
		} else {
			slideItem = (SlidableItemView) convertView;
		}

		final boolean canSlideLeft = canSlideLeft(position);
		View leftView = slideItem.getItemLeftView();
		// A disabled side only hides the existing panel, so it stays in the row and is passed back
		// to getLeftView or getRightView when a later position enables that side.
		if (canSlideLeft) {
			View leftNewView = getLeftView(context, position, leftView,
					slideItem.getItemsContainer());
			slideItem.setItemLeftView(leftNewView);
			if (leftNewView != null) {
				leftNewView.setVisibility(View.VISIBLE);
			}
		} else {
			if (leftView != null) {
				leftView.setVisibility(View.GONE);
			}
		}

		final boolean canSlideRight = canSlideRight(position);
		View rightView = slideItem.getItemRightView();
		if (canSlideRight) {
			View rightNewView = getRightView(context, position, rightView,
					slideItem.getItemsContainer());
			slideItem.setItemRightView(rightNewView);
			if (rightNewView != null) {
				rightNewView.setVisibility(View.VISIBLE);
			}
		} else {
			if (rightView != null) {
				rightView.setVisibility(View.GONE);
			}
		}

		// The previous content view is passed to the subclass for reuse.
		View contentView = getView(context, position,
				slideItem.getItemContentView(), parent);
		slideItem.setItemContentView(contentView, canSlideLeft);
		slideItem.setPosition(position);
		// Disabled rows lose their click handlers, so listeners left from a recycled enabled row
		// cannot fire.
		if (isEnabled(position)) {
			setupListener(slideItem, (AdapterView<?>) parent, position);
			slideItem.setEnabled(true);
		} else {
			clearListener(slideItem);
			slideItem.setEnabled(false);
		}

		return slideItem;
	}

	private void setupListener(final SlidableItemView slideItem,
			final AdapterView<?> parent, final int position) {
		slideItem.setHapticFeedbackEnabled(false);
		slideItem.setContentOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// A tap while any row is open only closes it; the item click fires only when
				// nothing is open.
				if (mCurrentOpenedItem != null) {
					mCurrentOpenedItem.closeLeftAndRight();
					mCurrentOpenedItem = null;
				} else {
					if (mOnItemClickListener != null) {
						// The content view is marked pressed and reported as the clicked view,
						// with getItemId supplying the id.
						slideItem.getItemContentView().setPressed(true);
						mOnItemClickListener.onItemClick(parent,
								slideItem.getItemContentView(), position,
								getItemId(position));
					} 
				}
			}
		});
		slideItem.setContentOnLongClickListener(new View.OnLongClickListener() {

			@Override public boolean onLongClick(View view) {
				// With no listener set the long press stays unconsumed.
				boolean consumed = false;
				if (mOnItemLongClickListener != null) {
					slideItem.getItemContentView().setPressed(true);
					consumed = mOnItemLongClickListener.onItemLongClick(parent,
							slideItem.getItemContentView(), position,
							getItemId(position));
				} 
				return consumed;
			}
		});
	}
	
	private void clearListener(final SlidableItemView slidableItem) {
		slidableItem.setContentOnClickListener(null);
		slidableItem.setContentOnLongClickListener(null);
	}

	@Override
	public final boolean onTouchDown(SlidableItemView slidableItem) {
		// Touching a row other than the open one closes the open row and returns true; touching
		// the open row itself, or any row with none open, returns false.
		if (mCurrentOpenedItem != null && mCurrentOpenedItem != slidableItem) {
			mCurrentOpenedItem.closeLeftAndRight();
			mCurrentOpenedItem = null;
			return true;
		} else {
			return false;
		}
	}

	@Override
	public final void onLeftOpened(SlidableItemView slidableItem) {
		mCurrentOpenedItem = slidableItem;
	}

	@Override
	public final void onRightOpened(SlidableItemView slidableItem) {
		mCurrentOpenedItem = slidableItem;
	}

	@Override
	public final void onLeftClosed(SlidableItemView slidableItem) {
		mCurrentOpenedItem = null;
	}

	@Override
	public final void onRightClosed(SlidableItemView slidableItem) {
		mCurrentOpenedItem = null;
	}

	/**
	 * Both sides are off by default, so rows act as plain items unless a subclass enables them.
	 */
	public boolean canSlideLeft(int position) {
		return false;
	}

	public boolean canSlideRight(int position) {
		return false;
	}

	/**
	 * By default the panel already in the container is kept, which may be null.
	 */
	public View getLeftView(Context context, int position,
			View leftViewInContainer, ViewGroup itemsParent) {
		return leftViewInContainer;
	}

	public View getRightView(Context context, int position,
			View rightViewInContainer, ViewGroup itemsParent) {
		return rightViewInContainer;
	}

	public abstract View getView(Context context, int position,
			View contentViewInContaienr, ViewGroup itemsParent);

}
