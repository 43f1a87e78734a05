/*
 * Registers a 16x9 frame at the 2 s mark for a video path with Robolectric's media retriever. It
 * then creates the freeze-frame overlay with a view model that returns that path, a 2000 ms freeze
 * position and a completion flow. After the flow turns true, the main looper is pumped until the
 * overlay becomes visible, and the size of the shown drawable is printed.
 */
package examples

import android.app.Activity
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.LinearViewModel
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.freeze.create
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever

/** Plays the VAST linear renderer: puts the freeze-frame overlay on screen and completes the video. */
@RunWith(RobolectricTestRunner::class)
class MolocoFreezeFrameExample {
    @Test
    fun run() {
        val path = "/data/local/tmp/ad.mp4"
        // The frame time is in microseconds, so 2,000,000 µs equals the 2000 ms returned by
        // freezePositionMs below, and a lookup at that position finds this bitmap.
        ShadowMediaMetadataRetriever.addFrame(path, 2_000_000L, Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888))
        val completed = MutableStateFlow(false)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val overlay = create(activity, object : LinearViewModel {
            override fun localMediaResourcePath() = path
            override fun freezePositionMs() = 2000L
            override fun videoCompleted() = completed
        })
        activity.setContentView(overlay)
        val visible = { if (overlay.visibility == View.VISIBLE) "visible" else "hidden" }
        println("renderer: overlay attached, ${visible()}")
        completed.value = true
        println("renderer: video completed")
        // Runs up to 300 rounds of idling, each followed by a 10 ms sleep (about 3 s in all), so
        // work started by the completion can post to the main looper. return@repeat ends only the
        // current round, so once the overlay is visible the remaining rounds still idle but skip
        // the sleep.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (overlay.visibility == View.VISIBLE) return@repeat
            Thread.sleep(10)
        }
        println("overlay: ${visible()}, frame ${overlay.drawable?.intrinsicWidth}x${overlay.drawable?.intrinsicHeight}")
    }
}
