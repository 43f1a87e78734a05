package ads.runtime;

import kotlin.Lazy;
import kotlin.LazyKt;

import device.MediaSource;
import device.NetworkStatusService;

import locator.ServiceLocator;

/**
 * Default {@link MediaComponents} implementation.
 */
public final class DefaultMediaComponents implements MediaComponents {
    private final Lazy mediaSource = LazyKt.lazy(DefaultMediaComponents::createMediaSource);

    /**
     * It is built from the host context on the first getMediaSource call, so ServiceLocator must
     * be ready by then. The same instance serves every later call.
     */
    private static final MediaSource createMediaSource() {
        SdkHostServices host = ServiceLocator.INSTANCE.getComponents();
        return new MediaSource(host.getContext());
    }

    @Override
    public NetworkStatusService getMediaSource() {
        return (NetworkStatusService) mediaSource.getValue();
    }
}
