/*
 * Builds each AdServices dependency on demand. Each getter reads a kotlin Lazy whose initializer
 * constructs the concrete object on the first read and hands back that same object afterwards.
 * Most initializers fetch their collaborators from ServiceLocator.INSTANCE.getComponents(), so the
 * locator must hold its AppComponents before any getter runs. createBidTokenProvider and
 * createSessionLifecycleObserver also take this instance, for the token encoder and the session
 * store. Process-wide singletons from CoreServices and ServiceHolders supply mediation and
 * publisher-signal state that other holders share. A first getBidRepository call can cascade
 * through the remote client, the data sources, the token provider and the token encoder.
 */
package ads.runtime;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlinx.coroutines.Dispatchers;

import core.AdJsonParser;
import core.DefaultRetryPolicy;
import core.RetryPolicy;

import adn.analytics.AdnDataConverter;

import app.ads.AdRequestRepository;
import app.ads.BidTokenFactory;
import app.ads.CachedJsLoader;
import app.ads.PrivacyRepository;
import app.ads.FileCache;
import app.ads.InMemoryInfoBuffer;
import app.ads.ProtoTokenEncoder;
import app.ads.RemoteApiClient;
import app.ads.RemoteConfigRepository;
import app.ads.ReferrerFetcher;
import app.ads.SdkSessionStore;
import app.ads.SessionLifecycleObserver;
import app.ads.SharedPrefsReferrerFlagStore;
import app.ads.ThermalStatusProvider;

import app.adresponse.AdRequestFactory;

import device.NetworkStatusService;

import identity.InitConfig;

import domain.AdMeasurementJsRepository;
import domain.AdStorageRepository;
import domain.AssetDownloadMetricsRepository;
import domain.BidRepository;
import domain.BidTokenProvider;
import domain.ConsentRepository;
import domain.ReferrerFlagStore;
import domain.ReferrerSource;
import domain.RemoteApi;
import domain.RemoteConfigSource;
import domain.SdkSessionRepository;
import domain.ThermalStatusSource;
import domain.TokenEncoder;

import datasource.AdvertisingIdsDataSource;
import datasource.AppInfoDataSource;
import datasource.PrivacyDataSource;
import datasource.PublisherSignalsDataSource;
import datasource.SystemInfoDataSource;

import locator.ServiceLocator;

/**
 * Default implementations of {@link AdServices}.
 */
public final class DefaultAdServices implements AdServices {
    /**
     * LazyKt.lazy with no mode is synchronized, so concurrent first reads still construct each
     * service only once per instance.
     */
    private final Lazy assetDownloadMetrics = LazyKt.lazy(DefaultAdServices::createAssetDownloadMetrics);

    private final Lazy sdkSessionRepository = LazyKt.lazy(DefaultAdServices::createSdkSessionRepository);

    /**
     * Only getTokenEncoder reads this, and only createBidTokenProvider calls that, so the encoder
     * exists solely to build bid tokens.
     */
    private final Lazy tokenEncoder = LazyKt.lazy(DefaultAdServices::createTokenEncoder);

    private final Lazy referrerSource = LazyKt.lazy(DefaultAdServices::createReferrerSource);

    private final Lazy referrerFlagStore = LazyKt.lazy(DefaultAdServices::createReferrerFlagStore);

    /**
     * This is a lambda rather than a method reference because the initializer needs this instance
     * in order to reach its private token encoder.
     */
    private final Lazy bidTokenProvider = LazyKt.lazy(() -> createBidTokenProvider(this));

    private final Lazy consentRepository = LazyKt.lazy(DefaultAdServices::createConsentRepository);

    private final Lazy thermalStatusSource = LazyKt.lazy(DefaultAdServices::createThermalStatusSource);

    private final Lazy adStorage = LazyKt.lazy(DefaultAdServices::createAdStorage);

    private final Lazy omidClient = LazyKt.lazy(DefaultAdServices::createOmidClient);

