/*
 * Turns a resolved VAST ad and its bid response into an Ad holding one creative per VAST creative,
 * in the same order. toAd reads the shared redirection and scene-close URLs once. It then sends
 * each linear creative to buildLinearCreative and each companion to buildCompanionCreative,
 * passing the creative's position and whether it is the final scene. Both builders take
 * per-position settings from AdCreativeConfigFactory and wrap them into video, image or HTML
 * configs, where downgradeStoreCross adjusts the close button on the last scene. A companion with
 * no content blocks aborts the whole mapping with an AdException.
 */
package app.adresponse

import ad.model.Ad
import ad.model.AdContent
import ad.model.AdCreative
import ad.model.AdCreativeConfig
import ad.model.AdCreativeConfigFactory
import ad.model.AdMeta
import ad.model.AdConfig.HtmlAdConfig
import ad.model.AdConfig.ImageAdConfig
import ad.model.AdConfig.VideoAdConfig
import ad.model.AdSettings
import ad.model.EventTrackingGroup
import ad.model.ResolvedAd
import ad.model.BidResponse
import ad.model.ClickDestination
import ad.model.CloseButtonConfig
import ad.model.ContentBlock
import ad.model.DisplayMode
import ad.model.AdPromotedApp
import ad.model.VastCreative
import errors.AdErrorType
import errors.AdException
import io.adn.sdk.publisher.AdnAdPlacement
import ad.style.CloseButtonType
import video.DeliveryType

/**
 * The bid response supplies settings, promoted app, placement, id and orientation. The VAST ad
 * supplies creatives, tracking groups and impression URLs.
 */
internal fun toAd(vast: ResolvedAd, bidResponse: BidResponse): Ad {
    val adSettings = bidResponse.adConfig
    val promotedApp = bidResponse.promotedApp
    val placement = bidResponse.placement
    // Redirection URLs are looked up once and shared by every creative's click destination.
    val redirections = findRedirections(vast.trackingEvents)
    val sceneCloseEvents = findSceneCloseEvents(vast.trackingEvents)
    // lastIndex is -1 for an empty creative list, in which case no creatives are built and the Ad
    // gets an empty list.
    val lastIndex = vast.creatives.lastIndex
    // Position is the creative's index in the VAST list and is used both as its index and to
    // select per-position config. With three creatives, only position 2 is marked last.
    val creativeItems = vast.creatives.mapIndexed { position, vastCreative ->
        val isLastScene = position == lastIndex
        when (vastCreative) {
            is VastCreative.LinearCreative -> {
                buildLinearCreative(
                    position,
                    vastCreative,
                    redirections,
                    placement,
                    promotedApp,
                    adSettings,
                    isLastScene
                )
            }
            is VastCreative.CompanionCreative -> {
                buildCompanionCreative(
                    position,
                    vastCreative,
                    redirections,
                    placement,
                    promotedApp,
                    adSettings,
                    isLastScene
                )
            }
        }
    }.toMutableList()
    // The meta id is the bid's; the ad JSON carries no type. The orientation comes from the bid
    // response itself.
    val id = bidResponse.extras.id
    val orientation = bidResponse.orientation
    return Ad(placement, creativeItems, bidResponse.adm, sceneCloseEvents, bidResponse.extras, AdMeta(id, null, orientation), vast.impressionUrlList)
}

/**
 * Only the first group with this event type counts. Later groups of the same type are ignored, and
 * no match gives an empty list.
 */
private fun findRedirections(events: List<EventTrackingGroup>): List<String> =
    events.firstOrNull { it.eventType == "redirection" }?.urls ?: emptyList()

/**
 * Follows the same first-match rule as findRedirections, for scene-close URLs that go to the Ad
 * itself rather than to each creative.
 */
private fun findSceneCloseEvents(events: List<EventTrackingGroup>): List<String> =
    events.firstOrNull { it.eventType == "sceneClose" }?.urls ?: emptyList()

private fun buildLinearCreative(
    position: Int,
    linear: VastCreative.LinearCreative,
    redirections: List<String>,
    placement: AdnAdPlacement,
    promotedApp: AdPromotedApp?,
    adSettings: AdSettings,
    isLast: Boolean,
): AdCreative {
    // DeliveryType.lookup maps the creative's delivery type to the preload strategy stored on the
    // video creative.
    val strategy = DeliveryType.lookup(linear.deliveryType)
    val destination = ClickDestination.FullscreenDestination(
        url = linear.clickThroughUrl,
        clickTrackers = linear.clickTrackingUrlList,
        redirectionTrackers = redirections,
    )
    // The factory receives the position, so settings can differ per scene. Each builder creates
    // its own config from it.
    val creativeConfig = AdCreativeConfigFactory.create(adSettings, placement, position)
    val videoConfig = creativeConfig.buildVideoConfig(isLast)
    val tracking = toTrackingModel(linear.tracking)
    // isMute is fixed to false here, separately from the muteConfig carried inside the video
    // config.
    return AdCreative.VideoCreative(
        index = position,
        id = linear.id,
        url = linear.mediaUrl,
        preloadStrategy = strategy,
        isMute = false,
        isLastScene = isLast,
        link = destination,
        promotedApp = promotedApp,
        config = videoConfig,
        tracking = tracking,
        videoMetadata = linear.mediaFile
    )
}

