package ads.runtime;

import android.app.Activity;

import ads.adn.FullscreenAdController;
import ads.adn.NativeAdHandler;

import io.adn.sdk.publisher.AdnAdPlacement;

/**
 * Contract for creating ad handlers and controllers.
 */
public interface AdScreenFactory {

    /**
     * Creates a native ad handler for the given activity.
     */
    NativeAdHandler createNativeAd(Activity activity);

    /**
     * Creates a fullscreen ad controller for the given placement.
     */
    FullscreenAdController createFullscreenAd(Activity activity, AdnAdPlacement placement);
}
