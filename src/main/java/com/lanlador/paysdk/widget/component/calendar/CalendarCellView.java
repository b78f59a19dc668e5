/*
 * A TextView used as one calendar day cell. It turns its selectable, current-month, today and
 * date-range flags into custom drawable states, so that state-list drawables and colours can style
 * the cell. Each setter stores its flag and calls refreshDrawableState, which rebuilds the state
 * array through onCreateDrawableState.
 */
package com.lanlador.paysdk.widget.component.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanlador.paysdk.R;

/**
 * 日历格子视图
 *
 */
public class CalendarCellView extends TextView {

  /**
   * Each one-element array is the form mergeDrawableStates takes; resource state lists match these
   * attributes to choose the cell's look.
   */
  private static final int[] STATE_SELECTABLE_SET = { R.attr.state_selectable_paysdk };
  private static final int[] STATE_CURRENT_MONTH_SET = { R.attr.state_current_month_paysdk };
  private static final int[] STATE_TODAY_SET = { R.attr.state_today_paysdk };
  private static final int[] STATE_RANGE_FIRST_SET = { R.attr.state_range_first_paysdk };
  private static final int[] STATE_RANGE_MIDDLE_SET = { R.attr.state_range_middle_paysdk };
  private static final int[] STATE_RANGE_LAST_SET = { R.attr.state_range_last_paysdk };

  private boolean selectable = false; // true:可单击选择 ，false:不可单击选择
  private boolean currentMonth = false; // true:是当前月 ，false:不是当前月
  private boolean today = false; // true:是今日，false:不是今日
  /**
   * NONE adds no range state, so the cell shows no range styling.
   */
  private CalendarCellData.RangeState rangeState = CalendarCellData.RangeState.NONE; // 日期范围状态

  public CalendarCellView(Context context) {
    super(context);
  }

  public CalendarCellView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CalendarCellView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Every setter refreshes at once, so the visible state follows each change without any other
   * call.
   */
  public void setSelectable(boolean selectable) {
    this.selectable = selectable;
    refreshDrawableState();
  }

  public void setCurrentMonth(boolean currentMonth) {
    this.currentMonth = currentMonth;
    refreshDrawableState();
  }

  public void setToday(boolean today) {
    this.today = today;
    refreshDrawableState();
  }

  public void setRangeState(CalendarCellData.RangeState rangeState) {
    this.rangeState = rangeState;
    refreshDrawableState();
  }

  @Override
  protected int[] onCreateDrawableState(int extraSpace) {
    // Four extra slots are reserved because at most four custom states are merged: selectable,
    // current month, today, and one range state, since the if/else chain below picks only one.
    // mergeDrawableStates fills these reserved slots, so a fifth state would need a larger
    // reservation.
    final int[] drawableState = super.onCreateDrawableState(extraSpace + 4);

    if (selectable) {
      mergeDrawableStates(drawableState, STATE_SELECTABLE_SET);
    }

    if (currentMonth) {
      mergeDrawableStates(drawableState, STATE_CURRENT_MONTH_SET);
    }

    if (today) {
      mergeDrawableStates(drawableState, STATE_TODAY_SET);
    }

    if (rangeState == CalendarCellData.RangeState.FIRST) { 
      mergeDrawableStates(drawableState, STATE_RANGE_FIRST_SET); // 已选开始时间
    } else if (rangeState == CalendarCellData.RangeState.MIDDLE) { // 时间范围中间值
      mergeDrawableStates(drawableState, STATE_RANGE_MIDDLE_SET); // 时间段中间值
    } else if (rangeState == CalendarCellData.RangeState.LAST) {
      mergeDrawableStates(drawableState, STATE_RANGE_LAST_SET); // 已选结束时间
    }

    return drawableState;
  }
}
