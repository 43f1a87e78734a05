// Stand-in for the Open Measurement SDK's partner (see com.iab.omid.library.voodooio.Omid).
package com.iab.omid.library.voodooio.adsession;

/**
 * Name and version are checked and then discarded, while the SDK's partner keeps them for getName
 * and getVersion.
 */
public final class Partner {
    private Partner() {
    }

    public static Partner createPartner(String name, String version) {
        if (name == null || name.trim().isEmpty()) throw new IllegalArgumentException("Name is null or empty");
        if (version == null || version.trim().isEmpty()) throw new IllegalArgumentException("Version is null or empty");
        return new Partner();
    }
}
