/*
 * Runs an action at most once for each distinct key, including null, and remembers the keys for
 * the runner's lifetime.
 */
package util

class OnceRunner {
    private val seen = mutableSetOf<Any?>()

    fun runOnce(event: Any?, action: () -> Unit) {
        // The key is recorded before the action runs, so an action that throws still counts as
        // done.
        if (!seen.add(event)) return
        action()
    }

    fun hasRun(key: Any?): Boolean {
        return key in seen
    }
}
