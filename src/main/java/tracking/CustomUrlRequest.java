/*
 * Tracking request sent to a caller-given URL with no ad or session. Its path is empty, so send
 * posts to baseUrl exactly, with an empty payload and only the Content-Type header.
 */
package tracking;

import java.util.concurrent.Executor;

public class CustomUrlRequest extends TrackingRequest {
    protected final String baseUrl;

    public CustomUrlRequest(String baseUrl, Executor executor, int maxRetries, long delayBetweenRetries, boolean silent) {
        super(null, null, executor, maxRetries, delayBetweenRetries, silent);
        this.baseUrl = baseUrl;
    }

    @Override // tracking.TrackingRequest
    public String getPath() {
        return "";
    }

    @Override // tracking.TrackingRequest
    public String getBaseUrl() {
        return this.baseUrl;
    }
}
