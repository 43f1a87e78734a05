/*
 * Renders a fullscreen ad from a SceneController's view state, recomposing whenever its
 * viewStateFlow emits. A box painted with the state's background color holds two layers: the
 * active scene, which cross-fades when its index changes and can be blurred, and an overlay scene
 * drawn on top. Both layers turn an index into a scene from the controller's scene list. A shared
 * renderer links each scene to foreground and background lifecycle events and picks a screen by
 * the scene's runtime type.
 */
package app.fullscreen

import ad.htmlscene.FullscreenHtmlSceneController
import ad.htmlscene.SceneController
import ad.htmlscene.Scene
import ad.htmlscene.SceneControllerDelegate
import ad.htmlscene.VideoSceneDelegate
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.lifecycle.ObserveLifecycle
import app.render.BlurMode
import ui.clickable

@Composable
fun FullscreenAdScreen(viewModel: SceneController, modifier: Modifier = Modifier) {
    // The flow's current value is the first state, so the first frame needs no emission.
    val uiState by viewModel.viewStateFlow.collectAsState()

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(uiState.backgroundColor)
    ) {
        ActiveSceneLayer(
            viewModel = viewModel,
            sceneIndex = uiState.index,
            blur = uiState.blur,
            backgroundColor = uiState.backgroundColor
        )

        // Declared after the active layer in the same Box, so it draws above it.
        OverlaySceneLayer(
            viewModel = viewModel,
            sceneIndex = uiState.overlayIndex
        )
    }
}

@Composable
private fun ActiveSceneLayer(
    viewModel: SceneController,
    sceneIndex: Int?,
    blur: BlurMode,
    backgroundColor: Color
) {
    // When the index changes, the old scene fades out over 1000 ms while the new one fades in. The
    // blur covers the whole animated container, but only in Blurred mode.
    AnimatedContent(
        targetState = sceneIndex,
        transitionSpec = {
            fadeIn(animationSpec = tween(1000)) togetherWith
                    fadeOut(animationSpec = tween(1000))
        },
        modifier = Modifier
            .fillMaxSize()
            .then(if (blur == BlurMode.Blurred) Modifier.blur(12.dp) else Modifier),
        label = ""
    ) { targetIndex ->
        findScene(viewModel, targetIndex)?.let { activeScene ->
            SceneContent(activeScene, modifier = Modifier
                .fillMaxSize()
                .background(backgroundColor))
        }
    }
}

/**
 * No animation here: a new overlay index swaps the scene at once, and a null index draws nothing.
 */
@Composable
private fun OverlaySceneLayer(
    viewModel: SceneController,
    sceneIndex: Int?
) {
    findScene(viewModel, sceneIndex)?.let { overlayScene ->
        SceneContent(overlayScene, Modifier.fillMaxSize())
    }
}

@Composable
private fun SceneContent(scene: Scene, modifier: Modifier) {
    // The callbacks are remembered per scene, so recompositions pass the same lambdas and they
    // change only when the scene does. The third callback does nothing.
    ObserveLifecycle(
        onForeground = remember(scene) { { scene.onShow() } },
        onBackground = remember(scene) { { scene.onStop() } },
        remember { {} }
    )

    Box(modifier = modifier.clickable()) {
        // The first matching branch wins if a scene has more than one of these types; any other
        // type leaves an empty clickable box.
        when (scene) {
            is FullscreenHtmlSceneController -> FullscreenAdHtmlScreen(scene)
            is SceneControllerDelegate -> FullscreenAdDelegateScreen(scene)
            is VideoSceneDelegate -> FullscreenAdVideoScreen(scene)
            else -> Unit
        }
    }
}

/**
 * A null or out-of-range index gives null, e.g. index 3 with two scenes, so the caller draws
 * nothing.
 */
private fun findScene(viewModel: SceneController, sceneIndex: Int?): Scene? {
    return sceneIndex?.let { viewModel.sceneViewModels.getOrNull(it) }
}
