package ads.runtime;

import util.LazyValue;
import util.LazyValues;

import device.DefaultNetworkStatusService;
import device.MediaStore;
import device.NetworkStatusService;

import locator.ServiceLocator;

/**
 * Default {@link MediaComponents} implementation.
 */
public final class DefaultMediaComponents implements MediaComponents {
    private final LazyValue mediaStore = LazyValues.of(DefaultMediaComponents::createMediaStore);

    private final LazyValue networkStatusService = LazyValues.of(DefaultMediaComponents::createNetworkStatusService);

    private static final MediaStore createMediaStore() {
        SdkHostServices host = ServiceLocator.INSTANCE.getComponents();
        return new MediaStore(host.getContext(), null, 2, null);
    }

    /**
     * It is built from the host context on the first getNetworkStatusService call, so
     * ServiceLocator must be ready by then. The same instance serves every later call.
     */
    private static final DefaultNetworkStatusService createNetworkStatusService() {
        SdkHostServices host = ServiceLocator.INSTANCE.getComponents();
        return new DefaultNetworkStatusService(host.getContext());
    }

    @Override
    public NetworkStatusService getNetworkStatusService() {
        return (NetworkStatusService) networkStatusService.getValue();
    }
}
