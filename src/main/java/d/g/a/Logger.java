/*
 * Wraps android.util.Log in static methods. Overloads without a tag use the class's fixed tag, and
 * the rest use the caller's. Every message is turned into text with String.valueOf, so a null
 * message logs as "null". The aliases (logWithTag, infoWithTag, warning) only delegate, and log
 * and debug both write at debug level.
 */
package d.g.a;

import android.util.Log;

/**
 * The app's static logger: writes to Android's log under the caller's tag, or under the app's tag
 * when no tag is given.
 */
public final class Logger {

    /**
     * The tag every overload without a tag argument writes under.
     */
    private static final String TAG = "ConnectedCar";

    private Logger() {
    }

    public static void log(Object message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void log(String tag, Object message) {
        Log.d(tag, String.valueOf(message));
    }

    /**
     * Logs with the given android.util.Log priority and the throwable's stack trace.
     */
    public static void log(int priority, String tag, String message, Throwable throwable) {
        // Priorities below VERBOSE are raised to DEBUG, and all others pass through unchanged. For
        // example, priority 0 logs at DEBUG, while Log.ERROR stays ERROR. A null throwable gives
        // an empty stack trace, so the message then just ends with a newline.
        Log.println(priority < Log.VERBOSE ? Log.DEBUG : priority, tag,
                message + '\n' + Log.getStackTraceString(throwable));
    }

    public static void logWithTag(String tag, Object message) {
        log(tag, message);
    }

    public static void debug(Object message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void debug(String tag, Object message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void verbose(Object message) {
        Log.v(TAG, String.valueOf(message));
    }

    public static void info(Object message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void info(String tag, Object message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void infoWithTag(String tag, Object message) {
        info(tag, message);
    }

    public static void warn(Object message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void warn(String tag, Object message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void warning(Object message) {
        warn(message);
    }

    public static void warning(String tag, Object message) {
        warn(tag, message);
    }

    public static void error(Object message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void error(String tag, Object message) {
        Log.e(tag, String.valueOf(message));
    }
}
