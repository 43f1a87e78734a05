package ads.runtime;

import android.app.Activity;

import ad.htmlscene.SceneController;

import ad.model.Ad;
import ad.model.NativeAdEntity;

import diagnostics.DiagnosticReporter;

import io.adn.sdk.publisher.inappbrowser.AdnInAppBrowserLauncher;

import nativead.NativeAdViewModel;

/**
 * Contract for creating in-app browser components.
 */
public interface InAppBrowserFactory {

    /**
     * Creates a scene controller for the given ad.
     */
    SceneController createBrowserController(Activity activity, Ad placement,
                                            DiagnosticReporter diagnostics);

    /**
     * Creates a native ad view model using the given in-app browser launcher.
     */
    NativeAdViewModel createInAppBrowser(Activity activity,
                                         NativeAdEntity viewModel,
                                         AdnInAppBrowserLauncher stamper,
                                         DiagnosticReporter diagnostics);
}
