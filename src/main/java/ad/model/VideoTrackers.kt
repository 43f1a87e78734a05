package ad.model

/**
 * Tracker URL lists per playback event; percentage trackers carry their own offset.
 */
class VideoTrackers(
    val mute: List<String>,
    val unMute: List<String>,
    private val pause: List<String>,
    private val resume: List<String>,
    val timeProgressTrackers: List<TimeTracker>,
    val percentageProgressTrackers: List<PercentageOffsetTracker>,
)

/**
 * A tracker URL sent once playback reaches the given second.
 */
data class TimeTracker(val url: String, val seconds: Long)
