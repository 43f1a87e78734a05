/*
 * Singleton callable whose invoke has an empty body, so calling it does nothing.
 */
package com.renlarix.sdk.ad.rendering.splashad

internal object NoOpAction : () -> Unit {
    override operator fun invoke() {}
}
