/*
 * Checks the error mapping. An existing AdException comes back as the same instance, a coroutine
 * timeout becomes LoadTimeout, and any other throwable becomes UnknownError carrying its message.
 * A publisher error takes its code and its message from the error type.
 */
package errors

import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdErrorMapperTest {

    @Test
    fun failuresMapToOneErrorTypeAndThePublisherError() {
        val noFill = AdException(AdErrorType.NoFillError)
        assertSame(noFill, AdErrorMapper.fromThrowable(noFill))

        // withTimeout(1) cancels the 1000 ms delay, so the block throws a timeout exception.
        // exceptionOrNull captures it so it can be passed to toAdException instead of failing the
        // test.
        val timeout = runCatching { runBlocking { withTimeout(1) { delay(1_000) } } }.exceptionOrNull()!!
        assertEquals(AdErrorType.LoadTimeout, timeout.toAdException().type)

        val other = AdErrorMapper.fromThrowable(IllegalStateException("boom"))
        assertEquals(AdErrorType.UnknownError, other.errorType)
        assertEquals("boom", other.toAdnError().errorMessage)

        val error = noFill.toAdnError()
        assertEquals(AdErrorType.NoFillError.code, error.errorCode)
        assertEquals(AdErrorType.NoFillError.value, error.errorMessage)
    }
}
