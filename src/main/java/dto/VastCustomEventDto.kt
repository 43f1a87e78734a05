/*
 * Pairs a custom event name with the URL tied to it.
 */
package dto

data class VastCustomEventDto(
    val name: String,
    val url: String
)
