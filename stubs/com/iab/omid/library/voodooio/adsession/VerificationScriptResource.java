// Stand-in for the Open Measurement SDK's verification script entry (see com.iab.omid.library.voodooio.Omid).
package com.iab.omid.library.voodooio.adsession;

import java.net.URL;

/**
 * The three values are kept only for toString, which the session's start record prints; the SDK's
 * class exposes them through getters instead.
 */
public final class VerificationScriptResource {
    final String vendorKey;
    final URL url;
    final String parameters;

    private VerificationScriptResource(String vendorKey, URL url, String parameters) {
        this.vendorKey = vendorKey;
        this.url = url;
        this.parameters = parameters;
    }

    public static VerificationScriptResource createVerificationScriptResourceWithoutParameters(URL url) {
        if (url == null) throw new IllegalArgumentException("Resource url is null");
        return new VerificationScriptResource(null, url, null);
    }

    public static VerificationScriptResource createVerificationScriptResourceWithParameters(String vendorKey,
            URL url, String parameters) {
        if (vendorKey == null || vendorKey.trim().isEmpty()) throw new IllegalArgumentException("VendorKey is null or empty");
        if (url == null) throw new IllegalArgumentException("Resource url is null");
        if (parameters == null || parameters.trim().isEmpty()) throw new IllegalArgumentException("Parameters is null or empty");
        return new VerificationScriptResource(vendorKey, url, parameters);
    }

    @Override
    public String toString() {
        return vendorKey == null ? url.toString() : vendorKey + "@" + url;
    }
}
