// Stand-in for the kids-ad SDK (tv.superawesome.*, with its renamed an/xm packages): only what the project names.
package tv.superawesome.sdk.publisher;

/** An ad object that reports to a publisher listener. */
public class n_2 {
    public SAInterface listener;

    public void setListener(SAInterface listener) {
        this.listener = listener;
    }
}
