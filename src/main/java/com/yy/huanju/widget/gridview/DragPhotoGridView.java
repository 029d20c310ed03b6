/*
 * A RelativeLayout around a DynamicGridView that shows one page of album photos and lets them be
 * reordered by long-press drag. setPhotos fills the page, while setAllPhotos, setStartPoint and
 * setIsFirstPage place that page inside the whole album. On drop, the grid's new order, without
 * the add-photo cell, replaces mItems and is written back into the shared album list, which is
 * then handed to a pager adapter. Clicks go to an outside listener, and delete taps report the row
 * position to an OnDeleteClickListener.
 */
package com.yy.huanju.widget.gridview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drarario.daily.logic.image.PostAnimationImageView;
import com.yy.huanju.MyApplication;
import com.yy.huanju.R;
import com.yy.huanju.contact.ContactAlbumPagerAdapter;
import com.yy.huanju.widget.gridview.dynamicgrid.BaseDynamicGridAdapter;
import com.yy.huanju.widget.gridview.dynamicgrid.DynamicGridView;

import java.util.ArrayList;
import java.util.List;

public class DragPhotoGridView extends RelativeLayout implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		DynamicGridView.OnDropListener {
	private static final String TAG = "DragPhotoGridView";
	/**
	 * Marker URL for the add-photo cell; items whose image URL equals it cannot be reordered and
	 * are left out of mItems after a drop.
	 */
	public static final String ADD_PHOTO_FAKE_URL = "res://com.yy.huanju/"
			+ R.drawable.btn_add_album_item;
	private DynamicGridView mGridView;
	private PhotoAdapter mAdapter;
	private Context mContext;
	/**
	 * Photos of this page in display order; a drop assigns a new list here, so a list obtained
	 * earlier from getPhotos keeps the old order.
	 */
	List<PhotoItem> mItems = new ArrayList<PhotoItem>();
	/**
	 * Whole album across pages; setAllPhotos stores the caller's list itself, so changeData
	 * overwrites entries in that same list.
	 */
	public List<PhotoItem> mAllPhotos = new ArrayList<PhotoItem>();
	private int mPhotoWidth = 0;

	private boolean mDragEnable = false;
	private boolean isMe;
	/**
	 * When true, cell 0 cannot start a drag and page items map to album indexes from mStart + 1.
	 */
	private boolean mIsFistPage = false;
	private int mStart = 0;
	private ContactAlbumPagerAdapter mAlbumPagerAdapter;
	private AdapterView.OnItemClickListener mItemClickListener;

	public DragPhotoGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DragPhotoGridView(Context context) {
		super(context);
		init(context);
	}

	public DragPhotoGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Leaves edit mode, rebuilds mItems from the adapter's items in their post-drag order minus
	 * the add-photo cell, then copies them into the album.
	 */
	@Override
	public void onActionDrop() {

		mGridView.stopEditMode();
		List<PhotoItem> items = new ArrayList<PhotoItem>();
		for (PhotoItem item : (List<PhotoItem>) (List) mAdapter.getItems()) {
			if (!item.getImageUrl().equals(ADD_PHOTO_FAKE_URL)) {
				items.add(item);
			}
		}
		mItems = items;
		changeData();
	}

