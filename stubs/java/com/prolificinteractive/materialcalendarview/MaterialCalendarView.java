/*
 * Stand-in for com.prolificinteractive.materialcalendarview.MaterialCalendarView
 * (material-calendarview 1.x, served only on the old com.android.support library). Written from
 * the app's caller (screens.VehicleHistoryFragment): state().edit() with display mode, first day
 * of week, minimum and maximum date and commit(); the day formatter, current and selected date,
 * top bar, dynamic height, and the date-selected and month-changed listeners.
 * It shows a title bar with previous/next buttons and a grid of day cells for the current month,
 * or for the week of the current date; tapping a day inside the minimum..maximum range selects it
 * and tells the date listener.
 */
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.format.DayFormatter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MaterialCalendarView extends LinearLayout {

    /** The settings that only change together, through edit() and commit(). */
    public class State {
        final CalendarMode calendarMode;
        final int firstDayOfWeek;
        final CalendarDay minDate;
        final CalendarDay maxDate;

        State(StateBuilder builder) {
            calendarMode = builder.calendarMode;
            firstDayOfWeek = builder.firstDayOfWeek;
            minDate = builder.minDate;
            maxDate = builder.maxDate;
        }

        public StateBuilder edit() {
            return new StateBuilder(this);
        }
    }

    public class StateBuilder {
        private CalendarMode calendarMode = CalendarMode.MONTHS;
        private int firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
        private CalendarDay minDate;
        private CalendarDay maxDate;

        StateBuilder() {
        }

        StateBuilder(State state) {
            calendarMode = state.calendarMode;
            firstDayOfWeek = state.firstDayOfWeek;
            minDate = state.minDate;
            maxDate = state.maxDate;
        }

        public StateBuilder setCalendarDisplayMode(CalendarMode mode) {
            calendarMode = mode;
            return this;
        }

        /** A java.util.Calendar day constant, e.g. Calendar.MONDAY (2). */
        public StateBuilder setFirstDayOfWeek(int day) {
            firstDayOfWeek = day;
            return this;
        }

        public StateBuilder setMinimumDate(Calendar calendar) {
            minDate = CalendarDay.from(calendar);
            return this;
        }

        public StateBuilder setMaximumDate(CalendarDay day) {
            maxDate = day;
            return this;
        }

        /** Applies the settings to the calendar. */
        public void commit() {
            state = new State(this);
            rebuild();
        }
    }

    private State state = new State(new StateBuilder());
    private DayFormatter dayFormatter = new DayFormatter() {
        @Override
        public String format(CalendarDay day) {
            return String.valueOf(day.getDay());
        }
    };
    private OnDateSelectedListener dateListener;
    private OnMonthChangedListener monthListener;
    private CalendarDay currentDate = CalendarDay.today();
    private CalendarDay selectedDate;
    private final LinearLayout topBar;
    private final TextView title;
    private final LinearLayout grid;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        // In this stub only LinearLayout reads attrs, while the real view also takes its mcv_
        // settings from them, such as the selection color and the first day of the week.
        super(context, attrs);
        setOrientation(VERTICAL);

        topBar = new LinearLayout(context);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        TextView previous = new TextView(context);
        previous.setText("<");
        previous.setPadding(24, 12, 24, 12);
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                step(-1);
            }
        });
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        TextView next = new TextView(context);
        next.setText(">");
        next.setPadding(24, 12, 24, 12);
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                step(1);
            }
        });
        topBar.addView(previous);
        topBar.addView(title, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        topBar.addView(next);
        addView(topBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // This stub draws no row of weekday names, while the real calendar shows one above the
        // days.
        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rebuild();
    }

    public State state() {
        return state;
    }

    public void setDayFormatter(DayFormatter formatter) {
        // This stub keeps the current formatter when given null, while the real view goes back to
        // its default formatter.
        if (formatter != null) {
            dayFormatter = formatter;
            rebuild();
        }
    }

    /** Shows the month (or week) holding date. */
    public void setCurrentDate(Date date) {
        moveTo(CalendarDay.from(date));
    }

    public void setSelectedDate(Date date) {
        selectedDate = CalendarDay.from(date);
        rebuild();
    }

    /** The selected day, or null. */
    public CalendarDay getSelectedDate() {
        return selectedDate;
    }

    public void setTopbarVisible(boolean visible) {
        topBar.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The grid here always takes the rows it needs. */
    public void setDynamicHeightEnabled(boolean enabled) {
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        monthListener = listener;
    }

    /**
     * This stub lets the previous and next buttons move past the minimum or maximum date, while
     * the real calendar never pages beyond that range.
     */
    private void step(int direction) {
        Calendar calendar = currentDate.getCalendar();
        if (state.calendarMode == CalendarMode.WEEKS) {
            calendar.add(Calendar.WEEK_OF_YEAR, direction);
        } else {
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.add(Calendar.MONTH, direction);
        }
        moveTo(CalendarDay.from(calendar));
    }

    private void moveTo(CalendarDay day) {
        if (day == null) {
            return;
        }
        boolean monthChanged = day.getYear() != currentDate.getYear() || day.getMonth() != currentDate.getMonth();
        currentDate = day;
        rebuild();
        if (monthChanged && monthListener != null) {
            monthListener.onMonthChanged(this, CalendarDay.from(day.getYear(), day.getMonth(), 1));
        }
    }

    private boolean inRange(CalendarDay day) {
        return (state.minDate == null || !day.isBefore(state.minDate))
                && (state.maxDate == null || !day.isAfter(state.maxDate));
    }

    private void rebuild() {
        if (grid == null) {
            return;
        }
        title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(currentDate.getDate()));
        grid.removeAllViews();

        Calendar cursor = currentDate.getCalendar();
        int rows;
        if (state.calendarMode == CalendarMode.WEEKS) {
            rows = 1;
        } else {
            cursor.set(Calendar.DAY_OF_MONTH, 1);
            rows = 6;
        }
        while (cursor.get(Calendar.DAY_OF_WEEK) != state.firstDayOfWeek) {
            cursor.add(Calendar.DAY_OF_MONTH, -1);
        }
        for (int row = 0; row < rows; row++) {
            if (state.calendarMode == CalendarMode.MONTHS && row > 0
                    && cursor.get(Calendar.MONTH) != currentDate.getMonth()) {
                break;
            }
            LinearLayout week = new LinearLayout(getContext());
            for (int i = 0; i < 7; i++) {
                week.addView(dayCell(CalendarDay.from(cursor)), new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                cursor.add(Calendar.DAY_OF_MONTH, 1);
            }
            grid.addView(week, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private View dayCell(final CalendarDay day) {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 16, 0, 16);
        cell.setText(dayFormatter.format(day));
        boolean enabled = inRange(day);
        boolean otherMonth = state.calendarMode == CalendarMode.MONTHS && day.getMonth() != currentDate.getMonth();
        cell.setEnabled(enabled);
        cell.setAlpha(enabled && !otherMonth ? 1f : 0.4f);
        if (day.equals(selectedDate)) {
            cell.setBackgroundColor(Color.LTGRAY);
            cell.setSelected(true);
        }
        if (enabled) {
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedDate = day;
                    rebuild();
                    if (dateListener != null) {
                        dateListener.onDateSelected(MaterialCalendarView.this, day, true);
                    }
                }
            });
        }
        return cell;
    }
}
