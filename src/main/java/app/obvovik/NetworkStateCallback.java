/*
 * Receives default-network events for a NetworkConnectivityMonitor and writes its transportType: 1
 * for cellular, 2 for any other transport, 0 once the network is lost or none is available.
 */
package app.obvovik;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {

	public final NetworkConnectivityMonitor owner;

	public NetworkStateCallback(NetworkConnectivityMonitor owner) {
		this.owner = owner;
	}

	@Override
	public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
		super.onCapabilitiesChanged(network, networkCapabilities);

		// A network with both cellular and another transport counts as cellular.
		if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
			this.owner.transportType = 1;
		} else {
			this.owner.transportType = 2;
		}
	}

	@Override
	public void onLost(Network network) {
		super.onLost(network);

		this.owner.transportType = 0;
	}

	@Override
	public void onUnavailable() {
		super.onUnavailable();

		this.owner.transportType = 0;
	}
}
