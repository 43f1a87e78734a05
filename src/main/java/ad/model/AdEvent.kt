package ad.model

/**
 * What a running fullscreen ad reports to its controller. Closed ends the ad.
 */
sealed interface AdEvent {
    object Impression : AdEvent
    object Click : AdEvent
    data class Closed(val origin: CloseOrigin) : AdEvent
}

/**
 * The reward is earned when the user closes the ad, not when the system ends it.
 */
val AdEvent.Closed.isRewarded: Boolean
    get() = origin == CloseOrigin.User

enum class CloseOrigin { System, User }

/**
 * The life of a loaded ad: None, then Loading, then LoadSuccess or LoadFailure, then Showing or
 * Destroyed.
 */
enum class ViewState { None, Loading, LoadSuccess, LoadFailure, Showing, Destroyed }

/**
 * What a shown native ad reports to its handler.
 */
enum class NativeAdEvent { Clicked, Impression }
