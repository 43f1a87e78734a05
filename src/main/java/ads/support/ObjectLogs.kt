package ads.support

import app.logging.AppLogger
import app.logging.LogCategory
import app.logging.LogLevel
import app.webview.telemetry.ApsLogger

/**
 * Tags the ApsLogger entry with the receiver's runtime simple class name.
 */
fun Any.logDebug(message: String) {
    val className = simpleClassName()
    ApsLogger.debug(className, message)
}

fun Any.logInfo(message: String) {
    val className = simpleClassName()
    ApsLogger.info(className, message)
}

fun Any.simpleClassName(): String = this.javaClass.simpleName

fun Any.logWarning(message: String) {
    val className = simpleClassName()
    ApsLogger.warn(className, message)
}

/**
 * Arguments, including nulls, are passed to AppLogger unchanged.
 */
fun Any.reportEvent(level: LogLevel?, category: LogCategory?, message: String?) {
    AppLogger.logEvent(level, category, message)
}

fun Any.reportFailure(level: LogLevel?, category: LogCategory?, message: String?, exception: Exception?) {
    AppLogger.logException(level, category, message, exception)
}

/**
 * Forwards exactly as reportFailure does, to AppLogger.logException.
 */
fun Any.reportError(level: LogLevel?, category: LogCategory?, message: String?, exception: Exception?) {
    AppLogger.logException(level, category, message, exception)
}
