/*
 * Builds the view-side objects that show ads: a native ad view model with a renderer chosen by its
 * main media, and a fullscreen scene controller with one scene per creative. Dependencies such as
 * the OMID client, the video player factory and the scene loader are read from
 * ServiceLocator.getComponents() at build time. The caller's diagnostic reporter is threaded into
 * every tracker, renderer and scene, so all of one ad's reports go to one place. Each scene gets
 * its own MutableStateFlow, seeded from SceneMapper, which is shared between the scene and its
 * FullscreenSceneDelegate.
 */
package ads.runtime

import android.app.Activity
import app.ads.AdViewMetrics
import kotlinx.coroutines.flow.MutableStateFlow
import navigation.ExternalLinkNavigator
import locator.ServiceLocator
import fb.SceneMapper
import ad.htmlscene.FullscreenHtmlSceneController
import ad.htmlscene.FullscreenSceneDelegate
import ad.htmlscene.SceneController
import ad.htmlscene.SceneControllerDelegate
import ad.htmlscene.VideoSceneDelegate
import nativead.BaseNativeAdViewModel
import nativead.NativeAdViewModel
import nativead.ImageMediaViewModel
import nativead.VideoMediaViewModel
import ad.model.Ad
import ad.model.AdCreative
import ad.model.NativeAdEntity
import ad.model.Asset.VisualAsset
import ad.model.sceneType
import ad.htmlscene.Scene
import app.render.SceneUiState
import app.ads2.PrepareAssetsUseCase
import va.ViewabilityTracker
import va.VideoViewabilityTracker
import wa.AdMeasurementConfiguration
import ad.measurement.OmidAdSessionManager
import ad.measurement.OmidVideoSessionManager
import io.adn.sdk.publisher.inappbrowser.AdnInAppBrowserLauncher
import diagnostics.DiagnosticReporter
import verification.VerificationResource

class AdRendererFactory : RendererFactory {

    override fun createNativeAdViewModel(
        activity: Activity,
        ad: NativeAdEntity,
        launcher: AdnInAppBrowserLauncher?,
        diagnosticReporter: DiagnosticReporter
    ): NativeAdViewModel {
        // This is built per view model from the same reporter, so impression reports land
        // alongside the media renderer's reports.
        val impressionTracker = ServiceLocator.getComponents().createImpressionTracker(diagnosticReporter)
        return NativeAdViewModel(
            activity,
            ad,
            createRendererFor(ad.mainMedia, ad.adMeasurementVerificationResources, diagnosticReporter),
            impressionTracker,
            ExternalLinkNavigator(activity),
            launcher,
            diagnosticReporter
        )
    }

    /**
     * Dispatches on the asset type: VideoAsset goes to createVideoRenderer and ImageAsset to
     * createImageRenderer.
     */
    private fun createRendererFor(
        asset: VisualAsset?,
        trackers: List<VerificationResource>,
        reporter: DiagnosticReporter
    ): BaseNativeAdViewModel? = when (asset) {
        is VisualAsset.VideoAsset -> createVideoRenderer(asset, trackers, reporter)
        is VisualAsset.ImageAsset -> createImageRenderer(asset, trackers, reporter)
        // A native ad with no main media gets no media renderer, and NativeAdViewModel receives
        // null.
        null -> null
    }

    private fun createVideoRenderer(
        asset: VisualAsset.VideoAsset,
        trackers: List<VerificationResource>,
        reporter: DiagnosticReporter
    ): VideoMediaViewModel {
        val services = ServiceLocator.getComponents()
        // The playback tracker is built for this asset's URL and tracking events. It is separate
        // from the viewability tracker, which receives the ad's verification resources.
        return VideoMediaViewModel(
            asset,
            services.videoPlayerFactory,
            services.createPlaybackTracker(
                asset.url,
                asset.tracking,
                reporter
            ),
            VideoViewabilityTracker(
                OmidVideoSessionManager(
                    services.omidClient,
                    AdMeasurementConfiguration(false, 0.0f)
                ),
                trackers,
                reporter
            ),
            reporter
        )
    }

