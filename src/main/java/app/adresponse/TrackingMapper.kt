/*
 * Flattens VAST linear tracking URLs into two sorted lists, one keyed by playback seconds and one
 * by percentage of duration. Start URLs become 0-second trackers, and each progress offset goes to
 * the list that matches its payload type. The quartile and complete events are added at fixed 25,
 * 50, 75 and 100 percent before both lists are sorted.
 */
package app.adresponse

import ad.model.EventPayload
import ad.model.PercentageOffsetTracker
import ad.model.TimeTracker
import ad.model.VastLinearTracking
import ad.model.VideoTrackers

fun toTrackingModel(tracking: VastLinearTracking): VideoTrackers {
  val timeTrackers = mutableListOf<TimeTracker>()
  timeTrackers += tracking.start.map { TimeTracker(it, 0) }

  val percentTrackers = mutableListOf<PercentageOffsetTracker>()

  for (progress in tracking.progress) {
    when (val offset = progress.offset) {
      is EventPayload.Time -> {
        timeTrackers += TimeTracker(progress.url, offset.time)
      }

      is EventPayload.Percentage -> {
        percentTrackers += PercentageOffsetTracker(progress.url, offset.percents)
      }
    }
  }

  listOf(
    tracking.firstQuartile to 25,
    tracking.midpoint to 50,
    tracking.thirdQuartile to 75,
    tracking.complete to 100,
  ).forEach { (urls, percent) -> percentTrackers += urls.map { PercentageOffsetTracker(it, percent) } }

  return VideoTrackers(
    mute = tracking.mute,
    unMute = tracking.unMute,
    pause = tracking.pause,
    resume = tracking.resume,
    timeProgressTrackers = timeTrackers.sortedBy { it.seconds },
    percentageProgressTrackers = percentTrackers.sortedBy { it.percents },
  )
}
