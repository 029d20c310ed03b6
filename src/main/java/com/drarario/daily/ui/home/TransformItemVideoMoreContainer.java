/*
 * Vertical container that lists video transforms as rows under a header, showing at most three
 * until the footer is tapped. Callers fill mTransforms with addToBeforeFlush, which replaces the
 * list, or addToTail, which appends. notifyDataSetChanged then rebuilds every child: the header,
 * one TransformItemVideoMoreView per non-null transform, and an expand footer.
 * updateItemMoreVideoVisible sets row visibility by counting row children in order. Row clicks go
 * to the listener set with setAdapterItemViewClickListener.
 */
package com.drarario.daily.ui.home;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.drarario.daily.api.model.Transform;
import com.drarario.daily.api.model.Transforms;
import com.drarario.daily.handler.MainThreadHandler;
import com.drarario.daily.util.Logger;
import com.drarario.xiaozu.R;

public class TransformItemVideoMoreContainer extends LinearLayout {

	private static final String TAG = TransformItemVideoMoreContainer.class.getSimpleName();
	
	/**
	 * Never replaced in this class, only cleared and refilled, so it is not null in the code here.
	 */
	private Transforms mTransforms = new Transforms();
	/**
	 * Number of rows shown before the footer is tapped.
	 */
	private final int MAX_ITEMS = 3;
	/**
	 * Rows shown after a build, min(size, MAX_ITEMS): 5 transforms give 3, 2 transforms give 2.
	 */
	private int mRealItems = 0;
	
	private TransformAdapter.OnPostClickListener onAdapterItemViewClickListener;
	
	public TransformItemVideoMoreContainer(Context context) {
		this(context, null);
	}
	
	public TransformItemVideoMoreContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	protected void initView() {
		setOrientation(LinearLayout.VERTICAL); // 设置容器布局为竖直方向
		removeAllViews();
		// The container stays hidden until buildView finds data.
		setVisibility(GONE);
	}
	
	/**
	 * 添加视图到Layout
	 * @param v
	 */
	private void addChildViewTo(View v) {
		addView(v);
	}
	
	private void addChildViewIndexTo(View v, int index) {
		addView(v, index);
	}
	
	/**
	 * 创建子项目
	 */
	private void buildView() {
		// Old children are dropped on every rebuild, so repeated calls never duplicate rows. With
		// no transforms the container stays empty and GONE.
		removeAllViews();
		setVisibility(GONE);
		if (mTransforms != null && mTransforms.size() > 0) { // TRANSFORM有效
			mRealItems = mTransforms.size() >= MAX_ITEMS ? MAX_ITEMS : mTransforms.size();
			setVisibility(VISIBLE);
			addChildViewIndexTo(buildInnerHeaderView(), 0);
			// A row is built for every transform, not just the first three. The extra rows exist
			// but are hidden below, and null entries produce no row.
			for (Transform transform : mTransforms) {
				TransformItemVideoMoreView itemView = buildInnerItemView(transform);
				if (itemView != null) {
					addChildViewTo(itemView);
				}
			}
			final View footerView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_video_inner_view_footer_expand, null);
			footerView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The expand work is posted to the main looper, so it runs on a later pass of
					// the UI thread and not inside the click dispatch.
					new MainThreadHandler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							// Passing the full size shows every row; with 5 transforms all 5
							// become visible and the footer hides.
							updateItemMoreVideoVisible(mTransforms.size());
							footerView.setVisibility(View.GONE);
						}
					});
				}
			});
			addChildViewTo(footerView);
			// Shows only the first mRealItems rows and hides the rest.
			updateItemMoreVideoVisible(mRealItems);
			// The footer appears only when some rows are hidden, that is, for more than 3
			// transforms.
			footerView.setVisibility(mTransforms.size() > MAX_ITEMS ? VISIBLE : GONE);
		}
	}
	
	/**
	 * 更新显示数据
	 * @param realItems
	 */
	private void updateItemMoreVideoVisible(int realItems) {
		// The header and footer are not TransformItemVideoMoreView, so the loop skips them and
		// leaves their visibility alone.
		int childCount = getChildCount();
		if (childCount > 0) {
			// Counts positions among rows only, starting at 1. Row k is visible when k <=
			// realItems, so a realItems of 3 shows rows 1 to 3 and hides row 4 and later.
			int showCount = 1;
			for (int i = 0; i < childCount; i ++) {
				View view = getChildAt(i);
				if (view instanceof TransformItemVideoMoreView) {
					if (showCount <= realItems) {
						view.setVisibility(View.VISIBLE);
					} else {
						view.setVisibility(View.GONE);
					}
					showCount ++;
				}
			}
		}
	}
	
	/**
	 * @return 内部活动添加的头部
	 */
	private TransformItemVideoMoreViewHeader buildInnerHeaderView() {
		return new TransformItemVideoMoreViewHeader(getContext());
	}
	
	/**
	 * @param transform
	 * @return 内部条目
	 */
	private TransformItemVideoMoreView buildInnerItemView(final Transform transform) {
		if (transform != null) {
			TransformItemVideoMoreView itemView = new TransformItemVideoMoreView(getContext());
			itemView.setData(transform);
			itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A transform without a post gives no callback. The listener is read at click
					// time, so one set after the build still applies.
					if (onAdapterItemViewClickListener != null && transform.post != null) {
						onAdapterItemViewClickListener.onPostClick(transform.post);
					}
				}
			});
			return itemView;
		}
		return null;
	}
	
	/**
	 * 更新
	 */
	public void notifyDataSetChanged() {
		buildView();
	}
	
	/**
	 * mTransforms is kept, so a later notifyDataSetChanged rebuilds the same rows.
	 */
	public void releaseView() {
		removeAllViews();
	}

	/**
	 * 重新刷新的时候设置
	 * @param transforms
	 */
	public void addToBeforeFlush(Transforms transforms) {
		Logger.debug(TAG, "addToBeforeFlush");
		if (mTransforms != null) {
			// The list is cleared and then appended to. A null or empty argument leaves no data,
			// and the shown rows change only after notifyDataSetChanged.
			mTransforms.clear();
		}
		if (transforms != null && !transforms.isEmpty()) {
			addToTail(transforms);
		}
	}

	/**
	 * 加载更多
	 * @param transforms
	 */
	public void addToTail(Transforms transforms) {
		Logger.debug(TAG, "addToTail");
		if (mTransforms != null) {
			// Appending holds the list's monitor.
			synchronized (mTransforms) {
				if (transforms != null && !transforms.isEmpty()) {
					mTransforms.addAll(transforms);
				}
			}
		}
	}
	
	public void setAdapterItemViewClickListener(TransformAdapter.OnPostClickListener onAdapterItemViewClickListener) {
		this.onAdapterItemViewClickListener = onAdapterItemViewClickListener; 
	}
	
}
