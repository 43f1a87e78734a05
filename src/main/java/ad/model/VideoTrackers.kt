package ad.model

/**
 * Tracker URL lists per playback event; percentage trackers carry their own offset.
 */
class VideoTrackers(
    val mute: List<String>,
    val unMute: List<String>,
    private val pause: List<String>,
    private val resume: List<String>,
    val timeProgressTrackers: List<String>,
    val percentageProgressTrackers: List<PercentageOffsetTracker>,
)
