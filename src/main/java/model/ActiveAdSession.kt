package model

import com.iab.omid.library.voodooio.adsession.AdEvents
import com.iab.omid.library.voodooio.adsession.AdSession

/**
 * A started display measurement session and its events.
 */
class ActiveAdSession(val adSession: AdSession, val adEvents: AdEvents)
