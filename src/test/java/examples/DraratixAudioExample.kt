/*
 * Connects two audio bridges to a JS engine whose evaluate only prints, then calls them as the ad
 * script would, looking each one up by name in the engine's interfaces map. The music-stream
 * volume is then changed and its settings URI notified, and the main looper is drained so the
 * change can reach the engine. The publisher audio listener set on SdkState prints the start and
 * end notices.
 */
package examples

import android.media.AudioManager
import android.os.Looper
import android.provider.Settings
import com.draratix.android.sdk.audio.AudioControl
import com.draratix.android.sdk.audio.AudioEventPublisher
import com.draratix.android.sdk.audio.AudioEventListener
import com.draratix.android.sdk.audio.SharedAudioManager
import com.draratix.android.sdk.audio.VolumeChangeNotifier
import com.draratix.android.sdk.core.AdAudioListener
import com.draratix.android.sdk.core.SdkState
import com.draratix.android.sdk.core.js.JsEngine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.delay
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Plays the draratix SDK core: wires the audio bridge into its JS engine and acts as the ad's script. */
@RunWith(RobolectricTestRunner::class)
class DraratixAudioExample {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        // Unconfined starts coroutines on the calling thread, so work the bridges launch begins
        // without a separate dispatcher to wait for.
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val engine = object : JsEngine() {
            override fun evaluate(script: String) = println("JS <- $script")
        }
        SdkState.draratixIf.adAudioListener = object : AdAudioListener {
            override fun onAdAudioStart() = println("publisher: ad audio started")
            override fun onAdAudioEnd() = println("publisher: ad audio ended")
        }
        // Neither object is kept in a variable; both are reached later only through
        // engine.interfaces.
        SharedAudioManager(app, scope, VolumeChangeNotifier(engine), engine)
        AudioEventPublisher(engine, scope)

        val volume = app.getSystemService(AudioManager::class.java)!!
        // Volume 6 is set before the first getVolume so the value read there is known. The later
        // change to 2 gives a different level to report.
        volume.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0)
        val audio = engine.interfaces["HYPRNativeAudioListener"] as AudioControl
        val events = engine.interfaces["HYPRAudioEventPublisherNative"] as AudioEventListener
        println("JS -> getVolume() = ${audio.getVolume()}, category = ${audio.getAudioCategory()}")
        audio.setActive(true, 0)
        events.onAudioStart()
        volume.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0)
        // Notifies the volume_music settings URI directly, then idles the main looper so any
        // observer registered on that URI runs.
        app.contentResolver.notifyChange(Settings.System.getUriFor("volume_music"), null)
        shadowOf(Looper.getMainLooper()).idle()
        // A 100 ms pause before onAudioEnd gives any delayed coroutine work time to finish first.
        runBlocking { delay(100) }
        events.onAudioEnd()
        audio.setActive(false, 0)
    }
}
