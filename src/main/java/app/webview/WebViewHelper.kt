/*
 * Sets up a WebView as a full-size, transparent surface without scrollbars that runs JavaScript
 * and starts media without a user tap.
 */
package app.webview

import android.annotation.SuppressLint
import android.content.pm.ApplicationInfo
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

@SuppressLint("SetJavaScriptEnabled")
fun WebView.configure() {
  layoutParams = ViewGroup.LayoutParams(
    ViewGroup.LayoutParams.MATCH_PARENT,
    ViewGroup.LayoutParams.MATCH_PARENT,
  )
  setBackgroundColor(android.graphics.Color.TRANSPARENT)
  isVerticalScrollBarEnabled = false
  isHorizontalScrollBarEnabled = false
  scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
  isFocusableInTouchMode = false
  settings.mediaPlaybackRequiresUserGesture = false
  // This setting is static and applies to every WebView in the process. It is turned on only when
  // the host app's manifest marks it debuggable.
  WebView.setWebContentsDebuggingEnabled(
    (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0,
  )
  settings.javaScriptEnabled = true
}
