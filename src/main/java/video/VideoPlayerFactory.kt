/*
 * Declares one factory call that builds a video player view from a media source and start
 * settings, with playback reported back to the caller through callbacks.
 */
package video

import ad.model.MediaSource
import ad.model.PlaybackEventData
import io.adn.sdk.publisher.AdnMediaScaleMode
import player.PlayerState

/**
 * Makes the video players of scenes and native media (AdVideoPlayerFactory).
 */
interface VideoPlayerFactory {
    /**
     * The returned view is driven by play, pause, setMute and release, while player events arrive
     * through the five callbacks passed here.
     */
    fun create(
        source: MediaSource,
        initialPlaybackPosition: Long,
        initialMuteState: Boolean,
        initialPlaybackState: Boolean,
        loopPlayback: Boolean,
        scaleMode: AdnMediaScaleMode,
        useTextureSurface: Boolean,
        onFirstFrameRendered: () -> Unit,
        onPlayerStateChanged: (PlayerState) -> Unit,
        onBufferingUpdate: (bufferingPosition: Double) -> Unit,
        onProgressChanged: (PlaybackEventData) -> Unit,
        onError: (String) -> Unit
    ): VideoPlayerView
}
