// Stand-in for the draratix SDK's logger: writes to android.util.Log.
package com.draratix.android.sdk.utility

import android.util.Log

object DraraTixLog {
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun e(tag: String, message: String) {
        Log.e(tag, message)
    }
}
