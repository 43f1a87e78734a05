/*
 * Builds an ads-library request from another request. It copies the slot id and ad format from
 * that request's first size entry, then rebuilds its own sizes from the format. Setting a format
 * validates it, stores it and regenerates the size object from the current slotId. Both the
 * success and failure callbacks go to onResponseReceived, which returns null.
 */
package app.webview.telemetry;

import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.h0_2;
import com.amazon.device.ads.i0_2;
import com.amazon.device.ads.j0_2;

import listeners.AdRequestListener;
import app.logging.AppLogger;
import app.logging.LogCategory;
import app.logging.LogLevel;
import model.AdFormat;

/**
 * Wrapper class for ad request
 */
public class ApsAdRequest extends h0_2 {
    private String slotId;
    private AdFormat adFormat;
    private final DTBAdCallback callback = new DTBAdCallback() {
        @Override
        public void onSuccess(i0_2 dtbAdResponse) {
            ApsAdRequest.onResponseReceived(ApsAdRequest.this);
        }

        @Override
        public void onFailure(com.amazon.device.ads.b_2 adError) {
            ApsAdRequest.onResponseReceived(ApsAdRequest.this);
        }
    };

    public ApsAdRequest(h0_2 loader) {
        super(loader);
        // Covers a null loader, a null size list and an empty list; in each of those cases slotId
        // and adFormat stay unset.
        if (loader != null && loader.o() != null && loader.o().size() > 0) {
            j0_2 size = loader.o().get(0);
            if (size != null) {
                String slotId = size.e();
                AdFormat adFormat = AdFormatUtils.getAdFormat(size.a(), size.b(), size.f());
                // slotId must be assigned before setAdFormat, because applySizes passes it into
                // the new size object.
                this.slotId = slotId;
                this.setAdFormat(adFormat);
            }
        }

    }

    // No listener is attached to this request
    static AdRequestListener onResponseReceived(ApsAdRequest request) {
        return null;
    }

    public void setAdFormat(AdFormat format) {
        ApsAdUtils.validateArgs(format);

        // Any RuntimeException from storing the format or rebuilding the sizes is logged at FATAL
        // instead of reaching the caller.
        try {
            this.adFormat = format;
            this.applySizes();
        } catch (RuntimeException e) {
            AppLogger.log(LogLevel.FATAL, LogCategory.EXCEPTION, "API failure:ApsAdRequest - setApsAdFormat", e);
        }

    }

    private void applySizes() {
        j0_2 adSize = null;
        int width = AdFormatUtils.getWidth(adFormat);
        int height = AdFormatUtils.getHeight(adFormat);


        // Full-screen formats get a size built from the slot id alone, fixed-size formats use the
        // width and height looked up above, and instream video uses a fixed 320 by 480; any other
        // format leaves the existing sizes untouched.
        switch (adFormat) {
            case INTERSTITIAL:
            case REWARDED_VIDEO:
                adSize = new j0_2.a_2(slotId);
                break;
            case BANNER:
            case LEADERBOARD:
            case MREC:
            case BANNER_SMART:
                adSize = new j0_2(width, height, slotId);
                break;
            case INSTREAM_VIDEO:
                adSize = new j0_2.b_2(320, 480, slotId);
                break;
            default:
                break;
        }

        if (adSize != null) {
            setSizes(adSize);
        }
    }
}
