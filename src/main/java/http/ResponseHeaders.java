package http;

/**
 * The headers a ResponseHeadersProvider gives.
 */
public interface ResponseHeaders {
}
