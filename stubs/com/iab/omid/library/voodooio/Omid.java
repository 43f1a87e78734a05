// Stand-in for the IAB Open Measurement SDK (partner build), which cannot be had here: activation,
// and a record of what every ad session is told (tests read it through events()).
package com.iab.omid.library.voodooio;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;

public final class Omid {
    private static volatile boolean active;
    private static final List<String> EVENTS = new ArrayList<>();

    private Omid() {
    }

    public static void activate(Context context) {
        if (context == null) throw new IllegalArgumentException("Application Context cannot be null");
        active = true;
    }

    public static boolean isActive() {
        return active;
    }

    /** What the sessions were told, in order: "<session id> <event>". */
    public static List<String> events() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    public static void record(String sessionId, String event) {
        synchronized (EVENTS) {
            EVENTS.add(sessionId + " " + event);
        }
    }
}
