package player

/**
 * What a video player is doing; positions are in milliseconds.
 */
sealed interface PlayerState {
    object Playing : PlayerState
    object Ended : PlayerState
    data class Paused(val position: Long) : PlayerState
    data class Buffering(val position: Long) : PlayerState
}
