package domain

import privacy.ConsentState

/**
 * The privacy repository: the user's consent as last read, and a one-line summary of it.
 */
interface ConsentRepository {
    fun getConsentState(): ConsentState

    fun summary(): String
}
