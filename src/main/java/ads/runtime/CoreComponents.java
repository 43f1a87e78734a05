/*
 * Declares the ad-loading pieces. DefaultCoreComponents wires them so that the fullscreen and
 * native loaders share one VAST resolver, file loader and video repository.
 */
package ads.runtime;

import domain.AdFileLoader;
import domain.FullscreenAdSource;
import domain.NativeAdSource;
import domain.SceneLoader;
import domain.VastAdResolver;

/**
 * Aggregates core loaders used across the SDK.
 */
public interface CoreComponents {
    SceneLoader getSceneLoader();

    AdFileLoader getAdFileLoader();

    NativeAdSource getNativeAdSource();

    FullscreenAdSource getFullscreenAdSource();

    VastAdResolver getVastAdResolver();
}
