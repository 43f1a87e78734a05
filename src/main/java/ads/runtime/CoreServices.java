package ads.runtime;

import kotlin.Lazy;
import kotlin.LazyKt;

import datasource.HttpClient;
import datasource.MediationDataSource;

/**
 * Shared services accessible outside the service locator.
 */
public abstract class CoreServices {

    /**
     * Static lazy holders give one HttpClient and one MediationDataSource per process. Each is
     * created on first get and shared by ServiceHolders and DefaultAdServices.
     */
    private static final Lazy httpClient = LazyKt.lazy(CoreServices::createHttpClient);

    private static final Lazy mediationDataSource = LazyKt.lazy(CoreServices::createMediationDataSource);

    public static HttpClient getHttpClient() {
        return (HttpClient) httpClient.getValue();
    }

    public static MediationDataSource getMediationDataSource() {
        return (MediationDataSource) mediationDataSource.getValue();
    }

    private static HttpClient createHttpClient() {
        return new HttpClient();
    }

    private static MediationDataSource createMediationDataSource() {
        return new MediationDataSource(getHttpClient());
    }
}
