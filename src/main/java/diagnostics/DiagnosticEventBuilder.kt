package diagnostics

import ad.model.Ad
import ad.model.Asset.VisualAsset
import ad.model.AdCreative
import ad.model.AssetLoadResult
import ad.model.CloseOrigin
import ad.model.NativeAdEntity
import ad.model.deliveryMode
import ad.model.getDeliveryType
import ad.model.getMediaTypeName
import ad.model.isDownloadable
import ad.model.sceneType
import assets.AssetState
import errors.AdErrorType
import errors.AdException
import errors.AdExceptionWithDebugData
import io.adn.sdk.publisher.AdnClickElement
import privacy.ConsentState
import tcf.TcfMode
import util.secondsSince

/**
 * Builder for diagnostic events that track various stages of ad lifecycle.
 * Automatically calculates duration between success/failure events and start time.
 *
 * @param eventType The base [DiagnosticEventType] for this event
 */
sealed class DiagnosticEventBuilder(private val eventType: DiagnosticEventType) {

    /**
     * Set by createStartEvent. While it is null, success and failure events carry a null duration.
     */
    private var startTime: Long? = null
    private var sdkInitDate: String? = null
    private var sdkSessionId: String? = null
    private var extraInitDebug: String? = null
    private var adPlacement: String? = null
    private var bidId: String? = null
    private var campaignId: String? = null
    /**
     * Every create method copies this map, so later changes never alter events already built.
     */
    protected val properties = mutableMapOf<String, Any?>()
    /**
     * None of the create methods read this. AdMainAssetShowEvent.reset sets it back to None.
     */
    var state: DiagnosticState = DiagnosticState.None
    /**
     * Computed on each read, so every success or failure event gets the time elapsed at its own
     * build.
     */
    private val duration: Double?
        get() = startTime?.let { secondsSince(it) }

    /**
     * Id and creation date come from DiagnosticEvent defaults, so every call gets a fresh pair.
     */
    private fun buildEvent(name: String, properties: Map<String, Any?>) = DiagnosticEvent(
        name = name,
        sdkSessionId = sdkSessionId,
        sdkInitDate = sdkInitDate,
        extraInitDebug = extraInitDebug,
        adPlacement = adPlacement,
        bidId = bidId,
        campaignId = campaignId,
        tags = properties,
    )

    /**
     * Builds event name in format "event_type_state" (e.g., "ad_loading_start").
     */
    private fun buildEventName(eventType: DiagnosticEventType, state: String): String =
        "${eventType.value}_$state"

    /**
     * Creates a generic event with current timestamp and properties.
     */
    fun createEvent(): DiagnosticEvent = buildEvent(
        name = eventType.value,
        properties = properties.toMap(),
    )

    /**
     * Creates a failure event with error details and duration.
     * Automatically adds error_name, error_description, debug_data (if available), and duration.
     *
     * @param adException The AdException that caused the failure
     */
    fun createFailureEvent(adException: AdException): DiagnosticEvent {
        val eventFullName = buildEventName(eventType, "failure")
        val eventProperties = mutableMapOf<String, Any?>().apply {
            // Base properties go in first, so error and duration keys override any same-named
            // tags.
            putAll(properties)
            put("error_name", adException.errorType.value)
            put("error_description", adException.message)
            if (adException is AdExceptionWithDebugData) {
                // For other exception types the key is absent rather than null.
                put("debug_data", adException.debugData)
            }
            // Null if createStartEvent was never called or reset cleared the start time.
            put("duration", duration)
        }

        return buildEvent(
            name = eventFullName,
            properties = eventProperties,
        )
    }

    /**
     * Creates a start event and records the start timestamp.
     * This timestamp is used to calculate duration in success/failure events.
     */
    fun createStartEvent(): DiagnosticEvent {
        // Calling this again restarts the clock, so durations measure from the latest start.
        startTime = System.currentTimeMillis()
        return buildEvent(
            name = buildEventName(eventType, "start"),
            properties = properties.toMap(),
        )
    }

