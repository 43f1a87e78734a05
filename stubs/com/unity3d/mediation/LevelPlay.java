// Stand-in for the mediation host's entry class (the mediation SDK cannot be had here): only its ad
// format type.
package com.unity3d.mediation;

public final class LevelPlay {
    public enum AdFormat {
    }
}
