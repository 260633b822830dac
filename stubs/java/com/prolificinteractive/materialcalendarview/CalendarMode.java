/*
 * Stand-in for com.prolificinteractive.materialcalendarview.CalendarMode (material-calendarview
 * 1.x, served only on the old com.android.support library): a MaterialCalendarView shows a whole
 * month or one week.
 */
package com.prolificinteractive.materialcalendarview;

public enum CalendarMode {
    MONTHS,
    WEEKS
}