    /**
     * Creates a success event with duration since start.
     */
    fun createSuccessEvent(): DiagnosticEvent {
        val eventFullName = buildEventName(eventType, "success")
        val eventProperties = mutableMapOf<String, Any?>().apply {
            putAll(properties)
            put("duration", duration)
        }

        return buildEvent(
            name = eventFullName,
            properties = eventProperties,
        )
    }

    /**
     * Returns common properties for scene-related events.
     */
    fun sceneProperties(scene: AdCreative) = mapOf(
        "scene_index" to scene.index,
        "asset_id" to scene.id,
        "scene_type" to scene.sceneType,
        "delivery_mode" to scene.deliveryMode,
    )

    /**
     * Returns common properties for asset-related events.
     */
    fun assetProperties(asset: VisualAsset?) = mapOf(
        "scene_index" to 0,
        "asset_id" to asset?.id,
        "scene_type" to asset?.getMediaTypeName(),
        "delivery_mode" to asset?.getDeliveryType(),
        "is_cached" to asset?.isDownloadable(),
    )

    /**
     * Returns properties for native ad events.
     */
    fun adProperties(ad: NativeAdEntity) = assetProperties(ad.mainMedia)

    /**
     * Sets the thermal state at the time of the event.
     *
     * @param thermalState Thermal state value
     */
    fun setThermalState(thermalState: Int?) {
        // A null thermal state leaves any earlier value in place rather than clearing it.
        thermalState?.let {
            properties["thermal_state"] = it
        }
    }

    /**
     * Lets subclasses set or clear the clock; null makes duration null.
     */
    protected fun setStartTime(startTime: Long?) {
        this.startTime = startTime
    }

    /**
     * Extracts error name from an asset state.
     * Returns appropriate AdErrorType for failed or not-ready states.
     */
    fun AssetState.errorName(): String? = when (this) {
        is AssetState.Failed -> exception.errorType.value
        // Ready has no error, so SceneSkippedEvent then omits error_name.
        AssetState.Ready -> null
        AssetState.NotReady -> AdErrorType.AssetNotReady.value
    }

    /**
     * Populates event with contextual data from cache.
     * Sets bid extra information, SDK init data, ad placement, show status, and expected scene count.
     *
     * @param diagnosticAdCache Cached ad data
     */
    fun applyCache(diagnosticAdCache: DiagnosticAdCache) {
        // Without bid extra, bidId and campaignId keep their earlier values.
        diagnosticAdCache.bidExtra?.let { bidExtra ->
            bidId = bidExtra.bidId
            campaignId = bidExtra.campaignId
        }

        // These overwrite unconditionally, including with null.
        sdkInitDate = diagnosticAdCache.sdkInitDate
        sdkSessionId = diagnosticAdCache.sdkSessionId
        extraInitDebug = diagnosticAdCache.extraInitDebug
        adPlacement = diagnosticAdCache.adPlacement?.value
        // Stored as tags, so they appear in every event built after this call but not in earlier
        // ones.
        properties["show_started"] = diagnosticAdCache.showStarted
        properties["scene_expected_count"] = diagnosticAdCache.sceneExpectedCount
    }

    /**
     * Event tracking SDK initialization API call.
     */
    internal class InitApiCallEvent() : DiagnosticEventBuilder(
        eventType = DiagnosticEventType.InitApiCall,
    )

    /**
     * Event tracking bid request API call.
     */
    internal class AdRequestEvent() : DiagnosticEventBuilder(
        eventType = DiagnosticEventType.AdRequest,
    )

    /**
     * Event tracking ad loading and caching.
     * Properties: is_cached (Boolean)
     */
    internal class AdLoadingEvent() : DiagnosticEventBuilder(
        eventType = DiagnosticEventType.AdLoading,
    ) {
        fun setCached(cached: Boolean?) {
            // A null is stored as a null value, not removed.
            properties["is_cached"] = cached
        }
    }