	/**
	 * Writes mItems into mAllPhotos from mStart, or mStart + 1 on the first page: with mStart 0 on
	 * the first page, three items fill indexes 1, 2, 3, and with mStart 9 on a later page they
	 * fill 9, 10, 11. Each index must already exist, since set does not grow the list; an empty
	 * album skips everything.
	 */
	private void changeData() {
		if (!mAllPhotos.isEmpty()) {
			if (mIsFistPage) {
				for (int i = 0; i < mItems.size(); i++) {
					mAllPhotos.set(mStart + i + 1, mItems.get(i));
				}
			} else {
				for (int i = 0; i < mItems.size(); i++) {
					mAllPhotos.set(mStart + i, mItems.get(i));
				}
			}

			mAlbumPagerAdapter.setAllPhotos(mAllPhotos);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// Returns false, leaving the press unconsumed, when dragging is off or cell 0 of the first
		// page is pressed.
		if (mDragEnable) {
			if (mIsFistPage && position == 0) {
				return false;
			} else {
				mGridView.startEditMode(position);
				return true;
			}
		}

		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			final int position, long id) {
		if (mItemClickListener != null) {
			mItemClickListener.onItemClick(parent, view, position, id);
		}
	}

	public void setDragEnable(boolean enable) {
		mDragEnable = enable;
	}

	public void setIsFirstPage(boolean enable) {
		mIsFistPage = enable;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		mItemClickListener = itemClickListener;
	}

	public void setOnDragListener(DynamicGridView.OnDragListener onDragListener) {
		mOnDragListener = onDragListener;
		mGridView.setOnDragListener(mOnDragListener);
	}

	public void notifyDataChanged() {
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Inflates the layout into this view, sizes the adapter with the column count from resources,
	 * and registers this view as the grid's drop, long-click and click listener; the transparent
	 * selector removes the press highlight.
	 */
	private void init(Context context) {
		mContext = context;
		View parent = View.inflate(context, R.layout.layout_drag_photo_gridview,
				this);
		mGridView = (DynamicGridView) parent
				.findViewById(R.id.gv_dynamic_grid_photos);
		mAlbumPagerAdapter = new ContactAlbumPagerAdapter(mContext);
		mAdapter = new PhotoAdapter(context, context.getResources()
				.getInteger(R.integer.Hello_photo_grid_column_count));
		mGridView.setAdapter(mAdapter);
		mGridView.setSelector(new ColorDrawable(0x00000000));
		mGridView.setOnDropListener(this);
		mGridView.setOnItemLongClickListener(this);
		mGridView.setOnItemClickListener(this);
	}

	public void setPhotos(List<? extends PhotoItem> photos) {
		mItems.clear();
		mItems.addAll(photos);
		mAdapter.set(photos);
		notifyDataChanged();

	}

	public void setAllPhotos(List<PhotoItem> photos) {
		mAllPhotos = photos;
	}

	/**
	 * Shows or hides each cell's delete button; cells already drawn change only when next bound,
	 * for example after notifyDataChanged.
	 */
	public void setDeleteImageEnable(boolean enable) {
		isMe = enable;
	}

	public void setStartPoint(int start) {
		this.mStart = start;
	}

	class PhotoAdapter extends BaseDynamicGridAdapter {

		protected PhotoAdapter(Context context, int columnCount) {
			super(context, columnCount);
		}

		@Override
		public boolean canReorder(int position) {
			return !((PhotoItem) getItem(position)).getImageUrl().equals(
					ADD_PHOTO_FAKE_URL);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ItemViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.layout_drag_photo_grid_item, null);
				holder = new ItemViewHolder();
				holder.mImage = (PostAnimationImageView) convertView
						.findViewById(R.id.iv_image);
				holder.deleteImage = (ImageView) convertView
						.findViewById(R.id.delete_image);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}

			// Makes the image a square of getPhotoWidth; LayoutParams here resolves to
			// RelativeLayout's, so the image's parent must be a RelativeLayout.
			LayoutParams params = (LayoutParams) holder.mImage
					.getLayoutParams();
			if (params != null) {
				params.width = getPhotoWidth();
				params.height = getPhotoWidth();
			}

			Object item = getItem(position);
			if (item != null && item instanceof PhotoItem) {
				String pURLThumb = ((PhotoItem) item).getImage_thumb_url();
				holder.mImage.setImageUrl(pURLThumb, 1500L);
			}

			// A fresh listener on every bind keeps the captured position right when a recycled
			// view shows another row.
			holder.deleteImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onDeleteClickListener != null) {
						onDeleteClickListener.onDeleteClick(position);
					}
				}
			});
			holder.deleteImage.setVisibility(isMe ? View.VISIBLE : View.GONE);

			return convertView;
		}

		class ItemViewHolder {
			PostAnimationImageView mImage;
			ImageView deleteImage;

		}
	}

	/**
	 * Computed once from the screen width and cached: 1080 px wide with 10 px spacing gives (1080
	 * - 20) / 3 = 353 px per cell.
	 */
	private int getPhotoWidth() {
		if (mPhotoWidth <= 0) {
			Resources res = MyApplication.getContext().getResources();
			int margin = res
					.getDimensionPixelSize(R.dimen.hello_dgv_photo_grid_spacing) * 2;
			mPhotoWidth = (res.getDisplayMetrics().widthPixels - margin) / 3;
		}
		return mPhotoWidth;
	}

	public List<PhotoItem> getPhotos() {
		return mItems;
	}

	private OnDeleteClickListener onDeleteClickListener;
	private DynamicGridView.OnDragListener mOnDragListener;

	public interface OnDeleteClickListener {
		void onDeleteClick(int position);
	}

	public void setOnDeleteClickListener(
			OnDeleteClickListener onDeleteClickListener) {
		this.onDeleteClickListener = onDeleteClickListener;
	}

}
