package util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import zj.d1

class DelayedAction {
    private var job: Job? = null

    fun scheduleDelayed(delayMillis: Long, onComplete: () -> Unit) {
        // Scheduling again cancels the earlier pending action, so only the latest one fires.
        job?.cancel()
        job = CoroutineScope(d1.a()).launch {
            delay(delayMillis)
            onComplete()
        }
    }

    fun cancel() {
        job?.cancel()
        job = null
    }
}