    /**
     * Event tracking scene display.
     * Properties: scene_index, asset_id, scene_type, delivery_mode, auto_closed (Boolean), buffering_positions (String, joined by "|")
     */
    internal class SceneShowEvent(scene: AdCreative) : DiagnosticEventBuilder(
        eventType = DiagnosticEventType.SceneShow,
    ) {

        /**
         * Accumulates across calls, e.g. 1.5 then 3.0 gives the tag "1.5|3.0".
         */
        private val bufferingPositions = mutableListOf<Double>()

        init {
            properties.putAll(sceneProperties(scene))
        }

        fun setAutoClosed(autoClosed: Boolean) {
            properties["auto_closed"] = autoClosed
        }

        fun addBufferingPosition(position: Double) {
            bufferingPositions.add(position)
            // The whole string is rebuilt on each call.
            properties["buffering_positions"] = bufferingPositions.joinToString("|")
        }
    }

    /**
     * Event tracking when a scene is skipped.
     * Properties: scene_index, asset_id, scene_type, delivery_mode, error_name
     *
     * @param scene Skipped scene
     * @param state State of the scene's asset
     */
    internal class SceneSkippedEvent(scene: AdCreative, state: AssetState) : DiagnosticEventBuilder(
        eventType = DiagnosticEventType.SceneSkipped,
    ) {
        init {
            properties.putAll(sceneProperties(scene))
            // error_name is added only when the state yields one.
            state.errorName()?.let { name ->
                properties["error_name"] = name
            }
        }
    }

    /**
     * Event tracking scene asset download.
     * Properties: scene_index, asset_id, scene_type, delivery_mode, is_cached (Boolean)
     */
    internal class SceneLoadingEvent(scene: AdCreative) : DiagnosticEventBuilder(
        eventType = DiagnosticEventType.SceneLoading,
    ) {
        init {
            properties.putAll(sceneProperties(scene))
        }

        fun setAssetCached(asset: AssetLoadResult) {
            // Any other result stores null rather than removing the key.
            properties["is_cached"] = when (asset) {
                is AssetLoadResult.Loaded.LoadedCached -> asset.cacheStatus.cached
                is AssetLoadResult.LoadedVideo -> asset.cacheStatus.cached
                is AssetLoadResult.LoadedImage -> asset.cacheStatus.cached
                else -> null
            }
        }
    }

    /**
     * Event tracking when ad main asset starts displaying.
     * auto_closed parameter is not tracked in this event.
     * Properties: scene_index, asset_id, scene_type, delivery_mode, is_cached, buffering_positions (String, joined by "|")
     */
    internal class AdMainAssetShowEvent(mainAsset: VisualAsset) : DiagnosticEventBuilder(
        eventType = DiagnosticEventType.AdShow,
    ) {

        /**
         * Accumulates until reset clears it.
         */
        private val bufferingPositions = mutableListOf<Double>()

        init {
            properties.putAll(assetProperties(mainAsset))
        }

        /**
         * Resets the event state, the start time and the recorded buffering positions.
         */
        fun reset() {
            // Clears timing and buffering so the same builder can time another show; other tags
            // stay.
            state = DiagnosticState.None
            setStartTime(null)
            bufferingPositions.clear()
            // Clearing the list alone would leave the previously joined string in the tags.
            properties.remove("buffering_positions")
        }

        fun addBufferingPosition(position: Double) {
            bufferingPositions.add(position)
            properties["buffering_positions"] = bufferingPositions.joinToString("|")
        }
    }

    /**
     * Event tracking ad display start and completion.
     * Properties: delivery_mode, source ("user" or "system")
     */
    internal class AdShowEvent(ad: Ad) : DiagnosticEventBuilder(
        eventType = DiagnosticEventType.AdShow,
    ) {

        init {
            // Shares the AdShow type with AdMainAssetShowEvent, so both produce the same event
            // names.
            properties["delivery_mode"] = ad.deliveryMode
        }

        fun setCloseOrigin(closeOrigin: CloseOrigin) {
            properties["source"] = when (closeOrigin) {
                CloseOrigin.System -> "system"
                CloseOrigin.User -> "user"
            }
        }
    }

