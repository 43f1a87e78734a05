// Stand-in for the mediation host's rewarded video ad-unit adapter base (the mediation SDK cannot be had
// here). The host creates one per ad unit with the network's settings and hands it the network adapter.
package com.unity3d.mediation.adapters.levelplay;

import android.app.Activity;
import android.content.Context;
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.bidding.BiddingDataCallback;
import com.ironsource.mediationsdk.model.NetworkSettings;

public abstract class LevelPlayBaseRewardedVideo<N extends LevelPlayBaseAdapter> {
    private N networkAdapter;

    public LevelPlayBaseRewardedVideo(NetworkSettings networkSettings) {
    }

    public N getNetworkAdapter() {
        return networkAdapter;
    }

    public void setNetworkAdapter(N networkAdapter) {
        this.networkAdapter = networkAdapter;
    }

    public abstract void loadAd(AdData adData, Context context, RewardedVideoAdListener listener);

    public abstract void showAd(AdData adData, Activity activity, RewardedVideoAdListener listener);

    public abstract boolean isAdAvailable(AdData adData);

    public abstract void destroyAd(AdData adData);

    /** A network without bidding has no token to give. */
    public void collectBiddingData(AdData adData, Context context, BiddingDataCallback callback) {
        callback.onFailure("bidding is not supported");
    }
}
