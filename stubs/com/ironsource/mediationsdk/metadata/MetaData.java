// Stand-in for the mediation host's metadata types (the mediation SDK cannot be had here).
package com.ironsource.mediationsdk.metadata;

public class MetaData {
    public enum MetaDataValueTypes {
        META_DATA_VALUE_BOOLEAN
    }
}
