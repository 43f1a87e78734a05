/*
 * Collects timing and interaction counts for one ad view and turns them into an AdSessionResult.
 * start() must run before markEnded() or skip(), or the durations come back null. Hover and click
 * intervals open on beginHover() and onClick() and close on endIntervals(), and their lengths are
 * subtracted from viewed time as paused time. A skip sets the counts to zero and the durations and
 * average to null in the result.
 */
package app.ads

import ad.model.AdSessionResult
import ad.model.CloseReason
import app.render.InteractionType
import io.adn.sdk.publisher.AdnClickElement
import kotlin.math.round

class AdViewMetrics(
    private val adId: String?,
    private val assetType: String,
    private val durationSec: Int
) {

    private var startTimeMs: Long? = null
    private var expectedEndMs: Long? = null
    private var actualEndMs: Long? = null
    private var skipped = false

    private var sampleSumSec = 0.0
    private var tapCount = 0
    private var sampleCount = 0
    private var clickCount = 0

    private var hoverStartMs: Long? = null
    private var clickStartMs: Long? = null

    private var pausedHoverMs = 0L
    private var pausedClickMs = 0L

    private var closeReason: CloseReason = CloseReason.USER

    private val clickDelays = mutableListOf<Double>()
    private val hoverDelays = mutableListOf<Double>()

    fun start() {
        val now = System.currentTimeMillis()
        startTimeMs = now
        // The expected end is the start time plus the ad length, e.g. a start at 10 000 ms with
        // durationSec 15 gives 25 000 ms.
        expectedEndMs = now + durationSec * 1000L
    }

    fun skip() {
        skipped = true
        markEnded(auto = false)
    }

    fun markEnded(auto: Boolean) {
        actualEndMs = System.currentTimeMillis()
        // skip() sets skipped before calling this, so a skip is reported as SKIP even though it
        // passes auto = false.
        closeReason = when {
            skipped -> CloseReason.SKIP
            auto -> CloseReason.AUTO
            else -> CloseReason.USER
        }
    }

    fun onClick(element: AdnClickElement) {
        // Only the four listed elements raise the click count, but every element opens a click
        // interval.
        if (element.isClickElement()) clickCount++
        recordClickTime()
    }

    fun onEvent(type: InteractionType) {
        when (type) {
            is InteractionType.TapEvent -> tapCount++
            is InteractionType.HoldEvent -> type.duration?.let(::recordSample)
        }
    }

    fun beginHover() {
        // A hover does not start while a click interval is open.
        if (clickStartMs == null) hoverStartMs = System.currentTimeMillis()
    }

    fun endIntervals() {
        // Closes whichever interval is open; when both are open, the combined span is booked as
        // click time.
        when {
            clickStartMs == null -> endHoverInterval()
            hoverStartMs == null -> endClickInterval()
            else -> endOverlapInterval()
        }
    }

    fun toSessionResult() = AdSessionResult(
        adId = adId,
        assetType = assetType,
        viewDuration = getViewDuration(),
        totalDuration = getTotalDuration(),
        closeReason = closeReason,
        clickDelay = clickDelays,
        hoverDelay = hoverDelays,
        tapCount = if (skipped) 0 else tapCount,
        sampleViewCount = if (skipped) 0 else sampleCount,
        clickCount = if (skipped) 0 else clickCount,
        averageSampleView = getAverageViewTime(),
        wasSkipped = skipped
    )


    private fun getViewDuration(): Double? {
        if (skipped) return null
        val start = startTimeMs ?: return null
        val end = actualEndMs ?: return null
        // Example: start 0, end 20 000 ms, 3 000 ms of paused hover and 2 000 ms of paused click
        // give 15.0 s; a negative result is clamped to 0.
        return ((end - start - pausedHoverMs - pausedClickMs) / 1000.0).coerceAtLeast(0.0)
    }

    private fun getTotalDuration(): Double? {
        if (skipped) return null
        val expectedEnd = expectedEndMs ?: return null
        val actualEnd = actualEndMs ?: return null
        // Null when the view ended before the expected end; otherwise the overrun minus paused
        // time, e.g. expected end 25 000, actual end 30 000 and 1 000 ms paused give 4.0 s.
        if (actualEnd < expectedEnd) return null
        return ((actualEnd - expectedEnd - pausedClickMs - pausedHoverMs) / 1000.0).coerceAtLeast(0.0)
    }

    private fun getAverageViewTime(): Double? {
        if (skipped || sampleCount == 0) return null
        // Rounds the mean hold duration to three decimals, e.g. 2.34567 becomes 2.346.
        return round(sampleSumSec / sampleCount * 1000) / 1000.0
    }

    private fun endHoverInterval() {
        hoverStartMs?.let {
            val delta = secondsSince(it)
            hoverDelays += delta
            pausedHoverMs += (delta * 1000).toLong()
            hoverStartMs = null
        }
    }

    private fun endClickInterval() {
        clickStartMs?.let {
            val delta = secondsSince(it)
            clickDelays += delta
            pausedClickMs += (delta * 1000).toLong()
            clickStartMs = null
        }
    }

    private fun endOverlapInterval() {
        if (hoverStartMs != null && clickStartMs != null) {
            // The overlap is measured from the earlier of the two start times.
            val delta = secondsSince(minOf(hoverStartMs!!, clickStartMs!!))
            clickDelays += delta
            pausedClickMs += (delta * 1000).toLong()
            hoverStartMs = null
            clickStartMs = null
        }
    }

    private fun AdnClickElement.isClickElement(): Boolean =
        this == AdnClickElement.Cta ||
                this == AdnClickElement.StoreOverlay ||
                this == AdnClickElement.GoToStore ||
                this == AdnClickElement.BubbleOverlay

    private fun recordClickTime() {
        hoverStartMs = null
        clickStartMs = System.currentTimeMillis()
    }

    private fun recordSample(duration: Double) {
        sampleCount++
        sampleSumSec += duration
    }

    private fun secondsSince(startMs: Long) =
        (System.currentTimeMillis() - startMs) / 1000.0
}
