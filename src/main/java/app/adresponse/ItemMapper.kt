/*
 * Converts native-ad DTO fields into asset, metadata and click-destination models, one small
 * builder per kind. The builders do not depend on each other: each takes an id and raw values and
 * returns a model. Aspect-ratio text is parsed through parseFloatOrZero, and createLinkItem
 * gathers post-click URLs through extractPostClickTrackers.
 */
package app.adresponse

import ad.model.Asset
import ad.model.ClickDestination
import ad.model.Metadata
import ad.model.Resource
import ad.model.VastCreative
import dto.EventTrackerDto
import dto.NativeAdDataDto
import dto.NativeAdExtDto
import dto.NativeAdLinkDto
import verification.VerificationResource

// Verification resources from trackers with method 2 and event type 555
internal fun List<EventTrackerDto>?.extractVerificationResources(): List<VerificationResource> = (this ?: emptyList())
    .filter { it.method == 2 && it.event == 555 }
    .map {
        // A missing vendor key, URL or parameters becomes an empty string instead of dropping the
        // tracker, so every matching tracker yields exactly one resource.
        VerificationResource(
            vendor = it.ext?.vendorKey ?: "",
            scriptUrl = it.url ?: "",
            scriptParameters = it.ext?.verificationParameters ?: ""
        )
    }

/**
 * Null, blank or non-numeric text yields 0f. For example, "1.5" gives 1.5f, while "16:9" throws
 * inside runCatching and falls back to 0f.
 */
internal fun String?.parseFloatOrZero(): Float = runCatching { this?.toFloat() ?: 0f }.getOrDefault(0f)

// URLs of trackers with event type 500
internal fun List<EventTrackerDto>?.extractPostClickTrackers() = (this ?: emptyList())
    .mapNotNull { tracker ->
        tracker.url.takeIf {
            // takeIf keeps the url, which may itself be null, only for this event; mapNotNull then
            // drops both the other events and any null urls.
            tracker.event == 500
        }
    }

internal fun createImageItem(
    id: Int,
    imageUrl: String,
    ratio: String?,
    resource: Resource.CachedFile,
): Asset.VisualAsset.ImageAsset = Asset.VisualAsset.ImageAsset(
    id = id,
    url = imageUrl,
    resource = resource,
    aspectRatio = ratio.parseFloatOrZero(),
)

internal fun createTitleItem(id: Int, title: String): Asset.TitleAsset = Asset.TitleAsset(
    id = id,
    text = title
)

internal fun createTitleMetadata(id: Int, title: String): Metadata.TitleMetadata = Metadata.TitleMetadata(
    id = id,
    text = title
)

internal fun createVastVideoItem(
    id: Int,
    mediaRatio: String?,
    vastCreative: VastCreative.LinearCreative,
    resource: Resource,
): Asset.VisualAsset.VideoAsset {
    // The URL comes from the VAST creative rather than from a native field, and its tracking goes
    // through toTrackingModel.
    return Asset.VisualAsset.VideoAsset(
        id = id,
        url = vastCreative.mediaUrl,
        resource = resource,
        aspectRatio = mediaRatio.parseFloatOrZero(),
        tracking = toTrackingModel(vastCreative.tracking)
    )
}

internal fun createDataMetadata(
    id: Int,
    data: NativeAdDataDto,
): Metadata.DataMetadata = Metadata.DataMetadata(
    id = id,
    value = data.value
)

internal fun createStringItem(id: Int, value: String): Asset.DataAsset = Asset.DataAsset(
    id = id,
    value = value
)

internal fun createLinkItem(
    link: NativeAdLinkDto,
    ext: NativeAdExtDto?,
    eventTrackers: List<EventTrackerDto>?,
): ClickDestination.NativeDestination {
    // A null ext defaults to opening in the in-app browser. Click trackers are copied into a new
    // mutable list, which is empty when absent.
    return ClickDestination.NativeDestination(
        url = link.url,
        clickTrackers = link.clicktrackers.orEmpty().toMutableList(),
        shouldOpenInAppBrowser = ext?.openinappbrowser ?: true,
        postClickTrackers = eventTrackers.extractPostClickTrackers()
    )
}
