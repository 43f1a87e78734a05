package util

class OnceRunner {
    private val seen = mutableSetOf<Any?>()

    fun runOnce(key: Any?, block: () -> Unit) {
        // The key is recorded before block runs, so a throwing block is not retried.
        if (!seen.add(key)) return
        block()
    }

    fun hasRun(key: Any?): Boolean {
        return key in seen
    }
}
