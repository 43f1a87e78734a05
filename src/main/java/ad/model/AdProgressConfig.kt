package ad.model

import ads.config.AdConfig
import ad.style.Position2

/**
 * Supplies the ProgressStyle position and color; the default colour is opaque red if read as ARGB.
 */
data class AdProgressConfig(
    val enabled: Boolean = true,
    override val position: Position2 = AdConfig.defaultPosition,
    override val color: Int = 0xFFFF0000.toInt(),
) : ProgressStyle
