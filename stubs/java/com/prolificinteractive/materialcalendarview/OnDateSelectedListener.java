/*
 * Stand-in for com.prolificinteractive.materialcalendarview.OnDateSelectedListener
 * (material-calendarview 1.x, served only on the old com.android.support library).
 */
package com.prolificinteractive.materialcalendarview;

public interface OnDateSelectedListener {
    void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
}
