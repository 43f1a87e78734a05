package nativead

import adserver.AdServer
import android.graphics.Bitmap
import android.os.Looper
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.ComponentActivity
import com.iab.omid.library.voodooio.Omid
import io.adn.sdk.publisher.AdnAdError
import io.adn.sdk.publisher.AdnAdInfo
import io.adn.sdk.publisher.AdnAdPlacement
import io.adn.sdk.publisher.AdnAdRequest
import io.adn.sdk.publisher.AdnClickElement
import io.adn.sdk.publisher.AdnInitializationStatus
import io.adn.sdk.publisher.AdnLoadTimeout
import io.adn.sdk.publisher.AdnNativeAdListener
import io.adn.sdk.publisher.AdnNativeInteractionHandler
import io.adn.sdk.publisher.AdnSdk
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.net.URL

/**
 * A native ad as a publisher's app runs it: a native ad loaded from the ad server through AdnSdk, drawn,
 * shown and clicked.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own (a distinct instrumentation set), so the SDK starts uninitialised here and
// this test's initialisation reaches no other test class.
@Config(instrumentedPackages = ["va"])
class NativeAdJobTest {

    private val events = mutableListOf<String>()
    private val listener = object : AdnNativeAdListener {
        override fun onAdMetadataLoaded(adInfo: AdnAdInfo) { events += "metadata" }
        override fun onAdLoaded(adInfo: AdnAdInfo) { events += "loaded" }
        override fun onAdLoadFailed(error: AdnAdError) { events += "failed $error" }
        override fun onAdImpression(adInfo: AdnAdInfo?) { events += "impression" }
        override fun onAdClicked(adInfo: AdnAdInfo?) { events += "clicked" }
    }

    private fun pumpUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun png(width: Int, height: Int): ByteArray = ByteArrayOutputStream().also {
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    @Test
    fun nativeAdLoadsRendersTracksOneImpressionAndOpensItsLink() {
        // The host app's image loader decodes with BitmapFactory, which Robolectric draws.
        coil3.SingletonImageLoader.setUnsafe { context ->
            coil3.ImageLoader.Builder(context).components { add(coil3.decode.BitmapFactoryDecoder.Factory()) }.build()
        }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

        // Before initialisation the instance is inert and says so.
        AdnSdk.getNativeAdInstance(activity, listener)!!
            .load(AdnAdRequest.AdBidRequest(AdnAdPlacement.NATIVE, "{}", AdnLoadTimeout.MEDIATION))
        assertEquals(listOf("failed ${AdnAdError.SdkNotInitialized}"), events)
        events.clear()

        AdServer.start().pointSdkHere().use { server ->
            server.initConfig(false, 30, true, null, false)
            val omidJs = "/* measurement service from the CDN */"
            server.omidJs(omidJs)
            val icon = server.file("/c/icon.png", png(8, 8), "image/png")
            val main = server.file("/c/main.png", png(30, 20), "image/png")
            val t = server.url(AdServer.TRACKER_PREFIX + "n1/")
            server.nativeAd(
                """{"native":{"assets":[
                {"id":1,"required":1,"title":{"text":"Grow a garden"}},
                {"id":2,"required":1,"img":{"url":"$icon","ext":null}},
                {"id":3,"required":1,"data":{"value":"Plant, water, harvest."}},
                {"id":4,"required":1,"img":{"url":"$main","ext":{"aspectratio":"1.5"}}},
                {"id":6,"required":1,"data":{"value":"Install"}},
                {"id":8,"required":0,"img":{"url":"$icon","ext":null}},
                {"id":9,"required":0,"data":{"value":"Garden Games"}}],
                "link":{"url":"https://store.example/app?id=garden","clicktrackers":["${t}click"]},
                "imptrackers":["${t}impression"],
                "eventtrackers":[{"event":555,"method":2,"url":"https://verify.example/omid.js",
                  "ext":{"vendorKey":"vendor","verification_parameters":"p=1"}}],
                "ext":{"openinappbrowser":false}}}"""
            )
            val init = CoroutineScope(Dispatchers.Default).async { AdnSdk.initialize(activity.application, "app-key") }
            pumpUntil { init.isCompleted }
            assertEquals(AdnInitializationStatus.Success, init.getCompleted())

            // The mediation's auction won by the bid: its ad JSON is the load request's server data.
            val bid = JSONObject(URL(server.url(AdServer.BID_PATH)).readText())
            val serverData = bid.getJSONArray("seatbid").getJSONObject(0).getJSONArray("bid").getJSONObject(0).getString("adm")
            val ad = AdnSdk.getNativeAdInstance(activity, listener)!!
            ad.load(AdnAdRequest.AdBidRequest(AdnAdPlacement.NATIVE, serverData, AdnLoadTimeout.MEDIATION))
            pumpUntil { "loaded" in events || events.any { it.startsWith("failed") } }
            assertEquals(listOf("metadata", "loaded"), events)

            val renderer = ad.getRenderingInfo()!!
            assertEquals("Grow a garden", renderer.title)
            assertEquals("Plant, water, harvest.", renderer.body)
            assertEquals("Install", renderer.callToAction)
            assertEquals("Garden Games", renderer.advertiser)
            assertEquals(1.5f, renderer.aspectRatio)
            assertNotNull(renderer.iconUri)
            assertNotNull((renderer.privacyView as ImageView).drawable)

            // The publisher binds its handler and puts the media on screen: one impression.
            val handler = AdnNativeInteractionHandler()
            ad.prepareForInteraction(handler)
            val omidFrom = Omid.events().size
            activity.setContentView(renderer.mainMediaView)
            pumpUntil { "impression" in events }
            server.await("${AdServer.TRACKER_PREFIX}n1/impression", 1, 5_000)
            // Off screen and back: still one impression, counted below once the later click has arrived.
            val media = renderer.mainMediaView!!
            (media.parent as ViewGroup).removeView(media)
            shadowOf(Looper.getMainLooper()).idle()
            activity.setContentView(media)
            shadowOf(Looper.getMainLooper()).idle()

            // A click on the call to action: its tracker, the listener, and the store link opened.
            handler.onAdElementClick!!(AdnClickElement.Cta)
            server.await("${AdServer.TRACKER_PREFIX}n1/click", 1, 5_000)
            pumpUntil { "clicked" in events }
            assertEquals(listOf("metadata", "loaded", "impression", "clicked"), events)
            assertEquals(1, server.requests("${AdServer.TRACKER_PREFIX}n1/impression").size)
            assertEquals(1, server.requests("${AdServer.TRACKER_PREFIX}n1/click").size)
            assertEquals("https://store.example/app?id=garden", shadowOf(activity).nextStartedActivity.dataString)
            // The measurement session runs on the script downloaded at init, with the ad's verification.
            val session = Omid.events().drop(omidFrom).map { it.substringAfter(' ') }
            assertEquals(
                listOf("registerAdView", "start NATIVE_DISPLAY js=${omidJs.length} verifications=[vendor@https://verify.example/omid.js]", "loaded", "impression"),
                session,
            )
        }
    }
}
