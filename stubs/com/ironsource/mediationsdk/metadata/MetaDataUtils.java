// Stand-in for the mediation host's metadata helpers (the mediation SDK cannot be had here): the
// publisher's metadata values arrive as strings and are checked against the key an adapter wants.
package com.ironsource.mediationsdk.metadata;

import java.util.Locale;

public final class MetaDataUtils {
    private MetaDataUtils() {
    }

    /** A boolean value becomes "true" or "false"; a value that is not a boolean becomes "" (boolean is the only type). */
    public static String formatValueForType(String value, MetaData.MetaDataValueTypes type) {
        String lower = value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
        return lower.equals("true") || lower.equals("false") ? lower : "";
    }

    public static boolean isValidMetaData(String key, String desiredKey, String value) {
        return key != null && key.equalsIgnoreCase(desiredKey) && value != null && !value.isEmpty();
    }

    public static boolean getMetaDataBooleanValue(String value) {
        return "true".equals(value);
    }
}
