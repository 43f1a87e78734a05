/*
 * Holds an ad request's id, label and cacheable flag and carries them through an Android Parcel in
 * the fixed order id, label, cacheable, so the read and write methods must change together.
 */
package sg.bigo.ads.data;

import android.os.Parcel;

import sg.bigo.ads.common.ParcelData;
import sg.bigo.ads.common.ParcelUtils;

public class AdRequestInfo implements ParcelData {
    public static final AdRequestInfoCreator CREATOR = new AdRequestInfoCreator();
    public String id;
    public String label;
    public boolean cacheable;
    public boolean active;

    public AdRequestInfo() {
        this.active = true;
    }

    public AdRequestInfo(String id, String label, boolean cacheable) {
        this.id = id;
        this.label = label;
        this.cacheable = cacheable;
        this.active = true;
    }

    /**
     * Reads the fields back; strings missing from the parcel become empty.
     */
    @Override
    public void readFromParcel(Parcel input) {
        // Strings are read only while bytes remain, so a shorter parcel leaves them empty.
        id = input.dataAvail() > 0 ? input.readString() : "";
        label = input.dataAvail() > 0 ? input.readString() : "";
        cacheable = ParcelUtils.readBoolean(input, false);
    }

    @Override
    public void writeToParcel(Parcel output) {
        // active is not written, so a read copy keeps its constructor default of true.
        output.writeString(id);
        output.writeString(label);
        output.writeInt(cacheable ? 1 : 0);
    }

    @Override
    public final String toString() {
        return super.toString();
    }
}
