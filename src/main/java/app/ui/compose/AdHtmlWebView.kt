package app.ui.compose

import ad.model.RedirectionStrategy
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.viewinterop.AndroidView
import app.lifecycle.ObserveLifecycle
import click.ClickPosition
import io.adn.sdk.publisher.AdnClickElement
import kotlinx.coroutines.flow.FlowCollector
import mraid.AdController
import mraid.AdEvent
import mraid.LayoutBounds
import ui.removeFromParentSafely

/**
 * AdHtmlWebView displays an ad using an existing [mraid.AdController] instance.
 *
 * This composable is responsible for:
 *  - attaching the underlying view into the Compose hierarchy
 *  - forwarding lifecycle events to the controller's displayed state
 *  - propagating layout updates to the controller
 *
 * In addition this composable exposes Compose-friendly callbacks for common ad events so
 * that Compose users don't need to manage a suspend collector manually.
 */
@Composable
fun AdHtmlWebView(
    controller: AdController,
    redirectionStrategy: RedirectionStrategy,
    modifier: Modifier = Modifier,
    onDisplayed: () -> Unit,
    onDismiss: () -> Unit,
    onClickThrough: (Boolean, AdnClickElement?, ClickPosition?) -> Unit,
    onUserInteraction: (AdEvent.UserInteraction) -> Unit = {}
) {
    // Without a view nothing is composed, so show(), lifecycle forwarding and event dispatch never
    // run.
    val view = controller.view ?: return
    val density = LocalDensity.current.density

    // Keyed on controller, so a new controller starts its own collection and the old one stops.
    LaunchedEffect(controller) {
        // Forward events from the controller to Compose callbacks.
        controller.event.collect(AdEventDispatcher(onDisplayed, onDismiss, onClickThrough, onUserInteraction))
    }

    // Keyed on Unit, so this runs once per entry into composition, and a later change to
    // redirectionStrategy is not reapplied. The strategy is set before show() so that show()
    // already uses it.
    LaunchedEffect(Unit) {
        controller.setClickPolicy(redirectionStrategy)
        controller.show()
    }

    // The trailing lambda is the remaining lifecycle callback, which needs no action here.
    ObserveLifecycle(
        onForeground = { controller.setViewable(true) },
        onBackground = { controller.setViewable(false) },
        onDispose = {}
    )

    // A View can have only one parent, so the factory detaches the controller's view before
    // handing it over. Bounds are resent on every layout pass, converted with the density read at
    // composition.
    AndroidView(
        modifier = modifier
            .fillMaxSize()
            .onGloballyPositioned { coords ->
                controller.setMetrics(LayoutBounds.from(coords, density))
            },
        factory = { _ ->
            view.removeFromParentSafely()
            view
        }
    )
}

/**
 * Small collector implementation that dispatches ad events to Compose callbacks.
 */
private class AdEventDispatcher(
    private val onDisplayed: () -> Unit,
    private val onDismiss: () -> Unit,
    private val onClickThrough: (Boolean, AdnClickElement?, ClickPosition?) -> Unit,
    private val onUserInteraction: (AdEvent.UserInteraction) -> Unit
) : FlowCollector<AdEvent> {
    override suspend fun emit(event: AdEvent) {
        when (event) {
            is AdEvent.Displayed -> onDisplayed()
            is AdEvent.Dismiss -> onDismiss()
            is AdEvent.ClickThrough -> onClickThrough(event.hasUserClicked, event.clickElement, event.clickPosition)
            is AdEvent.UserInteraction -> onUserInteraction(event)
        }
    }
}
