package ads.runtime;

import kotlin.Lazy;
import kotlin.LazyKt;

import app.ads.PublisherSignalRepositoryImpl;
import app.ads.MediationSessionStore;

/**
 * Shared request and config services.
 */
public abstract class ServiceHolders {

    /**
     * These process-wide lazies are built on first get. Both wrap CoreServices singletons, so
     * every reporter and session store shares one PublisherSignalsDataSource and one
     * MediationDataSource.
     */
    private static final Lazy publisherSignalRepository = LazyKt.lazy(ServiceHolders::createPublisherSignalRepository);

    private static final Lazy mediationSessionStore = LazyKt.lazy(ServiceHolders::createMediationSessionStore);

    public static PublisherSignalRepositoryImpl getPublisherSignalRepository() {
        return (PublisherSignalRepositoryImpl) publisherSignalRepository.getValue();
    }

    public static MediationSessionStore getMediationSessionStore() {
        return (MediationSessionStore) mediationSessionStore.getValue();
    }

    private static PublisherSignalRepositoryImpl createPublisherSignalRepository() {
        return new PublisherSignalRepositoryImpl(CoreServices.getPublisherSignalsDataSource());
    }

    private static MediationSessionStore createMediationSessionStore() {
        return new MediationSessionStore(CoreServices.getMediationDataSource());
    }
}
