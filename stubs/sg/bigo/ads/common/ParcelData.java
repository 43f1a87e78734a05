// Stand-in for the host SDK's parcel-stored model type: the host saves it with writeToParcel and
// loads it into an instance made by a ParcelDataFactory with readFromParcel.
package sg.bigo.ads.common;

import android.os.Parcel;

public interface ParcelData {
    void readFromParcel(Parcel input);

    void writeToParcel(Parcel output);
}
