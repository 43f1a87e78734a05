package ad.model

/**
 * What the install referrer says about the SDK's install callback.
 */
sealed interface ReferrerInfo {
    /** The referrer could not be read. */
    object Unknown : ReferrerInfo
}

/**
 * A read referrer: the callback URL from its `adn_cb` parameter, or none.
 */
sealed interface ReferrerResult : ReferrerInfo {
    object NotFound : ReferrerResult

    data class Found(val cb: String) : ReferrerResult
}
