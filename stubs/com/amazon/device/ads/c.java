// Stand-in for the other ad SDK's (com.amazon.device.ads) global library values; that SDK cannot be
// had here. Nothing starts the library in this build, so both values stay unset.
package com.amazon.device.ads;

public class c {
    static String libraryString;
    static boolean libraryEnabled;

    public static String t() {
        return libraryString;
    }

    public static boolean w() {
        return libraryEnabled;
    }
}
