/*
 * A tracker URL paired with a playback percentage.
 */
package ad.model

data class PercentageOffsetTracker(
    val url: String,
    val percents: Int,
)
