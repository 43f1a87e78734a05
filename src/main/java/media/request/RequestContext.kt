package media.request

import android.content.Context

/**
 * What a media request is made in.
 */
class RequestContext(val context: Context)
