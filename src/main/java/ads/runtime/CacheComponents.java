/*
 * Supplies the ad video cache and a player factory that is built over that cache.
 */
package ads.runtime;

import ads.player.AdVideoCache;

import video.VideoPlayerFactory;

public interface CacheComponents {
    AdVideoCache getVideoCache();

    VideoPlayerFactory getVideoPlayerFactory();
}
