// Stand-in for the ad-quality SDK core (the host that loads com.ironsource.adqualitysdk.sdk.i).
package com.ironsource.adqualitysdk.sdk.i;

import java.util.HashMap;

public abstract class ClassRegistry {
    public ClassRegistry(String name) {
    }

    public abstract String getVersion();

    public abstract HashMap<String, MethodHandler> getHandlers();

    public abstract Class<?> findClass(String className);
}
