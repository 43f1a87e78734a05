/*
 * Groups an optional click-through URI with click-tracking and custom-click URI lists.
 */
package dto

class ClickData(val clickThrough: VastUriDto?,
                val clickTrackingList: List<VastUriDto>,
                val customClickList: List<VastUriDto>)
