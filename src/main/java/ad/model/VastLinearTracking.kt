package ad.model

/**
 * Набор линейных (in-video) VAST-трекеров, отслеживающих события воспроизведения видео-креатива.
 *
 * @property creativeView список URL-ов, срабатывающих при факте показа креатива.
 * @property start список URL-ов, срабатывающих в начале воспроизведения.
 * @property firstQuartile список URL-ов, срабатывающих при достижении первого квартиля этапа
 * воспроизведения.
 * @property midpoint список URL-ов, срабатывающих при достижении середины видео.
 * @property thirdQuartile список URL-ов, срабатывающих при достижении третьего квартиля этапа
 * воспроизведения.
 * @property complete список URL-ов, срабатывающих по завершении видео-креатива.
 * @property mute список URL-ов, срабатывающих при отключении звука.
 * @property unMute список URL-ов, срабатывающих при включении звука.
 * @property pause список URL-ов, срабатывающих при приостановке воспроизведения.
 * @property resume список URL-ов, срабатывающих при возобновлении воспроизведения.
 * @property rewind список URL-ов, срабатывающих при перемотке видео.
 * @property skip список URL-ов, срабатывающих при пропуске рекламы.
 * @property closeLinear список URL-ов, срабатывающих при закрытии линейного креатива.
 * @property progress список URL-ов, срабатывающих по прогрессу воспроизведения.
 */
class VastLinearTracking(

    private val creativeView: List<String>,
    val start: List<String>,
    val firstQuartile: List<String>,
    val midpoint: List<String>,
    val thirdQuartile: List<String>,
    val complete: List<String>,
    val mute: List<String>,
    val unMute: List<String>,
    val pause: List<String>,
    val resume: List<String>,
    private val rewind: List<String>,
    private val skip: List<String>,
    private val closeLinear: List<String>,
    val progress: List<UrlWithOffset>

) {

    /**
     * Structural equality over all fourteen lists, including the four private ones: creativeView,
     * rewind, skip and closeLinear. Lists compare in order, so identical URLs in a different order
     * count as different trackers. An empty list equals any other empty list.
     */
    override fun equals(other: Any?): Boolean {

        if (this === other) return true
        if (other !is VastLinearTracking) return false
        if (creativeView != other.creativeView) return false
        if (start != other.start) return false
        if (firstQuartile != other.firstQuartile) return false
        if (midpoint != other.midpoint) return false
        if (thirdQuartile != other.thirdQuartile) return false
        if (complete != other.complete) return false
        if (mute != other.mute) return false
        if (unMute != other.unMute) return false
        if (pause != other.pause) return false
        if (resume != other.resume) return false
        if (rewind != other.rewind) return false
        if (skip != other.skip) return false
        if (closeLinear != other.closeLinear) return false
        if (progress != other.progress) return false

        return true

    }

    /**
     * Uses the same fields and order as equals, so equal trackers hash equal. Example: an empty
     * list hashes to 1, so if creativeView and start are both empty the result after start is 31 *
     * 1 + 1 = 32.
     */
    override fun hashCode(): Int {

        var result = creativeView.hashCode()
        result = 31 * result + start.hashCode()
        result = 31 * result + firstQuartile.hashCode()
        result = 31 * result + midpoint.hashCode()
        result = 31 * result + thirdQuartile.hashCode()
        result = 31 * result + complete.hashCode()
        result = 31 * result + mute.hashCode()
        result = 31 * result + unMute.hashCode()
        result = 31 * result + pause.hashCode()
        result = 31 * result + resume.hashCode()
        result = 31 * result + rewind.hashCode()
        result = 31 * result + skip.hashCode()
        result = 31 * result + closeLinear.hashCode()
        result = 31 * result + progress.hashCode()

        return result

    }

    /**
     * Prints all fourteen lists, private ones included. Every tracker URL therefore appears
     * wherever this object is printed.
     */
    override fun toString(): String {

        return "VastLinearTracking(" +
                "creativeView=$creativeView, " +
                "start=$start, " +
                "firstQuartile=$firstQuartile, " +
                "midpoint=$midpoint, " +
                "thirdQuartile=$thirdQuartile, " +
                "complete=$complete, " +
                "mute=$mute, " +
                "unMute=$unMute, " +
                "pause=$pause, " +
                "resume=$resume, " +
                "rewind=$rewind, " +
                "skip=$skip, " +
                "closeLinear=$closeLinear, " +
                "progress=$progress" +
                ")"

    }

}
