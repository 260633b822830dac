/*
 * Stand-in for com.prolificinteractive.materialcalendarview.format.DayFormatter
 * (material-calendarview 1.x, served only on the old com.android.support library): the text a
 * day cell shows.
 */
package com.prolificinteractive.materialcalendarview.format;

import com.prolificinteractive.materialcalendarview.CalendarDay;

public interface DayFormatter {
    String format(CalendarDay day);
}
