package http;

import values.ValuesBuilder;

/**
 * Collects values like any ValuesBuilder, then produces a HeaderMap from them.
 */
public interface HeadersBuilder extends ValuesBuilder {
    HeaderMap build();
}
