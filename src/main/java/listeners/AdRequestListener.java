package listeners;

/** The listener told of an ad request's response. */
public interface AdRequestListener {
}
