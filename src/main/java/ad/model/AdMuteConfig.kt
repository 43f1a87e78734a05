/*
 * Immutable value holding an enabled flag, position, size and color, each defaulted.
 */
package ad.model

import ads.config.AdConfig
import ad.style.Position

data class AdMuteConfig(
    val enabled: Boolean = true,
    val position: Position = AdConfig.topLeftPosition,
    val size: Int = 26,
    val color: Int = 0xFF000000.toInt()
)
