// Stand-in for the other ad SDK's (com.amazon.device.ads) screen unit helper; that SDK cannot be had
// here. l turns device pixels into density-independent pixels.
package com.amazon.device.ads;

import android.content.res.Resources;

public class k0_2 {
    public static int l(int px) {
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }
}
