// Stand-in for the Open Measurement SDK's ad session (see com.iab.omid.library.voodooio.Omid): it
// keeps its state (view, started, finished) and records each call in Omid.events().
package com.iab.omid.library.voodooio.adsession;

import android.view.View;
import com.iab.omid.library.voodooio.Omid;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Session ids here are "s" plus a running count (s1, s2, and so on), while the SDK gives each
 * session a random unique id; each call is only recorded in Omid.events(), not published to
 * measurement scripts.
 */
public final class AdSession {
    private static final AtomicInteger IDS = new AtomicInteger();

    final String id = "s" + IDS.incrementAndGet();
    final AdSessionConfiguration configuration;
    final AdSessionContext context;
    boolean hasAdEvents;
    boolean hasMediaEvents;
    private View adView;
    private boolean started;
    private boolean finished;

    private AdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        this.configuration = configuration;
        this.context = context;
    }

    public static AdSession createAdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        if (!Omid.isActive()) throw new IllegalStateException("Method called before OM SDK activation");
        if (configuration == null || context == null) throw new IllegalArgumentException("Configuration or context is null");
        return new AdSession(configuration, context);
    }

    public void registerAdView(View view) {
        if (finished) return;
        if (view == null) throw new IllegalArgumentException("AdView is null");
        adView = view;
        record("registerAdView");
    }

    public void start() {
        if (started) return;
        started = true;
        record("start " + configuration.creativeType + " js=" + context.omidJs.length() + " verifications="
                + context.resources);
    }

    public void finish() {
        if (finished) return;
        finished = true;
        adView = null;
        record("finish");
    }

    void checkActive(String event) {
        if (finished) throw new IllegalStateException("AdSession is finished");
        if (!started) throw new IllegalStateException("AdSession is not started");
        if (adView == null) throw new IllegalStateException("No ad view registered");
        record(event);
    }

    /** Media events belong to video sessions whose media events owner is native; one per session. */
    public com.iab.omid.library.voodooio.adsession.media.MediaEvents.Recorder mediaEventsRecorder() {
        if (configuration.mediaEventsOwner != Owner.NATIVE) throw new IllegalStateException("Media events owner is not native");
        if (hasMediaEvents) throw new IllegalStateException("MediaEvents already exists for AdSession");
        hasMediaEvents = true;
        return this::checkActive;
    }

    void record(String event) {
        Omid.record(id, event);
    }
}
