package listeners;

/** The publisher's ad listener handed to the load and render helpers. */
public interface AdListener {
}
