/*
 * Bridges an Android lifecycle into Compose. ObserveLifecycle registers an observer on the current
 * lifecycle owner inside a DisposableEffect, and that observer forwards resume and pause events to
 * the caller's callbacks. Each callback is held in State through rememberUpdatedState, so the
 * observer calls the lambdas from the latest recomposition without registering again. When the
 * composable leaves composition or the owner changes, the observer is removed and onDispose runs.
 */
package app.lifecycle

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

@Composable
fun ObserveLifecycle(
    onForeground: () -> Unit,
    onBackground: () -> Unit,
    onDispose: () -> Unit
) {
    val lifecycleOwner = rememberUpdatedState(LocalLifecycleOwner.current)
    val foreground = rememberUpdatedState(onForeground)
    val background = rememberUpdatedState(onBackground)
    val dispose = rememberUpdatedState(onDispose)

    // The effect is keyed on the owner, so a new owner disposes the old observer and registers a
    // fresh one on the new lifecycle.
    DisposableEffect(lifecycleOwner.value) {
        addLifecycleObserver(lifecycleOwner, foreground, background, dispose)
    }
}

private fun addLifecycleObserver(
    lifecycleOwner: State<LifecycleOwner>,
    foreground: State<() -> Unit>,
    background: State<() -> Unit>,
    dispose: State<() -> Unit>
): DisposableEffectResult {
    val lifecycle = lifecycleOwner.value.lifecycle
    val observer = LifecycleEventObserver { _, event ->
        dispatchLifecycleEvent(foreground, background, event)
    }
    lifecycle.addObserver(observer)
    // Compose calls dispose on this returned result.
    return LifecycleDisposable(lifecycle, observer, dispose)
}

// Resume maps to foreground, pause to background; other events are ignored.
private fun dispatchLifecycleEvent(
    foreground: State<() -> Unit>,
    background: State<() -> Unit>,
    event: Lifecycle.Event
) {
    when (event) {
        Lifecycle.Event.ON_RESUME  -> foreground.value.invoke()
        Lifecycle.Event.ON_PAUSE   -> background.value.invoke()
        else -> Unit
    }
}
