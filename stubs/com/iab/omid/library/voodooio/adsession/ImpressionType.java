// Stand-in for the Open Measurement SDK's ImpressionType (see com.iab.omid.library.voodooio.Omid).
package com.iab.omid.library.voodooio.adsession;

public enum ImpressionType { BEGIN_TO_RENDER }
