package logging

import android.util.Log

/**
 * The SDK's log. Info and debug lines are written only while debug logging is on.
 */
object Logger {
    private const val TAG = "AdnSdk"

    @Volatile
    var isDebugEnabled: Boolean = false

    fun info(message: String) {
        if (isDebugEnabled) Log.i(TAG, message)
    }

    fun debug(tag: String, message: String) {
        if (isDebugEnabled) Log.d(tag, message)
    }

    fun error(tag: String, message: String) {
        Log.e(tag, message)
    }

    fun error(tag: String, throwable: Throwable) {
        Log.e(tag, throwable.message ?: throwable.toString(), throwable)
    }
}
