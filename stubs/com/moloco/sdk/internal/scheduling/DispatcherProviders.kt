// Stand-in for the host SDK's dispatcher provider: the main thread for views, the IO pool for I/O.
package com.moloco.sdk.internal.scheduling

import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

class DispatcherProviders private constructor() {
    val io: CoroutineContext = Dispatchers.IO

    fun dispatcher(): CoroutineContext = Dispatchers.Main

    companion object {
        private val shared = DispatcherProviders()

        fun instance(): DispatcherProviders = shared
    }
}
