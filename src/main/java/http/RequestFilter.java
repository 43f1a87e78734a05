/*
 * Single-method predicate that decides whether a given Request is accepted.
 */
package http;

public interface RequestFilter {
    boolean accept(Request request);
}
