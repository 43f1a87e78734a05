package app.ads

import androidx.core.content.edit
import contracts.NetworkLoader
import prefs.KeyValueStore

class SharedPrefsReferrerFlagStore(
    private val preferencesApi: KeyValueStore,
) : NetworkLoader {

    /**
     * This flag only ever goes one way and is written with apply(), so the write is asynchronous.
     */
    override fun markInstallReferrerSent() {
        preferencesApi.sharedPreferences.edit {
            putBoolean(REFERRER_SENT_KEY, true)
        }
    }

    override fun isInstallReferrerSent(): Boolean = preferencesApi.sharedPreferences.getBoolean(REFERRER_SENT_KEY, false)

    private companion object {
        private const val REFERRER_SENT_KEY = "is_install_referrer_sent"
    }
}
