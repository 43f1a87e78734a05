// Stand-in for the Open Measurement SDK's media events (see com.iab.omid.library.voodooio.Omid).
package com.iab.omid.library.voodooio.adsession.media;

import com.iab.omid.library.voodooio.adsession.AdSession;

/**
 * Offers only start, the quartiles, complete, volume change and user interaction, fewer than the
 * SDK's media events (no pause, resume, skip, buffering or player state); the Recorder interface
 * exists only here.
 */
public final class MediaEvents {
    private final Recorder recorder;

    /** How a media event reaches its session; the session package hands one in. */
    public interface Recorder {
        void record(String event);
    }

    private MediaEvents(Recorder recorder) {
        this.recorder = recorder;
    }

    public static MediaEvents createMediaEvents(AdSession session) {
        if (session == null) throw new IllegalArgumentException("AdSession is null");
        return new MediaEvents(session.mediaEventsRecorder());
    }

    public void start(float duration, float volume) {
        if (duration <= 0) throw new IllegalArgumentException("Invalid Media duration");
        checkVolume(volume);
        recorder.record("start " + duration + " " + volume);
    }

    public void firstQuartile() {
        recorder.record("firstQuartile");
    }

    public void midpoint() {
        recorder.record("midpoint");
    }

    public void thirdQuartile() {
        recorder.record("thirdQuartile");
    }

    public void complete() {
        recorder.record("complete");
    }

    public void volumeChange(float volume) {
        checkVolume(volume);
        recorder.record("volumeChange " + volume);
    }

    public void adUserInteraction(InteractionType type) {
        if (type == null) throw new IllegalArgumentException("InteractionType is null");
        recorder.record("adUserInteraction " + type);
    }

    private static void checkVolume(float volume) {
        if (volume < 0 || volume > 1) throw new IllegalArgumentException("Invalid Media volume");
    }
}
