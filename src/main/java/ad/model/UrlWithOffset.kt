/*
 * Pairs a URL with an EventPayload offset; as a plain class, it compares by identity, not by field
 * values.
 */
package ad.model

class UrlWithOffset(
    val url: String,
    val offset: EventPayload
)
