package com.draratix.android.sdk.audio

import com.draratix.android.sdk.core.js.JsEngine

class VolumeChangeNotifier(private val jsEngine: JsEngine) : VolumeChangeListener {

    override fun onVolumeChange(volume: VolumeSnapshot) {
        var v = 0f
        val span = volume.max - volume.min
        if (span != 0) {
            // Scales the current volume into the min-to-max span, e.g. current 5, max 10, min 0
            // sends 0.5. An empty span sends 0.
            v = volume.current.toFloat() / span
        }
        jsEngine.evaluate("HYPRAudioStatusManager.onVolumeChange($v);")
    }

}
