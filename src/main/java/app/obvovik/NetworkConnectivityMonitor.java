/*
 * Tracks in transportType whether the default network is cellular, another transport, or absent:
 * the constructor seeds the value from the active network, then registers a NetworkStateCallback
 * that keeps it current, and stop() unregisters that callback.
 */
package app.obvovik;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.util.Log;

public final class NetworkConnectivityMonitor {
	public final ConnectivityManager connectivityManager;
	public final NetworkStateCallback callback;
	// 0 = no network, 1 = cellular, 2 = other transport
	public int transportType = 0;

	public NetworkConnectivityMonitor(Context context) {
		this.callback = new NetworkStateCallback(this);
		this.connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Without the service no callback is registered, so transportType stays 0 and stop()
		// returns early.
		if (this.connectivityManager == null) {
			UnityLog.log(Log.ERROR, "NetworkConnectivity: ConnectivityManager not found");
			return;
		}

		var network = this.connectivityManager.getActiveNetwork();
		// A missing network or missing capabilities leave the seed at 0.
		if (network != null) {
			var capabilities = this.connectivityManager.getNetworkCapabilities(network);
			if (capabilities != null) {
				if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
					this.transportType = 1;
				} else {
					this.transportType = 2;
				}
			}
		}

		this.connectivityManager.registerDefaultNetworkCallback(this.callback);
	}

	public void stop() {
		if (this.connectivityManager == null) {
			return;
		}

		this.connectivityManager.unregisterNetworkCallback(this.callback);
	}
}