    private final Lazy remoteConfigSource = LazyKt.lazy(DefaultAdServices::createRemoteConfigRepository);

    private final Lazy remoteApi = LazyKt.lazy(DefaultAdServices::createRemoteApi);

    private final Lazy jsonSerializer = LazyKt.lazy(DefaultAdServices::createJsonSerializer);

    private final Lazy bidRepository = LazyKt.lazy(DefaultAdServices::createBidRepository);

    /**
     * The lambda passes this so that the observer is bound to this instance's session store.
     */
    private final Lazy sessionLifecycleObserver = LazyKt.lazy(() -> createSessionLifecycleObserver(this));

    private final Lazy retryPolicy = LazyKt.lazy(DefaultAdServices::createRetryPolicy);

    private static final SessionLifecycleObserver createSessionLifecycleObserver(DefaultAdServices owner) {
        // This uses this instance's session store, from getSdkSessionRepository, not the locator's.
        return new SessionLifecycleObserver(owner.getSdkSessionRepository());
    }

    /**
     * Needs no locator lookup. BidTokenFactory and AssetDownloader receive the locator's metrics
     * repository through getAssetDownloadMetrics.
     */
    private static final InMemoryInfoBuffer createAssetDownloadMetrics() {
        return new InMemoryInfoBuffer();
    }

    private static final AdRequestRepository createBidRepository() {
        // The AdClient from getRemoteRepository is the same one that RemoteApiClient,
        // RemoteConfigRepository, AssetDownloader and WrapperChainResolver receive from the
        // locator. The repository is handed Dispatchers.IO, the coroutine pool meant for blocking
        // work.
        AppComponents appComponents = ServiceLocator.INSTANCE.getComponents();
        // The first use also builds the BidTokenFactory through getBidTokenProvider, plus a request
        // factory over system info, app info and privacy.
        return new AdRequestRepository(appComponents.getRemoteRepository(),
                new AdRequestFactory(appComponents.getSystemInfo(), appComponents.getAppInfo(),
                        appComponents.getPrivacyDataSource()), appComponents.getJsonSerializer(),
                appComponents.getBidTokenProvider(), Dispatchers.getIO());
    }

    private static final ProtoTokenEncoder createTokenEncoder() {
        // A new AdnDataConverter is made here. The diagnostic reporter is the one that
        // TrackingFactory.getDiagnosticReporter exposes.
        AppComponents appComponents = ServiceLocator.INSTANCE.getComponents();
        // It uses the SecureRandom-backed DataEncryptor from CoreProviders.getDataEncryptor.
        return new ProtoTokenEncoder(new AdnDataConverter(), appComponents.getDataEncryptor(),
                appComponents.getDiagnosticReporter());
    }

    private static final BidTokenFactory createBidTokenProvider(DefaultAdServices owner) {
        // Dependencies come from three sources. Ids and device info come via the locator, the
        // publisher's signals and the init config from process-wide CoreServices, and the token
        // encoder from this instance.
        AppComponents appComponents = ServiceLocator.INSTANCE.getComponents();
        AdvertisingIdsDataSource advertisingIds = appComponents.getAdvertisingIds();
        SystemInfoDataSource systemInfo = appComponents.getSystemInfo();
        AppInfoDataSource appInfo = appComponents.getAppInfo();
        PublisherSignalsDataSource publisherSignalsDataSource = CoreServices.getPublisherSignalsDataSource();
        PrivacyDataSource privacyDataSource = appComponents.getPrivacyDataSource();
        // The InitConfig is read once, at construction, and passed to the factory as a value. The
        // factory is given no MediationDataSource from which to read it again.
        InitConfig initConfig = CoreServices.getMediationDataSource().getInitConfig();
        // The session and metrics repositories come through the locator, not through this
        // instance's own lazies, unlike the token encoder below.
        SdkSessionRepository sdkSessionRepository = appComponents.getSdkSessionRepository();
        AssetDownloadMetricsRepository assetDownloadMetrics = appComponents.getAssetDownloadMetrics();
        NetworkStatusService networkStatus = appComponents.getNetworkStatusService();
        // Reading through owner builds the encoder on first use, after the locator lookups above
        // have already run.
        TokenEncoder tokenEncoder = owner.getTokenEncoder();
        // Network status is passed before the session and metrics repositories, unlike the order
        // of the locals above, so keep this list matched to the BidTokenFactory constructor.
        return new BidTokenFactory(advertisingIds, systemInfo, appInfo, publisherSignalsDataSource, privacyDataSource, initConfig, networkStatus, sdkSessionRepository, assetDownloadMetrics, tokenEncoder);
    }

