package com.ironsource.adqualitysdk.sdk.i;

import java.util.HashMap;

/** Registry of the bid-response values the core reads through AmazonValueHandlerJ, M and Q. */
public final class AmazonClassRegistry extends ClassRegistry {

    public static final String responseKey = "i0_2";
    public static final String valueJKey = "j";
    public static final String valueMKey = "m";
    public static final String valueQKey = "q";

    public AmazonClassRegistry(String name) {
        super(name);
    }

    @Override
    public final String getVersion() {
        return ReflectionHelper.getFieldValue(null, com.amazon.device.ads.i0_2.class, "version");
    }

    @Override
    public final HashMap<String, MethodHandler> getHandlers() {
        HashMap<String, MethodHandler> handlers = new HashMap<String, MethodHandler>();
        handlers.put(valueJKey, new AmazonValueHandlerJ(this));
        handlers.put(valueMKey, new AmazonValueHandlerM(this));
        handlers.put(valueQKey, new AmazonValueHandlerQ(this));
        return handlers;
    }

    @Override
    public final Class<?> findClass(String className) {
        return responseKey.equals(className) ? com.amazon.device.ads.i0_2.class : null;
    }
}
