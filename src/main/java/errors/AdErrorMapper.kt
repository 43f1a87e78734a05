package errors

import iab.IabError
import kotlinx.coroutines.TimeoutCancellationException

/**
 * Turns any failure into an AdException: an AdException stays as it is, a timeout becomes
 * LoadTimeout and anything else UnknownError with the original message.
 */
object AdErrorMapper {

    fun fromThrowable(throwable: Throwable): AdException = when (throwable) {
        is AdException -> throwable
        is TimeoutCancellationException -> AdException(AdErrorType.LoadTimeout, throwable.message, throwable)
        else -> AdException(AdErrorType.UnknownError, throwable.message, throwable)
    }

    /** A VAST player library's load error, with its code in the message. */
    fun fromIabError(iabError: IabError): AdException =
        AdException(AdErrorType.UnknownError, "VAST load error ${iabError.getCode()}")
}
