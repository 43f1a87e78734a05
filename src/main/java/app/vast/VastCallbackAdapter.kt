/*
 * Adapts VAST request events to an AdLoadCallback. A success becomes onAdLoaded. A failure becomes
 * either an expiry notice or a load failure carrying an error mapped from the IAB error.
 */
package app.vast

import ads.AdLoadCallback
import errors.AdErrorMapper
import iab.IabError
import vast.VastRequest
import vast.VastRequestListener

internal class VastCallbackAdapter(
    private val callback: AdLoadCallback
) : VastRequestListener {
    override fun onVastLoaded(vastRequest: VastRequest) {
        callback.onAdLoaded()
    }

    override fun onVastLoadFailed(vastRequest: VastRequest, iabError: IabError) {
        // Error code 6 marks an expired ad.
        if (iabError.getCode() == 6) {
            callback.onAdExpired()
        } else {
            // Every error code other than 6 takes this path.
            callback.onAdLoadFailed(AdErrorMapper.fromIabError(iabError))
        }
    }
}
