package http;

public abstract class Headers {
    /**
     * Capacity is passed straight through; no range check happens here.
     */
    public static final HeadersBuilder create(int capacity) {
        return new HeadersBuilderImpl(capacity);
    }

    // Uses a capacity of 8 when bit 0 of the mask is set.
    public static HeadersBuilder create$default(int capacity, int mask, Object unused) {
        // Other mask bits are ignored and the given capacity is kept.
        if ((mask & 1) != 0) {
            capacity = 8;
        }
        return create(capacity);
    }
}
