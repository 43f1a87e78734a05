// Stand-in for the Open Measurement SDK's session context (see com.iab.omid.library.voodooio.Omid).
package com.iab.omid.library.voodooio.adsession;

import java.util.ArrayList;
import java.util.List;

/**
 * The partner, contentUrl and customReferenceData are dropped here, while the SDK's context keeps
 * them.
 */
public final class AdSessionContext {
    final String omidJs;
    final List<VerificationScriptResource> resources;

    private AdSessionContext(String omidJs, List<VerificationScriptResource> resources) {
        this.omidJs = omidJs;
        this.resources = resources;
    }

    public static AdSessionContext createNativeAdSessionContext(Partner partner, String omidJs,
            List<VerificationScriptResource> resources, String contentUrl, String customReferenceData) {
        if (partner == null) throw new IllegalArgumentException("Partner is null");
        if (omidJs == null || omidJs.isEmpty()) throw new IllegalArgumentException("OM SDK JS script content is null");
        if (resources == null) throw new IllegalArgumentException("VerificationScriptResources is null");
        return new AdSessionContext(omidJs, new ArrayList<>(resources));
    }
}
