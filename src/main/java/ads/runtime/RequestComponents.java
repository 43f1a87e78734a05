package ads.runtime;

import io.ktor.client.HttpClient;

/**
 * Request-oriented services exposed by the runtime.
 */
public interface RequestComponents {

    /** Returns the shared HTTP client. */
    HttpClient getHttpClient();
}
