package support

import ad.model.AdSessionResult
import ad.model.Orientation
import android.app.Activity
import android.content.pm.ActivityInfo
import app.render.FullscreenActivityConfig

/**
 * How the fullscreen activity is set up for an ad: locked to the ad's orientation, if it names
 * one, with the screen kept on.
 */
internal object LaunchConfigFactory {
    fun create(activity: Activity, orientation: Orientation?): FullscreenActivityConfig =
        FullscreenActivityConfig(
            orientation = when (orientation) {
                Orientation.Portrait -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                Orientation.Landscape -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                null -> null
            },
            keepScreenOn = true,
            adRestoreEnabled = false,
        )
}

/**
 * A scene's session metrics as the macros of its trackers.
 */
fun AdSessionResult.toQueryParameters(): Map<String, String> = mapOf(
    "ADID" to adId.orEmpty(),
    "ASSETTYPE" to assetType,
    "VIEWDURATION" to viewDuration?.toString().orEmpty(),
    "TOTALDURATION" to totalDuration?.toString().orEmpty(),
    "CLOSEREASON" to closeReason.name.lowercase(),
    "CLICKDELAY" to clickDelay.joinToString(","),
    "HOVERDELAY" to hoverDelay.joinToString(","),
    "TAPCOUNT" to tapCount.toString(),
    "SAMPLEVIEWCOUNT" to sampleViewCount.toString(),
    "CLICKCOUNT" to clickCount.toString(),
    "AVERAGESAMPLEVIEW" to averageSampleView?.toString().orEmpty(),
    "SKIPPED" to wasSkipped.toString(),
)
