// Stand-in for the ad-quality SDK core (the host that loads com.ironsource.adqualitysdk.sdk.i).
package com.ironsource.adqualitysdk.sdk.i;

public final class SdkCore {
    private static final SdkCore INSTANCE = new SdkCore();

    public final ReflectionHelper reflectionHelper = new ReflectionHelper();

    public static SdkCore getInstance() {
        return INSTANCE;
    }
}
