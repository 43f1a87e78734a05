package dto

/**
 * clickThrough may be null; both lists are non-null but may be empty.
 */
class ClickData(val clickThrough: ClickThrough?,
                val clickTrackingList: List<String>,
                val customClickList: List<String>)
