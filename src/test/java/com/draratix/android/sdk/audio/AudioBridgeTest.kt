/*
 * Connects SharedAudioManager, VolumeChangeNotifier and AudioEventPublisher to a JsEngine. It
 * checks which scripts reach the engine and which calls reach the audio listener set on SdkState.
 * After construction, engine.interfaces holds named objects that the tests call as a script would.
 * engine.scripts records each script string the engine receives. Volume changes are made by
 * setting STREAM_MUSIC and notifying the volume_music settings URI. settle then idles the main
 * looper and waits for the coroutines launched in scope.
 */
package com.draratix.android.sdk.audio

import android.media.AudioManager
import android.os.Looper
import android.provider.Settings
import com.draratix.android.sdk.core.AdAudioListener
import com.draratix.android.sdk.core.SdkState
import com.draratix.android.sdk.core.js.JsEngine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AudioBridgeTest {
    private val app = RuntimeEnvironment.getApplication()
    private val audio = app.getSystemService(AudioManager::class.java)!!
    private val max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
    private val engine = JsEngine()
    /**
     * SupervisorJob keeps one failing child from cancelling the others; settle joins this scope's
     * children.
     */
    private val scope = CoroutineScope(SupervisorJob())

    // The host's wiring: the notifier is the JS-facing sink handed to the shared manager.
    private fun nativeAudio(): AudioControl {
        // The manager itself is not kept; only the interface left in engine.interfaces is used.
        SharedAudioManager(app, scope, VolumeChangeNotifier(engine), engine)
        return engine.interfaces["HYPRNativeAudioListener"] as AudioControl
    }

    private fun systemVolumeChange(volume: Int) {
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0)
        // Setting the volume alone sends no notification, so the change is announced on the
        // volume_music URI.
        app.contentResolver.notifyChange(Settings.System.getUriFor("volume_music"), null)
    }

    private fun settle() {
        shadowOf(Looper.getMainLooper()).idle()
        // Waits for the work that the observer callbacks launched in scope.
        runBlocking { scope.coroutineContext.job.children.toList().joinAll() }
    }

    /**
     * If max were 15, a volume of 3 would give 3 / 15 = 0.2 and the script onVolumeChange(0.2);.
     */
    private fun jsVolume(volume: Int) = "HYPRAudioStatusManager.onVolumeChange(${volume.toFloat() / max});"

    @After
    fun tearDown() {
        // SdkState is global, so the listener set in one test is cleared before the next test
        // runs.
        SdkState.draratixIf.adAudioListener = null
    }

    @Test
    fun scriptsReadTheVolumeAsAFractionOfTheMax() {
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0)
        assertEquals(3.0 / max, nativeAudio().getVolume(), 1e-9)
    }

    @Test
    fun volumeChangesReachJsOnlyWhileActive() {
        val js = nativeAudio()
        js.setActive(true, 0)
        systemVolumeChange(4)
        settle()
        assertEquals(listOf(jsVolume(4)), engine.scripts)

        js.setActive(false, 0)
        systemVolumeChange(2)
        settle()
        // While inactive, the change to 2 sends no script, so the list still holds only the update
        // for 4.
        assertEquals(listOf(jsVolume(4)), engine.scripts)
    }

    @Test
    fun aBurstOfChangesSendsOneLeadingAndOneTrailingUpdate() {
        nativeAudio().setActive(true, 0)
        systemVolumeChange(1)
        systemVolumeChange(2)
        systemVolumeChange(5)
        settle()
        // Both updates report 5, the volume when each is sent; the intermediate 1 and 2 never
        // reach scripts.
        assertEquals(listOf(jsVolume(5), jsVolume(5)), engine.scripts)
    }

    @Test
    fun anEmptyVolumeRangeSendsZero() {
        // With max 0 the fraction would be 0 / 0; the notifier sends 0.0 instead.
        VolumeChangeNotifier(engine).onVolumeChange(VolumeSnapshot(current = 0, max = 0))
        assertEquals(listOf("HYPRAudioStatusManager.onVolumeChange(0.0);"), engine.scripts)
    }

    @Test
    fun audioStartAndEndFromJsReachThePublisher() {
        val events = mutableListOf<String>()
        SdkState.draratixIf.adAudioListener = object : AdAudioListener {
            override fun onAdAudioStart() { events += "start" }
            override fun onAdAudioEnd() { events += "end" }
        }
        // As with the manager, only the interface left in engine.interfaces is needed.
        AudioEventPublisher(engine, scope)
        val js = engine.interfaces["HYPRAudioEventPublisherNative"] as AudioEventListener
        js.onAudioStart()
        // The listener is reached through work in scope, so each call is settled before the next.
        settle()
        js.onAudioEnd()
        settle()
        assertEquals(listOf("start", "end"), events)
    }
}
