// Stand-in for the mediation host's bidding callback (the mediation SDK cannot be had here).
package com.ironsource.mediationsdk.bidding;

import java.util.Map;

public interface BiddingDataCallback {
    void onSuccess(Map<String, Object> biddingData);

    void onFailure(String errorMessage);
}
