/*
 * Holds three process-wide boolean flags behind class-level synchronized accessors, so every read
 * and write shares one lock; only debugMode has a setter, so enabled and ready stay false.
 */
package app.webview.telemetry;

/**
 * Global configuration flags.
 */
public abstract class AdsFlags {
    private static boolean enabled;
    private static boolean debugMode;
    private static boolean ready;

    public static synchronized boolean isEnabled() {
        return enabled;
    }

    public static synchronized boolean isReady() {
        return ready;
    }

    public static synchronized boolean isDebugMode() {
        return debugMode;
    }

    public static synchronized void setDebugMode(boolean mode) {
        debugMode = mode;
    }
}
