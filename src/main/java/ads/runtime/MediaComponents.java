package ads.runtime;

import device.NetworkStatusService;

/**
 * DefaultMediaComponents backs this with a MediaSource built from the host context.
 */
public interface MediaComponents {
    NetworkStatusService getNetworkStatusService();
}
