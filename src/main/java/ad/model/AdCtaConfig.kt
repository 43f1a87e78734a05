/*
 * Holds call-to-action button settings; by default the button is disabled, reads "Install" in
 * white at size 26, and sits at the shared bottom-right position.
 */
package ad.model

import android.graphics.Color
import ads.config.AdConfig
import ad.style.Position

data class AdCtaConfig(
    val enabled: Boolean = false,
    val text: String = "Install",
    val textColor: Int = Color.WHITE,
    val position: Position = AdConfig.bottomRightPosition,
    val size: Int = 26,
    val color: Int = 0xff4285f4.toInt()
)
