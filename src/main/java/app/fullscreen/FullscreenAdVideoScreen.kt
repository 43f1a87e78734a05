/*
 * Renders a fullscreen video ad from the delegate's state flow: a video player, a full-size tap
 * layer, an optional mute toggle and progress bar, and the shared controls. Player callbacks and
 * taps go back to the delegate, which updates the state this screen recollects. Playback is paused
 * only while auto-play content is hidden, and that decision feeds both the player factory and the
 * player's playing flag.
 */
package app.fullscreen

import ad.htmlscene.VideoSceneDelegate
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.render.InteractionType
import app.render.PageContent
import app.render.Visibility
import app.ui.compose.AdVideoPlayer
import app.ui.compose.MuteToggle
import app.ui.compose.videoProgressBar
import click.ClickPosition
import io.adn.sdk.publisher.AdnClickElement
import player.PlayerState
import ui.DesignTokens
import ui.alignmentOf
import ui.clickWithCoordinates
import ui.squareDpSize
import ui.toComposeColor
import androidx.compose.foundation.layout.padding

@Composable
internal fun FullscreenAdVideoScreen(
    viewModel: VideoSceneDelegate,
    modifier: Modifier = Modifier,
) {
    val uiState by viewModel.uiStateFlow.collectAsState()
    // The cast throws for non-video content, so the delegate must always hold video content here.
    val content = uiState.content as PageContent.VideoContent
    val config = content.config
    // This flag is local composition state, not part of uiState, so it resets when the screen
    // leaves composition.
    val hasPlaybackEnded = remember { mutableStateOf(false) }
    // For example, with isAutoPlay false the visibility is ignored, so isVideoPaused stays false
    // and the player keeps playing while hidden.
    val isVideoPaused = content.isAutoPlay && uiState.visibility is Visibility.Hidden

    // Flag turns true once the player reaches the end; it is passed on to the progress bar.
    val onPlayerStateChanged = remember(uiState.url) {
        { state: PlayerState ->
            hasPlaybackEnded.value = state == PlayerState.Ended
            viewModel.onPlaybackState(state)
        }
    }

    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        val url = uiState.url
        val source = content.source
        if (source != null) {
            // The factory is rebuilt when any key changes, so a visibility change gives a factory
            // whose autoPlay matches the new pause state.
            val videoPlayerFactory = remember(content, viewModel, source, isVideoPaused, onPlayerStateChanged) {
                {
                    viewModel.createVideoPlayer(
                        source = source,
                        savedPlaybackPositionSeconds = content.playbackPosition,
                        isMuted = content.isMuted,
                        autoPlay = !isVideoPaused,
                        onFirstFrameRendered = viewModel::onDisplayed,
                        onPlayerStateChanged = onPlayerStateChanged,
                        onProgressChanged = viewModel::onProgressUpdate,
                        onBufferingUpdate = viewModel::onBufferingUpdate,
                        onError = viewModel::onError,
                    )
                }
            }
            AdVideoPlayer(
                modifier = Modifier.matchParentSize(),
                uuid = url,
                playerFactory = videoPlayerFactory,
                isPlaying = !isVideoPaused,
                isMuted = content.isMuted,
                shouldRelease = true
            )
        }

        // This tap layer sits above the player and below the later children. Every tap is reported
        // as a TapEvent, but click-through and closing happen only when redirection is enabled.
        Box(
            modifier = Modifier
                .matchParentSize()
                .clickWithCoordinates(
                    clickElement = AdnClickElement.MainMedia,
                ) { element, x, y ->
                    viewModel.onEvent(InteractionType.TapEvent)
                    if (content.isRedirectionEnabled) {
                        viewModel.onClickElement(
                            element = element,
                            position = ClickPosition(x, y),
                            closeOnClick = true,
                        )
                    }
                },
        )

        // The mute toggle's position, size and colour all come from the content's mute
        // configuration.
        if (config.muteConfig.enabled) {
            MuteToggle(
                isVideo = true,
                muted = content.isMuted,
                onMuteToggle = viewModel::setMuted,
                modifier = Modifier.align(config.muteConfig.position.alignmentOf()).padding(DesignTokens.buttonPadding),
                iconSize = config.muteConfig.size.squareDpSize(),
                iconColor = config.muteConfig.color.toComposeColor(),
            )
        }

        val progressUpdate = content.playbackProgress

        // The progress bar needs both a progress value and the enabled config. It shows as not
        // playing once playback has ended.
        if (progressUpdate != null && config.progressConfig.enabled) {
            videoProgressBar(
                config = config.progressConfig,
                isPlaying = !hasPlaybackEnded.value,
                playbackData = progressUpdate
            )
        }

        // Declared last, so the controls draw above every other layer.
        FullscreenControls(viewModel, uiState)
    }
}
