/*
 * Reuses all of OperateItemBar's behavior with a different layout; the getLayoutId override runs
 * inside the superclass constructor, so it returns a constant.
 */
package com.drarario.daily.view.operateitem;

import android.content.Context;
import android.util.AttributeSet;

import com.drarario.xiaozu.R;

public class OperateItemBar02 extends OperateItemBar {

	public OperateItemBar02(Context context) {
		super(context);
	}

	public OperateItemBar02(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OperateItemBar02(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected int getLayoutId(){
		return R.layout.view_item_bar_operate_02;
	}
	
	
}
