/*
 * Stand-in for the outside VAST player library's load listener, which cannot be had here.
 */
package vast;

import iab.IabError;

public interface VastRequestListener {
    void onVastLoaded(VastRequest vastRequest);

    void onVastLoadFailed(VastRequest vastRequest, IabError iabError);
}
