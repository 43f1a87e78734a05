package privacy

/**
 * The user's privacy choices as the SDK last read them.
 */
data class ConsentState(
    val gdprConsent: Boolean,
    val doNotSell: Boolean,
    val usPrivacyString: String? = null,
    val tcfPurposeConsents: String? = null,
)
