/*
 * Parses server times as UTC and formats them, mostly in the device's default zone, for lists,
 * pickers and schedules. All parsing goes through parse, which builds a new non-lenient
 * SimpleDateFormat on each call and returns null instead of throwing. Day and minute comparisons
 * build Calendars in the device's zone, so "same day" and "time of day" mean local time. The
 * repeat helpers turn week-day strings into Calendar day numbers and then walk day by day from
 * start to end.
 */
package com.brimebex.connectedcar.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers. The server sends and takes its times in UTC; the app shows them in the device's
 * zone.
 */
public class DateUtil {

    /**
     * Tried in this order and the first match wins. SimpleDateFormat.parse(String) need not use up
     * the whole text, so "yyyy-MM-dd" would accept "2026-12-14T14:05:30" and drop the time; the
     * fuller patterns must come first.
     */
    private static final String[] SERVER_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

    /**
     * Index 0 is Sunday, so index + 1 equals Calendar.SUNDAY through Calendar.SATURDAY (1 to 7).
     */
    private static final String[] DAY_NAMES = {
            "sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"};

    public static String getUTC() {
        return "UTC";
    }

    /**
     * Zone id of Saudi Arabia (UTC+3, no daylight saving).
     */
    public static String getKsaUtc() {
        return "GMT+03:00";
    }

    public static Date getCurrentDate() {
        return new Date();
    }

    /**
     * Reads a server time (UTC, ISO form, optional fraction and trailing Z) into a Date; null when
     * the text is empty or not a date.
     */
    public static Date convertToLocalDateFromString(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        String text = value.trim();
        // The patterns carry no zone letter; the zone is fixed to UTC by parse instead.
        if (text.endsWith("Z")) {
            text = text.substring(0, text.length() - 1);
        }
        // The fraction is cut to milliseconds so that "SSS" reads it as such.
        int dot = text.indexOf('.');
        // For example, "2026-12-14T14:05:30.1234567" has its dot at index 19 and is cut to end in
        // ".123".
        if (dot > 0 && text.length() > dot + 4) {
            text = text.substring(0, dot + 4);
        }
        for (String pattern : SERVER_PATTERNS) {
            Date date = parse(text, pattern, TimeZone.getTimeZone(getUTC()));
            if (date != null) {
                return date;
            }
        }
        return null;
    }

    /**
     * Reads a server time of day ("HH:mm:ss", UTC) or a full server time into a Date.
     */
    public static Date convertToLocalTimeFromString(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        // A '-' after the first character means a date part is present, so the full parser is
        // used; "14:05:30" has no '-'.
        if (value.indexOf('-') > 0) {
            return convertToLocalDateFromString(value);
        }
        // A time-only parse gives 1 January 1970 at that UTC time, so only the time of day means
        // anything. For example, "14:05" shows as 17:05 on a device at UTC+3.
        Date date = parse(value.trim(), "HH:mm:ss", TimeZone.getTimeZone(getUTC()));
        return date != null ? date : parse(value.trim(), "HH:mm", TimeZone.getTimeZone(getUTC()));
    }

