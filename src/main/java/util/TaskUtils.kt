/*
 * Coroutine bridges for Play services Tasks and for retrying suspending work.
 */
package util

import com.google.android.gms.tasks.Task
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

internal suspend inline fun <T> Task<T>.awaitTask(): T = suspendCoroutine { cont ->
    addOnCompleteListener { task ->
        if (task.isSuccessful) {
            cont.resume(task.result)
        } else {
            // A failed or cancelled task that carries no exception resumes with a generic
            // RuntimeException.
            cont.resumeWithException(task.exception ?: RuntimeException("Unknown task exception"))
        }
    }
}

internal suspend inline fun <T> retry(times: Int, block: suspend () -> T): T {
    // The return inside repeat exits retry itself on the first success. With times 3 there are two
    // silent tries and then a final one that can throw, while times of 1 or less runs block only
    // once.
    repeat(times - 1) {
        // failures before the last attempt are ignored
        try { return block() } catch (_: Throwable) { }
    }
    return block() // last attempt lets throw the error
}
