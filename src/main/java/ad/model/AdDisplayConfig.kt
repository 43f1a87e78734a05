package ad.model

import ad.style.BubbleAnimation
import ad.style.ButtonStyle
import ad.style.CloseButtonType
import ad.style.Position

/**
 * The close button of a scene; delaySeconds is how long it stays hidden.
 */
data class CloseButtonConfig(
    val type: CloseButtonType,
    val delaySeconds: Int,
    val alpha: Float,
    val closeButtonText: String,
    val position: Position,
    val size: Int,
    val color: Int,
)

/**
 * The bubble overlay that invites the user to the store.
 */
data class BubbleOverlayConfig(
    val enabled: Boolean,
    val backgroundColor: Int,
    val textColor: Int,
    val buttonColor: Int,
    val buttonContentColor: Int,
    val template: ButtonStyle,
    val animation: BubbleAnimation,
    val subtitle: String,
)

/**
 * A control drawn over the video progress: where and in which color.
 */
interface ProgressStyle {
    val position: Position
    val color: Int
}

/**
 * How a scene is laid over the one before it.
 */
enum class DisplayMode { Overlay, Push, BlurOverlay }

/**
 * Which navigations from a web scene are followed.
 */
enum class RedirectionStrategy { KeepAll, OnlyClick, DisableAll }

/**
 * Whether an HTML scene is only downloaded or also rendered before it is shown.
 */
enum class LoadingStrategy { DownloadAndPreload, DownloadOnly }

enum class MediaKind { Image, Html, Video }

enum class TrackingEvent {
    CreativeView, Start, FirstQuartile, Midpoint, ThirdQuartile, Complete,
    Mute, UnMute, Pause, Resume, Rewind, Skip, CloseLinear, Progress,
}

/**
 * When a tracker fires: at a time in seconds or at a share of the video.
 */
sealed interface EventPayload {
    data class Time(val time: Long) : EventPayload
    data class Percentage(val percents: Int) : EventPayload
}
