package com.lanlador.paysdk.widget.component.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 日历网格Grid
 *
 */
public class CalendarGridView extends ViewGroup {

  private final Paint paint = new Paint();

  private int rowCount;
  private int lastWidth;

  public CalendarGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint.setStrokeWidth(10);
    paint.setColor(Color.WHITE);
  }

  @Override
  public void addView(View child, int index, ViewGroup.LayoutParams params) {
    // The first child added becomes the header row. Every child must be a CalendarRowView, or the
    // cast fails.
    if (getChildCount() == 0) {
      ((CalendarRowView) child).setIsHeaderRow(true);
    }
    super.addView(child, index, params);
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);

    // This is a little hacky... We'll use the second row to draw the dividers.
    final ViewGroup child = (ViewGroup) getChildAt(1);
    // Needs a second row with at least seven cells; otherwise getChildAt returns null.
    final int top = child.getTop();
    final int bottom = getBottom();
    final int left = child.getChildAt(0).getLeft() + getLeft();
    canvas.drawLine(left, top, left, bottom, paint);
    for (int c = 0; c < 7; c++) {
      View cell = child.getChildAt(c);
      // Minus one puts the divider on the cell's last pixel column.
      int x = cell.getRight() + left - 1;
      canvas.drawLine(x, top, x, bottom, paint);
    }
  }

  @Override
  protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
    final boolean more = super.drawChild(canvas, child, drawingTime);
    final int inset = 1;
    // Draws each row's bottom divider one pixel up so it stays inside the row.
    final int bottom = child.getBottom() - inset;
    canvas.drawLine(child.getLeft(), bottom, child.getRight(), bottom, paint);
    return more;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = MeasureSpec.getSize(widthMeasureSpec);
    // With an unchanged width the old size is reused and heightMeasureSpec is ignored; setNumRows
    // clears lastWidth to force a pass.
    if (lastWidth == width) {
      // Our width hasn't changed. Nothing to do.
      setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
      return;
    }

    // Record our width so we can determine if we've changed sizes later.
    lastWidth = width;

    // Example: width 1000 gives cellWidth 142, rowWidth 994 and a measured width of 996.
    int cellWidth = width / 7;

    // Remeasure each of our children with the updated width.
    int height = 0;
    int rowWidth = cellWidth * 7;
    int rowWidthSpec = MeasureSpec.makeMeasureSpec(rowWidth, MeasureSpec.EXACTLY);
    int cellWidthSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);

    int count = getChildCount();
    for (int i = 0; i < count; i++) {
      View child = getChildAt(i);
      if (child.getVisibility() != VISIBLE) {
        continue;
      }
      if (i == 0) {
        // The header row is at most one cell tall.
        int cellHeightSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.AT_MOST);
        measureChild(child, rowWidthSpec, cellHeightSpec);
        height += child.getMeasuredHeight();
      } else {
        measureChild(child, rowWidthSpec, cellWidthSpec);
        height += child.getMeasuredHeight();
      }
    }

    // Account for the extra pixels on the outer border of the row.
    setMeasuredDimension(rowWidth + 2, height);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    int count = getChildCount();
    int top = 0;
    // Rows stack top to bottom in child order using their measured heights.
    for (int i = 0; i < count; i++) {
      View child = getChildAt(i);
      int height = child.getMeasuredHeight();
      child.layout(l, top, r, top + height);
      top += height;
    }
  }

  /**
   * rowCount is used only to detect a change here.
   */
  public void setNumRows(int numRows) {
    if (rowCount != numRows) {
      // Force the next onMeasure pass to recalculate cell sizes, etc.
      lastWidth = 0;
    }
    rowCount = numRows;
  }
}
