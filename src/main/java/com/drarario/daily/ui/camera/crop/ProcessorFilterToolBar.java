/*
 * Puts the crop layout into this RelativeLayout when the bar is built, and stores an optional
 * ToolItemClickListener set through setOnToolItemClickListener. The class itself never calls that
 * listener.
 */
package com.drarario.daily.ui.camera.crop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.drarario.xiaozu.R;

public class ProcessorFilterToolBar extends RelativeLayout {

	private Context mContext;
	private ToolItemClickListener mToolItemClickListener;

	public ProcessorFilterToolBar(Context context) {
		super(context);
		mContext = context;
		initViews();
	}

	public ProcessorFilterToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initViews();
	}

	public ProcessorFilterToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		initViews();
	}

	private void initViews() {
		// Needs mContext, so each constructor assigns it before calling this method. Because
		// attachToRoot is true, the layout's views become children of this bar.
		LayoutInflater.from(mContext).inflate(R.layout.view_photo_crop, this, true);
	}

	public void setOnToolItemClickListener(ToolItemClickListener listener) {
		mToolItemClickListener = listener;
	}

	public interface ToolItemClickListener {
		void onToolItemClick();
	}
}
