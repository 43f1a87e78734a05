// Stand-in for the mediation host's banner ad-unit adapter base (the mediation SDK cannot be had
// here). The host creates one per ad unit with the network's settings and hands it the network adapter.
package com.unity3d.mediation.adapters.levelplay;

import android.app.Activity;
import android.content.Context;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.bidding.BiddingDataCallback;
import com.ironsource.mediationsdk.model.NetworkSettings;

public abstract class LevelPlayBaseBanner<N extends LevelPlayBaseAdapter> {
    private N networkAdapter;

    public LevelPlayBaseBanner(NetworkSettings networkSettings) {
    }

    public N getNetworkAdapter() {
        return networkAdapter;
    }

    public void setNetworkAdapter(N networkAdapter) {
        this.networkAdapter = networkAdapter;
    }

    public abstract void loadAd(AdData adData, Activity activity, ISBannerSize bannerSize, BannerAdListener listener);

    public abstract void destroyAd(AdData adData);

    /** A network without bidding has no token to give. */
    public void collectBiddingData(AdData adData, Context context, BiddingDataCallback callback) {
        callback.onFailure("bidding is not supported");
    }
}
