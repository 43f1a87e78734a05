package ad.model

import ads.config.AdConfig
import ad.style.Position

/**
 * Implements ProgressStyle through its position and color properties, adding an enabled flag.
 */
data class AdProgressConfig(
    val enabled: Boolean = true,
    override val position: Position = AdConfig.defaultPosition,
    override val color: Int = 0xFFFF0000.toInt(),
) : ProgressStyle
