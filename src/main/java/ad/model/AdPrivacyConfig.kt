/*
 * Same fields as the mute settings; toInt() is needed because the hex literal overflows Int.
 */
package ad.model

import ads.config.AdConfig
import ad.style.Position

data class AdPrivacyConfig(
    val enabled: Boolean = true,
    val position: Position = AdConfig.bottomLeftPosition,
    val size: Int = 26,
    val color: Int = 0xFF000000.toInt()
)
