package ads.runtime;

import kotlin.Lazy;
import kotlin.LazyKt;

import app.bidding.AdClient;

import java.security.SecureRandom;

import datasource.AdvertisingIdsDataSource;
import datasource.AppInfoDataSource;
import datasource.CacheDataSource;
import datasource.DataEncryptor;
import datasource.EncryptionProvider;
import datasource.SystemInfoDataSource;

import locator.ServiceLocator;

/**
 * Default implementations for provider dependencies.
 */
public final class DefaultCoreProviders implements CoreProviders {
    /**
     * Each provider is built once per instance, on first get. Factories reach the host through
     * ServiceLocator, which must already hold components.
     */
    private final Lazy appInfo = LazyKt.lazy(DefaultCoreProviders::createAppInfo);

    private final Lazy storage = LazyKt.lazy(DefaultCoreProviders::createStorage);

    private final Lazy fileStore = LazyKt.lazy(DefaultCoreProviders::createFileStore);

    private final Lazy threadPool = LazyKt.lazy(DefaultCoreProviders::createThreadPool);

    private final Lazy encryption = LazyKt.lazy(DefaultCoreProviders::createEncryption);

    private final Lazy remoteRepository = LazyKt.lazy(DefaultCoreProviders::createRemoteRepository);

    private final Lazy random = LazyKt.lazy(DefaultCoreProviders::createRandom);

    private static final AdvertisingIdsDataSource createAppInfo() {
        SdkHostServices host = ServiceLocator.INSTANCE.getComponents();
        return new AdvertisingIdsDataSource(host.getContext());
    }

    private static final AppInfoDataSource createFileStore() {
        SdkHostServices host = ServiceLocator.INSTANCE.getComponents();
        return new AppInfoDataSource(host.getContext());
    }

    private static final DataEncryptor createRandom() {
        // The encryptor is given a SecureRandom. DefaultAdServices passes it to ProtoTokenEncoder.
        return new DataEncryptor(new SecureRandom());
    }

    private static final EncryptionProvider createEncryption() {
        SdkHostServices host = ServiceLocator.INSTANCE.getComponents();
        return new EncryptionProvider(host.getPrefs());
    }

    private static final AdClient createRemoteRepository() {
        RequestComponents requestComponents = ServiceLocator.INSTANCE.getComponents();
        // AdClient needs the RequestComponents request factory, which must be resolvable before
        // the first getRemoteRepository call.
        return new AdClient(requestComponents.getRequestFactory());
    }

    private static final CacheDataSource createThreadPool() {
        // This CacheDataSource and EncryptionProvider both read the same host prefs store.
        return new CacheDataSource(ServiceLocator.INSTANCE.getComponents().getPrefs());
    }

    private static final SystemInfoDataSource createStorage() {
        SdkHostServices host = ServiceLocator.INSTANCE.getComponents();
        return new SystemInfoDataSource(host.getContext());
    }

    @Override
    public SystemInfoDataSource getStorage() {
        return (SystemInfoDataSource) storage.getValue();
    }

    @Override
    public EncryptionProvider getEncryption() {
        return (EncryptionProvider) encryption.getValue();
    }

    @Override
    public AdvertisingIdsDataSource getAppInfo() {
        return (AdvertisingIdsDataSource) appInfo.getValue();
    }

    @Override
    public CacheDataSource getThreadPool() {
        return (CacheDataSource) threadPool.getValue();
    }

    @Override
    public AppInfoDataSource getFileStore() {
        return (AppInfoDataSource) fileStore.getValue();
    }

    @Override
    public AdClient getRemoteRepository() {
        return (AdClient) remoteRepository.getValue();
    }

    @Override
    public DataEncryptor getRandom() {
        return (DataEncryptor) random.getValue();
    }
}
