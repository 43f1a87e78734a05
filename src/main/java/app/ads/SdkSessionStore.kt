/*
 * Tracks the SDK install date, app open count, session count and session timing in key-value
 * preferences. Stored values are read once into an in-memory cache at construction. Each update
 * changes the cache and then writes the same key back, with errors swallowed. The launch date is
 * fixed when the store is created, and background and foreground calls decide when a new session
 * begins.
 */
package app.ads

import androidx.core.content.edit
import datasource.KeyValueStore
import domain.MediationInfoSource
import domain.SdkSessionRepository
import util.nowUtc
import util.secondsSince

class SdkSessionStore(dataSource: KeyValueStore, private val sdkConfigRepository: MediationInfoSource) :
    SdkSessionRepository {

    private val prefs = dataSource.preferences

    private val sessionCache = SdkSessionCache(
        installDate = prefs.getString("sdk_install_time", null),
        appOpenCount = prefs.getInt("sdk_app_open_count", 0),
        sessionCount = prefs.getInt("sdk_session_count", 0),
        lastAppOpenDate = prefs.getString("sdk_session_start_date", null)
    )
    private var sessionStartTime = System.currentTimeMillis()
    private val appOpenDate = nowUtc()
    private var pauseTimestamp: Long? = null

    private fun incrementSessionCount() {
        runCatching {
            sessionCache.sessionCount++
            prefs.edit {
                putInt("sdk_session_count", sessionCache.sessionCount)
            }
        }
    }

    override fun recordSessionStart() {
        runCatching {
            // The previous launch's date is read before it is overwritten with this one, so
            // getLastAppOpenDate reports the prior open.
            sessionCache.lastAppOpenDate = prefs.getString("sdk_session_start_date", null)
            prefs.edit {
                putString("sdk_session_start_date", appOpenDate)
            }
        }
    }

    override fun recordInstallDate() {
        runCatching {
            // Only the first recorded date is kept; later calls leave the stored install date
            // unchanged.
            if (sessionCache.installDate == null) {
                sessionCache.installDate = appOpenDate
                prefs.edit {
                    putString("sdk_install_time", appOpenDate)
                }
            }
        }
    }

    override fun getAppOpenDate(): String = appOpenDate

    override fun startSession() {
        sessionStartTime = System.currentTimeMillis()
        incrementSessionCount()
    }

    override fun incrementAppOpenCount() {
        runCatching {
            sessionCache.appOpenCount++
            prefs.edit {
                putInt("sdk_app_open_count", sessionCache.appOpenCount)
            }
        }
    }

    override fun onForeground() {
        // A new session starts when the app stayed in background longer than the configured timeout
        val pauseDurationMs = pauseTimestamp?.let { System.currentTimeMillis() - it } ?: 0L
        // With a 30 second timeout, a 45 second pause gives 45000 > 30000 and starts a session,
        // while exactly 30000 does not. No recorded pause counts as zero.
        if (pauseDurationMs > sdkConfigRepository.initConfig.sessionTimeoutSeconds * 1000L) {
            startSession()
        }
        pauseTimestamp = null
    }

    override fun onBackground() {
        pauseTimestamp = System.currentTimeMillis()
    }

    override fun getInstallDate(): String {
        // Falls back to this launch's date when no install date has been stored.
        return sessionCache.installDate ?: appOpenDate
    }

    override fun getSessionDuration(): Int = secondsSince(sessionStartTime).toInt()
    override fun getSessionCount(): Int = sessionCache.sessionCount
    override fun getLastAppOpenDate(): String? = sessionCache.lastAppOpenDate
    override fun getAppOpenCount(): Int = sessionCache.appOpenCount
}
