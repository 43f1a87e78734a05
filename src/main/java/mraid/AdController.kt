package mraid

import ad.model.RedirectionStrategy
import android.app.Activity
import android.view.View
import kotlinx.coroutines.flow.Flow

/**
 * A web ad a scene drives: it loads markup or a cached file, shows it and reports its events.
 */
interface AdController {
    val event: Flow<AdEvent>
    val view: View?

    suspend fun loadAd(activity: Activity, html: String): Result<Unit>
    suspend fun loadFile(activity: Activity, path: String): Result<Unit>
    fun show()
    fun makeVisible()
    fun setClickPolicy(clickPolicy: RedirectionStrategy)
    fun setMetrics(metrics: MraidLayoutMetrics)
    fun setViewable(viewable: Boolean)
    fun destroy()
}
