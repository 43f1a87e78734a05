/*
 * Holds one VAST extension's type string and its list of custom events.
 */
package dto

data class VastExtensionDto(
    val type: String,
    val customEvents: List<VastCustomEventDto>
)
