package app.ads

import errors.AdErrorType
import errors.AdException

/**
 * Ad exception for the given error type.
 */
class ErrorResult(
    private val error: AdErrorType,
    errors: List<String>? = null
) : AdException(error) {

    /**
     * Reports the same type passed to the AdException constructor.
     */
    override val errorType: AdErrorType
        get() = error
}
