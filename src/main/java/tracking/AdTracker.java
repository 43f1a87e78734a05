package tracking;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import app.webview.telemetry.ApsLogger;

/**
 * Keeps the identifiers of the ads handed to load or render, each once.
 */
public final class AdTracker {
    private static final AdTracker INSTANCE = new AdTracker();

    private final Set<String> adIds = Collections.synchronizedSet(new LinkedHashSet<>());

    private AdTracker() {
    }

    public static AdTracker getInstance() {
        return INSTANCE;
    }

    public void track(String adId) {
        if (adIds.add(adId)) {
            ApsLogger.debug("Tracking ad " + adId);
        }
    }
}
