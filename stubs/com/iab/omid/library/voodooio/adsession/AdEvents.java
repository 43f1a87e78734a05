// Stand-in for the Open Measurement SDK's ad events (see com.iab.omid.library.voodooio.Omid).
package com.iab.omid.library.voodooio.adsession;

import com.iab.omid.library.voodooio.adsession.media.VastProperties;

/**
 * Each loaded or impression event here only becomes a line in Omid.events(), by way of the
 * session's checkActive, while the SDK passes these events on to the measurement scripts.
 */
public final class AdEvents {
    private final AdSession session;
    private boolean loaded;
    private boolean impression;

    private AdEvents(AdSession session) {
        this.session = session;
    }

    public static AdEvents createAdEvents(AdSession session) {
        if (session == null) throw new IllegalArgumentException("AdSession is null");
        if (session.hasAdEvents) throw new IllegalStateException("AdEvents already exists for AdSession");
        session.hasAdEvents = true;
        return new AdEvents(session);
    }

    public void loaded() {
        if (session.configuration.creativeType == CreativeType.VIDEO) {
            throw new IllegalStateException("Video sessions signal loaded with VastProperties");
        }
        markLoaded("loaded");
    }

    public void loaded(VastProperties properties) {
        if (properties == null) throw new IllegalArgumentException("VastProperties is null");
        markLoaded("loaded " + properties);
    }

    public void impressionOccurred() {
        if (impression) return;
        session.checkActive("impression");
        impression = true;
    }

    private void markLoaded(String event) {
        if (loaded) throw new IllegalStateException("Loaded event can only be sent once");
        session.checkActive(event);
        loaded = true;
    }
}
