package http;

import io.ktor.util.StringValuesBuilder;

/**
 * Collects values like any StringValuesBuilder, then produces Headers from them.
 */
public interface HeadersBuilder extends StringValuesBuilder {
    io.ktor.http.Headers build();
}
