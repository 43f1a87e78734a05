package tracking;

/** Handle of an ad render started through the render helper. */
public interface AdRenderHandler {
}
