package errors

import io.adn.sdk.publisher.AdnAdError

/**
 * The SDK's one error: a type and an optional message.
 */
open class AdException(
    val type: AdErrorType,
    message: String? = null,
    cause: Throwable? = null,
) : Exception(message, cause) {

    open val errorType: AdErrorType get() = type

    fun toAdnError(): AdnAdError = AdnAdError(errorType.code, message ?: errorType.value)
}

/**
 * An AdException that carries extra data for the diagnostics upload.
 */
class AdExceptionWithDebugData(
    type: AdErrorType,
    message: String? = null,
    val debugData: Any? = null,
) : AdException(type, message)

fun Throwable.toAdException(): AdException = AdErrorMapper.fromThrowable(this)
