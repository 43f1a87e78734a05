/*
 * Headers builder whose base treats names case-insensitively and starts with the given capacity;
 * build wraps the collected values in HeadersImpl.
 */
package http;

import io.ktor.util.StringValuesBuilderImpl;

public final class HeadersBuilderImpl extends StringValuesBuilderImpl implements HeadersBuilder {
    public HeadersBuilderImpl(int capacity) {
        super(true, capacity);
    }

    @Override // http.HeadersBuilder
    public io.ktor.http.Headers build() {
        return new io.ktor.http.HeadersImpl(getValues());
    }
}
