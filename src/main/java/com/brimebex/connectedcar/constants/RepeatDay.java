/*
 * Seven week days whose declaration order fixes each day's array index, plus a lookup from text
 * that ignores case.
 */
package com.brimebex.connectedcar.constants;

/**
 * Days a trip can repeat on, in the order of the repeat_days array (Sunday first), so that a
 * day's ordinal is its index there.
 */
public enum RepeatDay {
    SUNDAY,
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY;

    /**
     * The day with the given name, ignoring case ("Monday" gives MONDAY); null for any other text.
     */
    public static RepeatDay fromString(String name) {
        // A null name matches nothing, since equalsIgnoreCase returns false for null, so the loop
        // falls through to the null result.
        for (RepeatDay day : values()) {
            if (day.name().equalsIgnoreCase(name)) {
                return day;
            }
        }
        return null;
    }
}
