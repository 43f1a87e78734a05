// Stand-in for the other ad SDK's (com.amazon.device.ads) bid response type; that SDK cannot be had
// here.
package com.amazon.device.ads;

public class i0_2 {
}
