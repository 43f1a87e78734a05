/*
 * Draws the shared control layer of a fullscreen scene and the image scene that uses it. Clicks
 * from the controls go back to the Scene: the CTA, store overlay and bubble report their click
 * element, close calls onFinish without the ad having ended, and a tap outside the close button
 * goes to onTap. The image screen collects its scene's state, stacks the image, a full-size tap
 * layer and the controls in one box, and marks the scene displayed when the image loads.
 */
package app.fullscreen

import ad.htmlscene.Scene
import ad.htmlscene.SceneControllerDelegate
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import app.render.InteractionType
import app.render.PageContent
import app.render.SceneUiState
import app.render.Visibility
import app.ui.compose.BubbleOverlay
import app.ui.compose.CloseButton
import app.ui.compose.CtaButton
import app.ui.compose.StoreOverlay
import click.ClickPosition
import coil3.compose.AsyncImage
import io.adn.sdk.R
import io.adn.sdk.publisher.AdnClickElement
import ui.clickWithCoordinates

/**
 * The controls over every scene: the close button with its countdown, the CTA, the store overlay,
 * the click bubble and the loading indicator, each as the scene's config asks.
 */
@Composable
internal fun BoxScope.FullscreenControls(viewModel: Scene, uiState: SceneUiState) {
    val config = uiState.content.config
    val promotedApp = viewModel.scene.promotedApp

    if (uiState.isLoading) {
        CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
    }
    if (config.ctaConfig.enabled) {
        CtaButton(config.ctaConfig, uiState.assetFile) {
            viewModel.onClickElement(AdnClickElement.Cta, null, false)
        }
    }
    // The store overlay needs a promoted app; with none it is left out even when enabled.
    if (promotedApp != null && config.storeConfig.enabled) {
        StoreOverlay(
            delaySeconds = config.storeConfig.delay,
            dismissible = config.storeConfig.dismissable,
            onCtaClick = { viewModel.onClickElement(AdnClickElement.StoreOverlay, null, false) },
            promotedApp = promotedApp,
            ctaConfig = config.ctaConfig,
        )
    }
    // Always drawn; its alpha comes from the live close button state, replacing the config's alpha
    // through the copy.
    CloseButton(
        countdown = viewModel.timer,
        config = config.closeConfig.copy(alpha = uiState.closeButtonState.alpha),
        onClick = { viewModel.onFinish(hasEnded = false) },
        onOutsideClick = viewModel::onTap,
        closeButtonTextRes = R.string.close,
    )
    val bubble = uiState.bubbleState
    // The smart cast to Visible gives the bubble's position, which its click reports.
    if (promotedApp != null && bubble is Visibility.Visible) {
        BubbleOverlay(
            position = bubble.position,
            promotedApp = promotedApp,
            config = config.bubbleOverlayConfig,
            ctaText = config.ctaConfig.text,
            onCtaClick = { viewModel.onClickElement(AdnClickElement.BubbleOverlay, bubble.position, false) },
            onDismiss = viewModel::hideBubble,
        )
    }
}

/**
 * The image scene: the image, a tap layer over it and the controls.
 */
@Composable
internal fun FullscreenAdDelegateScreen(scene: SceneControllerDelegate, modifier: Modifier = Modifier) {
    val uiState by scene.uiState.collectAsState()
    // This screen requires image content; any other content type fails the cast.
    val content = uiState.content as PageContent.ImageContent

    Box(modifier = modifier.fillMaxSize()) {
        // The scene counts as displayed once its image is drawn.
        AsyncImage(
            model = content.imageUrl,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            onSuccess = { scene.onDisplayed() },
            contentScale = ContentScale.Fit,
        )
        // Later children of a Box are drawn on top, so this tap layer sits over the image and
        // under the controls.
        Box(
            modifier = Modifier
                .matchParentSize()
                .clickWithCoordinates(clickElement = AdnClickElement.MainMedia) { element, x, y ->
                    scene.onEvent(InteractionType.TapEvent)
                    // Every tap counts as a tap event, but only with redirection enabled does it
                    // also count as a click at its coordinates.
                    if (content.isRedirectionEnabled) {
                        scene.onClickElement(element, ClickPosition(x, y), true)
                    }
                },
        )
        FullscreenControls(scene, uiState)
    }
}

/**
 * The error text a scene shows over its content.
 */
internal object ErrorOverlay {
    @Composable
    fun show(message: String?, defaultMessage: String) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // A null message falls back to the default text.
            Text(text = message ?: defaultMessage, color = Color.White)
        }
    }
}
