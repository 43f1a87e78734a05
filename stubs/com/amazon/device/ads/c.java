// Stand-in for the other ad SDK's (com.amazon.device.ads) global library values; that SDK cannot be
// had here. Nothing starts the library in this build: it gives no string and is not enabled.
package com.amazon.device.ads;

public class c {
    public static String t() {
        return null;
    }

    public static boolean w() {
        return false;
    }
}
