// Stand-in for the PubMatic OpenWrap banner view (an ad network SDK that cannot be had here): it
// takes the bid response as the ad and renders nothing; a response that says "nofill" gets error 1002.
package com.pubmatic.sdk.openwrap.banner;

import android.content.Context;
import android.widget.FrameLayout;
import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.openwrap.core.signal.POBBiddingHost;

public class POBBannerView extends FrameLayout {
    public interface POBBannerViewListener {
        void onAdReceived(POBBannerView view);

        void onAdFailed(POBBannerView view, POBError error);
    }

    private POBBannerViewListener listener;

    public POBBannerView(Context context) {
        super(context);
    }

    public void setListener(POBBannerViewListener listener) {
        this.listener = listener;
    }

    public void loadAd(String bidResponse, POBBiddingHost host) {
        if (listener == null) return;
        if (bidResponse.contains("nofill")) {
            listener.onAdFailed(this, new POBError(1002, "No ads available"));
        } else {
            listener.onAdReceived(this);
        }
    }

    /** The stand-in never refreshes, so there is nothing to pause. */
    public void pauseAutoRefresh() {
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
