/*
 * Wires the ad-loading graph lazily. getFullscreenAdSource yields a FullscreenAdLoader over the
 * VAST wrapper resolver and a scene loader. getNativeAdSource yields a NativeAdLoader over JSON
 * parsing, the resolver, the file loader and the video repository. Each Lazy builds its object on
 * first read and reuses it afterwards. Initializers mix this instance's private lazies (parser,
 * Android version, streaming loader, video repository) with objects fetched from ServiceLocator,
 * so the locator must be populated before any getter is called.
 */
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
import app.ads.AssetDownloader;
import app.ads.VideoRepository;
import app.ads.WrapperChainResolver;

import domain.AdFileLoader;
import domain.AndroidVersion;
import domain.FullscreenAdSource;
import domain.NativeAdSource;
import domain.SceneLoader;
import domain.VastAdResolver;

import locator.ServiceLocator;

/**
 * Default concrete core components.
 */
public final class DefaultCoreComponents implements CoreComponents {
    /**
     * Synchronized lazies, so concurrent first reads build each loader once per instance.
     */
    private final Lazy adFileLoader = LazyKt.lazy(DefaultCoreComponents::createAdFileLoader);

    private final Lazy adLoader = LazyKt.lazy(() -> createAdLoader(this));

    private final Lazy videoRepository = LazyKt.lazy(() -> createVideoRepository(this));

    private final Lazy sceneLoader = LazyKt.lazy(() -> createSceneLoader(this));

    private final Lazy wrapperChainResolver =
            LazyKt.lazy(() -> createWrapperChainResolver(this));

    private final Lazy vastParser = LazyKt.lazy(DefaultCoreComponents::createVastParser);

    private final Lazy streamingVideoLoader = LazyKt.lazy(() -> createStreamingVideoLoader(this));

    private final Lazy androidVersion =
            LazyKt.lazy(DefaultCoreComponents::createAndroidVersion);

    private final Lazy nativeAdLoader = LazyKt.lazy(() -> createNativeAdLoader(this));

    /**
     * The remote client, ad storage and metrics buffer all come from the locator, so downloads go
     * to the same FileCache that CachedJsLoader reads through getAdStorage.
     */
    private static final AssetDownloader createAdFileLoader() {
        AppComponents appComponents = ServiceLocator.INSTANCE.getComponents();
        return new AssetDownloader(appComponents.getRemoteRepository(),
                appComponents.getAdStorage(), appComponents.getAssetDownloadMetrics(), Dispatchers.getIO());
    }

    /**
     * Needs no collaborators. It is read only by createStreamingVideoLoader.
     */
    private static final DefaultAndroidVersion createAndroidVersion() {
        return new DefaultAndroidVersion();
    }

    private static final FullscreenAdLoader createAdLoader(DefaultCoreComponents owner) {
        // FullscreenAdLoader backs getFullscreenAdSource. Its first use also builds the WrapperChainResolver and
        // the FullscreenAdSceneLoader chain.
        return new FullscreenAdLoader(owner.getVastAdResolver(), owner.getSceneLoader(), Dispatchers.getIO());
    }

    private static final FullscreenAdSceneLoader createSceneLoader(DefaultCoreComponents owner) {
        // This loader backs getSceneLoader. It pulls the file loader and the VideoRepository,
        // which in turn builds the StreamingVideoLoader.
        return new FullscreenAdSceneLoader(owner.getAdFileLoader(), owner.getVideoRepository());
    }

    private static final StreamingVideoLoader createStreamingVideoLoader(DefaultCoreComponents owner) {
        CacheComponents cacheComponents = ServiceLocator.INSTANCE.getComponents();
        // The video cache comes from the locator's CacheComponents, and the Android version is this
        // instance's DefaultAndroidVersion.
        return new StreamingVideoLoader(cacheComponents.getVideoCache(), owner.getAndroidVersion(), Dispatchers.getIO());
    }

    /**
     * The file loader comes from the locator while the streaming loader comes from this instance.
     * createSceneLoader, by contrast, takes the file loader from owner.
     */
    private static final VideoRepository createVideoRepository(DefaultCoreComponents owner) {
        CoreComponents coreComponents = ServiceLocator.INSTANCE.getComponents();
        return new VideoRepository(coreComponents.getAdFileLoader(), owner.getStreamingVideoLoader());
    }

    private static final WrapperChainResolver createWrapperChainResolver(DefaultCoreComponents owner) {
        CoreProviders coreProviders = ServiceLocator.INSTANCE.getComponents();
        // This WrapperChainResolver is what getVastAdResolver returns. It shares this
        // instance's VastParser.
        return new WrapperChainResolver(owner.getVastParser(), coreProviders.getRemoteRepository());
    }

    /**
     * This builds a fresh AdJsonParser over the host Json rather than using
     * AdServices.getJsonSerializer. The resolver and the file loader come via the locator, while
     * the video repository is this instance's, the same one the scene loader holds.
     */
    private static final NativeAdLoader createNativeAdLoader(DefaultCoreComponents owner) {
        AppComponents appComponents = ServiceLocator.INSTANCE.getComponents();
        return new NativeAdLoader(new AdJsonParser(appComponents.getJson()), appComponents.getVastAdResolver(), appComponents.getAdFileLoader(), owner.getVideoRepository(), Dispatchers.getIO());
    }

    /**
     * A single parser per instance, shared through getVastParser by the wrapper resolver.
     */
    private static final VastParser createVastParser() {
        return new VastParser();
    }

    private AndroidVersion getAndroidVersion() {
        return (AndroidVersion) androidVersion.getValue();
    }

    private StreamingVideoLoader getStreamingVideoLoader() {
        return (StreamingVideoLoader) streamingVideoLoader.getValue();
    }

    private VastParser getVastParser() {
        return (VastParser) vastParser.getValue();
    }

    /**
     * The scene loader and the native loader both read this, so they share one VideoRepository and
     * one StreamingVideoLoader.
     */
    private VideoRepository getVideoRepository() {
        return (VideoRepository) videoRepository.getValue();
    }

    @Override
    public SceneLoader getSceneLoader() {
        return (SceneLoader) sceneLoader.getValue();
    }

    @Override
    public AdFileLoader getAdFileLoader() {
        return (AdFileLoader) adFileLoader.getValue();
    }

    @Override
    public NativeAdSource getNativeAdSource() {
        // The first call can build the resolver, the downloader, the video repository and the
        // streaming loader that NativeAdLoader needs.
        return (NativeAdSource) nativeAdLoader.getValue();
    }

    @Override
    public FullscreenAdSource getFullscreenAdSource() {
        return (FullscreenAdSource) adLoader.getValue();
    }

    @Override
    public VastAdResolver getVastAdResolver() {
        // createAdLoader reaches this directly and createNativeAdLoader through the locator. It is
        // the only path to the VastParser.
        return (VastAdResolver) wrapperChainResolver.getValue();
    }
}
