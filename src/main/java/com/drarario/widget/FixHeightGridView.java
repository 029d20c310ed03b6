/*
 * Measures the grid with an AT_MOST height of Integer.MAX_VALUE >> 2, so GridView sizes itself to
 * the height of all its rows rather than to the height offered by its parent.
 */
package com.drarario.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 复写 GridView ，修改测量实现方式
 */
public class FixHeightGridView extends GridView {
  public FixHeightGridView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public FixHeightGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public FixHeightGridView(Context context) {
    super(context);
  }

  /**
   * True from the start of onMeasure until the next onLayout, then false.
   */
  public boolean isOnMeasure = false;

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    isOnMeasure = true;
    // MeasureSpec keeps its top two bits for the mode, and shifting right by 2 keeps the size
    // (536,870,911) within the remaining 30 bits.
    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
    super.onMeasure(widthMeasureSpec, expandSpec);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    isOnMeasure = false;
    super.onLayout(changed, l, t, r, b);
  }
}