private fun buildCompanionCreative(
    position: Int,
    companion: VastCreative.CompanionCreative,
    redirections: List<String>,
    placement: AdnAdPlacement,
    promotedApp: AdPromotedApp?,
    adSettings: AdSettings,
    isLast: Boolean,
): AdCreative {
    // The block with the smallest priority value wins; for priorities 3, 1 and 2, the block with 1
    // is used. An empty list throws before any other work happens.
    val content = companion.resources.pickLowestPriorityCompanion()
    val creativeConfig = AdCreativeConfigFactory.create(adSettings, placement, position)
    val destination = ClickDestination.FullscreenDestination(
        url = companion.clickThroughUrl,
        clickTrackers = companion.clickTrackingUrlList,
        redirectionTrackers = redirections,
    )
    // Only end cards keep the display mode from the ad settings. Every other HTML companion is
    // shown with Push, and image companions always use Push.
    val isEndCard = companion.resourceType == "end-card"
    val mode = if (isEndCard) adSettings.displayMode else DisplayMode.Push
    return when (content) {
        is ContentBlock.Image -> {
            AdCreative.ImageCreative(
                index = position,
                id = companion.id,
                url = content.url,
                isLastScene = isLast,
                link = destination,
                promotedApp = promotedApp,
                config = creativeConfig.buildImageConfig(isLast),
            )
        }
        is ContentBlock.IFrame -> {
            // IFrame content marked for Download becomes downloadable content. Any other delivery
            // loads the URL directly and waits for the HTML load event.
            val htmlContent = if (content.delivery == DeliveryType.Download) {
                AdContent.DownloadableContent(
                    url = content.url
                )
            } else {
                AdContent.NonDownloadableContent(
                    url = content.url,
                    awaitHtmlLoadEvent = true
                )
            }
            AdCreative.HtmlCreative(
                index = position,
                id = companion.id,
                content = htmlContent,
                isEndCard = isEndCard,
                isLastScene = isLast,
                link = destination,
                promotedApp = promotedApp,
                config = creativeConfig.buildHtmlConfig(mode, isLast),
            )
        }
        is ContentBlock.Html -> {
            // Inline HTML is embedded as-is, with no URL to load.
            AdCreative.HtmlCreative(
                index = position,
                id = companion.id,
                content = AdContent.EmbeddedContent(
                    content = content.content
                ),
                isEndCard = isEndCard,
                isLastScene = isLast,
                link = destination,
                promotedApp = promotedApp,
                config = creativeConfig.buildHtmlConfig(mode, isLast),
            )
        }
    }
}

/**
 * minByOrNull keeps the first of several equal minimums, so ties go to the earliest block in the
 * list.
 */
private fun List<ContentBlock>.pickLowestPriorityCompanion(): ContentBlock = this
    .minByOrNull { it.priority }
    ?: throw AdException(AdErrorType.NoCompanionCreativesError)

/**
 * The HTML config is the only one that takes a caller-chosen display mode, and it also carries the
 * loading strategy and loading-card settings.
 */
private fun AdCreativeConfig.buildHtmlConfig(
    displayMode: DisplayMode,
    isLastScene: Boolean,
): HtmlAdConfig = HtmlAdConfig(
    closeConfig = downgradeStoreCross(closeConfig, isLastScene),
    privacyConfig = privacyConfig,
    storeConfig = storeOverlayConfig,
    ctaConfig = ctaConfig,
    bubbleOverlayConfig = bubbleOverlayConfig,
    redirectionStrategy = redirectionStrategy,
    displayMode = displayMode,
    loadingStrategy = loadingStrategy,
    loadingCardEnabled = loadingCardEnabled
)

/**
 * The image config has no display-mode parameter and always uses Push, matching the non-end-card
 * HTML case.
 */
private fun AdCreativeConfig.buildImageConfig(
    isLastScene: Boolean,
): ImageAdConfig = ImageAdConfig(
    closeConfig = downgradeStoreCross(closeConfig, isLastScene),
    privacyConfig = privacyConfig,
    storeConfig = storeOverlayConfig,
    ctaConfig = ctaConfig,
    bubbleOverlayConfig = bubbleOverlayConfig,
    displayMode = DisplayMode.Push,
    redirectionStrategy = redirectionStrategy
)

/**
 * Besides the shared settings, the video config carries mute, auto-close and progress-bar
 * settings.
 */
private fun AdCreativeConfig.buildVideoConfig(isLastScene: Boolean): VideoAdConfig {
    return VideoAdConfig(
        closeConfig = downgradeStoreCross(closeConfig, isLastScene),
        privacyConfig = privacyConfig,
        storeConfig = storeOverlayConfig,
        ctaConfig = ctaConfig,
        bubbleOverlayConfig = bubbleOverlayConfig,
        redirectionStrategy = redirectionStrategy,
        displayMode = DisplayMode.Push,
        muteConfig = muteConfig,
        autoCloseEnabled = autoCloseEnabled,
        progressConfig = progressbarConfig,
    )
}

// On the last scene a go-to-store close button becomes a simple cross
private fun downgradeStoreCross(
    closeConfig: CloseButtonConfig,
    isLastScene: Boolean,
): CloseButtonConfig = if (isLastScene &&
    closeConfig.type == CloseButtonType.GoToStore
) {
    // copy keeps every other close-button setting, so a GoToStore button on the last scene changes
    // only its type. On earlier scenes, or for other types, the config is returned unchanged.
    closeConfig.copy(
        type = CloseButtonType.SimpleCross
    )
} else {
    closeConfig
}
