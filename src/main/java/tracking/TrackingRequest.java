/*
 * Base for tracking calls posted as JSON through a NetworkClient that each request owns. send
 * builds the payload once and, when an ad exists, passes it with the ad's v field to the tracker.
 * It posts to base URL plus subclass path with the headers, and SendCallback routes the reply to
 * handleResponse. Subclasses supply getPath and may override the payload or base URL.
 */
package tracking;

import android.util.Log;

import java.util.concurrent.Executor;

import org.json.JSONObject;

import json.JsonUtils;
import network.NetworkClient;
import session.SdkSession;
import tv.superawesome.lib.samodelspace.saad.SAAd;
import url.UrlUtils;

public abstract class TrackingRequest {
    protected final SAAd ad;
    private final NetworkClient client;
    protected final SdkSession sender;
    private final boolean silent;
    private final tv.superawesome.sdk.publisher.c tracker;

    public interface ResultCallback {
        void onResult(boolean success);
    }

    public TrackingRequest(SAAd ad, SdkSession sender, Executor executor, int maxRetries, long delayBetweenRetries, boolean silent) {
        this.tracker = new tv.superawesome.sdk.publisher.c();
        this.ad = ad;
        this.sender = sender;
        this.silent = silent;
        // Each request owns its own client, so the retry count and delay apply per request.
        this.client = new NetworkClient(executor, maxRetries, delayBetweenRetries);
    }

    public static void handleResponse(TrackingRequest request, JSONObject payload, ResultCallback resultCallback, int responseCode, String response, boolean success) {
        // Logging is skipped when silent is true; the query string is rebuilt from the sent
        // payload.
        if (!request.silent) {
            Log.d("SuperAwesome", success + " | " + responseCode + " | " + (request.getBaseUrl() + request.getPath() + "?" + UrlUtils.toQueryString(payload)));
        }
        // Success needs code 200 or 302 and a true flag; for example, 404 with true or 200 with
        // false reports false.
        if ((responseCode == 200 || responseCode == 302) && success) {
            if (resultCallback != null) {
                resultCallback.onResult(true);
                return;
            }
            return;
        }
        // With a null callback the result is dropped in both branches.
        if (resultCallback != null) {
            resultCallback.onResult(false);
        }
    }

    public abstract String getPath();

    public JSONObject getHeaders() {
        if (this.sender != null) {
            // The User-Agent comes from the session, so requests without one send Content-Type
            // alone.
            return JsonUtils.newObject("Content-Type", "application/json", "User-Agent", this.sender.getUserAgent());
        }
        return JsonUtils.newObject("Content-Type", "application/json");
    }

    public JSONObject getPayload() {
        return new JSONObject();
    }

    public String getBaseUrl() {
        try {
            // Any exception here, including one from a null sender, gives a null base URL.
            return this.sender.getBaseUrl();
        } catch (Exception e) {
            return null;
        }
    }

    public void send(ResultCallback resultCallback) {
        JSONObject payload = getPayload();
        SAAd currentAd = this.ad;
        if (currentAd != null) {
            // Runs only when an ad exists, before posting, on the same payload object that is
            // sent.
            this.tracker.b(currentAd.v, payload);
        }
        // SendCallback keeps this payload instance, so the logged query string matches the posted
        // body.
        this.client.post(getBaseUrl() + getPath(), payload, getHeaders(), new SendCallback(this, payload, resultCallback));
    }
}
