package domain

import privacy.ConsentState

/**
 * The privacy repository: the user's consent as last read, and a one-line summary of it.
 */
interface CreativeFactory {
    fun getConsentState(): ConsentState

    fun summary(): String
}
