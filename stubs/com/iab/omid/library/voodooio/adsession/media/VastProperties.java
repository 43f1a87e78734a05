// Stand-in for the Open Measurement SDK's VastProperties (see com.iab.omid.library.voodooio.Omid).
package com.iab.omid.library.voodooio.adsession.media;

/**
 * Its values are kept only for toString, which the loaded record prints; the SDK's class exposes
 * them through getters.
 */
public final class VastProperties {
    private final boolean skippable;
    private final float skipOffset;
    private final boolean autoPlay;
    private final Position position;

    private VastProperties(boolean skippable, float skipOffset, boolean autoPlay, Position position) {
        this.skippable = skippable;
        this.skipOffset = skipOffset;
        this.autoPlay = autoPlay;
        this.position = position;
    }

    public static VastProperties createVastPropertiesForSkippableMedia(float skipOffset, boolean autoPlay,
            Position position) {
        if (position == null) throw new IllegalArgumentException("Position is null");
        return new VastProperties(true, skipOffset, autoPlay, position);
    }

    public static VastProperties createVastPropertiesForNonSkippableMedia(boolean autoPlay, Position position) {
        if (position == null) throw new IllegalArgumentException("Position is null");
        return new VastProperties(false, 0f, autoPlay, position);
    }

    @Override
    public String toString() {
        return (skippable ? "skippable " + skipOffset : "nonSkippable") + " autoPlay=" + autoPlay + " " + position;
    }
}
