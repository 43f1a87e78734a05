package app.logging;

import android.util.Log;

/**
 * The SDK's own event and failure log, written to the Android log with level and category.
 */
public abstract class AppLogger {
    private static final String TAG = "AppLogger";

    public static void logEvent(LogLevel level, LogCategory category, String message) {
        logException(level, category, message, null);
    }

    public static void logException(LogLevel level, LogCategory category, String message, Exception exception) {
        Log.e(TAG, "[" + level + "/" + category + "] " + message, exception);
    }

    public static void log(LogLevel level, LogCategory category, String message, Exception exception) {
        logException(level, category, message, exception);
    }
}
