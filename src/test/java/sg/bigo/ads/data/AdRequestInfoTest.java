package sg.bigo.ads.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import sg.bigo.ads.common.ParcelData;
import sg.bigo.ads.common.ParcelDataFactory;

@RunWith(RobolectricTestRunner.class)
public class AdRequestInfoTest {

	// The host's load: an instance from the factory, filled from the saved parcel.
	private static ParcelData load(ParcelDataFactory factory, ParcelData saved) {
		Parcel parcel = Parcel.obtain();
		if (saved != null) {
			saved.writeToParcel(parcel);
		}
		parcel.setDataPosition(0);
		ParcelData loaded = factory.create();
		loaded.readFromParcel(parcel);
		parcel.recycle();
		return loaded;
	}

	@Test
	public void requestInfoRoundTripsThroughItsCreator() {
		AdRequestInfo info = (AdRequestInfo) load(AdRequestInfo.CREATOR, new AdRequestInfo("req-1", "splash", true));
		assertEquals("req-1", info.id);
		assertEquals("splash", info.label);
		assertTrue(info.cacheable);
		assertTrue(info.active);

		AdRequestInfo empty = (AdRequestInfo) load(AdRequestInfo.CREATOR, null);
		assertEquals("", empty.id);
		assertEquals("", empty.label);
		assertFalse(empty.cacheable);
	}

	@Test
	public void defaultAdInfoIsFilledFromTheParcelOrKeptWhenEmpty() {
		AdTargetConfig saved = (AdTargetConfig) load(new DefaultAdTargetConfigFactory(), new AdTargetConfig("slot-7", 2, "new"));
		assertEquals("slot-7", saved.id);
		assertEquals(2, saved.type);
		assertEquals("new", saved.target);

		AdTargetConfig fresh = (AdTargetConfig) load(new DefaultAdTargetConfigFactory(), null);
		assertEquals("", fresh.id);
		assertEquals(0, fresh.type);
		assertEquals("all", fresh.target);
	}
}
