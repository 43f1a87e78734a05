package com.renlarix.sdk.ad.rendering.splashad

import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RemoveImageViewActionTest {
    @Test
    fun revealsTheWebViewAndRemovesTheSplashImage() {
        val app = RuntimeEnvironment.getApplication()
        val webView = WebView(app).apply { visibility = View.GONE }
        val splash = ImageView(app)
        val container = FrameLayout(app).apply { addView(webView); addView(splash) }

        val action: () -> Unit = RemoveImageViewAction(splash, SplashAdController(webView))
        action()

        assertEquals(View.VISIBLE, webView.visibility)
        assertNull(splash.parent)
        assertEquals(1, container.childCount)
    }
}
