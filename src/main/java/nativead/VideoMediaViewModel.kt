package nativead

import ad.model.Asset
import ad.model.MediaSource
import ad.model.PlaybackEventData
import ad.model.Resource
import diagnostics.DiagnosticReporter
import domain.PlaybackTracker
import io.adn.sdk.publisher.AdnMediaScaleMode
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import media.MediaState
import nativead.state.VideoUiState
import player.PlayerState
import ui.MediaVisibilityTracker
import va.VideoViewabilityTracker
import video.VideoPlayerFactory
import video.VideoPlayerView

/**
 * A native ad's video: the cached file, or else the stream, played muted by default. Playback
 * feeds the video's trackers and its measurement session.
 */
class VideoMediaViewModel(
    asset: Asset.VisualAsset.VideoAsset,
    private val videoPlayerFactory: VideoPlayerFactory,
    private val playbackTracker: PlaybackTracker,
    private val viewabilityTracker: VideoViewabilityTracker,
    diagnosticReporter: DiagnosticReporter,
) : BaseNativeAdViewModel(asset, MediaVisibilityTracker(), viewabilityTracker, diagnosticReporter) {

    private val videoState = MutableStateFlow(
        VideoUiState(
            source = MediaSource.create((asset.resource as? Resource.CachedFile)?.path, asset.resource.url),
            label = asset.uuid,
        )
    )
    val uiState: StateFlow<VideoUiState> = videoState.asStateFlow()

    private var player: VideoPlayerView? = null

    fun buildPlayerView(
        source: MediaSource,
        scaleMode: AdnMediaScaleMode,
        positionMs: Long,
        muted: Boolean,
        autoPlay: Boolean,
        onReady: () -> Unit,
        onPlayerStateChanged: (PlayerState) -> Unit,
        onBufferingUpdate: (Double) -> Unit,
        onProgressChanged: (PlaybackEventData) -> Unit,
        onError: (String) -> Unit,
    ): VideoPlayerView = videoPlayerFactory.create(
        source,
        positionMs,
        muted,
        autoPlay,
        videoState.value.looping,
        scaleMode,
        false,
        onReady,
        onPlayerStateChanged,
        onBufferingUpdate,
        onProgressChanged,
        onError,
    ).also { player = it }

    /** The first frame is on screen. */
    fun onVideoReady() {
        setState(MediaState.Ready)
        notifyMediaReady()
    }

    fun onPlayerStateChanged(playerState: PlayerState) {
        when (playerState) {
            PlayerState.Ended -> viewabilityTracker.onComplete()
            is PlayerState.Paused -> videoState.update { it.copy(positionMs = playerState.position) }
            is PlayerState.Buffering -> videoState.update { it.copy(positionMs = playerState.position) }
            PlayerState.Playing -> {}
        }
    }

    fun onBufferingUpdate(position: Double) {
        showEvent.addBufferingPosition(position)
    }

    fun onProgressChanged(progress: PlaybackEventData) {
        playbackTracker.onProgress(progress)
        viewabilityTracker.onProgress(progress)
    }

    fun setMuted(muted: Boolean) {
        videoState.update { it.copy(muted = muted) }
        playbackTracker.sendPlaybackEvent(muted)
        viewabilityTracker.setMuted(muted)
    }

    fun releasePlayer() {
        player?.release()
        player = null
    }

    override fun onMediaClicked() {
        viewabilityTracker.onClick()
    }

    override fun destroy() {
        releasePlayer()
        super.destroy()
    }
}
