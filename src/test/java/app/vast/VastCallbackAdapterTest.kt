package app.vast

import ads.AdLoadCallback
import errors.AdException
import iab.IabError
import org.junit.Assert.assertEquals
import org.junit.Test
import vast.VastRequest

class VastCallbackAdapterTest {

    @Test
    fun anExpiredAdIsNotALoadFailure() {
        val calls = mutableListOf<String>()
        val adapter = VastCallbackAdapter(object : AdLoadCallback {
            override fun onAdLoaded() { calls += "loaded" }
            override fun onAdExpired() { calls += "expired" }
            override fun onAdLoadFailed(error: AdException) { calls += "failed ${error.message}" }
        })

        adapter.onVastLoaded(VastRequest())
        adapter.onVastLoadFailed(VastRequest(), IabError(6))
        adapter.onVastLoadFailed(VastRequest(), IabError(3))

        assertEquals(listOf("loaded", "expired", "failed VAST load error 3"), calls)
    }
}
