package app.ads

import ja.AdErrorType
import ja.AdException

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
    override fun errorType(): AdErrorType =
        error
}
