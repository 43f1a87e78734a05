/*
 * Creates a PlayerView with no controller, either inflated from a layout or built in code, bound
 * to the given player (which may be null) and sized by the ad's scale mode.
 */
package ads.player

import android.content.Context
import android.view.LayoutInflater
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import io.adn.sdk.R
import io.adn.sdk.publisher.AdnMediaScaleMode

@OptIn(UnstableApi::class)
internal class PlayerViewFactory(
    private val context: Context
) {
    fun createView(
        player: ExoPlayer?,
        scaleMode: AdnMediaScaleMode,
        useXml: Boolean
    ): PlayerView {
        val playerView =
            if (useXml) {
                // Inflated with a null root, so no parent layout params apply. The cast throws if
                // the layout's root is not a PlayerView.
                LayoutInflater.from(context).inflate(R.layout.a, null) as PlayerView
            } else {
                PlayerView(context)
            }
        // Hides the playback controls, so the view shows only the video.
        playerView.setUseController(false)
        playerView.setPlayer(player)
        playerView.setResizeMode(scaleMode.toResizeMode())
        return playerView
    }

    /**
     * Fit shows the whole frame inside the view, leaving bars where the aspect ratios differ; Zoom
     * fills the view and crops whatever overflows.
     */
    private fun AdnMediaScaleMode.toResizeMode(): Int =
        when (this) {
            AdnMediaScaleMode.Fit -> AspectRatioFrameLayout.RESIZE_MODE_FIT
            AdnMediaScaleMode.Zoom -> AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        }
}
