/*
 * Runs two callback pieces on Robolectric and prints what they leave behind. The first is a splash
 * action built from an ImageView and a SplashAdController over a hidden WebView. The second is an
 * end-card emitter that passes an HTML flow to a collector through a Schedulers built on one IO
 * thread.
 */
package examples

import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import com.renlarix.sdk.ad.rendering.splashad.NoOpAction
import com.renlarix.sdk.ad.rendering.splashad.RemoveImageViewAction
import com.renlarix.sdk.ad.rendering.splashad.SplashAdController
import com.renlarix.sdk.concurrency.Schedulers
import com.renlarix.sdk.rx.Flow
import com.renlarix.sdk.rx.FlowCollector
import com.renlarix.videoplayer.endcard.EndCardViewResourceHtmlContentFlowEmitter
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Plays the host SDK: its splash controller runs the actions, its end-card view collects the HTML. */
@RunWith(RobolectricTestRunner::class)
class RenlarixSplashExample {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        val webView = WebView(app).apply { visibility = View.INVISIBLE }
        val splash = ImageView(app)
        val root = FrameLayout(app).apply { addView(webView); addView(splash) }
        val onSplashDone: () -> Unit = RemoveImageViewAction(splash, SplashAdController(webView))
        val onSkip: () -> Unit = NoOpAction
        // The no-op skip runs first, then the splash action once. The println reports what the
        // action left: whether the web view turned visible, and how many children the root still
        // holds.
        onSkip()
        onSplashDone()
        println("splash: web view visible = ${webView.visibility == View.VISIBLE}, children left = ${root.childCount}")

        val io = Executors.newSingleThreadExecutor()
        val html = Flow<String> { it.emit("<html><body>end card</body></html>") }
        EndCardViewResourceHtmlContentFlowEmitter(html, Schedulers(io))
            .invoke(FlowCollector { println("end card (${Thread.currentThread().name}): $it") })
        // Shutting down lets the queued collection still run. awaitTermination then gives the IO
        // thread up to five seconds to print its end-card line before the test returns.
        io.shutdown()
        io.awaitTermination(5, TimeUnit.SECONDS)
    }
}
