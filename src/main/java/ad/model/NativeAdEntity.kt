/*
 * Models a parsed native ad and picks out its parts by asset id: title 1, icon image 2, body 3,
 * main image 4, main video 5, call to action 6, rating 7, sponsored 9. Each property is computed
 * once at construction. Because these properties are declared in the body, they are left out of
 * the generated equals, hashCode and toString.
 */
package ad.model

import verification.VerificationResource

data class NativeAdEntity(
    val assets: List<Asset>,
    val link: ClickDestination.NativeDestination,
    val impressionTrackers: List<String>,
    val extra: BidExtra,
    val adMeasurementVerificationResources: List<VerificationResource>
) {
    /**
     * Prefers video asset 5 and falls back to image asset 4, so an ad with both reports the video;
     * null when neither exists.
     */
    val mainMedia: Asset.VisualAsset? = assets.filterIsInstance<Asset.VisualAsset.VideoAsset>().find { it.id == 5 }
        ?: assets.filterIsInstance<Asset.VisualAsset.ImageAsset>().find { it.id == 4 }

    val title: Asset.TitleAsset? = assets.filterIsInstance<Asset.TitleAsset>().find { it.id == 1 }

    /**
     * Icon, main image and privacy icon share one type; only the id tells them apart.
     */
    val icon: Asset.VisualAsset.ImageAsset? = assets.filterIsInstance<Asset.VisualAsset.ImageAsset>().find { it.id == 2 }

    /**
     * find keeps the first match, so for a duplicate id the earliest asset in the list wins.
     */
    val body: Asset.DataAsset? = assets.filterIsInstance<Asset.DataAsset>().find { it.id == 3 }

    val cta: Asset.DataAsset? = assets.filterIsInstance<Asset.DataAsset>().find { it.id == 6 }

    val sponsored: Asset.DataAsset? = assets.filterIsInstance<Asset.DataAsset>().find { it.id == 9 }

    val rating: Asset.DataAsset? = assets.filterIsInstance<Asset.DataAsset>().find { it.id == 7 }

    /**
     * The privacy (AdChoices) icon: image asset 8.
     */
    val privacyIcon: Asset.VisualAsset.ImageAsset? = assets.filterIsInstance<Asset.VisualAsset.ImageAsset>().find { it.id == 8 }

}
