package ads.runtime;

import kotlin.Lazy;
import kotlin.LazyKt;

import datasource.MediationDataSource;
import datasource.PublisherSignalsDataSource;

/**
 * Shared services accessible outside the service locator.
 */
public abstract class CoreServices {

    /**
     * Static lazy holders give one PublisherSignalsDataSource and one MediationDataSource per
     * process. Each is created on first get and shared by ServiceHolders and DefaultAdServices.
     */
    private static final Lazy publisherSignalsDataSource = LazyKt.lazy(CoreServices::createPublisherSignalsDataSource);

    private static final Lazy mediationDataSource = LazyKt.lazy(CoreServices::createMediationDataSource);

    public static PublisherSignalsDataSource getPublisherSignalsDataSource() {
        return (PublisherSignalsDataSource) publisherSignalsDataSource.getValue();
    }

    public static MediationDataSource getMediationDataSource() {
        return (MediationDataSource) mediationDataSource.getValue();
    }

    private static PublisherSignalsDataSource createPublisherSignalsDataSource() {
        return new PublisherSignalsDataSource();
    }

    private static MediationDataSource createMediationDataSource() {
        return new MediationDataSource(getPublisherSignalsDataSource());
    }
}
