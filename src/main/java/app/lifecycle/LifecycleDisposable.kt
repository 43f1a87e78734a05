/*
 * When the enclosing Compose effect ends, this unregisters a lifecycle observer and then runs the
 * current dispose callback.
 */
package app.lifecycle

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

class LifecycleDisposable(
    private val lifecycle: Lifecycle,
    private val observer: LifecycleEventObserver,
    private val dispose: State<() -> Unit>
) : DisposableEffectResult {
    override fun dispose() {
        lifecycle.removeObserver(observer)
        // The State is read at dispose time, so the callback that runs is the one current then,
        // not the one captured at registration.
        dispose.value.invoke()
    }
}
