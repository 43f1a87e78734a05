/*
 * Implements the generic video player factory by building one AdExoPlayer per request. It bundles
 * the settings into an AdVideoPlayerConfig and gives each player a new position poller. The cached
 * player factory and the view factory are shared by every player it creates.
 */
package ads.player

import ad.model.MediaSource
import ad.model.PlaybackEventData
import io.adn.sdk.publisher.AdnMediaScaleMode
import player.PlayerState
import video.VideoPlayerFactory
import video.VideoPlayerView

internal class AdVideoPlayerFactory(
    private val playerFactory: CachedPlayerFactory,
    private val playerViewFactory: PlayerViewFactory
) : VideoPlayerFactory {
    override fun create(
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
    ): VideoPlayerView {
        return AdExoPlayer(
            AdVideoPlayerConfig(
                source = source,
                initialPlaybackPosition = initialPlaybackPosition,
                initialMuteState = initialMuteState,
                initialPlaybackState = initialPlaybackState,
                loopPlayback = loopPlayback,
                scaleMode = scaleMode,
                useTextureSurface = useTextureSurface,
                onFirstFrameRendered = onFirstFrameRendered,
                onPlayerStateChanged = onPlayerStateChanged,
                onError = onError,
            ),
            playerFactory,
            playerViewFactory,
            PlaybackPositionPoller(
                onProgressChanged,
            ),
            when (source) {
                is MediaSource.StreamingMediaSource -> BufferingUpdateReporter(onBufferingUpdate)
                is MediaSource.LocalMediaSource -> null
            },
        )
    }
}
