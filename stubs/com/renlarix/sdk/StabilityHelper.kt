// Stand-in for the host SDK's crash-safety helper: logs a caught exception to android.util.Log.
package com.renlarix.sdk

import android.util.Log

object StabilityHelper {
    fun logException(message: String, error: Throwable) {
        Log.e("StabilityHelper", message, error)
    }
}
