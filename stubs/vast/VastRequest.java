/*
 * Stand-in for the outside VAST player library's load request, which cannot be had here: an
 * opaque handle handed back to the listener.
 */
package vast;

public class VastRequest {
}
