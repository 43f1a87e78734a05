package nativead.state

import ad.model.MediaSource
import io.adn.sdk.publisher.AdnMediaScaleMode

/**
 * What a native video draws and how its player is built; positionMs is where playback resumes.
 */
data class VideoUiState(
    val source: MediaSource?,
    val label: String,
    val autoPlay: Boolean = true,
    val muted: Boolean = true,
    val looping: Boolean = false,
    val showIndicator: Boolean = true,
    val scaleMode: AdnMediaScaleMode = AdnMediaScaleMode.Fit,
    val positionMs: Long = 0,
)
