/*
 * Holds per-cell types for the calendar; the only one here is RangeState, which marks a day's
 * place in a selected range.
 */
package com.lanlador.paysdk.widget.component.calendar;

/**
 * 日历格子数据
 *
 */
public class CalendarCellData {

  /**
   * Where a day stands in a chosen date range: NONE outside it, FIRST and LAST at its ends, MIDDLE
   * between them. CalendarCellView turns it into a drawable state.
   */
  public enum RangeState {
    NONE, FIRST, MIDDLE, LAST
  }
}
