/*
 * Supplies the low-level data sources the rest of the runtime reads: device, app and
 * advertising-id info from the host Context, privacy and cache data from the host key-value store,
 * an encryptor over a new SecureRandom, and an AdClient over the shared HTTP client. Each is a
 * kotlin Lazy built on first get and reused afterwards. Every initializer except the encryptor's
 * looks up ServiceLocator, so the locator must be ready before those getters run.
 */
package ads.runtime;

import kotlin.Lazy;
import kotlin.LazyKt;

import app.bidding.AdClient;

import java.security.SecureRandom;

import datasource.AdvertisingIdsDataSource;
import datasource.AppInfoDataSource;
import datasource.CacheDataSource;
import datasource.DataEncryptor;
import datasource.PrivacyDataSource;
import datasource.SystemInfoDataSource;

import locator.ServiceLocator;

/**
 * Default implementations for provider dependencies.
 */
public final class DefaultCoreProviders implements CoreProviders {
    private final Lazy advertisingIds = LazyKt.lazy(DefaultCoreProviders::createAdvertisingIds);

    private final Lazy systemInfo = LazyKt.lazy(DefaultCoreProviders::createSystemInfo);

    private final Lazy appInfo = LazyKt.lazy(DefaultCoreProviders::createAppInfo);

    private final Lazy cacheDataSource = LazyKt.lazy(DefaultCoreProviders::createCacheDataSource);

    private final Lazy privacyDataSource = LazyKt.lazy(DefaultCoreProviders::createPrivacyDataSource);

    /**
     * Holds one AdClient per instance. The ad services and the core loaders receive it through the
     * locator.
     */
    private final Lazy remoteRepository = LazyKt.lazy(DefaultCoreProviders::createRemoteRepository);

    private final Lazy dataEncryptor = LazyKt.lazy(DefaultCoreProviders::createDataEncryptor);

    /**
     * BidTokenFactory and RemoteConfigRepository receive this source through the locator.
     */
    private static final AdvertisingIdsDataSource createAdvertisingIds() {
        SdkHostServices host = ServiceLocator.INSTANCE.getComponents();
        return new AdvertisingIdsDataSource(host.getContext());
    }

    private static final AppInfoDataSource createAppInfo() {
        SdkHostServices host = ServiceLocator.INSTANCE.getComponents();
        return new AppInfoDataSource(host.getContext());
    }

    /**
     * Needs no host services, and its SecureRandom is created once, when this lazy first runs.
     */
    private static final DataEncryptor createDataEncryptor() {
        return new DataEncryptor(new SecureRandom());
    }

    /**
     * AdRequestFactory, BidTokenFactory and PrivacyRepository each receive this same instance from
     * the locator.
     */
    private static final PrivacyDataSource createPrivacyDataSource() {
        SdkHostServices host = ServiceLocator.INSTANCE.getComponents();
        return new PrivacyDataSource(host.getPrefs());
    }

    private static final AdClient createRemoteRepository() {
        RequestComponents requestComponents = ServiceLocator.INSTANCE.getComponents();
        // AdClient needs the RequestComponents HTTP client, which must be resolvable before
        // the first getRemoteRepository call.
        return new AdClient(requestComponents.getHttpClient());
    }

    private static final CacheDataSource createCacheDataSource() {
        // This CacheDataSource and PrivacyDataSource both read the same host prefs store.
        return new CacheDataSource(ServiceLocator.INSTANCE.getComponents().getPrefs());
    }

    /**
     * Built from the host Context, like the advertising-id and app-info sources.
     */
    private static final SystemInfoDataSource createSystemInfo() {
        SdkHostServices host = ServiceLocator.INSTANCE.getComponents();
        return new SystemInfoDataSource(host.getContext());
    }

    @Override
    public SystemInfoDataSource getSystemInfo() {
        return (SystemInfoDataSource) systemInfo.getValue();
    }

    @Override
    public PrivacyDataSource getPrivacyDataSource() {
        return (PrivacyDataSource) privacyDataSource.getValue();
    }

    @Override
    public AdvertisingIdsDataSource getAdvertisingIds() {
        return (AdvertisingIdsDataSource) advertisingIds.getValue();
    }

    @Override
    public CacheDataSource getCacheDataSource() {
        return (CacheDataSource) cacheDataSource.getValue();
    }

    @Override
    public AppInfoDataSource getAppInfo() {
        return (AppInfoDataSource) appInfo.getValue();
    }

    @Override
    public AdClient getRemoteRepository() {
        // Every caller gets the same AdClient, so all network users share one HTTP client from
        // RequestComponents.
        return (AdClient) remoteRepository.getValue();
    }

    @Override
    public DataEncryptor getDataEncryptor() {
        // Read by createTokenEncoder in DefaultAdServices when the token encoder is first built.
        return (DataEncryptor) dataEncryptor.getValue();
    }
}
