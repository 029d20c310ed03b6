/*
 * A GridView that, when its layout height is WRAP_CONTENT, measures with an AT_MOST spec so large
 * that every row fits, so the grid takes its full content height inside a scrolling parent; any
 * other height keeps the parent's spec.
 */
package com.yy.huanju.widget.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

/**
 * 此空间优化了GridView在ScrollView中无法使用的问题（复写onMeausure方法使GridView可以自适应高度显示全部Item）<br>
 * 
 */
public class OptimizeGridView extends GridView {

	public OptimizeGridView(Context context) {
		super(context);
	}

	public OptimizeGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OptimizeGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = heightMeasureSpec;
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
			// Shifting right by 2 keeps the size inside the 30 bits a MeasureSpec leaves beside
			// its two mode bits.
			expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
					MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	public interface OptimizeGridAdapter<T> {

		public List<T> getItems();
		
		public void setItems(List<T> items);
		
	}

}
