/*
 * Declares the configuration and infrastructure services that the ad pipeline pulls from the
 * runtime locator: serialization, retries, bid tokens, sessions, consent, storage, remote config
 * and remote API access. AppComponents extends it, and DefaultAdServices implements every getter
 * as a per-instance lazy value.
 */
package ads.runtime;

import core.AdJsonParser;
import core.RetryPolicy;

import app.ads.SessionLifecycleObserver;

import domain.AdMeasurementJsRepository;
import domain.AdStorageRepository;
import domain.AssetDownloadMetricsRepository;
import domain.BidRepository;
import domain.BidTokenProvider;
import domain.ConsentRepository;
import domain.ReferrerFlagStore;
import domain.ReferrerSource;
import domain.RemoteApi;
import domain.RemoteConfigSource;
import domain.SdkSessionRepository;
import domain.ThermalStatusSource;

/**
 * Configuration and infrastructure services used across the SDK pipeline.
 */
public interface AdServices {
    /**
     * In DefaultAdServices, getReferrerSource is a ReferrerFetcher and getRemoteApi a
     * RemoteApiClient. getRemoteConfigSource is a RemoteConfigRepository and getThermalStatusSource a
     * ThermalStatusProvider.
     */
    AdJsonParser getJsonSerializer();

    /**
     * DefaultAdServices returns a DefaultRetryPolicy here, and PrivacyRepository receives it
     * through the locator.
     */
    RetryPolicy getRetryPolicy();

    /**
     * DefaultAdServices backs this with a BidTokenFactory, which AdRequestRepository receives when
     * the bid repository is built.
     */
    BidTokenProvider getBidTokenProvider();

    SdkSessionRepository getSdkSessionRepository();

    BidRepository getBidRepository();

    ReferrerSource getReferrerSource();

    ConsentRepository getConsentRepository();

    ThermalStatusSource getThermalStatusSource();

    AdStorageRepository getAdStorage();

    /**
     * DefaultAdServices returns a CachedJsLoader here.
     */
    AdMeasurementJsRepository getOmidClient();

    RemoteConfigSource getRemoteConfigSource();

    ReferrerFlagStore getReferrerFlagStore();

    RemoteApi getRemoteApi();

    AssetDownloadMetricsRepository getAssetDownloadMetrics();

    /**
     * The observer is built over the session repository from this same interface.
     */
    SessionLifecycleObserver getSessionLifecycleObserver();
}
