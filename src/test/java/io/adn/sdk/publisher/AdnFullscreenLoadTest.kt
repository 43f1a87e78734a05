/*
 * Tests the load step of fullscreen ads against the local AdServer. The first case is a rewarded
 * ad whose VAST wrapper leads to an inline video; the second is an interstitial whose VAST answer
 * holds no ad. Each test initialises the SDK through initializedActivity and gets an ad with a
 * listener that records only load results. It loads the ad with the adm from mediationBid, then
 * runs the main looper in runUntilAnEvent until the first event arrives. The tests then check the
 * recorded events and, for the wrapper, which VAST and media paths were fetched.
 */
package io.adn.sdk.publisher

import adserver.AdServer
import android.app.Activity
import android.os.Looper
import app.ads.VastFixtures
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The publisher loads fullscreen ads through AdnSdk with the bid its mediation got from the ad
 * server.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the SDK's initialisation is process-wide, and AdnSdkTest starts uninitialised.
@Config(instrumentedPackages = ["io.adn.sdk.publisher"])
class AdnFullscreenLoadTest {
    /**
     * A new server for each test, closed in tearDown.
     */
    private val server = AdServer.start().pointSdkHere()
    private val events = mutableListOf<String>()
    /**
     * Only the two load callbacks record anything: the ad id on success, the error message on
     * failure.
     */
    private val listener = object : AdnFullscreenAdListener {
        override fun onAdLoaded(adInfo: AdnAdInfo) { events += "loaded ${adInfo.adId}" }
        override fun onAdLoadFailed(error: AdnAdError) { events += "failed ${error.errorMessage}" }
        override fun onAdShown(adInfo: AdnAdInfo?) {}
        override fun onAdShowFailed(adInfo: AdnAdInfo?, error: AdnAdError) {}
        override fun onAdImpression(adInfo: AdnAdInfo?) {}
        override fun onAdClicked(adInfo: AdnAdInfo?) {}
        override fun onAdClosed(adInfo: AdnAdInfo?) {}
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun rewardedLoadsAVastWrapperToAnInlineVideo() {
        val activity = initializedActivity()
        // The inline VAST built by VastFixtures points at this media file, and the wrapper points
        // at the inline document.
        val media = server.file("/media/video.mp4", byteArrayOf(0, 0, 0, 24, 102, 116, 121, 112), "video/mp4")
        val inline = server.file("/vast/inline.xml", VastFixtures.inlineVideo(server, media).toByteArray(), "application/xml")
        server.vast(VastFixtures.wrapper(server, inline))
        val rewarded = AdnSdk.getRewardedAdInstance(activity, listener)!!
        rewarded.load(AdnAdRequest.AdBidRequest(AdnAdPlacement.REWARDED, mediationBid(), AdnLoadTimeout.MEDIATION))
        runUntilAnEvent()
        assertEquals(listOf("loaded cr-ad1"), events)
        // Among /vast/ and /media/ requests there must be exactly the inline document, then the
        // media file, in that order.
        assertEquals(listOf("/vast/inline.xml", "/media/video.mp4"), server.requests().map { it.path }.filter { it.startsWith("/vast/") || it.startsWith("/media/") })
    }

    @Test
    fun anEmptyVastAnswerGivesOnAdLoadFailed() {
        val activity = initializedActivity()
        // A VAST root with no Ad element.
        server.vast("<VAST version=\"4.1\"/>")
        val ad = AdnSdk.getInterstitialAdInstance(activity, listener)!!
        ad.load(AdnAdRequest.AdBidRequest(AdnAdPlacement.INTERSTITIAL, mediationBid(), AdnLoadTimeout.MEDIATION))
        runUntilAnEvent()
        // The listener sees this error message, and the ad stays not ready.
        assertEquals(listOf("failed vast_wrapper_no_ads"), events)
        assertEquals(false, ad.isReady)
    }

    /** The ad JSON the mediation's bid request to the ad server brings back (the bid's adm). */
    private fun mediationBid(): String {
        val connection = URL(server.url(AdServer.BID_PATH)).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write("{}".toByteArray()) }
        val body = connection.inputStream.use { it.readBytes().decodeToString() }
        return JSONObject(body).getJSONArray("seatbid").getJSONObject(0).getJSONArray("bid").getJSONObject(0).getString("adm")
    }

    @OptIn(DelicateCoroutinesApi::class)
    private fun initializedActivity(): Activity {
        // Serves the config, then initialises off the main thread while this thread idles the
        // looper in 5 ms steps for up to 15 seconds. The activity is built only after completion
        // is asserted.
        server.initConfig(false, 30, false, null, false)
        val status = GlobalScope.async(Dispatchers.IO) { AdnSdk.initialize(RuntimeEnvironment.getApplication(), "app-key") }
        val end = System.currentTimeMillis() + 15_000
        while (!status.isCompleted && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertTrue(status.isCompleted)
        return Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /**
     * Advances the looper 20 ms at a time, sleeping 5 ms between steps, until the listener records
     * something or 15 seconds pass. On timeout the events assertion fails instead.
     */
    private fun runUntilAnEvent() {
        val end = System.currentTimeMillis() + 15_000
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
        }
    }
}
