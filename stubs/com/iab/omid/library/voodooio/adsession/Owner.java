// Stand-in for the Open Measurement SDK's Owner (see com.iab.omid.library.voodooio.Omid).
package com.iab.omid.library.voodooio.adsession;

public enum Owner { NATIVE, NONE }
