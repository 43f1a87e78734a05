package tracking;

/** Handle of an ad load started through the load helper. */
public interface AdLoadHandler {
}
