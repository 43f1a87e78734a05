package ad.htmlscene

import app.render.PageContent
import app.render.SceneUiState
import ad.model.AdCreative
import ad.model.MediaSource
import ad.model.PlaybackEventData
import errors.AdException
import io.adn.sdk.publisher.AdnMediaScaleMode
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import player.PlayerState
import domain.PlaybackTracker
import video.VideoPlayerFactory
import video.VideoPlayerView

/**
 * Delegate for managing the lifecycle and state of a video ad scene.
 *
 * This class is responsible for managing video playback, UI state, handling user interactions,
 * managing the display timer, and reporting ad progress and diagnostics.
 */
class VideoSceneDelegate(
    /**
     * The video ad creative associated with this scene.
     */
    private val videoScene: AdCreative.VideoCreative,

    /*
     * Factory responsible for creating and initializing video players.
     */
    private val videoPlayerFactory: VideoPlayerFactory,

    /**
     * Optional tracker that receives mute changes and playback progress.
     */
    private val playbackListener: PlaybackTracker?,

    /**
     * The core controller that manages general scene behavior such as clicks and lifecycle.
     */
    private val sceneController: Scene,

    /**
     * Holds the current UI state of the scene.
     */
    private val sceneUiState: MutableStateFlow<SceneUiState>
) : Scene by sceneController {

    /**
     * Read-only view of the same flow this delegate writes to.
     */
    val uiStateFlow: StateFlow<SceneUiState> = sceneUiState.asStateFlow()

    /**
     * Checked again on each call, so a click made during playback still enables the close on end.
     */
    private val shouldAutoClose: Boolean
        get() = isClickTracked || videoScene.config.autoCloseEnabled

    /**
     * Creates a [VideoPlayerView] for rendering the video asset.
     *
     * @param source The media source to play.
     * @param savedPlaybackPositionSeconds Starting playback position.
     * @param autoPlay If true, playback starts automatically when ready.
     * @param isMuted Initial mute state.
     * @param onFirstFrameRendered Called when the first frame is rendered.
     * @param onPlayerStateChanged Called when the player state changes.
     * @param onProgressChanged Called when playback progress changes.
     * @param onBufferingUpdate Called when buffering progress changes.
     * @param onError Called when a playback error occurs.
     *
     * @return The created [VideoPlayerView].
     */
    fun createVideoPlayer(
        source: MediaSource,
        savedPlaybackPositionSeconds: Long,
        autoPlay: Boolean,
        isMuted: Boolean,
        onFirstFrameRendered: () -> Unit,
        onPlayerStateChanged: (PlayerState) -> Unit,
        onProgressChanged: (PlaybackEventData) -> Unit,
        onBufferingUpdate: (Double) -> Unit,
        onError: (String) -> Unit
    ): VideoPlayerView {
        // Seeking, repeat and scale mode are fixed here. The caller controls only the source,
        // start position, autoplay, mute and callbacks.
        return videoPlayerFactory.create(
            source = source,
            initialPlaybackPosition = savedPlaybackPositionSeconds,
            initialPlaybackState = autoPlay,
            initialMuteState = isMuted,
            useTextureSurface = false,
            scaleMode = AdnMediaScaleMode.Fit,
            loopPlayback = false,
            onFirstFrameRendered = onFirstFrameRendered,
            onPlayerStateChanged = onPlayerStateChanged,
            onBufferingUpdate = onBufferingUpdate,
            onProgressChanged = onProgressChanged,
            onError = onError
        )
    }

    /**
     * Sets mute/unmute state and updates UI + internal listener.
     *
     * @param isMuted True to mute playback, false to unmute.
     */
    fun setMuted(isMuted: Boolean) {
        // The tracker is optional. The UI mute state updates even without it.
        playbackListener?.sendPlaybackEvent(isMuted)
        sceneUiState.update {
            // Throws ClassCastException unless the content is VideoContent. The same rule applies
            // to the other updates in this class.
            it.copy(
                content = (it.content as PageContent.VideoContent)
                    .copy(isMuted = isMuted)
            )
        }
    }

    fun onPlaybackState(state: PlayerState) {
        when (state) {
            is PlayerState.Buffering -> sceneUiState.update {
                it.copy(
                    content = (it.content as PageContent.VideoContent)
                        .copy(playbackPosition = state.position)
                )
            }

            else -> {}
        }

        // The end of playback finishes the scene only when it was clicked or the config asks for
        // auto-close. Otherwise the scene stays open after the video ends.
        if (state == PlayerState.Ended && shouldAutoClose) onFinish(hasEnded = true)
    }

    /**
     * Forwards playback progress to the tracker and the UI state.
     *
     * @param progress The updated playback metadata.
     */
    fun onProgressUpdate(progress: PlaybackEventData) {
        playbackListener?.onProgress(progress)
        sceneUiState.update {
            it.copy(
                content = (it.content as PageContent.VideoContent)
                    .copy(playbackProgress = progress)
            )
        }
    }

    fun onBufferingUpdate(position: Double) {
        // Goes to the delegated controller, which records the value as a buffering position in the
        // show diagnostics.
        addBufferingPosition(position)
    }
}
