// Stand-in for the FiveAd (LINE) SDK ad loader (an ad network SDK that cannot be had here): a bid
// response is the ad; one that says "nofill" gets NO_FILL. Its signal is the app and slot as base64 JSON.
package com.five_corp.ad;

import android.content.Context;
import android.util.Base64;
import java.nio.charset.StandardCharsets;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdLoader {
    public static final String VERSION = "0.0-stand-in";

    public interface LoadInterstitialAdCallback {
        void onLoad(FiveAdInterstitial ad);

        void onError(FiveAdErrorCode errorCode);
    }

    private final Context context;
    private final String appId;

    public AdLoader(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public void loadInterstitialAd(BidData bidData, LoadInterstitialAdCallback callback) {
        if (bidData.bidResponse.contains("nofill")) {
            callback.onError(FiveAdErrorCode.NO_FILL);
        } else {
            callback.onLoad(new FiveAdInterstitial());
        }
    }

    public String collectSignal(String slotId) {
        try {
            String json = new JSONObject().put("app", context.getPackageName()).put("appId", appId)
                    .put("slotId", slotId).toString();
            return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