    private fun createImageRenderer(
        asset: VisualAsset.ImageAsset,
        trackers: List<VerificationResource>,
        reporter: DiagnosticReporter
    ): ImageMediaViewModel {
        val services = ServiceLocator.getComponents()
        // Images get a plain ViewabilityTracker over an OMID ad session, and no playback tracker.
        return ImageMediaViewModel(
            asset,
            ViewabilityTracker(
                OmidAdSessionManager(services.omidClient),
                trackers,
                reporter
            ),
            reporter
        )
    }

    override fun createSceneController(
        activity: Activity,
        ad: Ad,
        diagnosticReporter: DiagnosticReporter
    ): SceneController {
        val services = ServiceLocator.getComponents()
        // One PrepareAssetsUseCase is shared by every scene of this controller, and one fullscreen
        // tracker serves the whole ad.
        val holder = PrepareAssetsUseCase(services.sceneLoader)
        val tracker = services.createFullscreenTracker(diagnosticReporter)

        // Renderers keep the order of ad.creatives; the three renderer types are all scene
        // controllers.
        val adRenderers = createSceneRenderers(ad.creatives, holder, diagnosticReporter)
        // Only the fullscreen tracker and the link navigator are added at this level; the
        // navigator is bound to the given activity.
        return SceneController(ad, adRenderers, ExternalLinkNavigator(activity), diagnosticReporter, tracker)
    }

    /**
     * The when has no else branch and is used as a value, so a new AdCreative subtype stops this
     * from compiling until it gets its own branch.
     */
    private fun createSceneRenderers(
        ads: List<AdCreative>,
        holder: PrepareAssetsUseCase,
        reporter: DiagnosticReporter
    ): List<Scene> = ads.map { ad ->
        when (ad) {
            is AdCreative.HtmlCreative -> createHtmlSceneRenderer(ad, holder, reporter)
            is AdCreative.VideoCreative -> createVideoSceneRenderer(ad, holder, reporter)
            is AdCreative.ImageCreative -> createImageSceneRenderer(ad, holder, reporter)
        }
    }

    private fun createHtmlSceneRenderer(
        ad: AdCreative.HtmlCreative,
        holder: PrepareAssetsUseCase,
        reporter: DiagnosticReporter
    ): FullscreenHtmlSceneController {
        // The same flow goes to the render context and to the controller, so both work on one
        // scene state.
        val state = MutableStateFlow(SceneMapper.toHtmlScene(ad))
        return FullscreenHtmlSceneController(ad, holder, createRenderContext(ad, holder, reporter, state), state)
    }

    private fun createVideoSceneRenderer(
        ad: AdCreative.VideoCreative,
        holder: PrepareAssetsUseCase,
        reporter: DiagnosticReporter
    ): VideoSceneDelegate {
        val services = ServiceLocator.getComponents()
        val state = MutableStateFlow(SceneMapper.toVideoScene(ad))
        val renderContext = createRenderContext(ad, holder, reporter, state)
        // Only video scenes get a playback tracker, built from the creative's URL and tracking
        // events with the controller-wide reporter.
        val tracker = services.createPlaybackTracker(ad.url, ad.tracking, reporter)
        return VideoSceneDelegate(ad, services.videoPlayerFactory, tracker, renderContext, state)
    }

    private fun createImageSceneRenderer(
        ad: AdCreative.ImageCreative,
        holder: PrepareAssetsUseCase,
        reporter: DiagnosticReporter
    ): SceneControllerDelegate {
        val state = MutableStateFlow(SceneMapper.toImageScene(ad))
        // Image scenes need nothing beyond the shared render context and the state.
        return SceneControllerDelegate(createRenderContext(ad, holder, reporter, state), state)
    }

    /**
     * Metrics are keyed by the creative's id and scene type, and expect the close delay as its duration.
     */
    private fun createRenderContext(
        ad: AdCreative,
        holder: PrepareAssetsUseCase,
        reporter: DiagnosticReporter,
        state: MutableStateFlow<SceneUiState>
    ): FullscreenSceneDelegate = FullscreenSceneDelegate(
        ad,
        holder,
        reporter,
        state,
        AdViewMetrics(
            ad.id,
            ad.sceneType.orEmpty(),
            ad.config.closeConfig.delaySeconds
        )
    )
}
