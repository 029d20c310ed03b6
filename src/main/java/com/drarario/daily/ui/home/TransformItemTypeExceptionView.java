/*
 * Fallback row for a Transform with no dedicated view type. It inflates a fixed layout and ignores
 * the Transform's content. Bottom spacing and the bottom line are switched off when the view is
 * built and again on every setData, after the base class has handled the Transform.
 */
package com.drarario.daily.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.drarario.daily.api.model.Transform;
import com.drarario.xiaozu.R;

/**
 * 异常类型视图
 *
 */
public class TransformItemTypeExceptionView extends TransformItemView {

	@SuppressWarnings("unused")
    private static final String TAG = TransformItemTypeExceptionView.class.getSimpleName();
	
	// 视图是否已初始化标记
	private boolean mInit = false;
	
	public TransformItemTypeExceptionView(Context context) {
		super(context);
	}

	public TransformItemTypeExceptionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TransformItemTypeExceptionView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void setData(Transform transform) {
		super.setData(transform);
		applyItemTransformTo(transform);
		// Run after super.setData, so spacing and line end up off whatever the base class set
		// during that call.
		applyItemViewBottomSpace(false).applyItemViewBottomLine(false);
	}
	
	@Override
	public void applyItemTransformTo(Transform itemTransform) {
	}

	@Override
	protected void destroyView() {
	}

	@Override
	public void setBeenRead(boolean beenRead) {
		// 不需要做任何处理
	}

	@Override
	protected View initView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_item_transform_type_exception, null, false);
		applyItemViewBottomSpace(false).applyItemViewBottomLine(false);
		return view;
	}
}
