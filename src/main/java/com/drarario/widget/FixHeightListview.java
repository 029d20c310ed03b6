/*
 * Gives ListView the same height rule: the height spec becomes AT_MOST 536,870,911
 * (Integer.MAX_VALUE >> 2, within MeasureSpec's 30 size bits), so the list reports the full height
 * of its items instead of the parent's offer.
 */
package com.drarario.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** 复写 ListView ，修改测量实现方式 */
public class FixHeightListview extends ListView {
  public FixHeightListview(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public FixHeightListview(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public FixHeightListview(Context context) {
    super(context);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
    super.onMeasure(widthMeasureSpec, expandSpec);
  }
}
