// Stand-in for the kids-ad SDK (tv.superawesome.*, with its renamed an/xm packages): only what the project names.
package tv.superawesome.lib.samodelspace.saad;

public class SAAd {
    /** Placement id. */
    public int h;
    /** Line item id. */
    public int f;
    public SACreative t = new SACreative();
    /** Ad request id. */
    public String r;
    /** OpenRTB partner id. */
    public String w;
    /** The ad's event-tracking key. */
    public String v;
}
