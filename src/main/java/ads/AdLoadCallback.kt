package ads

import errors.AdException

/**
 * What a load tells its caller: loaded, expired before it was shown, or failed.
 */
interface AdLoadCallback {
    fun onAdLoaded()

    fun onAdExpired()

    fun onAdLoadFailed(error: AdException)
}
