/*
 * Maps assets to media-type and delivery labels, and builds AdnAdInfo from a NativeAdEntity using
 * its main media's label.
 */
package ad.model

import io.adn.sdk.publisher.AdnAdInfo

/**
 * Returns null for non-visual assets, whereas getMediaKind accepts only visual assets and never
 * returns null.
 */
internal fun Asset.getMediaTypeName(): String? = when (this) {
    is Asset.VisualAsset.ImageAsset -> "image"
    is Asset.VisualAsset.VideoAsset -> "video"
    else -> null
}

/**
 * Only videos get a delivery label, from their resource. The inner when has no else, so it must
 * cover every Resource subtype.
 */
internal fun Asset.getDeliveryType(): String? = when (this) {
    is Asset.VisualAsset.VideoAsset -> when (resource) {
        is Resource.CachedFile -> "download"
        is Resource.StreamingResource -> "streaming"
    }

    else -> null
}

internal fun Asset.VisualAsset.isDownloadable(): Boolean = resource.isDownloadable

internal fun Asset.VisualAsset.getMediaKind(): String = when (this) {
    is Asset.VisualAsset.VideoAsset -> "video"
    is Asset.VisualAsset.ImageAsset -> "image"
}

internal fun NativeAdEntity.toAdInfo(): AdnAdInfo {
    // A null mainMedia leaves type null.
    return AdnAdInfo(
        adId = extra.creativeId,
        type = mainMedia?.getMediaTypeName(),
        orderId = extra.campaignId,
        price = extra.price,
        requestId = extra.id,
    )
}
