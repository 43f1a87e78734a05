package datasource

import privacy.ConsentState

/**
 * The user's consent as the IAB keys in the app's preferences hold it: TCF v2 (GDPR) and the US
 * privacy string.
 */
class PrivacyDataSource(private val store: KeyValueStore) {

    fun getConsentState(): ConsentState {
        val prefs = store.preferences
        val gdprApplies = runCatching { prefs.getInt("IABTCF_gdprApplies", 0) }.getOrDefault(0) == 1
        val purposes = prefs.getString("IABTCF_PurposeConsents", null)
        val usPrivacy = prefs.getString("IABUSPrivacy_String", null)
        return ConsentState(
            // Outside GDPR no consent is needed; inside, purpose 1 (store and access) must be given.
            gdprConsent = !gdprApplies || purposes?.firstOrNull() == '1',
            doNotSell = usPrivacy?.getOrNull(2)?.uppercaseChar() == 'Y',
            usPrivacyString = usPrivacy,
            tcfPurposeConsents = purposes,
        )
    }

    fun isConsentGiven(): Boolean = getConsentState().gdprConsent

    fun isCollectionAllowed(): Boolean = getConsentState().let { it.gdprConsent && !it.doNotSell }
}
