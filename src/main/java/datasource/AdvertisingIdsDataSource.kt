package datasource

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import privacy.AdvertisingIds

/**
 * Reads the advertising id from Play services, off the main thread; where Play services is missing
 * there are no ids. The app set id needs Play services' app set client, which is not linked, so it
 * stays null.
 */
class AdvertisingIdsDataSource(private val context: Context) {

    suspend fun getIds(): AdvertisingIds? = withContext(Dispatchers.IO) {
        val adInfo = runCatching { AdvertisingIdClient.getAdvertisingIdInfo(context) }.getOrNull()
        adInfo?.let { AdvertisingIds(it.id, it.isLimitAdTrackingEnabled, null, null) }
    }

    suspend fun getAdvertisingIds(): AdvertisingIds? = getIds()
}