    /**
     * Event tracking scene clicks.
     * Properties: scene_index, asset_id, scene_type, delivery_mode, source ("user"), element_id, is_clickthrough (Boolean)
     */
    internal class SceneClickEvent(scene: AdCreative) : DiagnosticEventBuilder(
        eventType = DiagnosticEventType.AdClick,
    ) {

        init {
            properties.putAll(sceneProperties(scene))
            // element_id and is_clickthrough are added later by recordElementClick.
            properties["source"] = "user"
        }

        fun recordElementClick(element: AdnClickElement, clickthrough: Boolean) {
            // A second call overwrites both tags; only the last click is kept.
            properties["element_id"] = element.key
            properties["is_clickthrough"] = clickthrough
        }
    }

    /**
     * Event tracking native ad clicks.
     * Properties: scene_index, asset_id, scene_type, delivery_mode, is_cached, is_clickthrough (always true),
     * source ("user"), element_id
     */
    internal class AdClickEvent(private val ad: NativeAdEntity) : DiagnosticEventBuilder(
        eventType = DiagnosticEventType.AdClick,
    ) {

        init {
            properties.putAll(adProperties(ad))
            // Always true here, unlike SceneClickEvent, where the caller supplies the value.
            properties["is_clickthrough"] = true
            properties["source"] = "user"
        }

        fun recordElementClick(element: AdnClickElement) {
            properties["element_id"] = element.key
        }
    }

    /**
     * Event tracking when native ad is ready for user interaction.
     * Properties: scene_index, asset_id, scene_type, delivery_mode, is_cached
     */
    internal class AdReadyForInteractionEvent(private val ad: NativeAdEntity) : DiagnosticEventBuilder(
        eventType = DiagnosticEventType.AdReadyForInteraction,
    ) {

        init {
            properties.putAll(adProperties(ad))
        }
    }

    /**
     * Event tracking when native ad is destroyed.
     * Properties: scene_index, asset_id, scene_type, delivery_mode, is_cached
     */
    internal class AdDestroyedEvent(private val ad: NativeAdEntity) : DiagnosticEventBuilder(
        eventType = DiagnosticEventType.AdDestroyed,
    ) {
        init {
            properties.putAll(adProperties(ad))
        }
    }

    /**
     * Event tracking OMID JavaScript script download.
     * Properties: file_url
     */
    internal class OmidScriptDownloadEvent(fileUrl: String) : DiagnosticEventBuilder(
        eventType = DiagnosticEventType.OmidScriptDownload,
    ) {
        init {
            properties["file_url"] = fileUrl
        }
    }

    /**
     * Event tracking OMID SDK initialization.
     */
    internal class OmidInitEvent() : DiagnosticEventBuilder(
        eventType = DiagnosticEventType.OmidInit,
    )

    /**
     * Event tracking OMID session creation.
     * Properties: scene_type
     */
    internal class OmidSessionEvent(sceneType: String) : DiagnosticEventBuilder(
        eventType = DiagnosticEventType.OmidSession,
    ) {
        init {
            properties["scene_type"] = sceneType
        }
    }

    /**
     * Event tracking user privacy initialization.
     * Properties: tcf_mode, tcf_purpose_consents, us_privacy_string,
     * gdpr_consent, do_not_sell
     */
    internal class PrivacyInitEvent() : DiagnosticEventBuilder(
        eventType = DiagnosticEventType.PrivacyInit,
    ) {

        fun setPrivacyInfo(tcfMode: TcfMode, privacyInfo: ConsentState) {
            // Each call overwrites all five privacy tags.
            properties["tcf_mode"] = tcfMode.value
            properties["tcf_purpose_consents"] = privacyInfo.tcfPurposeConsents
            properties["us_privacy_string"] = privacyInfo.usPrivacyString
            properties["gdpr_consent"] = privacyInfo.gdprConsent
            properties["do_not_sell"] = privacyInfo.doNotSell
        }
    }

    /**
     * Event tracking ad token generation.
     */
    internal class AdTokenGenerationEvent() : DiagnosticEventBuilder(
        eventType = DiagnosticEventType.AdTokenGeneration,
    )

    /**
     * Event tracking tracker URL transmission.
     * Properties: tracker_url
     */
    internal class TrackerSendEvent(trackerUrl: String) : DiagnosticEventBuilder(
        eventType = DiagnosticEventType.TrackerSend,
    ) {
        init {
            properties["tracker_url"] = trackerUrl
        }
    }
}
