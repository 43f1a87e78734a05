/*
 * Renders a fullscreen HTML ad from the controller's UI state: a full-size web view, an error
 * overlay when the state reports an error, and the shared fullscreen controls. Web view callbacks
 * for display, dismissal, click-through and user interaction are all passed back to the same
 * controller.
 */
package app.fullscreen

import ad.htmlscene.FullscreenHtmlSceneController
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.render.ErrorText
import app.render.PageContent
import app.ui.compose.AdHtmlWebView
import io.adn.sdk.R
import io.adn.sdk.publisher.AdnClickElement

@Composable
internal fun FullscreenAdHtmlScreen(
    viewModel: FullscreenHtmlSceneController,
    modifier: Modifier = Modifier,
) {
    val uiState by viewModel.uiState.collectAsState()
    // The cast throws if the content is any other page type, so this screen must only be used for
    // HTML content.
    val content = uiState.content as PageContent.HtmlContent

    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // With no web controller, no web view is drawn, but the error overlay and controls still
        // render.
        content.controller?.let { ctrl ->
            AdHtmlWebView(
                controller = ctrl,
                redirectionStrategy = content.config.redirectionStrategy,
                modifier = Modifier.fillMaxSize(),
                onDisplayed = viewModel::onDisplayed,
                onDismiss = { viewModel.onFinish(false) },
                onClickThrough = { hasUserClicked, clickElement, position ->
                    viewModel.onClickElement(
                        element = clickElement ?: AdnClickElement.MainMedia,
                        position = position,
                        closeOnClick = hasUserClicked
                    )
                },
                onUserInteraction = { interaction -> viewModel.onEvent(interaction.type) },
            )
        }

        if (uiState.hasError) {
            // When the error is null, the overlay falls back to the default resource string.
            ErrorOverlay.show(
                message = uiState.error?.let { ErrorText.message(it) },
                defaultMessage = stringResource(R.string.b),
            )
        }

        // This is declared last in the Box, so the controls draw above the web view and the
        // overlay.
        FullscreenControls(viewModel, uiState)
    }
}
