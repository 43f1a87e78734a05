// Stand-in for the FiveAd (LINE) SDK interstitial events (an ad network SDK that cannot be had here).
package com.five_corp.ad;

public interface FiveAdInterstitialEventListener {
    void onClick(FiveAdInterstitial ad);

    void onFullScreenClose(FiveAdInterstitial ad);

    void onFullScreenOpen(FiveAdInterstitial ad);

    void onImpression(FiveAdInterstitial ad);

    void onPause(FiveAdInterstitial ad);

    void onPlay(FiveAdInterstitial ad);

    void onViewThrough(FiveAdInterstitial ad);

    void onViewError(FiveAdInterstitial ad, FiveAdErrorCode errorCode);
}
