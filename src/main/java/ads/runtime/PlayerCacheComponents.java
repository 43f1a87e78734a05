/*
 * Builds the ad video stack lazily: an AdVideoCache over a SimpleCacheProvider in a subdirectory
 * of the context's cache dir, and a player factory that pairs a CachedPlayerFactory on that cache
 * with a PlayerViewFactory. Both initializers read ServiceLocator on first get, so it must be
 * ready by then. StreamingVideoLoader also receives this cache through the locator.
 */
package ads.runtime;

import kotlin.Lazy;
import kotlin.LazyKt;

import ads.player.AdVideoCache;
import ads.player.AdVideoPlayerFactory;
import ads.player.CachedPlayerFactory;
import ads.player.PlayerViewFactory;
import ads.player.SimpleCacheProvider;

import java.io.File;

import video.VideoPlayerFactory;

import locator.ServiceLocator;

public final class PlayerCacheComponents implements CacheComponents {
    private final Lazy videoCache = LazyKt.lazy(PlayerCacheComponents::createVideoCache);
    private final Lazy videoPlayerFactory = LazyKt.lazy(PlayerCacheComponents::createVideoPlayerFactory);

    private static final AdVideoCache createVideoCache() {
        SdkHostServices host = ServiceLocator.INSTANCE.getComponents();
        // The subdirectory name and the numeric argument are fixed literals passed to
        // SimpleCacheProvider. Changing the name changes the cache's location on disk.
        return new AdVideoCache(new SimpleCacheProvider(host.getContext(),
                new File(host.getContext().getCacheDir(), "adn_exoplayer_cache"), 104857600L));
    }

    private static final AdVideoPlayerFactory createVideoPlayerFactory() {
        AppComponents appComponents = ServiceLocator.INSTANCE.getComponents();
        // The cache is read back through the locator's getVideoCache, so the players use the same
        // cache that StreamingVideoLoader receives.
        return new AdVideoPlayerFactory(new CachedPlayerFactory(appComponents.getContext(), appComponents.getVideoCache()),
                new PlayerViewFactory(appComponents.getContext()));
    }

    @Override
    public AdVideoCache getVideoCache() {
        // The first call creates the cache directory handle and its provider; later calls reuse
        // them.
        return (AdVideoCache) videoCache.getValue();
    }

    @Override
    public VideoPlayerFactory getVideoPlayerFactory() {
        return (VideoPlayerFactory) videoPlayerFactory.getValue();
    }
}
