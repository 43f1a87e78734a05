package ad.model

import io.adn.sdk.publisher.AdnAdPlacement

/**
 * A placement's settings from the ad JSON: one creative config per scene position, the display
 * mode and two flags.
 */
class AdSettings(
    val ads: List<AdCreativeConfig>,
    val displayMode: DisplayMode,
    val autoStart: Boolean,
    val reportable: Boolean,
)

object AdCreativeConfigFactory {
    /**
     * The config of the scene at [position]; a scene past the end of the list takes the last one.
     */
    fun create(settings: AdSettings, placement: AdnAdPlacement, position: Int): AdCreativeConfig =
        settings.ads.getOrNull(position) ?: settings.ads.last()
}
