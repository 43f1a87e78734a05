package examples

import adserver.AdServer
import androidx.activity.ComponentActivity
import io.adn.sdk.internal.ui.fullscreen.FullscreenHost
import io.adn.sdk.publisher.AdnAdError
import io.adn.sdk.publisher.AdnAdInfo
import io.adn.sdk.publisher.AdnAdPlacement
import io.adn.sdk.publisher.AdnAdRequest
import io.adn.sdk.publisher.AdnFullscreenAdListener
import io.adn.sdk.publisher.AdnLoadTimeout
import io.adn.sdk.publisher.AdnSdk
import java.io.File
import java.net.URLConnection
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A publisher's app with one activity: it initialises AdnSdk against the ad-server stand-in, then
 * loads and shows an interstitial and a rewarded ad, taps each and closes it, then a native ad
 * (NativeAdExample), printing every callback and every tracker hit. The creative is the file given as -Dcreative=<path> (.html, a
 * VAST .xml, or an image); without one a small HTML page is served. In a VAST .xml, ${server} stands for the stand-in's URL.
 */
@RunWith(RobolectricTestRunner::class)
class SdkExample {
    @OptIn(DelicateCoroutinesApi::class)
    @Test
    fun run() {
        AdServer.start().pointSdkHere().use { server ->
            server.initConfig(false, 30, false, null, false)
            server.creativeConfig("ac", "0") // a video ad stays open when it ends, for the user's tap and close
            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            val host = FullscreenHost(activity)
            var initialized = false
            GlobalScope.launch(Dispatchers.IO) {
                println("initialize: ${AdnSdk.initialize(RuntimeEnvironment.getApplication(), "example-app-key")}")
                initialized = true
            }
            host.idleUntil { initialized }

            for (placement in listOf(AdnAdPlacement.INTERSTITIAL, AdnAdPlacement.REWARDED)) {
                serve(server, System.getProperty("creative"))
                var closed = false
                val ad = checkNotNull(
                    if (placement == AdnAdPlacement.REWARDED) AdnSdk.getRewardedAdInstance(activity, Printer(placement) { closed = true })
                    else AdnSdk.getInterstitialAdInstance(activity, Printer(placement) { closed = true })
                )
                ad.load(AdnAdRequest.AdBidRequest(placement, host.serverData(server.url(AdServer.BID_PATH), placement), AdnLoadTimeout.MEDIATION))
                host.idleUntil { ad.isReady }
                if (!ad.isReady) continue
                ad.show()
                host.open()
                host.click()
                host.close()
                host.idleUntil { closed }
                host.links.forEach { println("$placement opened link: $it") }
                host.links.clear()
            }
            host.idle(1000)
            server.requests(AdServer.TRACKER_PREFIX).forEach { println("tracker hit: ${it.path}") }
            server.requests("/creative/").forEach { println("creative fetched: ${it.path}") }
        }
        NativeAdExample().run()
    }

    /** Serves the creative file by its kind, or a small HTML page. */
    private fun serve(server: AdServer, path: String?) {
        val file = path?.let(::File)
        when {
            file == null -> server.html("<html><body><a href=\"mraid://open\">Play</a></body></html>")
            file.extension in setOf("html", "htm") -> server.html(file.readText())
            file.extension == "xml" -> {
                // ${server} stands for the stand-in; the files it names under /creative/ are served from the XML's folder.
                val xml = file.readText()
                Regex("\\$\\{server}/creative/([^<\\]\\s]+)").findAll(xml).forEach {
                    val media = file.resolveSibling(it.groupValues[1])
                    server.file("/creative/${media.name}", media.readBytes(), URLConnection.guessContentTypeFromName(media.name) ?: "video/mp4")
                }
                server.vast(xml.replace("\${server}", server.url("")))
            }
            else -> server.image("/creative/${file.name}", file.readBytes(), URLConnection.guessContentTypeFromName(file.name) ?: "image/png")
        }
    }

    private class Printer(private val placement: AdnAdPlacement, private val onClosed: () -> Unit) : AdnFullscreenAdListener {
        override fun onAdLoaded(adInfo: AdnAdInfo) = println("$placement loaded: $adInfo")
        override fun onAdLoadFailed(error: AdnAdError) = println("$placement load failed: $error")
        override fun onAdShown(adInfo: AdnAdInfo?) = println("$placement shown")
        override fun onAdShowFailed(adInfo: AdnAdInfo?, error: AdnAdError) = println("$placement show failed: $error")
        override fun onAdImpression(adInfo: AdnAdInfo?) = println("$placement impression")
        override fun onAdClicked(adInfo: AdnAdInfo?) = println("$placement clicked")
        override fun onAdRewarded(adInfo: AdnAdInfo?) = println("$placement rewarded")
        override fun onAdClosed(adInfo: AdnAdInfo?) {
            println("$placement closed")
            onClosed()
        }
    }
}
