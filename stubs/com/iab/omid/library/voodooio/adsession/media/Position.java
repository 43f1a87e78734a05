// Stand-in for the Open Measurement SDK's media Position (see com.iab.omid.library.voodooio.Omid).
package com.iab.omid.library.voodooio.adsession.media;

public enum Position { STANDALONE }
