// Stand-in for the DraraTix SDK load listener (an ad network SDK that cannot be had here).
package com.draratix.android.sdk.placement;

import com.draratix.android.sdk.core.DraraTixErrors;

public interface DraraTixLoadListener {
    void onAdLoaded(Placement placement);

    void onAdLoadFailed(Placement placement, DraraTixErrors error);
}
