package ads.runtime;

import device.NetworkStatusService;

/**
 * DefaultMediaComponents backs this with a DefaultNetworkStatusService built from the host context.
 */
public interface MediaComponents {
    NetworkStatusService getNetworkStatusService();
}
