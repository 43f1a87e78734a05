package app.webview.telemetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.amazon.aps.ads.util.adview.h_2;

import java.lang.reflect.Field;

import model.AdFormat;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApsAdUtilsTest {
	private static final String RESPONSE =
			"{\"amznbdr\":\"bid\",\"sdkb\":{\"k\":1},\"impUrl\":\"http://localhost/imp\",\"height\":\"250\",\"width\":\"300\"}";

	@Test
	public void responsesAreAcceptedOrRejected() throws Exception {
		assertTrue(ApsAdUtils.isValidResponse(RESPONSE));
		// 300 wide and 250 high is the MREC size only when width and height reach the format unswapped.
		Field format = ApsAd.class.getDeclaredField("adFormat");
		format.setAccessible(true);
		assertEquals(AdFormat.MREC, format.get(ApsAdUtils.fromJson(new JSONObject(RESPONSE), new h_2())));

		assertFalse(ApsAdUtils.isValidResponse(null));
		assertFalse(ApsAdUtils.isValidResponse(""));
		assertFalse(ApsAdUtils.isValidResponse(RESPONSE.replace("impUrl", "url")));
		// A missing ad view fails argument validation: no ad is built.
		assertNull(ApsAdUtils.fromJson(new JSONObject(RESPONSE), null));
	}
}
