package http;

/**
 * The headers a RequestHeadersProvider gives.
 */
public interface RequestHeaders {
}
