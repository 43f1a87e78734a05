// Stand-in for the host SDK's parcel helpers: a boolean stored as an int (1 or 0).
package sg.bigo.ads.common;

import android.os.Parcel;

public final class ParcelUtils {
    private ParcelUtils() {
    }

    public static boolean readBoolean(Parcel input, boolean defaultValue) {
        return input.dataAvail() > 0 ? input.readInt() != 0 : defaultValue;
    }
}
