// Stand-in for the Unity Ads SDK banner (an ad network SDK that cannot be had here): its view is an
// empty view.
package com.unity3d.ads;

import android.content.Context;
import android.view.View;

public final class BannerAd {
    private View view;

    private BannerAd(View view) {
        this.view = view;
    }

    public static void load(Context context, String placementId, int widthDp, int heightDp, LoadListener<BannerAd> listener) {
        UnityAdsError error = UnityAds.loadError(placementId);
        listener.onAdLoaded(error == null ? new BannerAd(new View(context)) : null, error);
    }

    public View getView() {
        return view;
    }

    public void destroy() {
        view = null;
    }
}
