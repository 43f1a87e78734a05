// Stand-in for the host SDK's choice of what to do with a caught exception.
package com.renlarix.sdk.exception

enum class ExceptionHandlingStrategy {
    LogAndIgnore,
    Ignore,
}
