package app.net.session

import java.io.File
import okio.Path.Companion.toOkioPath
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class ResponseSourceTest {

    @Test
    fun aFileBackedBodyReadsTheFileAndDeletesItOnClose() {
        val file = File.createTempFile("body", ".tmp").apply { writeText("creative") }
        val body = ResponseSource(null, null, ResponseBody.BodyType.File, file.toOkioPath())

        assertEquals("creative", body.source().readUtf8())
        body.close()

        assertFalse(file.exists())
        assertEquals(IllegalStateException::class.java, runCatching { body.source() }.exceptionOrNull()?.javaClass)
    }
}
