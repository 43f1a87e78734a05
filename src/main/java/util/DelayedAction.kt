/*
 * Runs a callback once on the main thread after a delay, and a newer schedule replaces any pending
 * one.
 */
package util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

class DelayedAction {
    private var job: Job? = null

    fun scheduleDelayed(delayMillis: Long, onComplete: () -> Unit) {
        // Cancelling first means only the latest call's callback can fire, and a cancelled job
        // never reaches onComplete.
        job?.cancel()
        job = CoroutineScope(Dispatchers.Main).launch {
            delay(delayMillis)
            onComplete()
        }
    }

    fun cancel() {
        job?.cancel()
        job = null
    }
}
