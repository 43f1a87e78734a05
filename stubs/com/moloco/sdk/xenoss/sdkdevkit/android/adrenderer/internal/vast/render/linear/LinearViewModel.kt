// Stand-in for the host SDK's VAST linear-ad view model: only what the freeze-frame overlay reads.
// The host's renderer implements it.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear

import kotlinx.coroutines.flow.StateFlow

interface LinearViewModel {
    fun localMediaResourcePath(): String
    fun freezePositionMs(): Long
    fun videoCompleted(): StateFlow<Boolean>
}
