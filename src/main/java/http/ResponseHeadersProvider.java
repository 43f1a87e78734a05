/*
 * Supplies the ResponseHeaders of whatever implements it, through one getter.
 */
package http;

public interface ResponseHeadersProvider {
    ResponseHeaders getHeaders();
}
