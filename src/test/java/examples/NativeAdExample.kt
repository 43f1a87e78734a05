/*
 * Plays a publisher app against a local ad server. Coil gets a bitmap decoder, the server is given
 * a native ad with a title, a main image, a call to action, an optional second image and tracker
 * URLs, and the SDK is initialised on a background coroutine. The test fetches a bid itself and
 * loads the ad with the bid's adm, then places the main media view and waits for the impression
 * tracker. It clicks the call to action, waits for the click tracker and prints the launched link
 * and every tracker path. pump drives the main looper between steps.
 */
package examples

import adserver.AdServer
import android.graphics.Bitmap
import android.os.Looper
import androidx.activity.ComponentActivity
import io.adn.sdk.publisher.AdnAdError
import io.adn.sdk.publisher.AdnAdInfo
import io.adn.sdk.publisher.AdnAdPlacement
import io.adn.sdk.publisher.AdnAdRequest
import io.adn.sdk.publisher.AdnClickElement
import io.adn.sdk.publisher.AdnLoadTimeout
import io.adn.sdk.publisher.AdnNativeAdListener
import io.adn.sdk.publisher.AdnNativeInteractionHandler
import io.adn.sdk.publisher.AdnSdk
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.net.URL

/** Plays a publisher's app: initialises the SDK, loads a native ad from the ad server, shows and clicks it. */
@RunWith(RobolectricTestRunner::class)
class NativeAdExample {
    /**
     * Idles the main looper and sleeps 10 ms in a loop until done returns true or ms have passed.
     * It returns without error on timeout, so callers check their own result. With the default
     * done it idles for the full ms, as pump(300) does.
     */
    private fun pump(ms: Long, done: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
    }

    @Test
    fun run() {
        // Replaces Coil's singleton loader with one that decodes through BitmapFactory, which is
        // used for the PNG served below.
        coil3.SingletonImageLoader.setUnsafe { coil3.ImageLoader.Builder(it).components { add(coil3.decode.BitmapFactoryDecoder.Factory()) }.build() }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        AdServer.start().pointSdkHere().use { server ->
            server.initConfig(false, 30, true, null, false)
            // A 30x20 image has aspect ratio 30 / 20 = 1.5, which matches the aspectratio in the
            // main image's ext.
            val png = ByteArrayOutputStream().also { Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
            val image = server.file("/c/main.png", png, "image/png")
            // t ends with "n1/", so the trackers are n1/impression and n1/click, the two paths
            // awaited later.
            val t = server.url(AdServer.TRACKER_PREFIX + "n1/")
            server.nativeAd("""{"native":{"assets":[{"id":1,"required":1,"title":{"text":"Grow a garden"}},
                {"id":4,"required":1,"img":{"url":"$image","ext":{"aspectratio":"1.5"}}},{"id":6,"required":1,"data":{"value":"Install"}},
                {"id":8,"required":0,"img":{"url":"$image","ext":null}}],
                "link":{"url":"https://store.example/app?id=garden","clicktrackers":["${t}click"]},"imptrackers":["${t}impression"],
                "eventtrackers":null,"ext":{"openinappbrowser":false}}}""")
            val init = CoroutineScope(Dispatchers.Default).async { AdnSdk.initialize(activity.application, "app-key") }
            // Initialisation runs on Dispatchers.Default while this thread pumps the main looper.
            // getCompleted throws if 10 s pass before the Deferred completes.
            pump(10_000) { init.isCompleted }
            println("app: initialised ${init.getCompleted()}")

            // Set by both the loaded and the failed callback, so the pump below ends on either
            // outcome.
            var loaded = false
            val ad = AdnSdk.getNativeAdInstance(activity, object : AdnNativeAdListener {
                override fun onAdMetadataLoaded(adInfo: AdnAdInfo) = println("listener: metadata loaded $adInfo")
                override fun onAdLoaded(adInfo: AdnAdInfo) { loaded = true; println("listener: loaded $adInfo") }
                override fun onAdLoadFailed(error: AdnAdError) { loaded = true; println("listener: load failed $error") }
                override fun onAdImpression(adInfo: AdnAdInfo?) = println("listener: impression")
                override fun onAdClicked(adInfo: AdnAdInfo?) = println("listener: clicked")
            })!!
            val bid = JSONObject(URL(server.url(AdServer.BID_PATH)).readText())
            // The adm of the first bid in the first seatbid, in the OpenRTB response shape, is
            // passed to load as the bid payload.
            val serverData = bid.getJSONArray("seatbid").getJSONObject(0).getJSONArray("bid").getJSONObject(0).getString("adm")
            ad.load(AdnAdRequest.AdBidRequest(AdnAdPlacement.NATIVE, serverData, AdnLoadTimeout.MEDIATION))
            pump(10_000) { loaded }

            // When no rendering info is available, the run ends here without failing.
            val renderer = ad.getRenderingInfo() ?: return
            println("app: draws '${renderer.title}' / '${renderer.callToAction}', aspect ${renderer.aspectRatio}")
            renderer.privacyView?.let { println("app: draws the privacy view (the ad has a privacy icon)") }
            val handler = AdnNativeInteractionHandler()
            ad.prepareForInteraction(handler)
            activity.setContentView(renderer.mainMediaView)
            pump(5_000) { server.requests(AdServer.TRACKER_PREFIX + "n1/impression").isNotEmpty() }
            // The !! fails the run if prepareForInteraction left onAdElementClick null.
            handler.onAdElementClick!!(AdnClickElement.Cta)
            // Waits up to 5 s for one request to the click tracker.
            server.await(AdServer.TRACKER_PREFIX + "n1/click", 1, 5_000)
            // A short pump so that an activity started after the click is recorded before
            // nextStartedActivity is read.
            pump(300)
            println("app: link opened ${shadowOf(activity).nextStartedActivity?.dataString}")
            println("server: trackers ${server.requests(AdServer.TRACKER_PREFIX).map { it.path }}")
        }
    }
}
