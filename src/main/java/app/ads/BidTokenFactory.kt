/*
 * Builds a bid token for an ad placement: a JSON object of counters, timestamps, app and device
 * facts, privacy flags and advertising identifiers, which the injected TokenEncoder then either
 * encrypts or encodes depending on init config. createBidToken advances the counters, and
 * buildTokenPayload fills one shared JSONObject in a fixed order through the add helpers, each
 * writing one group of keys. The four atomic counters are the only state kept across calls, and
 * they last as long as the factory instance.
 */
package app.ads

import io.adn.sdk.publisher.AdnAdPlacement
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicInteger
import ads.runtime.CoreServices
import ra.IdfaAuthorizationMapper
import logging.Logger
import domain.BidTokenProvider
import domain.AssetDownloadMetricsRepository
import domain.SdkSessionRepository
import domain.TokenEncoder
import device.NetworkStatusService
import identity.InitConfig
import datasource.AdvertisingIdsDataSource
import datasource.AppInfoDataSource
import datasource.PrivacyDataSource
import datasource.PublisherSignalsDataSource
import datasource.SystemInfoDataSource
import util.boolToInt
import util.mergeFrom
import util.nowLocal
import util.nowUtc
import util.putIfNotNull

class BidTokenFactory(
    private val advertisingIdsDataSource: AdvertisingIdsDataSource,
    private val systemInfoDataSource: SystemInfoDataSource,
    private val appInfoDataSource: AppInfoDataSource,
    private val publisherSignalsDataSource: PublisherSignalsDataSource,
    private val privacyDataSource: PrivacyDataSource,
    private val initConfig: InitConfig,
    private val networkStatusService: NetworkStatusService,
    private val sdkSessionRepository: SdkSessionRepository,
    private val assetDownloadMetricsRepository: AssetDownloadMetricsRepository,
    private val tokenCodec: TokenEncoder
) : BidTokenProvider {

    /**
     * Counts every token whatever its placement; incrementAndGet makes the first value 1 and keeps
     * concurrent calls from getting the same index.
     */
    private val globalTokenCounter = AtomicInteger(0)
    /**
     * There is one counter per placement, so token_index counts within that placement only; for
     * example, interstitial, rewarded, interstitial gives global indexes 1, 2, 3 and token indexes
     * 1, 1, 2.
     */
    private val interstitialTokenCounter = AtomicInteger(0)
    private val rewardedTokenCounter = AtomicInteger(0)
    private val nativeTokenCounter = AtomicInteger(0)

    /**
     * Both indexes are taken before the payload is built, so a call that throws while building
     * still uses them up. The JSON is logged in readable form before it is encrypted or encoded.
     */
    override suspend fun createBidToken(placement: AdnAdPlacement): String {
        val globalTokenIndex = nextGlobalTokenIndex()
        val tokenIndex = nextTokenIndex(placement)
        val json = buildTokenPayload(globalTokenIndex, tokenIndex)
        Logger.debug("BidTokenRepository", "Bid Token: $json")
        return when (initConfig.isEncryptionEnabled()) {
            true -> tokenCodec.encryptToken(json)
            false -> tokenCodec.encodeToken(json)
        }
    }

    /**
     * Runs only when collection is allowed, unlike addAppSetScope, which writes the scope for
     * every token.
     */
    private suspend fun addAppSetIds(json: JSONObject) {
        val ids = advertisingIdsDataSource.getIds()
        json.putIfNotNull("gaid", ids?.gaid)
        json.putIfNotNull("appset_id", ids?.appSetId)
    }

    private suspend fun addAppSetScope(json: JSONObject) {
        val ids = advertisingIdsDataSource.getIds()
        json.putIfNotNull("appset_id_scope", ids?.appSetScope)
    }

    /**
     * The array is written even when the repository has no entries, so
     * last_x_assets_downloads_info is then an empty array.
     */
    private fun addAssetDownloadsInfo(json: JSONObject) {
        val downloads = assetDownloadMetricsRepository.getInfos()
        val array = JSONArray()
        downloads.forEach { d ->
            val obj = JSONObject()
            obj.put("date", d.date)
            obj.put("download_success", d.downloadSuccess)
            obj.put("downloaded_size", d.downloadedSize)
            obj.put("download_duration", d.downloadDuration)
            array.put(obj)
        }
        json.put("last_x_assets_downloads_info", array)
    }

    /**
     * Runs only when privacyDataSource.isCollectionAllowed() is true. Publisher signals go in
     * first, so a same-named key put later by install or device helpers replaces the publisher's
     * value.
     */
    private suspend fun collectRequestInfo(json: JSONObject) {
        addPublisherSignals(json)
        addInstallInfo(json)
        addDeviceState(json)
        addAppSetIds(json)
        addAssetDownloadsInfo(json)
    }

    private fun putKeyboardLanguages(json: JSONObject, langs: List<String>) {
        val arr = JSONArray(langs)
        json.put("keyboard_lang", arr)
    }

    /**
     * Runs for every token, whatever the collection consent; the authorization status is written
     * even when getIds returns null, since ids goes to the mapper unchanged.
     */
    private suspend fun addIdfaAuthorization(json: JSONObject) {
        val ids = advertisingIdsDataSource.getIds()
        json.putIfNotNull("limit_ad_tracking", ids?.limitAdTracking?.boolToInt())
        json.put("idfa_authorization_status", IdfaAuthorizationMapper.map(ids))
    }

    /**
     * Both consent flags are written for every token, including those built without the collected
     * device data.
     */
    private fun addConsentInfo(json: JSONObject) {
        val consent = privacyDataSource.getConsentState()
        json.put("do_not_sell", consent.doNotSell.boolToInt())
        json.put("ads_consent_given", consent.gdprConsent.boolToInt())
    }

    // Failures while reading or parsing publisher signals are caught and ignored
    private fun addPublisherSignals(json: JSONObject) = runCatching {
        // Extras are put after the raw signals are parsed, so an extra with the same key replaces
        // the parsed value.
        val raw = publisherSignalsDataSource.getRawSignals()
        val signals = parseJsonOrEmpty(raw)

        signals.putMapEntries(publisherSignalsDataSource.getExtras())

        json.mergeFrom(signals)
    }

    /**
     * Malformed text throws here; the runCatching in addPublisherSignals absorbs it, and since
     * mergeFrom comes last, nothing from this source is added.
     */
    private fun parseJsonOrEmpty(s: String?): JSONObject = if (s != null) JSONObject(s) else JSONObject()

    /**
     * A null map adds nothing; a null value goes to JSONObject.put, which in org.json removes that
     * key rather than storing null.
     */
    private fun JSONObject.putMapEntries(map: Map<String, Any?>?) {
        map?.forEach { (key, value) ->
            put(key, value)
        }
    }

    /**
     * Install date and previous open date are left out when null, while both counts, the open date
     * and the total time are always written.
     */
    private fun addInstallInfo(json: JSONObject) {
        sdkSessionRepository.installDate?.let { json.put("native_app_install_date_v2", it) }
        json.put("native_app_open_count_since_install_v2", sdkSessionRepository.appOpenCount)
        json.put("native_session_count_since_install_v2", sdkSessionRepository.sessionCount)
        json.put("native_app_open_date_v2", sdkSessionRepository.appOpenDate)
        sdkSessionRepository.lastAppOpenDate?.let { json.put("native_previous_app_open_date_v2", it) }
        json.put("native_total_time_v2", sdkSessionRepository.sessionDuration)
    }

    private suspend fun addDeviceState(json: JSONObject) {
        val screen = systemInfoDataSource.getScreenMetrics()

        json.put("airplane_mode_enable", systemInfoDataSource.isAirplaneModeEnabled())
        json.put("connectivity", networkStatusService.getStatus())
        json.put("vpn_active", systemInfoDataSource.isVpnActive().boolToInt())

        val carrierInfo = systemInfoDataSource.getCarrierInfo()
        json.put("carrier_name", carrierInfo.name)
        // putOpt skips a null value, so mcc and mnc are absent when unknown, whereas carrier_name
        // always goes through put.
        json.putOpt("mcc", carrierInfo.mcc)
        json.putOpt("mnc", carrierInfo.mnc)
        json.put("battery", systemInfoDataSource.getBatteryLevel())
        json.put("battery_saver_enable", systemInfoDataSource.isBatterySaverEnabled())
        json.put("batt_charge", systemInfoDataSource.getBatteryCharge())
        json.put("bluetooth", systemInfoDataSource.isBluetoothEnabled())
        json.put("dark_mode_enable", systemInfoDataSource.isDarkModeEnabled())
        json.put("available_disk_space", systemInfoDataSource.getAvailableDiskSpace())
        json.put("total_disk_space", systemInfoDataSource.getTotalDiskSpace())
        json.put("free_ram", systemInfoDataSource.getFreeRam())
        json.put("total_ram", systemInfoDataSource.getTotalRam())
        json.put("do_not_dist", systemInfoDataSource.isDoNotDisturbEnabled())
        json.put("headset", systemInfoDataSource.isHeadsetConnected())
        json.put("sound_enable", systemInfoDataSource.isSoundEnabled())
        json.put("ppi", systemInfoDataSource.getPpi())
        json.put("screen_width", screen.width)
        json.put("screen_height", screen.height)
        json.put("is_walking", systemInfoDataSource.isWalking())

        // boot_time is sent only when init config enables it.
        if (initConfig.isBootTimeEnabled()) {
            json.put("boot_time", systemInfoDataSource.getBootTime())
        }
        val keyboardLangs = systemInfoDataSource.getKeyboardLanguages()
        putKeyboardLanguages(json, keyboardLangs)

    }

    /**
     * These base fields appear in every token, whatever the privacy settings; test_mode is read
     * from the mediation data source reached through CoreServices.
     */
    private fun buildRequestJson(
        globalTokenIndex: Int,
        tokenIndex: Int
    ): JSONObject = JSONObject().apply {
        put("global_token_index", globalTokenIndex)
        put("token_index", tokenIndex)
        put("utc_date", nowUtc())
        put("local_date", nowLocal())
        put("sdk_version", "4.29.2")
        put("app_version", appInfoDataSource.getAppVersion())
        put("test_mode", CoreServices.getMediationDataSource().isTestMode().boolToInt())
        put("orientation", systemInfoDataSource.getOrientation())
        put("device_model", systemInfoDataSource.getDeviceModel())
        put("device_manufacturer", systemInfoDataSource.getDeviceManufacturer())
        put("is_emulator", systemInfoDataSource.isEmulator())
        put("is_rooted", systemInfoDataSource.isRooted())
    }

    private suspend fun buildTokenPayload(
        globalTokenIndex: Int,
        tokenIndex: Int
    ): JSONObject {
        val json = buildRequestJson(globalTokenIndex, tokenIndex)

        // This gate covers publisher signals, install and session data, device state, advertising
        // IDs and asset downloads; the consent, tracking-authorization and app set scope fields
        // below are added in both cases.
        if (privacyDataSource.isCollectionAllowed()) {
            collectRequestInfo(json)
        }

        addConsentInfo(json)
        addIdfaAuthorization(json)
        addAppSetScope(json)
        return json
    }

    private fun nextGlobalTokenIndex() =
        globalTokenCounter.incrementAndGet()

    /**
     * The when has no else branch, so a new placement value needs its own counter and branch here
     * before this compiles.
     */
    private fun nextTokenIndex(placement: AdnAdPlacement): Int {
        return when (placement) {
            AdnAdPlacement.INTERSTITIAL -> interstitialTokenCounter.incrementAndGet()
            AdnAdPlacement.REWARDED -> rewardedTokenCounter.incrementAndGet()
            AdnAdPlacement.NATIVE -> nativeTokenCounter.incrementAndGet()
        }
    }
}