    /**
     * Formats an instant in UTC with the given pattern.
     */
    public static String convertMillisToUTCTime(long millis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(getUTC()));
        return format.format(new Date(millis));
    }

    /**
     * Reads a date written in the device's zone with the pattern and writes it again, same
     * pattern, in the given zone. Returns null when the text does not match the pattern.
     */
    public static String formatStringDate(String value, String pattern, TimeZone timeZone) {
        // For example, "2026-12-14 17:00" read on a device at UTC+3 and written for UTC gives
        // "2026-12-14 14:00".
        Date date = parse(value, pattern, TimeZone.getDefault());
        if (date == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(timeZone);
        return format.format(date);
    }

    /**
     * Formats a picked day (month from 0, as Calendar and the date pickers count it).
     */
    public static String getDateFormat(int year, int month, int dayOfMonth, String pattern) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the time fields, including milliseconds, so the day is at midnight.
        // getDateFormat(2026, 11, 14, "dd/MM/yyyy") gives "14/12/2026".
        calendar.clear();
        calendar.set(year, month, dayOfMonth);
        return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
    }

    public static String getTimeFormat(int hourOfDay, int minute, String pattern) {
        Calendar calendar = Calendar.getInstance();
        // Today's date is kept and only the hour and minute are set.
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
    }

    /**
     * True when the first value, read with the pattern, is later than the second.
     */
    public static boolean isAfter(String first, String second, String pattern) {
        Date firstDate = parse(first, pattern, TimeZone.getDefault());
        Date secondDate = parse(second, pattern, TimeZone.getDefault());
        // When either text does not parse, the result is false.
        return firstDate != null && secondDate != null && firstDate.after(secondDate);
    }

    /**
     * Time of a server date for a list row, e.g. "02:05 PM".
     */
    public static String getStringTime(String serverDate) {
        Date date = convertToLocalDateFromString(serverDate);
        return date == null ? "" : new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(date);
    }

    /**
     * Day of a server date for a list row, e.g. "14/12/2026".
     */
    public static String getStringDate(String serverDate) {
        Date date = convertToLocalDateFromString(serverDate);
        return date == null ? "" : new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(date);
    }

    /**
     * The AM/PM marker of the time, in the language the context shows.
     */
    public static String amOrPm(Context context, Date date) {
        if (date == null) {
            return "";
        }
        // Uses the first locale of the context's configuration, which may differ from the default
        // locale.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return new SimpleDateFormat("a", locale).format(date);
    }

    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add rolls over months and years; for example, 30 December plus 3 days is 2
        // January.
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }

    /**
     * True when date lies in [from, to].
     */
    public static boolean isBetween24Hour(Date from, Date to, Date date) {
        // Both bounds are inclusive.
        return date != null && !date.before(from) && !date.after(to);
    }

    public static boolean areDatesInSameDay(Date first, Date second) {
        if (first == null || second == null) {
            return false;
        }
        // Both calendars use the device's zone, so two UTC instants can land on different local
        // days.
        Calendar a = calendar(first);
        Calendar b = calendar(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean areDatesInSameMonth(Date first, Date second) {
        if (first == null || second == null) {
            return false;
        }
        Calendar a = calendar(first);
        Calendar b = calendar(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.MONTH) == b.get(Calendar.MONTH);
    }

    /**
     * Same calendar day.
     */
    public static boolean areDatesEqual(Date first, Date second) {
        return areDatesInSameDay(first, second);
    }

    /**
     * True when date is not earlier than reference, to the minute.
     */
    public static boolean compareDates(Date date, Date reference) {
        if (date == null || reference == null) {
            return false;
        }
        // Integer division turns each time into whole minutes since the epoch. For example,
        // 14:05:59 against 14:05:00 falls in the same minute and gives true.
        return date.getTime() / 60000L >= reference.getTime() / 60000L;
    }

    /**
     * True when the arrival's time of day comes before the previous time of day: the stop at
     * index would be reached before the one before it (or, for the first stop, before now).
     */
    public static boolean compareTime(Date previous, Date arrival, int index) {
        if (previous == null || arrival == null) {
            return false;
        }
        // Compares minutes of the day in the device's zone, ignoring the date. For example,
        // previous 23:50 and arrival 00:10 give 10 < 1430, so the result is true.
        return minuteOfDay(arrival) < minuteOfDay(previous);
    }

    /**
     * Whole days from today to the given day; negative for a day in the past.
     */
    public static int daysBetweenDates(Date date) {
        if (date == null) {
            return 0;
        }
        // Both times are set to local midnight, and Math.round absorbs 23- or 25-hour days at
        // daylight-saving changes. For example, today 14 December and a date of 16 December 09:00
        // give 2.
        Calendar today = startOfDay(new Date());
        Calendar day = startOfDay(date);
        return (int) Math.round((day.getTimeInMillis() - today.getTimeInMillis()) / 86400000d);
    }

    /**
     * Model years for the year picker, newest first.
     */
    public static List<Integer> getYearArray() {
        List<Integer> years = new ArrayList<>();
        // Runs from next year down to 1950; in 2026 the list is 2027 to 1950, which is 78 entries.
        int last = Calendar.getInstance().get(Calendar.YEAR) + 1;
        for (int year = last; year >= 1950; year--) {
            years.add(year);
        }
        return years;
    }

    /**
     * How many days in [start, end] fall on one of the week days.
     */
    public static int calculateOccurrenceOfDay(Date start, Date end, ArrayList<String> days) {
        List<Integer> weekDays = toCalendarDays(days);
        if (start == null || end == null || weekDays.isEmpty()) {
            return 0;
        }
        int count = 0;
        Calendar day = calendar(start);
        // The walk keeps start's time of day, and the end check is inclusive. For example, start
        // Monday 10:00, end Wednesday 09:00 and days Monday to Wednesday give 2, because Wednesday
        // 10:00 is already after end.
        while (!day.getTime().after(end)) {
            if (weekDays.contains(day.get(Calendar.DAY_OF_WEEK))) {
                count++;
            }
            day.add(Calendar.DATE, 1);
        }
        return count;
    }

    /**
     * The first day in [start, end], at start's time of day, that falls on one of the week days;
     * null when there is none.
     */
    public static Date calculateNextOccurrence(Date start, Date end, ArrayList<String> days) {
        List<Integer> weekDays = toCalendarDays(days);
        if (start == null || end == null || weekDays.isEmpty()) {
            return null;
        }
        Calendar day = calendar(start);
        // Walks the same way as calculateOccurrenceOfDay, so a last day whose time of day is later
        // than end's is not returned.
        while (!day.getTime().after(end)) {
            if (weekDays.contains(day.get(Calendar.DAY_OF_WEEK))) {
                return day.getTime();
            }
            day.add(Calendar.DATE, 1);
        }
        return null;
    }

    /**
     * Week days come as the index of R.array.repeat_days (0 is Sunday) or as English day names.
     */
    private static List<Integer> toCalendarDays(List<String> days) {
        List<Integer> result = new ArrayList<>();
        if (days == null) {
            return result;
        }
        for (String day : days) {
            if (day == null) {
                continue;
            }
            String value = day.trim().toLowerCase(Locale.US);
            try {
                // A number is taken as an index: "0" becomes 1 (Sunday), "6" becomes 7 (Saturday)
                // and "7" wraps to 1.
                result.add(Integer.parseInt(value) % 7 + 1);
                continue;
            } catch (NumberFormatException ignored) {
            }
            for (int i = 0; i < DAY_NAMES.length; i++) {
                // A name matches by prefix, so "mon" gives Monday and "t" gives both Tuesday and
                // Thursday; an empty value matches nothing.
                if (!value.isEmpty() && DAY_NAMES[i].startsWith(value)) {
                    result.add(i + 1);
                }
            }
        }
        return result;
    }

    private static Date parse(String value, String pattern, TimeZone timeZone) {
        if (value == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(timeZone);
        // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
        // into the next year.
        format.setLenient(false);
        try {
            return format.parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    private static Calendar calendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    private static Calendar startOfDay(Date date) {
        Calendar calendar = calendar(date);
        // Local midnight of the date's day, in the device's zone.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static int minuteOfDay(Date date) {
        Calendar calendar = calendar(date);
        // Ranges from 0 to 1439 in the device's zone.
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }
}
