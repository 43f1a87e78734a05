/*
 * Static helpers for ad handling. Validation either throws or logs, depending on strictMode. Load
 * and render hooks record an ad's identifier with the tracker, and a JSON bid response is
 * converted into an ApsAd. Each entry point calls validateArgs first and returns null when it
 * reports a failure. isValidResponse offers a quick substring test for the three keys that
 * fromJson reads.
 */
package app.webview.telemetry;

import android.content.Context;

import com.amazon.aps.ads.util.adview.h_2;

import listeners.AdListener;
import app.logging.AppLogger;
import app.logging.LogCategory;
import app.logging.LogLevel;

import org.json.JSONException;
import org.json.JSONObject;

import support.StringUtils;

import tracking.AdLoadHandler;
import tracking.AdRenderHandler;
import tracking.AdTracker;

import validation.ArgumentValidator;

/**
 * Argument validation and ad response helper methods
 */
public class ApsAdUtils {

    /**
     * When true, validation errors are rethrown to the caller; it starts false, and nothing here
     * changes it.
     */
    private static boolean strictMode = false;

    // Utilities class
    private ApsAdUtils() {
    }

    /**
     * Returns true on failure and false when every argument passes, so callers treat true as the
     * signal to stop.
     */
    public static boolean validateArgs(Object... args) {
        try {
            ArgumentValidator.validate(args);
            return false;
        } catch (IllegalArgumentException e) {
            if (strictMode) {
                throw e;
            } else {
                AppLogger.log(
                        LogLevel.FATAL,
                        LogCategory.EXCEPTION,
                        "Invalid argument for calling the method",
                        e
                );
                return true;
            }
        }

    }

    /**
     * Always returns null; the only effect is tracking the ad's identifier, which is
     * skipped when any argument fails validation.
     */
    public static AdLoadHandler handleLoad(
            Context context,
            ApsAd apsAd,
            AdListener listener
    ) {
        if (validateArgs(context, apsAd, listener)) return null;
        AdTracker.getInstance().track(apsAd.getAdIdentifier());
        return null;
    }

    /**
     * Same validation and tracking as handleLoad, and likewise always returns null.
     */
    public static AdRenderHandler handleRender(
            Context context,
            ApsAd apsAd,
            AdListener listener
    ) {
        if (validateArgs(context, apsAd, listener)) return null;
        AdTracker.getInstance().track(apsAd.getAdIdentifier());
        return null;
    }

    public static ApsAd fromJson(JSONObject json, h_2 ad) throws JSONException {
        if (validateArgs(json, ad)) return null;

        // Height and width arrive as strings and go through Integer.parseInt, so a non-numeric
        // value throws NumberFormatException, while a missing key throws JSONException.
        ApsAd apsAd = new ApsAd(
                "",
                AdFormatUtils.getAdFormat(
                        com.amazon.device.ads.d.DISPLAY,
                        Integer.parseInt(json.getString("height")),
                        Integer.parseInt(json.getString("width"))
                )
        );

        // Every key is required; getString and getJSONObject throw JSONException when one is
        // absent, so no partly filled ad is returned.
        apsAd.setBidInfo(json.getString("amznbdr"));
        apsAd.setSdkBundle(json.getJSONObject("sdkb"));
        apsAd.setImpressionUrl(json.getString("impUrl"));
        apsAd.setAdView(ad);

        return apsAd;
    }

    /**
     * Only checks that the key names appear somewhere in the text without parsing it, so a string
     * merely mentioning amznbdr, sdkb and impUrl also passes.
     */
    public static boolean isValidResponse(String response) {
        return !StringUtils.INSTANCE.isNullOrEmpty(response)
                && response.contains("amznbdr")
                && response.contains("sdkb")
                && response.contains("impUrl");
    }
}
