package ads.runtime

import android.app.Activity
import io.adn.sdk.publisher.AdnAdPlacement
import ads.adn.FullscreenAdController
import ads.adn.NativeAdHandler
import locator.ServiceLocator

class DefaultAdScreenFactory : AdScreenFactory {

    override fun createNativeAd(activity: Activity): NativeAdHandler {
        val services = ServiceLocator.getComponents()
        val reporter = services.getDiagnosticReporter()
        // Native screens always report under AdnAdPlacement.NATIVE, while createFullscreenAd uses
        // the placement passed in.
        reporter.setPlacement(AdnAdPlacement.NATIVE)

        // The fetcher and the requester are both built on nativeAdSource.
        return NativeAdHandler(
            activity,
            services.createFetchBidUseCase(services.bidRepository, reporter),
            services.createNativeAdFetcher(services.nativeAdSource),
            services.createNativeAdRequester(services.nativeAdSource),
            reporter
        )
    }

    override fun createFullscreenAd(activity: Activity, placement: AdnAdPlacement): FullscreenAdController {
        val services = ServiceLocator.getComponents()
        val reporter = services.getDiagnosticReporter()
        reporter.setPlacement(placement)

        // Bid use case and ad manager get the same reporter, so their reports carry the same placement.
        return FullscreenAdController(
            activity,
            placement,
            services.createFetchBidUseCase(services.bidRepository, reporter),
            services.createFullScreenAdManager(services.fullscreenAdSource, reporter),
            reporter
        )
    }
}
