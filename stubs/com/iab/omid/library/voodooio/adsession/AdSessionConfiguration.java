// Stand-in for the Open Measurement SDK's session configuration (see com.iab.omid.library.voodooio.Omid).
package com.iab.omid.library.voodooio.adsession;

/**
 * Keeps only the creative type and the media events owner: impression type and owner are dropped
 * after the checks and isolateVerificationScripts is ignored, while the SDK's configuration keeps
 * them.
 */
public final class AdSessionConfiguration {
    final CreativeType creativeType;
    final Owner mediaEventsOwner;

    private AdSessionConfiguration(CreativeType creativeType, Owner mediaEventsOwner) {
        this.creativeType = creativeType;
        this.mediaEventsOwner = mediaEventsOwner;
    }

    public static AdSessionConfiguration createAdSessionConfiguration(CreativeType creativeType,
            ImpressionType impressionType, Owner impressionOwner, Owner mediaEventsOwner,
            boolean isolateVerificationScripts) {
        if (creativeType == null || impressionType == null || impressionOwner == null) {
            throw new IllegalArgumentException("CreativeType, ImpressionType and impression Owner are required");
        }
        if (impressionOwner == Owner.NONE) throw new IllegalArgumentException("Impression owner is none");
        if (creativeType == CreativeType.VIDEO && mediaEventsOwner != Owner.NATIVE) {
            throw new IllegalArgumentException("A video session needs a native media events owner");
        }
        return new AdSessionConfiguration(creativeType, mediaEventsOwner);
    }
}
