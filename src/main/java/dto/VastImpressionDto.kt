/*
 * One VAST impression: a tracker URL with an optional identifier.
 */
package dto

data class VastImpressionDto(val id: String?, val impressionUrl: String)
