// Stand-in for the Unity Ads SDK load listener (an ad network SDK that cannot be had here): either the
// ad or the error.
package com.unity3d.ads;

public interface LoadListener<T> {
    void onAdLoaded(T ad, UnityAdsError error);
}
