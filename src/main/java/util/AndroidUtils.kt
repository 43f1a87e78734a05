/*
 * Android helpers for converting pixels to density-independent units and for opening a URL in a
 * Custom Tab.
 */
package util

import android.app.Activity
import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent

fun Context.pxToDp(px: Int): Int {
    val density = this.getDensity()
    // The result truncates toward zero: 300 px at density 2.75 is 109.09, returned as 109.
    return (px / density).toInt()
}

fun Context.getDensity(): Float {
    return resources.displayMetrics.density
}

fun Activity.launchCustomTab(uri: Uri): Boolean {
    return try {
        CustomTabsIntent.Builder()
            .setUrlBarHidingEnabled(true)
            .build()
            .launchUrl(this, uri)
        true
    } catch (_: Throwable) {
        false
    }
}
