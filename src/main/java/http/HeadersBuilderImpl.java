package http;

import values.BaseValuesBuilder;

public final class HeadersBuilderImpl extends BaseValuesBuilder implements HeadersBuilder {
    public HeadersBuilderImpl(int capacity) {
        // The first flag is fixed to true for every headers builder.
        super(true, capacity);
    }

    @Override // http.HeadersBuilder
    public HeaderMap build() {
        // Each call wraps whatever values have been collected up to now.
        return new HeaderMapImpl(getValues());
    }
}
