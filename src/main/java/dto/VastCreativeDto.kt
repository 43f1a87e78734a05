/*
 * A plain data holder for one VAST creative, wrapping its child content.
 */
package dto

data class VastCreativeDto(
    val id: String?,
    val sequence: Int?,
    val adId: String?,
    val apiFramework: String?,
    val child: VastCreativeContent,
)
