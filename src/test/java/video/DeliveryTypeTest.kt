package video

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeliveryTypeTest {

    @Test
    fun onlyStreamingStreams() {
        assertEquals(DeliveryType.Streaming, DeliveryType.lookup("Streaming"))
        assertEquals(DeliveryType.Download, DeliveryType.lookup("progressive"))
        assertEquals(DeliveryType.Download, DeliveryType.lookup("other"))
        assertEquals(DeliveryType.Download, DeliveryType.lookup(null))
    }
}
