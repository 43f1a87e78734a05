package ads.runtime;

import android.app.Activity;

import ad.htmlscene.SceneController;

import ad.model.Ad;
import ad.model.NativeAdEntity;

import diagnostics.DiagnosticReporter;

import io.adn.sdk.publisher.inappbrowser.AdnInAppBrowserLauncher;

import nativead.NativeAdViewModel;

/**
 * Contract for creating the renderers of loaded ads.
 */
public interface RendererFactory {

    /**
     * Creates a scene controller for the given ad.
     */
    SceneController createSceneController(Activity activity, Ad ad,
                                        DiagnosticReporter diagnostics);

    /**
     * Creates a native ad view model using the given in-app browser launcher.
     */
    NativeAdViewModel createNativeAdViewModel(Activity activity,
                                              NativeAdEntity ad,
                                              AdnInAppBrowserLauncher launcher,
                                              DiagnosticReporter diagnostics);
}
