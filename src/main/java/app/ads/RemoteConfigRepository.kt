/*
 * Builds an init request from the current consent state and app details, posts it to a fixed
 * remote init endpoint through AdClient, and stores the response in CacheDataSource. Consent is
 * read first because it decides which request variant is sent. A failure while fetching or saving
 * propagates to the caller of loadRemoteConfig, and nothing is cached in that case.
 */
package app.ads

import app.bidding.AdClient
import dto.ConsentRequest
import privacy.AdvertisingIds
import privacy.ConsentState
import domain.ConsentRepository
import domain.RemoteConfigSource
import datasource.AdvertisingIdsDataSource
import datasource.AppInfoDataSource
import datasource.CacheDataSource
import datasource.SystemInfoDataSource

class RemoteConfigRepository(
    private val remoteDataSource: AdClient,
    private val cacheDataSource: CacheDataSource,
    private val appInfoDataSource: AppInfoDataSource,
    private val systemInfoDataSource: SystemInfoDataSource,
    private val advertisingIdsDataSource: AdvertisingIdsDataSource,
    private val privacyRepository: ConsentRepository,
) : RemoteConfigSource {

    override suspend fun loadRemoteConfig() {
        val consentState = privacyRepository.getConsentState()
        val endpoint = "https://remote-config.example/v1/init"
        val request = createInitRequest(consentState)
        // The endpoint is written in the code and is not taken from any config.
        val response = remoteDataSource.fetchRemoteInitConfig(endpoint, request)
        cacheDataSource.save(response)
    }

    private suspend fun createInitRequest(consent: ConsentState): ConsentRequest {
        val gdpr = consent.gdprConsent
        val doNotSell = consent.doNotSell
        // Package id and version are read for both request variants.
        val packageId = appInfoDataSource.getPackageId()
        val packageVersion = appInfoDataSource.getPackageVersion()
        // Infos système et identifiants publicitaires seulement si gdpr est vrai et doNotSell faux
        if (!gdpr || doNotSell) {
            // Example: gdpr true with doNotSell true still takes this branch, so no device or
            // advertising data is read.
            return ConsentRequest.WithoutConsent(
                appBundleId = packageId,
                sdkVersion = "4.29.2",
                appVersion = packageVersion,
                platform = "android",
                gdprConsent = gdpr,
                doNotSell = doNotSell,
            )
        }

        // The advertising ids may be null; gaid and appSetId are then sent as null.
        val ids: AdvertisingIds? = advertisingIdsDataSource.getAdvertisingIds()
        // Device fields are read only on this path, after the consent check, so they are never
        // queried without consent.
        return ConsentRequest.WithConsent(
            appBundleId = packageId,
            sdkVersion = "4.29.2",
            appVersion = packageVersion,
            platform = "android",
            gdprConsent = gdpr,
            doNotSell = doNotSell,
            osVersion = systemInfoDataSource.getOsVersion(),
            deviceManufacturer = systemInfoDataSource.getDeviceManufacturer(),
            deviceModel = systemInfoDataSource.getDeviceModel(),
            gaid = ids?.gaid,
            appSetId = ids?.appSetId,
        )
    }
}
