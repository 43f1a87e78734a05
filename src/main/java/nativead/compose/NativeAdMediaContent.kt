/*
 * Renders the media area of a native ad in Compose, picking a video or image layout from the
 * runtime type of the view model. Both layouts fill their parent, send clicks to the caller and
 * put an AdTrackingView over the media, which hands the attached view and visibility changes to
 * the view model. Video state comes in through uiState, and player callbacks go back to the same
 * view model. For images, a finished load reports the aspect ratio and then marks the view model
 * ready.
 */
package nativead.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import ad.model.MediaSource
import app.ui.compose.AdTrackingView
import app.ui.compose.AdVideoPlayer
import app.ui.compose.MuteToggle
import nativead.state.VideoUiState
import nativead.BaseNativeAdViewModel
import nativead.ImageMediaViewModel
import nativead.VideoMediaViewModel
import video.VideoPlayerView
import ui.DesignTokens
import ui.errorMessage

@Composable
fun NativeAdMediaContent(viewModel: BaseNativeAdViewModel, onClicked: () -> Unit) {
    // Any other subtype of BaseNativeAdViewModel renders nothing.
    when (viewModel) {
        is VideoMediaViewModel -> VideoContent(viewModel, onClicked)
        is ImageMediaViewModel -> ImageContent(viewModel, onClicked)
        else -> {}
    }
}
@Composable
private fun VideoContent(viewModel: VideoMediaViewModel, onClicked: () -> Unit) {
    // collectAsState recomposes this function each time uiState emits, so state, source and label
    // are read again on every emission.
    val state by viewModel.uiState.collectAsState()
    val metrics = viewModel.viewMetrics
    val source = state.source

    Box(modifier = Modifier.fillMaxSize().clickable(onClick = onClicked), contentAlignment = Alignment.TopStart) {
        // The player is only composed once a source exists, but the tracking view below is
        // composed either way, so visibility is still reported.
        if (source != null) {
            AdVideoPlayer(
                modifier = Modifier.matchParentSize(),
                uuid = state.label,
                playerFactory = { createPlayerView(viewModel, source, state) },
                isPlaying = state.autoPlay,
                isMuted = state.muted,
                shouldRelease = true
            )
        }
        AdTrackingView(
            uuid = state.label,
            modifier = Modifier.matchParentSize(),
            visibilityTracker = metrics,
            onViewAttached = { viewModel.attachView(it) },
            onVisiblePercentChanged = { viewModel.onVisiblePercentChanged(it) },
            onViewDetached = { viewModel.onViewDetached() }
        )
        // Box stacks its children in order, so the toggle is drawn last, above the player and the
        // tracking view.
        if (state.showIndicator) {
            MuteToggle(
                isVideo = true,
                muted = state.muted,
                onMuteToggle = { viewModel.setMuted(it) },
                modifier = Modifier.align(Alignment.BottomStart).padding(16.dp),
                iconSize = DesignTokens.iconSize, iconColor = DesignTokens.whiteColor,
                showBackground = false
            )
        }
    }
}

/**
 * Builds the player from the current state and sends each player event to the matching view model
 * method.
 */
private fun createPlayerView(
    viewModel: VideoMediaViewModel,
    source: MediaSource,
    state: VideoUiState
): VideoPlayerView = viewModel.buildPlayerView(
    source = source,
    scaleMode = state.scaleMode,
    positionMs = state.positionMs,
    muted = state.muted,
    autoPlay = state.autoPlay,
    onReady = { viewModel.onVideoReady() },
    onPlayerStateChanged = { viewModel.onPlayerStateChanged(it) },
    onBufferingUpdate = { viewModel.onBufferingUpdate(it) },
    onProgressChanged = { viewModel.onProgressChanged(it) },
    onError = { viewModel.onError(it) }
)

@Composable
private fun ImageContent(viewModel: ImageMediaViewModel, onClicked: () -> Unit) {
    val context = LocalContext.current
    val state by viewModel.uiStateFlow.collectAsState()
    val metrics = viewModel.viewMetrics

    Box(modifier = Modifier.fillMaxSize().clickable(onClick = onClicked), contentAlignment = Alignment.TopStart) {
        // The request is rebuilt on each recomposition from the imageUrl in the latest state.
        val imageRequest = coil3.request.ImageRequest.Builder(context).data(state.imageUrl).build()
        // Asynchronous image load; success and failure are reported to the view model.
        coil3.compose.AsyncImage(
            model = imageRequest,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
            onSuccess = {
                val size = it.painter.intrinsicSize
                viewModel.onAspectRatioChanged(size.width / size.height)
                viewModel.markReady()
            },
            onError = { viewModel.onError(it.errorMessage()) }
        )
        // orEmpty turns a null contentDescription into a non-null label for the tracking view.
        AdTrackingView(
            uuid = state.contentDescription.orEmpty(),
            modifier = Modifier.matchParentSize(),
            visibilityTracker = metrics,
            onViewAttached = { viewModel.attachView(it) },
            onVisiblePercentChanged = { viewModel.onVisiblePercentChanged(it) },
            onViewDetached = { viewModel.onViewDetached() }
        )
    }
}
