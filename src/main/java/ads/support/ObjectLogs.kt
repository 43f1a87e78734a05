/*
 * Extension functions let any object log debug, info or warning text tagged with its runtime
 * simple class name, or report events and exceptions by passing level, category, message and
 * exception straight through.
 */
package ads.support

import app.logging.AppLogger
import app.logging.LogCategory
import app.logging.LogLevel
import app.webview.telemetry.ApsLogger

fun Any.logDebug(message: String) {
    ApsLogger.debug(simpleClassName(), message)
}

fun Any.logInfo(message: String) {
    ApsLogger.info(simpleClassName(), message)
}

/**
 * Anonymous classes yield an empty name here.
 */
fun Any.simpleClassName(): String = this.javaClass.simpleName

fun Any.logWarning(message: String) {
    ApsLogger.warn(simpleClassName(), message)
}

fun Any.reportEvent(level: LogLevel?, category: LogCategory?, message: String?) {
    AppLogger.logEvent(level, category, message)
}

fun Any.reportFailure(level: LogLevel?, category: LogCategory?, message: String?, exception: Exception?) {
    AppLogger.logException(level, category, message, exception)
}

/**
 * Makes the same logException call as reportFailure.
 */
fun Any.reportError(level: LogLevel?, category: LogCategory?, message: String?, exception: Exception?) {
    AppLogger.logException(level, category, message, exception)
}
