// Stand-in for the kids-ad SDK (tv.superawesome.*, with its renamed an/xm packages): only what the project names.
package tv.superawesome.sdk.publisher;

/** SDK version holder. */
public class a0_2 {
    private static final String version = "0.0.0-standin";

    public static String b() {
        return version;
    }
}
