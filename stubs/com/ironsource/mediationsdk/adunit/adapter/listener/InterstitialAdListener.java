// Stand-in for the mediation host's interstitial listener (the mediation SDK cannot be had here).
package com.ironsource.mediationsdk.adunit.adapter.listener;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;

public interface InterstitialAdListener {
    void onAdLoadSuccess();

    void onAdLoadFailed(AdapterErrorType errorType, int errorCode, String errorMessage);

    void onAdOpened();

    void onAdClosed();

    void onAdClicked();

    void onAdShowFailed(int errorCode, String errorMessage);
}
