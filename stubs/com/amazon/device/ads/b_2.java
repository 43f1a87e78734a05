// Stand-in for the other ad SDK's (com.amazon.device.ads) ad error type; that SDK cannot be had here.
package com.amazon.device.ads;

public class b_2 {
}
