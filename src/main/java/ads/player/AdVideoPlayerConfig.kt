/*
 * Holds everything one AdExoPlayer needs: the start position, the mute, play and loop flags, the
 * view options, and the callbacks it calls on player events.
 */
package ads.player

import ad.model.MediaSource
import io.adn.sdk.publisher.AdnMediaScaleMode
import player.PlayerState

internal data class AdVideoPlayerConfig(
    val source: MediaSource,
    val initialPlaybackPosition: Long,
    val initialMuteState: Boolean,
    val initialPlaybackState: Boolean,
    val loopPlayback: Boolean,
    val scaleMode: AdnMediaScaleMode,
    val useTextureSurface: Boolean,
    val onFirstFrameRendered: () -> Unit,
    val onPlayerStateChanged: (PlayerState) -> Unit,
    val onError: (String) -> Unit
)
