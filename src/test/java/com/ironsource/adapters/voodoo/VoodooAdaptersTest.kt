/*
 * Runs both full-screen adapters against a local ad server. The steps are the network init, a
 * bidding token, an auction whose adm becomes serverData, a load, and a show that the
 * FullscreenHost opens, clicks and closes. SDK work is asynchronous, so each step waits with
 * idleUntil on host state before the next one starts. A second test checks that a missing app key,
 * network adapter or ad fails with no waiting.
 */
package com.ironsource.adapters.voodoo

import adserver.AdServer
import android.app.Activity
import android.util.Base64
import com.ironsource.adapters.HostRecorder
import com.ironsource.adapters.HostRecorder.adData
import com.ironsource.adapters.voodoo.interstitial.VoodooInterstitialAdapter
import com.ironsource.adapters.voodoo.rewarded.VoodooRewardedAdapter
import com.ironsource.environment.ContextProvider
import com.ironsource.mediationsdk.model.NetworkSettings
import io.adn.sdk.internal.ui.fullscreen.FullscreenHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The host stand-in joins the adapters as the mediation host would, over the real SDK and the
 * ad-server stand-in, with the mediation server's auction between the token and the load. Its own
 * sandbox (a distinct config): the SDK initialises once per process, and AdnSdkTest starts before it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.ironsource.adapters.voodoo"])
class VoodooAdaptersTest {
    /**
     * A new server is started per test instance and closed in tearDown, and the SDK is pointed at
     * it before any adapter call.
     */
    private val server = AdServer.start().pointSdkHere().apply { creativeConfig("cbde", "1") }
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val host = HostRecorder(false)
    /**
     * Drives the shown ad as a user would and records the links its clicks open.
     */
    private val user = FullscreenHost(activity)

    @After
    fun tearDown() = server.close()

    @Test
    fun interstitialAndRewardedRunThroughTheSdk() {
        ContextProvider.getInstance().onResume(activity)
        server.initConfig(false, 30, true, null, false)
        val network = VoodooAdapter()
        network.init(adData(null, "appKey", "app-key"), activity, host)
        user.idleUntil { host.calls.isNotEmpty() }

        val interstitial = VoodooInterstitialAdapter(NetworkSettings()).apply { networkAdapter = network }
        interstitial.collectBiddingData(null, activity, host)
        user.idleUntil { host.biddingData != null }
        // The creative must be set before the auction, because the adm the auction returns is used
        // as serverData for the load.
        server.html("<html><body><a href=\"mraid://open\">Play</a></body></html>")
        val ad = adData(host.auction(server.url(AdServer.BID_PATH)), "placementId", "p1")
        interstitial.loadAd(ad, activity, host)
        user.idleUntil { host.calls.size == 3 }
        interstitial.showAd(ad, activity, host)
        user.open()
        user.click()
        user.close()
        user.idleUntil { host.calls.last() == "closed" }
        // Saved here because biddingData is cleared below and replaced by the rewarded token.
        val interstitialToken = host.biddingData["token"]
        assertEquals(listOf(server.url("/t/ad1/landing")), user.links)

        // Without clearing, the wait below would pass at once on the interstitial's map.
        host.biddingData = null
        val rewarded = VoodooRewardedAdapter(NetworkSettings()).apply { networkAdapter = network }
        rewarded.collectBiddingData(null, activity, host)
        user.idleUntil { host.biddingData != null }
        server.image("/img/ad.png", Base64.decode(PNG, Base64.DEFAULT), "image/png")
        val image = adData(host.auction(server.url(AdServer.BID_PATH)), "placementId", "p2")
        rewarded.loadAd(image, activity, host)
        // The six interstitial entries, plus the new token and loaded, make eight.
        user.idleUntil { host.calls.size == 8 }
        rewarded.showAd(image, activity, host)
        user.open()
        user.click()
        user.close()
        user.idleUntil { host.calls.last() == "closed" }

        // The rewarded run adds "rewarded" between clicked and closed, while the interstitial run
        // has none.
        assertEquals(listOf("initSuccess", "token $interstitialToken", "loaded", "opened", "clicked", "closed",
            "token ${host.biddingData["token"]}", "loaded", "opened", "clicked", "rewarded", "closed"), host.calls)
    }

    @Test
    fun missingAppKeyServerDataOrAdFailAtTheAdapter() {
        // adData(null) carries no app key and is expected to fail init with 1002. Nothing in this
        // test waits, so every failure must be recorded before the assertion.
        VoodooAdapter().init(adData(null), activity, host)
        val rewarded = VoodooRewardedAdapter(NetworkSettings())
        rewarded.collectBiddingData(null, activity, host)
        val ad = adData("", "placementId", "p1")
        rewarded.loadAd(ad, activity, host)
        rewarded.showAd(ad, activity, host)
        assertFalse(rewarded.isAdAvailable(ad))
        assertEquals(listOf("initFailed 1002", "biddingFailed", "loadFailed ADAPTER_ERROR_TYPE_INTERNAL 1002", "showFailed 1001"), host.calls)
    }

    private companion object {
        /** A 4x4 red PNG. */
        const val PNG = "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGP4z8AARwzEcQCukw/x0F8jngAAAABJRU5ErkJggg=="
    }
}