    /**
     * ReferrerFetcher backs getReferrerSource and needs only the context.
     */
    private static final ReferrerFetcher createReferrerSource() {
        SdkHostServices host = ServiceLocator.INSTANCE.getComponents();
        return new ReferrerFetcher(host.getContext());
    }

    private static final SharedPrefsReferrerFlagStore createReferrerFlagStore() {
        SdkHostServices host = ServiceLocator.INSTANCE.getComponents();
        // This flag store backs getReferrerFlagStore and reads the host prefs.
        return new SharedPrefsReferrerFlagStore(host.getPrefs());
    }

    private static final PrivacyRepository createConsentRepository() {
        // The privacy data source passed here is the same locator object that AdRequestFactory and
        // BidTokenFactory receive, so all three read one consent store.
        AppComponents appComponents = ServiceLocator.INSTANCE.getComponents();
        // It shares the process-wide MediationDataSource with ServiceHolders and createBidTokenProvider.
        return new PrivacyRepository(appComponents.getPrivacyDataSource(), CoreServices.getMediationDataSource(), appComponents.getRetryPolicy());
    }

    private static final RemoteApiClient createRemoteApi() {
        CoreProviders coreProviders = ServiceLocator.INSTANCE.getComponents();
        // getRemoteApi returns this RemoteApiClient around the shared AdClient.
        return new RemoteApiClient(coreProviders.getRemoteRepository());
    }

    private static final RemoteConfigRepository createRemoteConfigRepository() {
        // Because getConsentRepository is called here, the first remote-config lookup can also
        // build the PrivacyRepository and, through it, the retry policy.
        AppComponents appComponents = ServiceLocator.INSTANCE.getComponents();
        // getCacheDataSource supplies a CacheDataSource, getAdvertisingIds the advertising-id
        // source, and getAppInfo the app-info source.
        return new RemoteConfigRepository(appComponents.getRemoteRepository(),
                appComponents.getCacheDataSource(), appComponents.getAppInfo(), appComponents.getSystemInfo(),
                appComponents.getAdvertisingIds(), appComponents.getConsentRepository());
    }

    private static final SdkSessionStore createSdkSessionRepository() {
        SdkHostServices host = ServiceLocator.INSTANCE.getComponents();
        // The MediationSessionStore is process-wide, so this per-instance store shares mediation
        // session state with the reporter that SdkInfoReporterFactory creates.
        return new SdkSessionStore(host.getPrefs(), ServiceHolders.getMediationSessionStore());
    }

    private static final FileCache createAdStorage() {
        SdkHostServices host = ServiceLocator.INSTANCE.getComponents();
        // AssetDownloader and CachedJsLoader receive this FileCache through the locator's
        // getAdStorage.
        return new FileCache(host.getContext());
    }

    private static final AdJsonParser createJsonSerializer() {
        SdkHostServices host = ServiceLocator.INSTANCE.getComponents();
        // This wraps the host Json instance. createNativeAdLoader in DefaultCoreComponents builds
        // its own AdJsonParser over the same Json instead of using this one.
        return new AdJsonParser(host.getJson());
    }

