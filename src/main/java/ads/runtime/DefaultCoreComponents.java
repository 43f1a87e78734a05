package ads.runtime;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlinx.coroutines.Dispatchers;

import core.AdJsonParser;
import parser.VastParser;

import ads.player.StreamingVideoLoader;

import app.ads.FullscreenAdLoader;
import app.ads.DefaultAndroidVersion;
import app.ads.FullscreenAdSceneLoader;
import app.ads.NativeAdLoader;
import app.ads.VideoFrameExtractor;
import app.ads.VideoRepository;
import app.ads.WrapperChainResolver;

import domain.AdFileLoader;
import domain.AndroidVersion;
import domain.ConverterComponent;
import domain.DataComponent;
import domain.HttpComponent;
import domain.NativeAdSource;

import locator.ServiceLocator;

/**
 * Default concrete core components.
 */
public final class DefaultCoreComponents implements CoreComponents {
    /**
     * Every value is built on first get and then reused. Factories mix owner getters with locator
     * lookups, so ServiceLocator must be ready and no factory may depend on its own value.
     */
    private final Lazy adStore = LazyKt.lazy(DefaultCoreComponents::createAdStore);

    private final Lazy adLoader = LazyKt.lazy(() -> createAdLoader(this));

    private final Lazy fetchCoordinator = LazyKt.lazy(() -> createFetchCoordinator(this));

    private final Lazy mediaLoader = LazyKt.lazy(() -> createMediaLoader(this));

    private final Lazy sessionTracker =
            LazyKt.lazy(() -> createSessionTracker(this));

    private final Lazy eventQueue = LazyKt.lazy(DefaultCoreComponents::createEventQueue);

    private final Lazy cacheStore = LazyKt.lazy(() -> createCacheStore(this));

    private final Lazy timeProvider =
            LazyKt.lazy(DefaultCoreComponents::createTimeProvider);

    private final Lazy playerFactory = LazyKt.lazy(() -> createNativeAdLoader(this));

    private static final VideoFrameExtractor createAdStore() {
        AppComponents appComponents = ServiceLocator.INSTANCE.getComponents();
        return new VideoFrameExtractor(appComponents.getRemoteRepository(),
                appComponents.getTrackerConfig(), appComponents.getEventSender(), Dispatchers.getIO());
    }

    private static final DefaultAndroidVersion createTimeProvider() {
        return new DefaultAndroidVersion();
    }

    private static final FullscreenAdLoader createAdLoader(DefaultCoreComponents owner) {
        // FullscreenAdLoader backs getDataComponent. Its first use also builds the WrapperChainResolver and
        // the FullscreenAdSceneLoader chain.
        return new FullscreenAdLoader(owner.getConverterComponent(), owner.getHttpComponent(), Dispatchers.getIO());
    }

    private static final FullscreenAdSceneLoader createMediaLoader(DefaultCoreComponents owner) {
        // This loader backs getHttpComponent. It pulls the file loader and the VideoRepository,
        // which in turn builds the StreamingVideoLoader.
        return new FullscreenAdSceneLoader(owner.getCacheComponent(), owner.getFetchCoordinator());
    }

    private static final StreamingVideoLoader createCacheStore(DefaultCoreComponents owner) {
        CacheComponents cacheComponents = ServiceLocator.INSTANCE.getComponents();
        // The video cache comes from the locator's CacheComponents, and the time source is this
        // instance's DefaultAndroidVersion.
        return new StreamingVideoLoader(cacheComponents.getCacheSource(), owner.getTimeProvider(), Dispatchers.getIO());
    }

    private static final VideoRepository createFetchCoordinator(DefaultCoreComponents owner) {
        CoreComponents coreComponents = ServiceLocator.INSTANCE.getComponents();
        // The file loader is taken through the locator, while the StreamingVideoLoader is this
        // instance's own.
        return new VideoRepository(coreComponents.getCacheComponent(), owner.getCacheStore());
    }

    private static final WrapperChainResolver createSessionTracker(DefaultCoreComponents owner) {
        CoreProviders coreProviders = ServiceLocator.INSTANCE.getComponents();
        // This WrapperChainResolver is what getConverterComponent returns. It shares this
        // instance's EventQueue.
        return new WrapperChainResolver(owner.getEventQueue(), coreProviders.getRemoteRepository());
    }

    private static final NativeAdLoader createNativeAdLoader(DefaultCoreComponents owner) {
        AppComponents appComponents = ServiceLocator.INSTANCE.getComponents();
        // This builds its own AdJsonParser from the host JSON instance instead of reusing
        // getJsonSerializer's. The VideoRepository comes from this instance.
        return new NativeAdLoader(new AdJsonParser(appComponents.getJson()), appComponents.getConverterComponent(), appComponents.getCacheComponent(), owner.getFetchCoordinator(), Dispatchers.getIO());
    }

    private static final VastParser createEventQueue() {
        return new VastParser();
    }

    private AndroidVersion getTimeProvider() {
        return (AndroidVersion) timeProvider.getValue();
    }

    private StreamingVideoLoader getCacheStore() {
        return (StreamingVideoLoader) cacheStore.getValue();
    }

    private VastParser getEventQueue() {
        return (VastParser) eventQueue.getValue();
    }

    private VideoRepository getFetchCoordinator() {
        return (VideoRepository) fetchCoordinator.getValue();
    }

    @Override
    public HttpComponent getHttpComponent() {
        return (HttpComponent) mediaLoader.getValue();
    }

    @Override
    public AdFileLoader getCacheComponent() {
        return (AdFileLoader) adStore.getValue();
    }

    @Override
    public NativeAdSource getPlayerComponent() {
        return (NativeAdSource) playerFactory.getValue();
    }

    @Override
    public DataComponent getDataComponent() {
        return (DataComponent) adLoader.getValue();
    }

    @Override
    public ConverterComponent getConverterComponent() {
        return (ConverterComponent) sessionTracker.getValue();
    }
}
