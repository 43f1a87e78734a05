/*
 * Registers itself with jsEngine as HYPRAudioEventPublisherNative and turns each audio start or
 * end callback into a coroutine that calls the matching method on
 * SdkState.draratixIf.adAudioListener, skipping it when no listener is set.
 */
package com.draratix.android.sdk.audio

import com.draratix.android.sdk.core.SdkState
import com.draratix.android.sdk.core.js.JsEngine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import kotlin.coroutines.CoroutineContext

class AudioEventPublisher(jsEngine: JsEngine, private val scope: CoroutineScope) :
    AudioEventListener, CoroutineScope {

    init {
        jsEngine.addJavascriptInterface("HYPRAudioEventPublisherNative", this)
    }

    /**
     * Borrows the injected scope's context, so launch runs there and stops once that scope is
     * cancelled.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override fun onAudioEnd() {
        launch {
            SdkState.draratixIf.adAudioListener?.onAdAudioEnd()
        }
    }

    override fun onAudioStart() {
        launch {
            SdkState.draratixIf.adAudioListener?.onAdAudioStart()
        }
    }

}
