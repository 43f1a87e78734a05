package ads.runtime;

import request.RequestFactory;

/**
 * Request-oriented services exposed by the runtime.
 */
public interface RequestComponents {

    /** Returns the request factory. */
    RequestFactory getRequestFactory();
}
