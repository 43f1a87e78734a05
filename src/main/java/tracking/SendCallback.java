/*
 * Network response listener that keeps the request, the exact payload it sent and the caller's
 * callback. It then passes all three to TrackingRequest.handleResponse along with the response
 * code, body and success flag.
 */
package tracking;

import org.json.JSONObject;

import network.ResponseListener;

public final class SendCallback implements ResponseListener {
    public final TrackingRequest request;
    public final JSONObject payload;
    public final TrackingRequest.ResultCallback resultCallback;

    public SendCallback(TrackingRequest request, JSONObject payload, TrackingRequest.ResultCallback resultCallback) {
        this.request = request;
        this.payload = payload;
        this.resultCallback = resultCallback;
    }

    @Override // network.ResponseListener
    public final void onResponse(int responseCode, String response, boolean success) {
        TrackingRequest.handleResponse(this.request, this.payload, this.resultCallback, responseCode, response, success);
    }
}
