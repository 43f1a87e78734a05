/*
 * Tests interstitial and rewarded ads end to end on Robolectric against the local AdServer, driven
 * through FullscreenHost. Each test serves a creative and calls show. show initialises the SDK and
 * gets the placement's ad with a Listener that appends one name per callback to events. It then
 * loads the ad with the bid from host.serverData, waits until it is ready, shows it, opens the
 * fullscreen activity and runs the test's user steps until a close is recorded. The tests compare
 * the ordered events, the tracker paths the server saw and the links opened. JUnit makes a new
 * instance per test, so each test gets its own server, activity and host, and tearDown closes the
 * server.
 */
package io.adn.sdk.publisher

import adserver.AdServer
import android.util.Base64
import androidx.activity.ComponentActivity
import io.adn.sdk.internal.ui.fullscreen.FullscreenHost
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Interstitial and rewarded ads as a publisher's app runs them: AdnSdk against the ad-server stand-in, load, show, and
 * the user's taps on the shown ad.
 */
@RunWith(RobolectricTestRunner::class)
class AdnFullscreenAdTest {
    // The close button is ready a second after the ad shows.
    private val server = AdServer.start().pointSdkHere().apply { creativeConfig("cbde", "1") }
    /**
     * Built before the host, which takes it as the activity whose started intents it inspects.
     */
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private val host = FullscreenHost(activity)
    private val events = mutableListOf<String>()

    @After
    fun tearDown() = server.close()

    @Test
    fun interstitialIsShownTrackedClickedAndClosed() {
        server.html("<html><body><a href=\"mraid://open\">Play</a></body></html>")

        show(AdnAdPlacement.INTERSTITIAL) { host.click(); host.close() }

        assertEquals(listOf("loaded", "shown", "impression", "clicked", "closed"), events)
        // Paths are compared in order: the impression hit first, then the click.
        assertEquals(listOf("/t/ad1/impression", "/t/ad1/click"), server.await(AdServer.TRACKER_PREFIX, 2, 5000).map { it.path })
        // The landing URL is in host.links because click's nextIntent keeps every start that is
        // not the fullscreen activity there.
        assertEquals(listOf(server.url("/t/ad1/landing")), host.links)
    }

    @Test
    fun rewardedRewardsOnlyAUserClose() {
        server.image("/img/ad.png", Base64.decode(PNG, Base64.DEFAULT), "image/png")
        show(AdnAdPlacement.REWARDED) { host.click(); host.close() }
        assertEquals(listOf("loaded", "shown", "impression", "clicked", "rewarded", "closed"), events)

        // Ended by the system, the ad gives no reward.
        events.clear()
        // The image is served again for the second load.
        server.image("/img/ad.png", Base64.decode(PNG, Base64.DEFAULT), "image/png")
        // Finishes and destroys the ad activity with no tap or close button, so no rewarded event
        // may appear.
        show(AdnAdPlacement.REWARDED) { host.screen.finish(); host.screenController.destroy() }
        assertEquals(listOf("loaded", "shown", "impression", "closed"), events)
    }

    @Test
    fun aBackPressHidesTheClickBubbleAndLeavesTheAdOpen() {
        server.creativeConfig("bce", "1") // a tap on the image opens the click bubble
        server.image("/img/ad.png", Base64.decode(PNG, Base64.DEFAULT), "image/png")
        // Here the tap opens the bubble and no clicked event is listed. The back press must leave
        // the ad open so that close can still find its button.
        show(AdnAdPlacement.REWARDED) { host.click(); host.screen.onBackPressedDispatcher.onBackPressed(); host.close() }
        assertEquals(listOf("loaded", "shown", "impression", "rewarded", "closed"), events)
    }

