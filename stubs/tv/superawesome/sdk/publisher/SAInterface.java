// Stand-in for the kids-ad SDK (tv.superawesome.*, with its renamed an/xm packages): only what the project names.
package tv.superawesome.sdk.publisher;

/** The publisher's ad event listener. */
public interface SAInterface {
    void onEvent(int placementId, String event);
}
