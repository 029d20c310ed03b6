/*
 * Lays out up to mMaxSize images as a grid of square cells, each drawn by the adapter.
 * setImagesData computes rows and columns with calculateGridParam, adds or removes child views
 * (reusing those cached in mImageViewList), stores the lists and requests layout. onMeasure
 * derives the cell size from the width, and onLayout binds each visible cell through the adapter
 * and positions it. Views are added only if an adapter is set before setImagesData needs new
 * cells. A tap passes its index and either the list from setImagesDataOrigist or the shown list to
 * the adapter.
 */
package com.drarario.daily.ui.ninegrid;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drarario.xiaozu.R;
import com.drarario.daily.ui.ViewUtils;
import com.drarario.daily.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class NineGridImageView<T> extends ViewGroup {
	public static final int STYLE_FILL = 1;
	public static final int STYLE_GRID = 0;

	private int mGap;
	private int mMaxSize;
	private int mShowStyle;
	private int mGridSize;
	private int mRowCount;
	private int mColumnCount;
	private int mSingleImgSize;
	private List<T> mImgDataList;
	private List<T> mImgDataListOrigist;
	private List<String> mImgFormatDataList;
	private NineGridAdapter<T> mAdapter;

	/**
	 * Cached cells indexed by position. Removing views never shrinks this list, so the same cell
	 * returns when the count grows again.
	 */
	private List<ImageView> mImageViewList = new ArrayList<ImageView>();
	private boolean showImage = false;

	public NineGridImageView(Context context) {
		this(context, null);
	}

	public NineGridImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NineGridImageView);
		mGap = (int) ta.getDimension(R.styleable.NineGridImageView_imgGap, 0);
		// -1 means no size for a single image; a lone image then uses the normal cell size.
		mSingleImgSize = ta.getDimensionPixelSize(R.styleable.NineGridImageView_singleImgSize, -1);
		mShowStyle = ta.getInt(R.styleable.NineGridImageView_showStyle, STYLE_GRID);
		// The default cap is 9; 0 or a negative value disables the cap in getNeedShowCount.
		mMaxSize = ta.getInt(R.styleable.NineGridImageView_maxSize, 9);
		ta.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int singleMaxWidth = width - getPaddingLeft() - getPaddingRight();
		if ((mImgDataList != null) && (mImgDataList.size() > 0)) {
			// A lone image with a set size is clamped to the content width; for example, size 600
			// with 500 available gives 500.
			if ((mImgDataList.size() == 1) && (mSingleImgSize != -1)) {
				mGridSize = mSingleImgSize <= singleMaxWidth ? mSingleImgSize : singleMaxWidth;
			} else {
				mImageViewList.get(0).setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Example: content width 330, gap 15, 3 columns gives (330 - 30) / 3 = 100.
				mGridSize = (singleMaxWidth - (mColumnCount - 1) * mGap) / mColumnCount;
				// Four images are sized as if there were one more column; in STYLE_FILL (2
				// columns) with width 330 and gap 15 this gives (330 - 30) / 3 = 100.
				if (4 == mImgDataList.size()) {
					mGridSize = (singleMaxWidth - (mColumnCount - 1 + 1) * mGap) / (mColumnCount + 1);
				}
			}
			// Height is rows times cell plus the gaps between rows plus vertical padding; for
			// example, 2 rows of 100 with gap 15 give 215 plus padding.
			setMeasuredDimension(width, mGridSize * mRowCount + (mRowCount - 1) * mGap
					+ getPaddingTop() + getPaddingBottom());
		} else {
			setMeasuredDimension(width, width);
		}
	}

	/**
	 * 排列子view位置
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutChildrenView();
	}

	private void layoutChildrenView() {
		if (mImgDataList == null) {
			return;
		}
		// Only the capped count of images is bound and positioned; any extra items in the list are
		// skipped.
		int imgListSize = getNeedShowCount(mImgDataList.size());
		if (4 == imgListSize) {
			Logger.debug("", "");
		}
		for (int i = 0; i < imgListSize; i++) {
			GridImageView iv = (GridImageView) getChildAt(i);
			// The format list is optional; badges are set only for the indices it covers.
			if (null != mImgFormatDataList && mImgFormatDataList.size() > 0) {
				if (i < mImgFormatDataList.size()) {
					iv.setImgShow(showImage, getImageType(mImgFormatDataList.get(i).toString()));
				}
			}
			if (mAdapter != null) {
				// Binding happens on every layout pass, with the square cell size as both width
				// and height.
				mAdapter.bindImage(getContext(), iv, mImgDataList.get(i), mGridSize, mGridSize);
			}
			// Cells are placed row by row; for example, i = 4 with 3 columns goes to row 1, column
			// 1.
			int rowNum = i / mColumnCount;
			int columnNum = i % mColumnCount;
			int left = getPaddingLeft() + columnNum * (mGridSize + mGap);
			int top = getPaddingTop() + rowNum * (mGridSize + mGap);
			int right = left + mGridSize;
			int bottom = top + mGridSize;
			if (iv != null) {
				iv.layout(left, top, right, bottom);
			}
		}
	}

	//根据后缀名加载文件类型
	private int getImageType(String extension) {
		int resId = 0;
		// "gif" and "large" choose a badge drawable; any other extension gives 0.
		if (extension.equals("gif")) {
			resId = R.drawable.list_item_type_gif_icon;
		} else if (extension.equals("large")) {
			resId = R.drawable.list_item_type_image_icon;
		}
		return resId;
	}

	/**
	* 设置是否显示图片
	* @param showImage true：显示
	*/
	public void setShowImage(boolean showImage) {
		this.showImage = showImage;
	}

	/**
	 * An empty or null list hides the view and keeps the previous data and children.
	 */
	public void setImagesData(List list, ArrayList<String> imgFormatList) {
		if ((list == null) || (list.isEmpty())) {
			setVisibility(View.GONE);
			return;
		}
		setVisibility(View.VISIBLE);
		int newShowCount = getNeedShowCount(list.size());
		int[] newGrids = calculateGridParam(newShowCount, mShowStyle);
		mRowCount = newGrids[0];
		mColumnCount = newGrids[1];
		int oldShowCount;
		if (mImgDataList == null) {
			for (int i = 0; i < newShowCount; i++) {
				ImageView iv = getImageView(i);
				if (iv == null) {
					// Without an adapter this returns before the new list is stored, so the view
					// keeps its old data.
					return;
				}
				addView(iv, generateDefaultLayoutParams());
			}
		} else {
			oldShowCount = getNeedShowCount(mImgDataList.size());
			if (oldShowCount > newShowCount) {
				// Example: going from 5 shown to 2 removes 3 children starting at index 2; they
				// stay in mImageViewList.
				removeViews(newShowCount, oldShowCount - newShowCount);
			} else if (oldShowCount < newShowCount) {
				for (int i = oldShowCount; i < newShowCount; i++) {
					ImageView iv = getImageView(i);
					if (iv == null) {
						return;
					}
					addView(iv, generateDefaultLayoutParams());
				}
			}
		}
		mImgDataList = list;
		mImgFormatDataList = imgFormatList;
		requestLayout();
	}

	public void setImagesDataOrigist(List list) {
		mImgDataListOrigist = list;
	}

	/**
	 * Example: mMaxSize 9 with 12 images gives 9.
	 */
	private int getNeedShowCount(int size) {
		if ((mMaxSize > 0) && (size > mMaxSize)) {
			return mMaxSize;
		}
		return size;
	}

	private ImageView getImageView(final int position) {
		if (position < mImageViewList.size()) {
			return mImageViewList.get(position);
		} else {
			if (mAdapter != null) {
				ImageView imageView = mAdapter.createImageView(getContext());
				mImageViewList.add(imageView);
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The position is fixed when the cell is created, and the list is read at
						// tap time.
						List<T> images = null != mImgDataListOrigist ? mImgDataListOrigist: mImgDataList;
						mAdapter.onItemClick((Activity) ViewUtils.getActivity(v.getContext()), position, images);
					}
				});
				return imageView;
			} else {
				Log.e("NineGirdImageView",
						"Your must set a NineGridImageViewAdapter for NineGirdImageView");
				return null;
			}
		}
	}

	/**
	 * 计算显示行列数
	 * @param length 图片个数
	 * @param style 图片显示风格
	 * @return int[0] 为行数，int[1]为列数
	 */
	protected static int[] calculateGridParam(int length, int style) {
		int[] result = new int[2];
		switch (style) {
		case STYLE_FILL:
			if (length <= 3) {
				result[0] = 1;
				result[1] = length;
			} else if (length <= 6) {
				result[0] = 2;
				result[1] = 3;
				if (length == 4) {
					result[0] = 2;
					result[1] = 2;
				}
			} else {
				// Rows are the count divided by 3, rounded up; for example, 7 images give 2 + 1 =
				// 3 rows.
				result[0] = length / 3 + (length % 3 == 0 ? 0 : 1);
				result[1] = 3;
			}
			break;
		case STYLE_GRID:
		default:
			result[0] = length / 3 + (length % 3 == 0 ? 0 : 1);
			result[1] = 3;
			break;
		}
		return result;
	}

	public void setAdapter(NineGridAdapter adapter) {
		this.mAdapter = adapter;
	}

	public void setGap(int gap) {
		this.mGap = gap;
	}

	/**
	 * Row and column counts are computed only in setImagesData, so a new style takes effect on the
	 * next call to it.
	 */
	public void setShowStyle(int showStyle) {
		this.mShowStyle = showStyle;
	}

	public void setSingleImgSize(int singleImgSize) {
		this.mSingleImgSize = singleImgSize;
	}

	public void setMaxSize(int maxSize) {
		this.mMaxSize = maxSize;
	}
}
