package ad.model

/**
 * The install referrer: its callback URL, none in the referrer, or the service could not tell.
 */
sealed class ReferrerInfo {
    data class Found(val callbackUrl: String) : ReferrerInfo()
    object NotFound : ReferrerInfo()
    object Unknown : ReferrerInfo()
}
