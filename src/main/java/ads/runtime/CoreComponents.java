package ads.runtime;

import domain.AdFileLoader;
import domain.VastAdResolver;
import domain.FullscreenAdSource;
import domain.SceneLoader;
import domain.NativeAdSource;

/**
 * Aggregates core loaders used across the SDK.
 */
public interface CoreComponents {
    /**
     * Getter names need not match the served type. DefaultCoreComponents decides which object
     * backs each.
     */
    SceneLoader getSceneLoader();

    AdFileLoader getAdFileLoader();

    NativeAdSource getNativeAdSource();

    FullscreenAdSource getFullscreenAdSource();

    VastAdResolver getVastAdResolver();
}
