package wa

/**
 * Skip settings reported when a measured video is loaded.
 */
data class AdMeasurementConfiguration(val isSkippable: Boolean, val skipOffset: Float)
