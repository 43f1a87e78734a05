/*
 * Loads PubMatic banner ads for LevelPlay mediation from a bid response, and gathers bidding data
 * for banner or MREC sizes. loadAd checks adUnitId, the requested size and serverData in that
 * order, stopping at the first failure. It then builds a POBBannerView with a listener and posts
 * the SDK load to the main thread. destroyAd posts its teardown to the same main-thread handler,
 * so a destroy issued after a load runs after that load. The bannerAdView field is the only state
 * shared between load and destroy.
 */
package com.ironsource.adapters.pubmatic.banner

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

import com.ironsource.adapters.pubmatic.PubMaticAdapter
import com.ironsource.mediationsdk.AdapterUtils
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.bidding.BiddingDataCallback
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.model.NetworkSettings
import com.pubmatic.sdk.common.POBAdFormat
import com.pubmatic.sdk.common.POBAdSize
import com.pubmatic.sdk.openwrap.banner.POBBannerView
import com.unity3d.mediation.adapters.levelplay.LevelPlayBaseBanner

class PubMaticBannerAdapter(networkSettings: NetworkSettings) : LevelPlayBaseBanner<PubMaticAdapter>(networkSettings) {

    /**
     * Posted tasks run in the order they were posted, which keeps load and destroy calls on the
     * view in sequence.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var bannerAdView: POBBannerView? = null

    override fun loadAd(adData: AdData, activity: Activity, bannerSize: ISBannerSize, listener: BannerAdListener) {
        val adUnitId = adData.getString("adUnitId")
        IronLog.ADAPTER_API.verbose("adUnitId = %s".format(adUnitId ?: ""))
        // A null and an empty adUnitId both fail with code 1002 before any view is created.
        if (adUnitId.isNullOrEmpty()) {
            val errorMessage = "Missing params - %s".format("adUnitId")
            IronLog.INTERNAL.error(errorMessage)
            listener.onAdLoadFailed(
                AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL,
                1002,
                errorMessage
            )
            return
        }

        val context = activity.applicationContext

        // Descriptions that getBannerSize does not recognise give null here, and the load fails
        // with code 1000.
        val size = getBannerSize(context, bannerSize)
        if (size == null) {
            IronLog.INTERNAL.error("Unsupported or null banner size")
            listener.onAdLoadFailed(
                AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL,
                1000,
                "Unsupported or null banner size"
            )
            return
        }

        val serverData = adData.getServerData()
        if (serverData.isNullOrEmpty()) {
            IronLog.INTERNAL.error("serverData is empty")
            listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1002, "serverData is empty")
            return
        }

        // Inside apply, this is the new POBBannerView, so the listener receives both the mediation
        // listener and the view it reports on.
        bannerAdView = POBBannerView(context).apply {
            setListener(PubMaticBannerListener(listener, this))
        }
        // Auto refresh is paused right after the load starts.
        mainHandler.post {
            bannerAdView?.loadAd(serverData, PubMaticAdapter.BIDDING_HOST)
            bannerAdView?.pauseAutoRefresh()
        }
    }

    /**
     * Maps the mediation size by its description string. For example, SMART gives 728x90 on a
     * large screen and 320x50 otherwise, and LARGE gives 320x100.
     */
    private fun getBannerSize(context: Context, bannerSize: ISBannerSize): POBAdSize? {
        return when (bannerSize.description) {
            "SMART" ->
                if (AdapterUtils.isLargeScreen(context)) POBAdSize.BANNER_SIZE_728x90 else POBAdSize.BANNER_SIZE_320x50
            "LARGE" -> POBAdSize.BANNER_SIZE_320x100
            "RECTANGLE" -> POBAdSize.BANNER_SIZE_300x250
            "BANNER" -> POBAdSize.BANNER_SIZE_320x50
            else -> {
                IronLog.INTERNAL.verbose("Banner size is null")
                // This return exits getBannerSize with null for any unmatched description.
                return null
            }
        }
    }

    override fun destroyAd(adData: AdData) {
        IronLog.ADAPTER_API.verbose()
        mainHandler.post {
            // The field is cleared on the main thread only after destroy runs, so a load posted
            // earlier still sees the view.
            bannerAdView?.destroy()
            bannerAdView = null
        }
    }

    override fun collectBiddingData(
        adData: AdData?,
        context: Context,
        biddingDataCallback: BiddingDataCallback
    ) {
        IronLog.ADAPTER_API.verbose()
        val adapter = getNetworkAdapter()
        if (adapter == null) {
            IronLog.INTERNAL.error("adapter is not available")
            biddingDataCallback.onFailure("adapter is not available")
            return
        }
        // The safe cast gives null when adData is null, when the key is absent or when the value
        // is not an ISBannerSize, and each of these ends in onFailure below.
        val bannerSize = adData?.getAdUnitData()?.get("bannerSize") as? ISBannerSize
        val pobBannerSize = bannerSize?.let {
            getBannerSize(context = context.applicationContext, bannerSize = it)
        }
        if (pobBannerSize == null) {
            IronLog.INTERNAL.verbose("Unsupported or null banner size")
            biddingDataCallback.onFailure("Unsupported or null banner size - PubMatic")
            return
        }

        // Only 300x250 counts as MREC. For example, RECTANGLE maps to 300x250 and then to MREC,
        // while LARGE maps to 320x100 and then to BANNER.
        val format = when (pobBannerSize) {
            POBAdSize.BANNER_SIZE_300x250 -> {
                //bannerSize == MREC
                POBAdFormat.MREC
            }
            else -> {
                POBAdFormat.BANNER
            }
        }
        adapter.collectBiddingData(context, biddingDataCallback, format)
    }
}
