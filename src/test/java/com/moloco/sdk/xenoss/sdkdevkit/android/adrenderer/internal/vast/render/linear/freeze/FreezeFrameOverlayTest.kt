/*
 * Checks that the freeze-frame overlay stays hidden until the view model's completion flow turns
 * true. It then shows the video frame taken at the freeze position, and hides again when the flow
 * turns false. Frames come from the shadow retriever, so a test registers one for the path, or
 * leaves it out to force a failed extraction.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.freeze

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.LinearViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaMetadataRetriever

@RunWith(RobolectricTestRunner::class)
class FreezeFrameOverlayTest {
    private val path = "/data/local/tmp/ad.mp4"
    private val completed = MutableStateFlow(false)
    private val frame = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }

    // The host's renderer: puts the overlay from create() on screen above its player.
    private fun overlayOnScreen(): FreezeFrameOverlay {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val overlay = create(activity, object : LinearViewModel {
            override fun localMediaResourcePath() = path
            override fun freezePositionMs() = 1500L
            override fun videoCompleted() = completed
        })
        activity.setContentView(overlay)
        return overlay
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Runs up to 300 rounds of idling with a 10 ms sleep, about three seconds, so work outside the
     * main looper can finish before the check.
     */
    private fun waitUntil(condition: () -> Boolean) {
        repeat(300) {
            idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("condition not reached")
    }

    @Test
    fun showsTheFrameAtTheFreezePositionOnceCompleted() {
        // The retriever is keyed in microseconds: 1500 ms from freezePositionMs is 1_500_000.
        ShadowMediaMetadataRetriever.addFrame(path, 1_500_000L, frame)
        val overlay = overlayOnScreen()
        idle()
        assertEquals(View.INVISIBLE, overlay.visibility)

        completed.value = true
        waitUntil { overlay.visibility == View.VISIBLE }
        assertTrue(frame.sameAs((overlay.drawable as BitmapDrawable).bitmap))

        completed.value = false
        waitUntil { overlay.visibility == View.INVISIBLE }
    }

    @Test
    fun aFailedExtractionStaysHiddenAndIsRetriedOnTheNextCompletion() {
        val overlay = overlayOnScreen()
        completed.value = true
        // With no registered frame, the extraction fails and is logged under this tag, and the
        // overlay stays hidden.
        waitUntil { ShadowLog.getLogsForTag("FreezeFrameOverlay").isNotEmpty() }
        assertEquals(View.INVISIBLE, overlay.visibility)

        ShadowMediaMetadataRetriever.addFrame(path, 1_500_000L, frame)
        completed.value = false
        // MutableStateFlow keeps only the latest value and skips equal ones. Without idling
        // between false and true, the collector could see only true again, and no new completion
        // would start.
        idle()
        completed.value = true
        waitUntil { overlay.visibility == View.VISIBLE }
    }
}
