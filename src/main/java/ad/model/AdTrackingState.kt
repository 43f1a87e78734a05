/*
 * Mutable flags recording whether an impression or a click was tracked; both start false.
 */
package ad.model

internal data class AdTrackingState(
    var isImpressionTracked: Boolean = false,
    var isClickTracked: Boolean = false,
)
