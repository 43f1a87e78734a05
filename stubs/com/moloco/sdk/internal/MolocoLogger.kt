// Stand-in for the host SDK's logger: writes to android.util.Log.
package com.moloco.sdk.internal

import android.util.Log

object MolocoLogger {
    fun info(tag: String, message: String) {
        Log.i(tag, message)
    }

    fun warn(tag: String, message: String, error: Throwable) {
        Log.w(tag, message, error)
    }
}
