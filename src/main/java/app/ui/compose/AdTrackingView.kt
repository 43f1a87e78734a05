package app.ui.compose

import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import app.lifecycle.ObserveLifecycle
import ui.MediaVisibilityTracker

@Composable
internal fun AdTrackingView(
    uuid: String,
    modifier: Modifier,
    visibilityTracker: MediaVisibilityTracker,
    onViewAttached: (FrameLayout) -> Unit,
    onVisiblePercentChanged: (Float) -> Unit,
    onViewDetached: () -> Unit,
) {
    val context = LocalContext.current
    // One FrameLayout per uuid; a new uuid yields a fresh container instead of reusing the
    // previous ad's view.
    val view = remember(uuid) { FrameLayout(context) }

    // Keyed on uuid too, so the new container replaces the previous one on screen.
    key(uuid) {
        AndroidView(
            factory = { view },
            modifier = modifier,
        )
    }

    // Keyed on uuid. The caller receives the view before tracking starts, and both steps run again
    // for each new uuid.
    LaunchedEffect(uuid) {
        onViewAttached(view)
        visibilityTracker.trackView(view, onVisiblePercentChanged)
    }

    // Tracking follows the lifecycle; on dispose it is cleared before notifying the caller
    ObserveLifecycle(
        onForeground = visibilityTracker::startTracking,
        onBackground = visibilityTracker::stopTracking,
        onDispose = {
            visibilityTracker.clearTracking()
            onViewDetached()
        }
    )
}
