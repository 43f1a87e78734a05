// Stand-in for the PubMatic OpenWrap interstitial (an ad network SDK that cannot be had here): it
// takes the bid response as the ad, a response that says "nofill" gets error 1002, and a show only
// reports opened and closed.
package com.pubmatic.sdk.openwrap.interstitial;

import android.content.Context;
import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.openwrap.core.signal.POBBiddingHost;

public class POBInterstitial {
    public interface POBInterstitialListener {
        void onAdReceived(POBInterstitial ad);

        void onAdFailedToLoad(POBInterstitial ad, POBError error);

        void onAdFailedToShow(POBInterstitial ad, POBError error);

        void onAdOpened(POBInterstitial ad);

        void onAdClicked(POBInterstitial ad);

        void onAdClosed(POBInterstitial ad);
    }

    private POBInterstitialListener listener;
    private boolean ready;

    public POBInterstitial(Context context) {
    }

    public void setListener(POBInterstitialListener listener) {
        this.listener = listener;
    }

    public void loadAd(String bidResponse, POBBiddingHost host) {
        ready = !bidResponse.contains("nofill");
        if (listener == null) return;
        if (ready) {
            listener.onAdReceived(this);
        } else {
            listener.onAdFailedToLoad(this, new POBError(1002, "No ads available"));
        }
    }

    public boolean isReady() {
        return ready;
    }

    /** An ad is shown once; a show without a ready ad fails with code 2001. */
    public void show() {
        if (listener == null) return;
        if (!ready) {
            listener.onAdFailedToShow(this, new POBError(2001, "Ad is not ready"));
            return;
        }
        ready = false;
        listener.onAdOpened(this);
        listener.onAdClosed(this);
    }

    public void destroy() {
        ready = false;
        listener = null;
    }
}
