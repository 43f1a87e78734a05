package ads.runtime;

import ads.player.AdVideoCache;

import video.Store;

/**
 * PlayerCacheComponents builds each value once per instance, on first call.
 */
public interface CacheComponents {
    AdVideoCache getVideoCache();

    Store getStore();
}
