// Stand-in for the PubMatic OpenWrap SDK signal generator (an ad network SDK that cannot be had
// here): the signal is the app, host, format and COPPA flag as base64 JSON.
package com.pubmatic.sdk.openwrap.core.signal;

import android.content.Context;
import android.util.Base64;
import com.pubmatic.sdk.common.OpenWrapSDK;
import java.nio.charset.StandardCharsets;
import org.json.JSONException;
import org.json.JSONObject;

public final class POBSignalGenerator {
    private POBSignalGenerator() {
    }

    public static String generateSignal(Context context, POBBiddingHost host, POBSignalConfig config) {
        try {
            String json = new JSONObject().put("app", context.getPackageName()).put("host", host.name())
                    .put("format", config.adFormat.name()).put("coppa", OpenWrapSDK.isCoppa()).toString();
            return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
