/*
 * Persists a single flag recording that the install referrer was sent. isInstallReferrerSent reads
 * false until markInstallReferrerSent has run once.
 */
package app.ads

import androidx.core.content.edit
import domain.ReferrerFlagStore
import datasource.KeyValueStore

class SharedPrefsReferrerFlagStore(
    private val preferencesApi: KeyValueStore,
) : ReferrerFlagStore {

    override fun markInstallReferrerSent() {
        // The androidx edit block applies the change without committing synchronously.
        preferencesApi.preferences.edit {
            putBoolean(REFERRER_SENT_KEY, true)
        }
    }

    override fun isInstallReferrerSent(): Boolean = preferencesApi.preferences.getBoolean(REFERRER_SENT_KEY, false)

    private companion object {
        private const val REFERRER_SENT_KEY = "is_install_referrer_sent"
    }
}
