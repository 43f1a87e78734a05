package domain

/**
 * Whether the install referrer was already sent (SharedPrefsReferrerFlagStore).
 */
interface ReferrerFlagStore {
    fun markInstallReferrerSent()

    fun isInstallReferrerSent(): Boolean
}
