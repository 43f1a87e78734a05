/*
 * Activity and window helpers: keep the screen awake, hide the system bars for immersive
 * fullscreen, find the content root view, and set the requested orientation. Most of them wrap
 * their work in runCatching and discard any failure, so callers get no signal when a call has no
 * effect.
 */
package ui

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

fun Activity.setKeepScreenOn(on: Boolean) {
    runCatching {
        if (on) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
}

fun Activity.hideSystemBars() {
    val decorView = window.decorView
    // API 30 and later use the insets controller; older versions fall back to the legacy
    // systemUiVisibility flags.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        // Lets content draw edge to edge into the area the hidden bars leave behind.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        WindowInsetsControllerCompat(window, window.decorView).let { controller ->
            controller.hide(WindowInsetsCompat.Type.systemBars())
            // A swipe shows the bars temporarily, then they hide again on their own.
            controller.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    } else {
        decorView.apply {
            // IMMERSIVE_STICKY gives older versions the same swipe-to-peek behavior, and the
            // LAYOUT flags keep content laid out as if the bars were absent.
            systemUiVisibility =
                (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        }
    }
}

/**
 * Returns null when this Context is not an Activity, because the failed cast is caught.
 */
fun Context.findContentView(): ViewGroup? =
    runCatching {
        (this as Activity).findViewById<ViewGroup>(android.R.id.content)
    }.getOrNull()

fun Activity.setRequestedOrientation(orientation: Int) {
    runCatching {
        // The value is one of the ActivityInfo SCREEN_ORIENTATION constants; any exception from
        // the setter is discarded.
        requestedOrientation = orientation
    }
}
