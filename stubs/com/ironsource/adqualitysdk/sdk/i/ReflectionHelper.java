// Stand-in for the ad-quality SDK core (the host that loads com.ironsource.adqualitysdk.sdk.i).
package com.ironsource.adqualitysdk.sdk.i;

import java.lang.reflect.Field;

public class ReflectionHelper {
    /** Reads a declared field of the class (static when target is null); null when it cannot be read. */
    @SuppressWarnings("unchecked")
    public static <T> T getFieldValue(Object target, Class<?> type, String fieldName) {
        try {
            Field field = type.getDeclaredField(fieldName);
            field.setAccessible(true);
            return (T) field.get(target);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
