package ads.runtime;

import util.LazyValue;
import util.LazyValues;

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
    private static final LazyValue requestService = LazyValues.of(ServiceHolders::createRequestService);

    private static final LazyValue configService = LazyValues.of(ServiceHolders::createConfigService);

    public static HttpRequestService getRequestService() {
        return (HttpRequestService) requestService.getValue();
    }

    public static MediationSessionStore getConfigService() {
        return (MediationSessionStore) configService.getValue();
    }

    private static HttpRequestService createRequestService() {
        return new HttpRequestService(CoreServices.getHttpClient());
    }

    private static MediationSessionStore createConfigService() {
        return new MediationSessionStore(CoreServices.getStoreConfig());
    }
}
