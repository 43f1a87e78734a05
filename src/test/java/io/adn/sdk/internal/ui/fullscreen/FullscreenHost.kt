package io.adn.sdk.internal.ui.fullscreen

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import coil3.ImageLoader
import coil3.SingletonImageLoader
import coil3.decode.BitmapFactoryDecoder
import io.adn.sdk.publisher.AdnAdPlacement
import io.adn.sdk.publisher.AdnSdk
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.json.JSONObject
import mraid.MraidWebView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Plays Android's and the user's part for a fullscreen ad on Robolectric: starts the activity the
 * SDK asked for, taps the ad, and presses its close button once the countdown lets it.
 */
class FullscreenHost(private val publisher: Activity) {
    lateinit var screenController: ActivityController<FullscreenAdActivity>
    val screen: FullscreenAdActivity get() = screenController.get()
    /** The links the ads opened. */
    val links = mutableListOf<String>()

    init {
        // The app's image loader decodes with BitmapFactory, which Robolectric draws.
        SingletonImageLoader.setUnsafe { ImageLoader.Builder(it).components { add(BitmapFactoryDecoder.Factory()) }.build() }
    }

    /** Runs the main looper, in real time too, since scene countdowns tick on their own threads. */
    fun idle(millis: Long) = repeat((millis / 10).toInt()) {
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
    }

    /** Runs the looper until [condition] holds or [timeoutMs] passed; gives whether it holds. */
    fun idleUntil(timeoutMs: Long = 20_000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) if (System.currentTimeMillis() < end) idle(20) else return false
        return true
    }

    /** Starts the fullscreen activity the SDK launched from the publisher's activity. */
    fun open(): FullscreenAdActivity {
        var intent: Intent? = null
        check(idleUntil { nextIntent()?.also { intent = it } != null }) { "no fullscreen activity started" }
        screenController = Robolectric.buildActivity(FullscreenAdActivity::class.java, intent).setup()
        idle(1500)
        return screen
    }

    /** The next fullscreen start; other starts (an ad's landing page) are kept in [links]. */
    private fun nextIntent(): Intent? {
        while (true) {
            val intent = shadowOf(publisher).nextStartedActivity ?: return null
            if (intent.component?.className == FullscreenAdActivity::class.java.name) return intent
            links += intent.dataString.orEmpty()
        }
    }

    /** Taps the middle of the ad; an MRAID page also asks to open its link, as its script would. */
    fun click() {
        val view = content()
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 100f, 100f, 0))
        webViews(view).forEach { it.onNavigation(Uri.parse("mraid://open")) }
        idle(1000)
        nextIntent()
    }

    /** Waits for the close button to be drawn and enabled, then presses it. */
    fun close() {
        var action: (() -> Boolean)? = null
        idleUntil(40_000) { closeAction().also { action = it } != null }
        checkNotNull(action) { "no close button" }.invoke()
        idle(500)
    }

    /**
     * Plays the mediation server's part: sends the SDK's bid token to the bidder and hands back
     * the won bid's ad, which a load request carries as its server data.
     */
    fun serverData(bidderUrl: String, placement: AdnAdPlacement): String {
        var token: String? = null
        AdnSdk.requestBidToken(placement) { token = it }
        idleUntil { token != null }
        val connection = URL(bidderUrl).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(checkNotNull(token).toByteArray()) }
        val response = JSONObject(connection.inputStream.use { it.readBytes().decodeToString() })
        return response.getJSONArray("seatbid").getJSONObject(0).getJSONArray("bid").getJSONObject(0).getString("adm")
    }

    private fun content(): ComposeView = screen.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ComposeView

    private fun closeAction(): (() -> Boolean)? {
        fun walk(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::walk)
        val root = (content().getChildAt(0) as ViewRootForTest).semanticsOwner.unmergedRootSemanticsNode
        val close = walk(root).firstOrNull {
            it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("Close") == true && it.children.isNotEmpty()
        } ?: return null
        val button = (listOf(close) + close.children).lastOrNull { SemanticsActions.OnClick in it.config }
        return button?.takeIf { SemanticsProperties.Disabled !in it.config }?.config?.get(SemanticsActions.OnClick)?.action
    }

    private fun webViews(view: View): List<MraidWebView> = when (view) {
        is MraidWebView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { webViews(view.getChildAt(it)) }
        else -> emptyList()
    }
}
