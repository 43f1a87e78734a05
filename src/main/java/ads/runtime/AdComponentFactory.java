package ads.runtime;

import io.adn.sdk.publisher.AdnAdPlacement;

import diagnostics.DiagnosticReporter;

import app.ads2.InitializeSdkUseCase;
import app.ads2.FetchBidUseCase;
import app.ads2.CacheTrimmer;
import app.ads2.BidTokenUseCase;
import app.ads2.FullScreenAdManager;
import app.ads2.NativeAdFetcher;
import app.ads2.NativeAdRequester;

import domain.BidRepository;
import domain.FullscreenAdSource;
import domain.NativeAdSource;

/**
 * Factory-style builders provided by the runtime service locator.
 */
public interface AdComponentFactory {

    BidTokenUseCase createBidTokenUseCase(AdnAdPlacement placement);

    /**
     * This takes a NativeAdSource, such as the NativeAdLoader that DefaultCoreComponents returns
     * from getNativeAdSource.
     */
    NativeAdFetcher createNativeAdFetcher(NativeAdSource nativeAdSource);

    InitializeSdkUseCase createInitializeSdkUseCase();

    FetchBidUseCase createFetchBidUseCase(BidRepository bidRepository,
                               DiagnosticReporter diagnostics);

    NativeAdRequester createNativeAdRequester(NativeAdSource nativeAdSource);

    CacheTrimmer getCacheTrimmer();

    /**
     * This takes a FullscreenAdSource, which DefaultCoreComponents serves with FullscreenAdLoader.
     */
    FullScreenAdManager createFullScreenAdManager(FullscreenAdSource fullscreenAdSource,
                                                  DiagnosticReporter diagnostics);
}
