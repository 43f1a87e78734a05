/*
 * Loads a Unity Ads banner at a size taken from the mediation request, and keeps the loaded
 * BannerAd for destroyAd. loadAd checks "placementId", resolves the size in dp and builds centered
 * layout params in pixels. It passes those params and a weak reference to this adapter to
 * UnityAdsBannerLoadListener. setBannerAd is the entry point through which a loaded banner reaches
 * the bannerAd field.
 */
package com.ironsource.adapters.unityads.banner

import android.app.Activity
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import com.ironsource.adapters.unityads.UnityAdsAdapter
import com.ironsource.mediationsdk.AdapterUtils
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.model.NetworkSettings
import com.unity3d.ads.BannerAd
import com.unity3d.mediation.adapters.levelplay.LevelPlayBaseBanner
import java.lang.ref.WeakReference

class UnityAdsBannerAdapter(networkSettings: NetworkSettings) : LevelPlayBaseBanner<UnityAdsAdapter>(networkSettings) {
    /**
     * Holds the latest banner handed in through setBannerAd; destroyAd destroys it and clears the
     * field.
     */
    private var bannerAd: BannerAd? = null

    override fun loadAd(adData: AdData, activity: Activity, bannerSize: ISBannerSize, listener: BannerAdListener) {
        val placementId = adData.getString("placementId")
        IronLog.ADAPTER_API.verbose("placementId = ${placementId ?: ""}")
        if (placementId.isNullOrEmpty()) {
            val errorMessage = String.format("Missing params - %s", "placementId")
            IronLog.INTERNAL.error(errorMessage)
            listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1002, errorMessage)
            return
        }
        // SMART is the leaderboard on large screens and the standard banner otherwise.
        val (width, height) = when {
            bannerSize.description == "SMART" -> if (AdapterUtils.isLargeScreen(activity)) 728 to 90 else 320 to 50
            else -> bannerSize.width to bannerSize.height
        }
        // A size of 0 or less in either direction fails with code 1000 before any Unity Ads call.
        if (width <= 0 || height <= 0) {
            IronLog.INTERNAL.error("Unsupported banner size")
            listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1000, "Unsupported banner size")
            return
        }
        val metrics = activity.resources.displayMetrics
        // applyDimension converts dp to pixels by the screen density, so 320 dp at a density of
        // 2.0 gives 640 px; toInt drops any fraction.
        val layoutParams = FrameLayout.LayoutParams(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width.toFloat(), metrics).toInt(),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height.toFloat(), metrics).toInt(),
            Gravity.CENTER
        )
        // The load request goes out in dp, while the layout params carry pixels for the container.
        BannerAd.load(activity, placementId, width, height, UnityAdsBannerLoadListener(listener, layoutParams, WeakReference(this)))
    }

    override fun destroyAd(adData: AdData) {
        IronLog.ADAPTER_API.verbose()
        // destroy is called before the reference is dropped, so the banner is destroyed and not
        // only dereferenced.
        bannerAd?.destroy()
        bannerAd = null
    }

    internal fun setBannerAd(ad: BannerAd) {
        bannerAd = ad
    }
}
