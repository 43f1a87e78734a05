/*
 * Round-trips data through an Android Parcel. An AdRequestInfo is written, the read position is
 * rewound, and a fresh instance from CREATOR reads the fields back. A default AdTargetConfig from
 * its factory then reads from an empty parcel, and its fields are printed.
 */
package examples;

import android.os.Parcel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import sg.bigo.ads.common.ParcelData;
import sg.bigo.ads.data.AdRequestInfo;
import sg.bigo.ads.data.AdTargetConfig;
import sg.bigo.ads.data.DefaultAdTargetConfigFactory;

/** Plays the host SDK's storage layer: saves ad data to a parcel and loads it back through the factories. */
@RunWith(RobolectricTestRunner.class)
public class BigoParcelExample {
	@Test
	public void run() {
		Parcel parcel = Parcel.obtain();
		new AdRequestInfo("req-42", "interstitial", true).writeToParcel(parcel);
		System.out.println("saved request info: " + parcel.dataSize() + " bytes");
		// Writing leaves the position at the end of the data. Without rewinding to 0, the read
		// would start past everything that was written.
		parcel.setDataPosition(0);
		AdRequestInfo info = (AdRequestInfo) AdRequestInfo.CREATOR.create();
		info.readFromParcel(parcel);
		System.out.println("loaded request info: id=" + info.id + " label=" + info.label + " cacheable=" + info.cacheable);
		parcel.recycle();

		ParcelData defaults = new DefaultAdTargetConfigFactory().create();
		// A newly obtained parcel holds no data, so the printout shows what the config's fields
		// contain when there is nothing to read.
		defaults.readFromParcel(Parcel.obtain());
		AdTargetConfig config = (AdTargetConfig) defaults;
		System.out.println("default ad info: id='" + config.id + "' type=" + config.type + " target=" + config.target);
	}
}
