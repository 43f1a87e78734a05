package app.webview.telemetry;

import com.amazon.device.ads.c;

import java.util.HashMap;

/**
 * Static access to values provided by the ads library
 */
public abstract class AdsLibraryBridge {
    private final static HashMap cache = new HashMap<>();

    /**
     * @return the string provided by the ads library
     */
    public static String getLibraryString() {
        // Both methods ask the library on every call; results are not kept here.
        return c.t();
    }

    /**
     * @return the flag provided by the ads library
     */
    public static boolean isLibraryEnabled() {
        return c.w();
    }
}
