package video

import android.view.View

/**
 * A video player a scene or a native ad drives; positions are in milliseconds.
 */
interface VideoPlayerView {
    val playerView: View
    val isDestroyed: Boolean
    val playbackPosition: Long

    fun play()
    fun pause()
    fun release()
    fun setMute(muted: Boolean)
}
