package dto

/**
 * customEvents items are untyped, so callers must check each element's type.
 */
data class VastExtensionDto(
    val type: String,
    val customEvents: List<Any>
)
