/*
 * Tests the bid tokens that AdnSdk.requestBidToken hands back, against the local AdServer. The
 * first test makes initialisation fail with a 500 on the init path and reads the error token as
 * Base64 JSON. It then serves an init config and decodes later tokens as BidTokenProto, checking
 * counters and device fields, and with debug logging on checks which events reach the collector.
 * The second test initialises at once and checks a publisher extra. Both tests go through
 * initialize and requestToken, which idle the main looper while the SDK works off it.
 */
package io.adn.sdk.publisher

import adn.analytics.BidTokenProto
import adserver.AdServer
import android.os.Build
import android.os.Looper
import android.util.Base64
import datasource.AppInfoDataSource
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.serialization.protobuf.ProtoBuf
import logging.Logger
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.atomic.AtomicReference

/**
 * Its own sandbox (a distinct instrumentation config): the SDK initialises once per process, and
 * this test starts from an SDK whose initialisation fails.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["adn.analytics"])
class AdnBidTokenTest {

    @Test
    fun tokenCarriesTheRequestFieldsAfterTheInitErrorTokenAndDiagnosticsGoOutOnlyWhenOn() {
        AdServer.start().pointSdkHere().use { server ->
            val context = RuntimeEnvironment.getApplication()
            // A 500 on the init path makes the first initialise fail, so the next token comes in
            // its error form.
            server.fail(AdServer.INIT_PATH, 500)
            assertTrue(initialize() is AdnInitializationStatus.Failure)

            // After a failed init the token is JSON in Base64, carrying token_error and the SDK
            // version.
            val error = JSONObject(String(Base64.decode(requestToken(AdnAdPlacement.NATIVE), Base64.NO_WRAP)))
            assertEquals("SdkInitError", error.getString("token_error"))
            assertEquals("4.29.2", error.getString("sdk_version"))

            server.initConfig(false, 30, false, null, false)
            // This token is discarded. The next is the second NATIVE token, and since the error
            // token is not counted it is also the second overall, so both indices read 2.
            requestToken(AdnAdPlacement.NATIVE)
            val token = decode(requestToken(AdnAdPlacement.NATIVE))

            assertEquals(2, token.token_index)
            assertEquals(2, token.global_token_index)
            assertEquals("4.29.2", token.sdk_version)
            assertEquals(AppInfoDataSource(context).getAppVersion(), token.app_version)
            assertEquals(Build.MODEL, token.device_model)
            assertEquals(context.resources.displayMetrics.widthPixels, token.screen_width)
            assertEquals(0, token.do_not_sell)
            // The failed initialisations, the SDK's and the token request's retry, counted nothing.
            assertEquals(1, token.native_app_open_count_since_install_v2)
            assertEquals(1, token.native_session_count_since_install_v2)

            Logger.isDebugEnabled = true
            try {
                // An interstitial token counts from 1 on its own, even though two native tokens
                // came before it.
                assertEquals(1, decode(requestToken(AdnAdPlacement.INTERSTITIAL)).token_index)
                val end = System.currentTimeMillis() + 10_000
                // Polls the collector every 20 ms and fails once ten seconds pass without the
                // success event.
                while (server.requests(AdServer.COLLECTOR_PATH).none { it.body.contains("ad_token_generation_success") }) {
                    assertTrue("no token event reached the collector", System.currentTimeMillis() < end)
                    Thread.sleep(20)
                }
                // Debug logging and diagnostics were off before: only this token's events went out.
                val sent = server.requests(AdServer.COLLECTOR_PATH)
                    .flatMap { Regex("\"event_type\":\"(\\w+)\"").findAll(it.body).map { m -> m.groupValues[1] } }
                assertEquals(listOf("ad_token_generation_start", "ad_token_generation_success"), sent)
            } finally {
                // Reset in finally because Logger.isDebugEnabled is global; left on, it would
                // carry into later tests in the process.
                Logger.isDebugEnabled = false
            }
        }
    }

    @Test
    @Config(instrumentedPackages = ["datasource"]) // a sandbox of its own: here the SDK initialises at once
    fun tokenCarriesThePublisherExtras() {
        AdServer.start().pointSdkHere().use { server ->
            server.initConfig(false, 30, false, null, false)
            assertEquals(AdnInitializationStatus.Success, initialize())
            // An extra put after initialisation shows up in the token as publisher_signals.
            AdnSdk.putExtra("k", "v")

            assertEquals(mapOf("k" to "v"), decode(requestToken(AdnAdPlacement.REWARDED)).publisher_signals)
        }
    }

    /**
     * Tokens issued after a successful init are Base64 of a protobuf BidTokenProto.
     */
    private fun decode(token: String) =
        ProtoBuf.decodeFromByteArray(BidTokenProto.serializer(), Base64.decode(token, Base64.NO_WRAP))

    private fun requestToken(placement: AdnAdPlacement): String {
        // The callback's thread is not fixed, so an AtomicReference carries the token back. If ten
        // seconds pass, the reference is still unset.
        val token = AtomicReference<String>()
        AdnSdk.requestBidToken(placement) { token.set(it) }
        runMainLooperUntil { token.get() != null }
        return token.get()
    }

    /** As a host's coroutine would: off the main thread, which runs what the SDK posts to it. */
    @OptIn(DelicateCoroutinesApi::class, kotlinx.coroutines.ExperimentalCoroutinesApi::class)
    private fun initialize(): AdnInitializationStatus {
        // Runs on an IO coroutine so that this thread is free to run the main looper, which the
        // SDK posts to.
        val status = GlobalScope.async(Dispatchers.IO) { AdnSdk.initialize(RuntimeEnvironment.getApplication(), "app-key") }
        runMainLooperUntil { status.isCompleted }
        // getCompleted throws if the deferred has not finished within the looper's ten seconds.
        return status.getCompleted()
    }

    /**
     * Idles the main looper in 5 ms steps until done holds or ten seconds pass. It returns quietly
     * on timeout and leaves the failure to the callers' assertions.
     */
    private fun runMainLooperUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }
}
