// Stand-in for the host SDK's splash ad controller: only the web view that the splash image covers.
package com.renlarix.sdk.ad.rendering.splashad

import android.webkit.WebView

class SplashAdController(val webView: WebView)
