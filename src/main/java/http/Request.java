package http;

/**
 * A request, as judged by a RequestFilter.
 */
public interface Request {
}
