/*
 * Supplies the RequestHeaders of whatever implements it, through one getter.
 */
package http;

public interface RequestHeadersProvider {
    RequestHeaders getHeaders();
}
