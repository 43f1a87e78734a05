// Stand-in for the FiveAd (LINE) SDK interstitial (an ad network SDK that cannot be had here): it
// shows nothing; a show plays the ad through (open, impression, play, view-through, close) once, and a
// second show is a view error.
package com.five_corp.ad;

public final class FiveAdInterstitial {
    private FiveAdInterstitialEventListener listener;
    private boolean shown;

    public void setEventListener(FiveAdInterstitialEventListener listener) {
        this.listener = listener;
    }

    public void showAd() {
        if (listener == null) return;
        if (shown) {
            listener.onViewError(this, FiveAdErrorCode.INVALID_STATE);
            return;
        }
        shown = true;
        listener.onFullScreenOpen(this);
        listener.onImpression(this);
        listener.onPlay(this);
        listener.onViewThrough(this);
        listener.onFullScreenClose(this);
    }
}
