// Stand-in for the Open Measurement SDK's session context (see com.iab.omid.library.voodooio.Omid).
package com.iab.omid.library.voodooio.adsession;

import java.util.ArrayList;
import java.util.List;

public final class AdSessionContext {
    final Partner partner;
    final String omidJs;
    final List<VerificationScriptResource> resources;

    private AdSessionContext(Partner partner, String omidJs, List<VerificationScriptResource> resources) {
        this.partner = partner;
        this.omidJs = omidJs;
        this.resources = resources;
    }

    public static AdSessionContext createNativeAdSessionContext(Partner partner, String omidJs,
            List<VerificationScriptResource> resources, String contentUrl, String customReferenceData) {
        if (partner == null) throw new IllegalArgumentException("Partner is null");
        if (omidJs == null || omidJs.isEmpty()) throw new IllegalArgumentException("OM SDK JS script content is null");
        if (resources == null) throw new IllegalArgumentException("VerificationScriptResources is null");
        return new AdSessionContext(partner, omidJs, new ArrayList<>(resources));
    }
}
