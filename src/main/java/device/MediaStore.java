package device;

import android.content.Context;

/**
 * The host's media store. DefaultMediaComponents declares it lazily and never reads it, so it holds
 * nothing. The constructor has the form DefaultMediaComponents calls: a Kotlin constructor's
 * defaulted-argument form (context, the second argument left to its default, the mask, the marker).
 */
public final class MediaStore {
    public MediaStore(Context context, Object second, int defaults, Object marker) {
    }
}
