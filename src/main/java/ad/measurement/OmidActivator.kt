/*
 * Activates the OMID SDK with the app context on the main dispatcher, so callers may suspend from
 * any thread.
 */
package ad.measurement

import android.content.Context
import com.iab.omid.library.voodooio.Omid
import domain.AdMeasurementActivator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OmidActivator(
    private val appContext: Context
) : AdMeasurementActivator {

    override suspend fun activate() {
        withContext(Dispatchers.Main) {
            Omid.activate(appContext)
        }
    }
}
