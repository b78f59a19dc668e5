/*
 * Lays out a calendar row's children side by side, each exactly one seventh of the row width.
 * onMeasure sizes the cells and takes the tallest as the row height. onLayout then places them
 * left to right at that height.
 */
package com.lanlador.paysdk.widget.component.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 日历的一行: 七个格子等宽排开
 *
 */
public class CalendarRowView extends ViewGroup {

  private boolean isHeaderRow; // true:星期标题行

  public CalendarRowView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Takes effect on the next measure pass; the setter does not request a new layout itself.
   */
  public void setIsHeaderRow(boolean isHeaderRow) {
    this.isHeaderRow = isHeaderRow;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    final int totalWidth = MeasureSpec.getSize(widthMeasureSpec);
    final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
    // Every cell is a seventh of the row; the header row's cells wrap their text, the day cells
    // take the full height the grid gives.
    int cellWidthSpec = MeasureSpec.makeMeasureSpec(totalWidth / 7, MeasureSpec.EXACTLY);
    int cellHeightSpec = MeasureSpec.makeMeasureSpec(heightSize, isHeaderRow ? MeasureSpec.AT_MOST : MeasureSpec.EXACTLY);
    int rowHeight = 0;
    for (int c = 0; c < getChildCount(); c++) {
      View child = getChildAt(c);
      child.measure(cellWidthSpec, cellHeightSpec);
      // The row is as tall as its tallest cell.
      rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
    }
    setMeasuredDimension(totalWidth, rowHeight);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    // Every cell is stretched to the full row height, even a header cell that measured shorter.
    int cellHeight = bottom - top;
    int x = 0;
    for (int c = 0; c < getChildCount(); c++) {
      View child = getChildAt(c);
      // x advances by each measured width. With 720 px, for example, the seven 102 px cells end at
      // 714, leaving 6 px empty at the right.
      child.layout(x, 0, x + child.getMeasuredWidth(), cellHeight);
      x += child.getMeasuredWidth();
    }
  }
}
