package ads.runtime;

import kotlin.Lazy;
import kotlin.LazyKt;

import app.ads.HttpRequestService;
import app.ads.MediationSessionStore;

/**
 * Shared request and config services.
 */
public abstract class ServiceHolders {

    /**
     * These process-wide lazies are built on first get. Both wrap CoreServices singletons, so
     * every reporter and session store shares one HttpClient and one MediationDataSource.
     */
    private static final Lazy requestService = LazyKt.lazy(ServiceHolders::createRequestService);

    private static final Lazy mediationSessionStore = LazyKt.lazy(ServiceHolders::createMediationSessionStore);

    public static HttpRequestService getRequestService() {
        return (HttpRequestService) requestService.getValue();
    }

    public static MediationSessionStore getMediationSessionStore() {
        return (MediationSessionStore) mediationSessionStore.getValue();
    }

    private static HttpRequestService createRequestService() {
        return new HttpRequestService(CoreServices.getHttpClient());
    }

    private static MediationSessionStore createMediationSessionStore() {
        return new MediationSessionStore(CoreServices.getMediationDataSource());
    }
}
