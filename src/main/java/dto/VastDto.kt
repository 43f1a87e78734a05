package dto

/**
 * ads items are untyped, so check each element's type; errorUrl and version may be null.
 */
data class VastDto(
    val ads: List<Any>,
    val errorUrl: String?,
    val version: String?
)
