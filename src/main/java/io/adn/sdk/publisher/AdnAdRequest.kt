package io.adn.sdk.publisher

/**
 * How long a load may take before it fails with a timeout.
 */
enum class AdnLoadTimeout(val millis: Long) {
    MEDIATION(10_000L),
}

/**
 * A load request; a bid request carries the server data of a won bid.
 */
sealed class AdnAdRequest {
    abstract val placement: AdnAdPlacement
    abstract val timeout: AdnLoadTimeout

    val timeoutMs: Long get() = timeout.millis

    data class AdBidRequest(
        override val placement: AdnAdPlacement,
        val serverData: String,
        override val timeout: AdnLoadTimeout,
    ) : AdnAdRequest()
}

fun AdnAdRequest.getTimeoutMs(): Long = timeoutMs
