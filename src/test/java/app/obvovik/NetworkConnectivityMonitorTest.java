package app.obvovik;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.NetworkCapabilities;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class NetworkConnectivityMonitorTest {

	private static NetworkCapabilities capabilities(int transport) {
		NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
		shadowOf(capabilities).addTransportType(transport);
		return capabilities;
	}

	@Test
	public void networkTypeFollowsTheDefaultNetwork() {
		NetworkConnectivityMonitor monitor = new NetworkConnectivityMonitor(RuntimeEnvironment.getApplication());

		monitor.callback.onCapabilitiesChanged(null, capabilities(NetworkCapabilities.TRANSPORT_CELLULAR));
		assertEquals(1, monitor.transportType);
		monitor.callback.onCapabilitiesChanged(null, capabilities(NetworkCapabilities.TRANSPORT_WIFI));
		assertEquals(2, monitor.transportType);
		monitor.callback.onLost(null);
		assertEquals(0, monitor.transportType);

		monitor.stop();
	}
}
