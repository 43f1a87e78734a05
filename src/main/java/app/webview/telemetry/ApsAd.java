package app.webview.telemetry;

import com.amazon.aps.ads.util.adview.h_2;

import java.util.UUID;

import model.AdFormat;

import org.json.JSONObject;

/**
 * The ad built from a bid response: slot, format, bid info, SDK bundle, impression URL and the view
 * that shows it. Each ad gets its own identifier.
 */
public class ApsAd {
    private final String adIdentifier = UUID.randomUUID().toString();
    private final String slotId;
    private final AdFormat adFormat;
    private String bidInfo;
    private JSONObject sdkBundle;
    private String impressionUrl;
    private h_2 adView;

    public ApsAd(String slotId, AdFormat adFormat) {
        this.slotId = slotId;
        this.adFormat = adFormat;
    }

    public String getAdIdentifier() {
        return adIdentifier;
    }

    public void setBidInfo(String bidInfo) {
        this.bidInfo = bidInfo;
    }

    public void setSdkBundle(JSONObject sdkBundle) {
        this.sdkBundle = sdkBundle;
    }

    public void setImpressionUrl(String impressionUrl) {
        this.impressionUrl = impressionUrl;
    }

    public void setAdView(h_2 adView) {
        this.adView = adView;
    }
}
