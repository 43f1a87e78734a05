package dto

/**
 * errorUrl and version may be null.
 */
data class VastDto(
    val ads: List<VastAdEntryDto>,
    val errorUrl: String?,
    val version: String?
)
