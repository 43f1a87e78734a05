// Stand-in for the other ad SDK's (com.amazon.device.ads) MRAID command base class that
// ads/support/MraidCloseScript extends; that SDK cannot be had here. Only its one-argument
// constructor is called.
package com.amazon.device.ads;

public abstract class s_2 {
    protected s_2(Object owner) {
    }
}
