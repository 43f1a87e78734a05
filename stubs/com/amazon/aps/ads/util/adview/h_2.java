// Stand-in for the other ad SDK's (com.amazon.aps.ads) ad view; that SDK cannot be had here.
package com.amazon.aps.ads.util.adview;

public class h_2 {
}
