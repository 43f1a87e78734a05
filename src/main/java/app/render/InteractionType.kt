package app.render

/**
 * A user gesture on an ad: a tap, or a hold with its length in seconds.
 */
sealed interface InteractionType {
    object TapEvent : InteractionType
    data class HoldEvent(val duration: Double?) : InteractionType
}
