/*
 * Stand-in for com.prolificinteractive.materialcalendarview.OnMonthChangedListener
 * (material-calendarview 1.x, served only on the old com.android.support library).
 */
package com.prolificinteractive.materialcalendarview;

public interface OnMonthChangedListener {
    void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
}
