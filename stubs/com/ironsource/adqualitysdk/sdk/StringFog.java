// Stand-in for the ad-quality SDK core (the host that loads com.ironsource.adqualitysdk.sdk.i).
package com.ironsource.adqualitysdk.sdk;

public final class StringFog {
    private StringFog() {
    }

    /** Decodes nothing: the hidden text stays as given. */
    public static String decrypt(String data, String key) {
        return data;
    }
}
