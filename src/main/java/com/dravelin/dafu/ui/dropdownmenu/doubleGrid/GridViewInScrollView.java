/*
 * A GridView that asks for the full height of its content, so it can sit inside a scrolling parent
 * and show every row without scrolling.
 */
package com.dravelin.dafu.ui.dropdownmenu.doubleGrid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridViewInScrollView extends GridView {
  public GridViewInScrollView(Context context) {
    super(context);
  }

  public GridViewInScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public GridViewInScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    //兼容在可视化界面的绘制
    if (isInEditMode()) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    } else {
      // An AT_MOST bound of Integer.MAX_VALUE >> 2 lets the grid take as much height as its rows
      // need. The shift keeps the value inside the size bits of a MeasureSpec and leaves the top
      // two mode bits free.
      super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
  }
}
