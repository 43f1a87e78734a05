/*
 * Sends messages to Android's Log under a default or caller-given tag. A message is written only
 * when the one-time loggable probe succeeded and the configured level permits it. The static
 * initializer sets the level to Warn and runs the probe once, so later changes come only through
 * setLogLevel.
 */
package app.webview.telemetry;

import android.util.Log;

import model.ApsLogLevel;

/**
 * Logging utility class
 */
public abstract class ApsLogger {
    private static String logTag = "APSAndroidShared";
    private static ApsLogLevel logLevel;
    static boolean loggable;

    public static void debug(String logMessage) {
        debug(logTag, logMessage);
    }

    public static void debug(String tag, String logMessage) {
        if (isLevelEnabled(ApsLogLevel.Debug)) {
            Log.d(tag, logMessage);
        }

    }

    public static void error(String logMessage) {
        error(logTag, logMessage);
    }

    public static void error(String tag, String logMessage) {
        if (isLevelEnabled(ApsLogLevel.Error)) {
            Log.e(tag, logMessage);
        }

    }

    public static void warn(String tag, String logMessage) {
        if (isLevelEnabled(ApsLogLevel.Warn)) {
            Log.w(tag, logMessage);
        }
    }

    public static void info(String logMessage) {
        info(logTag, logMessage);
    }

    public static void info(String tag, String logMessage) {
        if (isLevelEnabled(ApsLogLevel.Info)) {
            Log.i(tag, logMessage);
        }

    }

    static void initLoggable() {
        try {
            // Any Throwable from the probe leaves logging off instead of failing class
            // initialization.
            loggable = Log.isLoggable("test", Log.ASSERT);
        } catch (Throwable e) {
            loggable = false;
        }

    }

    static boolean isLevelEnabled(ApsLogLevel logLevelToCheck) {
        // A message passes when the configured level's value is at most the requested level's
        // value and the level is not Off; the loggable probe must also have succeeded.
        boolean isLoggable = logLevel.getValue() <= logLevelToCheck.getValue() && logLevel != ApsLogLevel.Off;
        return loggable && isLoggable;
    }

    /**
     * A null level makes every later logging call throw NullPointerException inside
     * isLevelEnabled.
     */
    public static void setLogLevel(ApsLogLevel level) {
        logLevel = level;
    }

    static {
        logLevel = ApsLogLevel.Warn;
        initLoggable();
    }
}
