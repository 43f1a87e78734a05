/*
 * Builds the SDK's ad use cases and their helpers from dependencies read out of
 * ServiceLocator.getComponents(), which every method looks up anew instead of keeping a field. No
 * instance is cached here, so each call returns fresh objects. createInitializeSdkUseCase is the
 * one composite path: it fetches a single diagnostic reporter and wires it, together with several
 * helpers from the private create methods, into InitializeSdkUseCase. The bid-token path instead
 * tags its reporter with a placement before handing it over.
 */
package ads.runtime

import locator.ServiceLocator
import diagnostics.DiagnosticReporter
import io.adn.sdk.publisher.AdnAdPlacement
import domain.NativeAdSource
import domain.BidRepository
import domain.FullscreenAdSource
import app.ads2.MeasurementInitializer
import app.ads2.InitializeSdkUseCase
import app.ads2.RemoteConfigDispatcher
import app.ads2.InstallReferrerSender
import app.ads2.FetchBidUseCase
import app.ads2.CacheTrimmer
import app.ads2.BidTokenUseCase
import app.ads2.AppOpenRecorder
import app.ads2.FullScreenAdManager
import app.ads2.AppLifecycleTracker
import app.ads2.NativeAdFetcher
import app.ads2.NativeAdRequester
import ad.measurement.OmidActivator

class AdFactory : AdComponentFactory {

    /**
     * The placement is passed both as a constructor argument and on the reporter, and that
     * reporter comes from the graph, not from the caller.
     */
    override fun createBidTokenUseCase(placement: AdnAdPlacement): BidTokenUseCase {
        val services = ServiceLocator.getComponents()
        val reporter = services.getDiagnosticReporter()
        // This is set before the reporter is handed to BidTokenUseCase, so anything that use case
        // reports is tagged with the placement it was built for.
        reporter.setPlacement(placement)
        return BidTokenUseCase(
            placement,
            services.getCacheTrimmer(),
            services.bidTokenProvider,
            reporter
        )
    }

    override fun createNativeAdFetcher(nativeAdSource: NativeAdSource): NativeAdFetcher {
        return NativeAdFetcher(nativeAdSource)
    }
    /**
     * Unlike createBidTokenUseCase, no placement is set on this reporter.
     */
    override fun createInitializeSdkUseCase(): InitializeSdkUseCase {
        val services = ServiceLocator.getComponents()
        val reporter = services.getDiagnosticReporter()
        // Arguments follow InitializeSdkUseCase's constructor order. The helpers from the create methods
        // below are new on every call; the rest are read from the graph or ServiceHolders.
        return InitializeSdkUseCase(
            services.getCacheTrimmer(),
            createAppLifecycleTracker(),
            createAppOpenRecorder(),
            createMeasurementInitializer(reporter),
            createInstallReferrerSender(),
            services.remoteConfigSource,
            ServiceHolders.getMediationSessionStore(),
            createRemoteConfigDispatcher(),
            reporter,
            services.consentRepository
        )
    }

    /**
     * The same reporter as the use case's is passed in, so both report to one
     * place.
     */
    private fun createMeasurementInitializer(reporter: DiagnosticReporter): MeasurementInitializer {
        // The graph is read again here rather than passed in: OmidActivator gets the graph's
        // context, and the OMID client is taken from the graph.
        val services = ServiceLocator.getComponents()
        return MeasurementInitializer(
            OmidActivator(services.context),
            services.omidClient,
            reporter
        )
    }

    private fun createRemoteConfigDispatcher(): RemoteConfigDispatcher {
        val services = ServiceLocator.getComponents()
        return RemoteConfigDispatcher(services.cacheDataSource)
    }

    private fun createAppLifecycleTracker(): AppLifecycleTracker {
        val services = ServiceLocator.getComponents()
        return AppLifecycleTracker(services.sessionLifecycleObserver)
    }
    private fun createInstallReferrerSender(): InstallReferrerSender {
        val services = ServiceLocator.getComponents()
        // The referrer source, remote API and flag store all come from the graph, so this sender
        // needs nothing from the caller.
        return InstallReferrerSender(
            services.referrerSource,
            services.remoteApi,
            services.referrerFlagStore
        )
    }

    private fun createAppOpenRecorder(): AppOpenRecorder {
        val services = ServiceLocator.getComponents()
        return AppOpenRecorder(services.sdkSessionRepository)
    }
    override fun createFetchBidUseCase(bidRepository: BidRepository, diagnosticReporter: DiagnosticReporter): FetchBidUseCase {
        // A new CacheTrimmer is built from adStorage on every call, here and in getCacheTrimmer;
        // no instance is kept.
        val cacheTrimmer = CacheTrimmer(
            ServiceLocator.getComponents().adStorage
        )
        // bidRepository and diagnosticReporter come from the caller; only the trimmer is built
        // here.
        return FetchBidUseCase(cacheTrimmer, bidRepository, diagnosticReporter)
    }

    override fun createFullScreenAdManager(fullscreenAdSource: FullscreenAdSource, diagnosticReporter: DiagnosticReporter): FullScreenAdManager {
        // The caller supplies both dependencies, so any placement on the reporter is whatever the
        // caller already set.
        return FullScreenAdManager(fullscreenAdSource, diagnosticReporter)
    }

    override fun createNativeAdRequester(nativeAdSource: NativeAdSource): NativeAdRequester {
        return NativeAdRequester(nativeAdSource)
    }

    override fun getCacheTrimmer(): CacheTrimmer {
        return CacheTrimmer(
            ServiceLocator.getComponents().adStorage
        )
    }
}
