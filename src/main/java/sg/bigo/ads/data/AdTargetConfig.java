/*
 * An id, an int type and a target string that travel through a Parcel as string, int, string.
 */
package sg.bigo.ads.data;

import android.os.Parcel;

import sg.bigo.ads.common.ParcelData;

public class AdTargetConfig implements ParcelData {
    public String id;
    public int type;
    public String target;

    public AdTargetConfig(String id, int type, String target) {
        this.id = id;
        this.type = type;
        this.target = target;
    }

    /**
     * Reads the fields back in write order; a field missing from the parcel keeps its value.
     */
    @Override
    public void readFromParcel(Parcel input) {
        if (input.dataAvail() > 0) id = input.readString();
        if (input.dataAvail() > 0) type = input.readInt();
        if (input.dataAvail() > 0) target = input.readString();
    }

    @Override
    public void writeToParcel(Parcel output) {
        // This order must match readFromParcel, which reads the fields back positionally.
        output.writeString(id);
        output.writeInt(type);
        output.writeString(target);
    }
}
