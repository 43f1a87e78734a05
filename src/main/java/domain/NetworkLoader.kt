package domain

/**
 * Whether the install referrer was already sent (SharedPrefsReferrerFlagStore).
 */
interface NetworkLoader {
    fun markInstallReferrerSent()

    fun isInstallReferrerSent(): Boolean
}
