package ad.model

import click.ClickPosition
import io.adn.sdk.publisher.AdnClickElement

/**
 * What is known about a click when its trackers are sent.
 */
data class ClickContext(
    val impressionId: String?,
    val metadata: String?,
    val element: AdnClickElement?,
    val position: ClickPosition?,
    val shouldClose: Boolean,
    val shownTime: Long?,
)

/**
 * Metrics of one shown scene, sent with the scene's trackers.
 */
data class AdSessionResult(
    val adId: String?,
    val assetType: String,
    val viewDuration: Double?,
    val totalDuration: Double?,
    val closeReason: CloseReason,
    val clickDelay: List<Double>,
    val hoverDelay: List<Double>,
    val tapCount: Int,
    val sampleViewCount: Int,
    val clickCount: Int,
    val averageSampleView: Double?,
    val wasSkipped: Boolean,
)

enum class CloseReason { USER, SKIP, AUTO }
