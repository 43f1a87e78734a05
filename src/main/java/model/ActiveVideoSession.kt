package model

import com.iab.omid.library.voodooio.adsession.AdEvents
import com.iab.omid.library.voodooio.adsession.AdSession
import com.iab.omid.library.voodooio.adsession.media.MediaEvents

/**
 * A started video measurement session, its ad events and its media events.
 */
class ActiveVideoSession(val adSession: AdSession, val adEvents: AdEvents, val mediaEvents: MediaEvents)
