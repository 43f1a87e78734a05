// Stand-in for the Unity Ads SDK show finish states (an ad network SDK that cannot be had here).
package com.unity3d.ads;

public enum ShowFinishState {
    COMPLETED
}
