package app.ads

import errors.AdErrorType
import errors.AdException

/**
 * Ad exception for the given error type, with the error URLs of the VAST documents it came from.
 */
class ErrorResult(
    private val error: AdErrorType,
    val errors: List<String>? = null
) : AdException(error) {

    /**
     * Reports the same type passed to the AdException constructor.
     */
    override val errorType: AdErrorType
        get() = error
}
