package verification

/**
 * A measurement vendor's verification script, as the native ad's event trackers name it.
 */
data class VerificationResource(val vendor: String, val scriptUrl: String, val scriptParameters: String)
