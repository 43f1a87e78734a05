package domain;

import identity.InitConfig;
import io.adn.sdk.publisher.AdnMediationType;
import tcf.TcfMode;

/**
 * The SDK's settings as the publisher and the remote config left them (MediationSessionStore).
 */
public interface MediationInfoSource {
    AdnMediationType getMediationType();

    InitConfig getInitConfig();

    TcfMode getTcfMode();

    boolean isEnabled();

    boolean isTestMode();

    boolean isSelfAttributionEnabled();
}