    private static final CachedJsLoader createOmidClient() {
        AppComponents appComponents = ServiceLocator.INSTANCE.getComponents();
        // The storage and the file loader come from the locator, so the first read here can also
        // build the FileCache, the AssetDownloader and the shared AdClient.
        return new CachedJsLoader(appComponents.getAdStorage(), appComponents.getAdFileLoader(),
                "https://cdn.sdk.example/omid/android/1.5.2/omsdk-v1.js",
                "omsdk-v1.js", 604800000L);
    }

    private static final ThermalStatusProvider createThermalStatusSource() {
        SdkHostServices host = ServiceLocator.INSTANCE.getComponents();
        // getThermalStatusSource returns this ThermalStatusProvider.
        return new ThermalStatusProvider(host.getContext());
    }

    /**
     * Kept private because the encoder is only a building block of the bid token provider.
     */
    private TokenEncoder getTokenEncoder() {
        return (TokenEncoder) tokenEncoder.getValue();
    }

    /**
     * Needs no collaborators, so it can be built before the locator's other services.
     */
    private static final DefaultRetryPolicy createRetryPolicy() {
        return new DefaultRetryPolicy();
    }

    @Override
    public BidRepository getBidRepository() {
        // The first call runs createBidRepository; later calls return the same
        // AdRequestRepository.
        return (BidRepository) bidRepository.getValue();
    }

    @Override
    public SdkSessionRepository getSdkSessionRepository() {
        // createSessionLifecycleObserver reads this same store, so the observer and other callers
        // of this method share one SdkSessionStore.
        return (SdkSessionRepository) sdkSessionRepository.getValue();
    }

    @Override
    public AdJsonParser getJsonSerializer() {
        return (AdJsonParser) jsonSerializer.getValue();
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        // PrivacyRepository receives this through the locator when consent is first resolved.
        return (RetryPolicy) retryPolicy.getValue();
    }

    @Override
    public ReferrerSource getReferrerSource() {
        return (ReferrerSource) referrerSource.getValue();
    }

    @Override
    public ConsentRepository getConsentRepository() {
        return (ConsentRepository) consentRepository.getValue();
    }

    @Override
    public AdStorageRepository getAdStorage() {
        return (AdStorageRepository) adStorage.getValue();
    }

    @Override
    public RemoteConfigSource getRemoteConfigSource() {
        // The first call can trigger the consent repository build as well as the locator's data
        // sources.
        return (RemoteConfigSource) remoteConfigSource.getValue();
    }

    @Override
    public ReferrerFlagStore getReferrerFlagStore() {
        return (ReferrerFlagStore) referrerFlagStore.getValue();
    }

    @Override
    public RemoteApi getRemoteApi() {
        return (RemoteApi) remoteApi.getValue();
    }

    @Override
    public AdMeasurementJsRepository getOmidClient() {
        // The CachedJsLoader is exposed only as its AdMeasurementJsRepository interface.
        return (AdMeasurementJsRepository) omidClient.getValue();
    }

    @Override
    public BidTokenProvider getBidTokenProvider() {
        // The object underneath is the BidTokenFactory built by createBidTokenProvider, with its
        // process-wide publisher signals and InitConfig.
        return (BidTokenProvider) bidTokenProvider.getValue();
    }

    @Override
    public ThermalStatusSource getThermalStatusSource() {
        return (ThermalStatusSource) thermalStatusSource.getValue();
    }

    @Override
    public AssetDownloadMetricsRepository getAssetDownloadMetrics() {
        return (AssetDownloadMetricsRepository) assetDownloadMetrics.getValue();
    }

    @Override
    public SessionLifecycleObserver getSessionLifecycleObserver() {
        // The first call also forces getSdkSessionRepository, and with it the host prefs and the
        // process-wide MediationSessionStore.
        return (SessionLifecycleObserver) sessionLifecycleObserver.getValue();
    }
}
