// Stand-in for the Open Measurement SDK's CreativeType (see com.iab.omid.library.voodooio.Omid).
package com.iab.omid.library.voodooio.adsession;

public enum CreativeType { NATIVE_DISPLAY, VIDEO }
