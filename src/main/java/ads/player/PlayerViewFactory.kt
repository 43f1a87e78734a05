package ads.player

import a3.r_2
import android.content.Context
import android.view.LayoutInflater
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.StyledPlayerView
import io.adn.sdk.R
import io.adn.sdk.publisher.AdnMediaScaleMode

internal class PlayerViewFactory(
    private val context: Context
) {
    fun createView(
        player: r_2?,
        scaleMode: AdnMediaScaleMode,
        useXml: Boolean
    ): StyledPlayerView {
        val playerView =
            if (useXml) {
                // Inflated with a null root, so no parent layout params apply. The cast throws if
                // the layout's root is not a StyledPlayerView.
                LayoutInflater.from(context).inflate(R.layout.a, null) as StyledPlayerView
            } else {
                StyledPlayerView(context)
            }
        // No playback controls are shown. The player may be null here.
        playerView.setUseController(false)
        playerView.setPlayer(player)
        playerView.setResizeMode(scaleMode.toResizeMode())
        return playerView
    }

    private fun AdnMediaScaleMode.toResizeMode(): Int =
        when (this) {
            AdnMediaScaleMode.Fit -> AspectRatioFrameLayout.RESIZE_MODE_FIT
            AdnMediaScaleMode.Zoom -> AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        }
}
