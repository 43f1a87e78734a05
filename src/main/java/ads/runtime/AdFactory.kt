package ads.runtime

import locator.ServiceLocator
import diagnostics.DiagnosticReporter
import io.adn.sdk.publisher.AdnAdPlacement
import domain.NativeAdSource
import domain.AdPolicy
import domain.DataComponent
import app.ads2.AdContext
import app.ads2.AdController
import app.ads2.AdEventDispatcher
import app.ads2.AdPlaybackController
import app.ads2.FetchBidUseCase
import app.ads2.AdSettings
import app.ads2.BidTokenUseCase
import app.ads2.DeviceAwareLoader
import app.ads2.FullScreenAdManager
import app.ads2.ImpressionHandler
import app.ads2.NativeAdFetcher
import app.ads2.NativeAdRequester
import ad.measurement.OmidActivator

class AdFactory : AdComponentFactory {

    /**
     * The placement is set on the reporter before it is handed on, so the use case's reports carry
     * that placement.
     */
    override fun createBidTokenUseCase(placement: AdnAdPlacement): BidTokenUseCase {
        val services = ServiceLocator.getComponents()
        val reporter = services.getDiagnosticReporter()
        reporter.setPlacement(placement)
        return BidTokenUseCase(
            placement,
            services.getAdSettings(),
            services.adProvider,
            reporter
        )
    }

    override fun createNativeAdFetcher(nativeAdSource: NativeAdSource): NativeAdFetcher {
        return NativeAdFetcher(nativeAdSource)
    }
    /**
     * Unlike createBidTokenUseCase, no placement is set on this reporter.
     */
    override fun createAdController(): AdController {
        val services = ServiceLocator.getComponents()
        val reporter = services.getDiagnosticReporter()
        // Arguments follow AdController's constructor order. The helpers from the create methods
        // below are new on every call; the rest are read from the graph or ServiceHolders.
        return AdController(
            services.getAdSettings(),
            createImpressionHandler(),
            createDeviceAwareLoader(),
            createAdContext(reporter),
            createPlaybackController(),
            services.remoteConfigSource,
            ServiceHolders.getMediationSessionStore(),
            createEventDispatcher(),
            reporter,
            services.creativeFactory
        )
    }

    /**
     * The same reporter as the controller's is passed in, so context and controller report to one
     * place.
     */
    private fun createAdContext(reporter: DiagnosticReporter): AdContext {
        val services = ServiceLocator.getComponents()
        return AdContext(
            OmidActivator(services.context),
            services.omidClient,
            reporter
        )
    }

    private fun createEventDispatcher(): AdEventDispatcher {
        val services = ServiceLocator.getComponents()
        return AdEventDispatcher(services.cacheDataSource)
    }

    private fun createImpressionHandler(): ImpressionHandler {
        val services = ServiceLocator.getComponents()
        return ImpressionHandler(services.sessionLifecycleObserver)
    }
    private fun createPlaybackController(): AdPlaybackController {
        val services = ServiceLocator.getComponents()
        return AdPlaybackController(
            services.referrerSource,
            services.player,
            services.networkLoader
        )
    }

    private fun createDeviceAwareLoader(): DeviceAwareLoader {
        val services = ServiceLocator.getComponents()
        return DeviceAwareLoader(services.deviceInfo)
    }
    override fun createAdSession(adPolicy: AdPolicy, diagnosticReporter: DiagnosticReporter): FetchBidUseCase {
        // A new AdSettings is built from adStorage on every call, here and in getAdSettings;
        // no instance is kept.
        val settings = AdSettings(
            ServiceLocator.getComponents().adStorage
        )
        return FetchBidUseCase(settings, adPolicy, diagnosticReporter)
    }

    override fun createFullScreenAdManager(dataComponent: DataComponent, diagnosticReporter: DiagnosticReporter): FullScreenAdManager {
        return FullScreenAdManager(dataComponent, diagnosticReporter)
    }

    override fun createNativeAdRequester(nativeAdSource: NativeAdSource): NativeAdRequester {
        return NativeAdRequester(nativeAdSource)
    }

    override fun getAdSettings(): AdSettings {
        return AdSettings(
            ServiceLocator.getComponents().adStorage
        )
    }
}
