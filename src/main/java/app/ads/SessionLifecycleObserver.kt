/*
 * Forwards process-wide start and stop events to the session repository as foreground and
 * background calls. Registration runs on the main dispatcher because ProcessLifecycleOwner
 * observers must be added on the main thread. Any failure to register is swallowed.
 */
package app.ads

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import domain.SdkSessionRepository

class SessionLifecycleObserver(private val sdkSessionRepository: SdkSessionRepository) : LifecycleEventObserver {

    private fun addLifecycleObserver() {
        runCatching {
            ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        }
    }

    suspend fun registerObserverOnMain() {
        withContext(Dispatchers.Main) {
            addLifecycleObserver()
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_STOP -> sdkSessionRepository.onBackground()
            Lifecycle.Event.ON_START -> sdkSessionRepository.onForeground()
            else -> {}
        }
    }
}
