// Stand-in for the draratix SDK core's global state: only the slot for the publisher's ad audio
// listener, which the publisher app sets.
package com.draratix.android.sdk.core

object SdkState {
    val draratixIf = DraratixInterface()
}

class DraratixInterface {
    @Volatile
    var adAudioListener: AdAudioListener? = null
}

interface AdAudioListener {
    fun onAdAudioStart()
    fun onAdAudioEnd()
}
