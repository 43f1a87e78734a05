// Stand-in for the DraraTix SDK placement (an ad network SDK that cannot be had here): a placement
// whose name says "nofill" gets NO_FILL. It shows nothing: a show plays the ad through once (started,
// impression, reward of one, closed finished); a show of no ad, or on a finishing activity, is a
// display error.
package com.draratix.android.sdk.placement;

import android.app.Activity;
import com.draratix.android.sdk.DraraTix;
import com.draratix.android.sdk.core.DraraTixErrors;

public final class Placement {
    private final String name;
    private boolean available;

    public Placement(String name) {
        this.name = name;
    }

    public void loadAd(DraraTixLoadListener listener) {
        DraraTixErrors error = !DraraTix.isInitialized() ? DraraTixErrors.NOT_INITIALIZED
                : name.contains("nofill") ? DraraTixErrors.NO_FILL : null;
        available = error == null;
        if (available) listener.onAdLoaded(this);
        else listener.onAdLoadFailed(this, error);
    }

    public boolean isAdAvailable() {
        return available;
    }

    public void showAd(Activity activity, DraraTixRewardedShowListener listener) {
        if (!available || activity.isFinishing()) {
            listener.onAdDisplayError(this, DraraTixErrors.DISPLAY_ERROR);
            return;
        }
        available = false;
        listener.onAdStarted(this);
        listener.onAdImpression(this);
        listener.onAdRewarded(this, name, 1);
        listener.onAdClosed(this, true);
    }
}