    @Test
    fun rewardedVideoSendsItsProgressTrackersThenRewardsOnClose() {
        server.creativeConfig("ac", "0") // the ad stays open when the video ends
        // A two-second clip read from the test classpath. The value file returns is written into
        // the VAST MediaFile element.
        val media = server.file("/media/clip.mp4", javaClass.getResource("/media/clip-2s.mp4")!!.readBytes(), "video/mp4")
        // Each Tracking element is t followed by its event name, so midpoint is hit at
        // /t/midpoint, the form the assertion below expects.
        val t = server.url(AdServer.TRACKER_PREFIX)
        val kinds = listOf("start", "firstQuartile", "midpoint", "thirdQuartile", "complete")
        server.vast("""<VAST version="4.1"><Ad id="v"><InLine><AdSystem>adserver</AdSystem><AdTitle>clip</AdTitle>
            <Impression>${t}impression</Impression><Creatives><Creative><Linear><Duration>00:00:02</Duration><TrackingEvents>
            ${kinds.joinToString("") { "<Tracking event=\"$it\">$t$it</Tracking>" }}</TrackingEvents>
            <VideoClicks><ClickThrough>${t}landing</ClickThrough><ClickTracking>${t}click</ClickTracking></VideoClicks>
            <MediaFiles><MediaFile delivery="progressive" type="video/mp4" width="96" height="64">$media</MediaFile></MediaFiles>
            </Linear></Creative></Creatives></InLine></Ad></VAST>""")

        // Waits for the complete tracker to be hit before pressing close.
        show(AdnAdPlacement.REWARDED) { host.idleUntil { server.requests("/t/complete").isNotEmpty() }; host.close() }

        // Compared as sorted lists with the impression taken out, so the order the progress
        // trackers arrive in does not matter.
        assertEquals(kinds.map { "/t/$it" }.sorted(), (server.requests(AdServer.TRACKER_PREFIX).map { it.path } - "/t/impression").sorted())
        // Removing impression lets it arrive anywhere among the other callbacks.
        assertEquals(listOf("loaded", "shown", "rewarded", "closed"), events - "impression")
        // Played from the file cached at load, not fetched again.
        assertEquals(1, server.requests("/media/").size)
    }

    private fun show(placement: AdnAdPlacement, user: () -> Unit) {
        initialize()
        val listener = Listener(events)
        val ad = checkNotNull(
            if (placement == AdnAdPlacement.REWARDED) AdnSdk.getRewardedAdInstance(activity, listener)
            else AdnSdk.getInterstitialAdInstance(activity, listener)
        )
        ad.load(AdnAdRequest.AdBidRequest(placement, host.serverData(server.url(AdServer.BID_PATH), placement), AdnLoadTimeout.MEDIATION))
        // Stops on readiness or on a load failure, so a failed load fails the next assertion at
        // once, with the events as its message.
        host.idleUntil { ad.isReady || events.any { it.startsWith("failed") } }
        assertTrue(events.toString(), ad.isReady)
        ad.show()
        host.open()
        user()
        // The close can come from the user steps or from the activity being destroyed.
        host.idleUntil { "closed" in events }
    }

    @OptIn(DelicateCoroutinesApi::class)
    private fun initialize() {
        server.initConfig(false, 30, false, null, false)
        var done = false
        GlobalScope.launch(Dispatchers.IO) { AdnSdk.initialize(RuntimeEnvironment.getApplication(), "app-key"); done = true }
        assertTrue(host.idleUntil { done })
    }

    /**
     * Load failures keep their error text, so show can spot them by the failed prefix.
     */
    private class Listener(private val events: MutableList<String>) : AdnFullscreenAdListener {
        override fun onAdLoaded(adInfo: AdnAdInfo) { events += "loaded" }
        override fun onAdLoadFailed(error: AdnAdError) { events += "failed $error" }
        override fun onAdShown(adInfo: AdnAdInfo?) { events += "shown" }
        override fun onAdShowFailed(adInfo: AdnAdInfo?, error: AdnAdError) { events += "show failed $error" }
        override fun onAdImpression(adInfo: AdnAdInfo?) { events += "impression" }
        override fun onAdClicked(adInfo: AdnAdInfo?) { events += "clicked" }
        override fun onAdRewarded(adInfo: AdnAdInfo?) { events += "rewarded" }
        override fun onAdClosed(adInfo: AdnAdInfo?) { events += "closed" }
    }

    private companion object {
        /** A 4x4 red PNG. */
        const val PNG = "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGP4z8AARwzEcQCukw/x0F8jngAAAABJRU5ErkJggg=="
    }
}
