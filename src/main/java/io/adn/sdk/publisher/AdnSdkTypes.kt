package io.adn.sdk.publisher

/**
 * Result of initialising the SDK.
 */
sealed class AdnInitializationStatus {
    object Success : AdnInitializationStatus()
    data class Failure(val message: String?) : AdnInitializationStatus()
}

/**
 * Receives the bid token; on failure the token is an encoded error.
 */
fun interface AdnBidTokenCallback {
    fun onComplete(token: String)
}

/**
 * The mediation stack the SDK runs under.
 */
enum class AdnMediationType { None, LevelPlay }
