/*
 * Event posted to the /event path. Its payload joins session details (version, connection type,
 * package name, random value), a URL-encoded nested JSON object in data with the ad's placement,
 * line item, creative and the type parentalGateClose, and the ad's adRequestId and
 * openRtbPartnerId.
 */
package tracking;

import java.util.concurrent.Executor;

import org.json.JSONObject;

import json.JsonUtils;
import session.SdkSession;
import tv.superawesome.lib.samodelspace.saad.SAAd;
import url.UrlUtils;

public class ParentalGateCloseEvent extends TrackingRequest {
    public ParentalGateCloseEvent(SAAd ad, SdkSession sender, Executor executor, int maxRetries, long delayBetweenRetries, boolean silent) {
        super(ad, sender, executor, maxRetries, delayBetweenRetries, silent);
    }

    @Override // tracking.TrackingRequest
    public String getPath() {
        return "/event";
    }

    @Override // tracking.TrackingRequest
    public JSONObject getPayload() {
        try {
            return JsonUtils.newObject("sdkVersion", this.sender.getVersion(), "ct", this.sender.getConnectionType(), "bundle", this.sender.getPackageName(), "rnd", this.sender.getRandomValue(), "data", UrlUtils.encode(JsonUtils.newObject("placement", this.ad.h, "line_item", this.ad.f, "creative", this.ad.t.b_4, "type", "parentalGateClose")), "adRequestId", this.ad.r, "openRtbPartnerId", this.ad.w);
        } catch (Exception e) {
            // Any exception while building the payload, including one from a null session or ad,
            // sends an empty JSON object.
            return new JSONObject();
        }
    }
}
