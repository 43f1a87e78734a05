/*
 * Fires video tracking URLs for one asset as playback advances and when mute state changes.
 * onProgress records the playhead, collects every percentage and time tracker now reached, and
 * sends them in one batch. The two index fields remember how far each list has been sent, so no
 * tracker is fired twice. Each batch carries the playhead and asset URI as macro values.
 */
package app.ads

import ad.model.PlaybackEventData
import ad.model.VideoTrackers
import domain.AdTrackerSender
import domain.PlaybackTracker

class PlaybackProgressTracker(
    private val assetUri: String,
    private val tracking: VideoTrackers,
    private val trackerSender: AdTrackerSender
) :
    PlaybackTracker {
    private var nextTimedEventIndex = 0
    private var nextProgressEventIndex = 0
    private var playheadSeconds = 0

    private fun buildParams(playhead: Int, uri: String): Map<String, String> {
        return mapOf(
            "CONTENTPLAYHEAD" to playhead.toString(),
            "ASSETURI" to uri
        )
    }

    private fun sendTrackers(urls: List<String>, macros: Map<String, String>) {
        trackerSender.fireUrls(urls, macros)
    }

    override fun sendPlaybackEvent(muted: Boolean) {
        runCatching {
            // Mute events use the playhead from the latest onProgress call, or 0 before any call.
            // Errors are swallowed here, unlike in onProgress.
            val urls = if (muted) tracking.mute else tracking.unMute
            val params = buildParams(playheadSeconds, assetUri)
            sendTrackers(urls, params)
        }
    }

    override fun onProgress(progress: PlaybackEventData) {
        playheadSeconds = progress.playhead.toInt()
        // Truncated, so a fraction of 0.249 gives 24 and a 25 percent tracker waits for the next
        // update.
        val percent = (progress.fraction * 100).toInt()
        val eventsToSend = mutableListOf<String>()
        // Percentage trackers are sent in order until the first one not yet reached
        for (i in nextProgressEventIndex until tracking.percentageProgressTrackers.size) {
            val tracker = tracking.percentageProgressTrackers[i]
            if (tracker.percents <= percent) {
                eventsToSend.add(tracker.url)
                nextProgressEventIndex++
            } else break
        }
        for (i in nextTimedEventIndex until tracking.timeProgressTrackers.size) {
            val tracker = tracking.timeProgressTrackers[i]
            if (tracker.seconds <= playheadSeconds) {
                eventsToSend.add(tracker.url)
                nextTimedEventIndex++
            }
        }
        if (eventsToSend.isNotEmpty()) sendTrackers(eventsToSend, buildParams(playheadSeconds, assetUri))
    }
}
