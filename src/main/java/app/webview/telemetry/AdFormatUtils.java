package app.webview.telemetry;

import com.amazon.device.ads.d;

import model.AdFormat;

/**
 * Maps between the ad library's ad type and size and the SDK's AdFormat.
 */
public abstract class AdFormatUtils {

    /**
     * Display sizes 320x50, 728x90 and 300x250 are banner, leaderboard and MREC; any other display
     * size is a smart banner.
     */
    public static AdFormat getAdFormat(d adType, int height, int width) {
        if (adType == d.INTERSTITIAL) {
            return AdFormat.INTERSTITIAL;
        }
        if (adType == d.VIDEO) {
            return AdFormat.INSTREAM_VIDEO;
        }
        if (width == 728 && height == 90) {
            return AdFormat.LEADERBOARD;
        }
        if (width == 300 && height == 250) {
            return AdFormat.MREC;
        }
        if (width == 320 && height == 50) {
            return AdFormat.BANNER;
        }
        return AdFormat.BANNER_SMART;
    }

    /** Display formats only; the full-screen and video formats have no fixed width here. */
    public static int getWidth(AdFormat format) {
        switch (format) {
            case BANNER:
            case BANNER_SMART:
                return 320;
            case LEADERBOARD:
                return 728;
            case MREC:
                return 300;
            default:
                return 0;
        }
    }

    public static int getHeight(AdFormat format) {
        switch (format) {
            case BANNER:
            case BANNER_SMART:
                return 50;
            case LEADERBOARD:
                return 90;
            case MREC:
                return 250;
            default:
                return 0;
        }
    }
}
