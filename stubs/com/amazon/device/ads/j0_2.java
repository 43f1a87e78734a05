// Stand-in for the other ad SDK's (com.amazon.device.ads) ad size: width, height, slot id and ad type.
// That SDK cannot be had here.
package com.amazon.device.ads;

public class j0_2 {
    private final int width;
    private final int height;
    private final String slotId;
    private final d adType;

    public j0_2(int width, int height, String slotId) {
        this(width, height, slotId, d.DISPLAY);
    }

    j0_2(int width, int height, String slotId, d adType) {
        this.width = width;
        this.height = height;
        this.slotId = slotId;
        this.adType = adType;
    }

    public d a() {
        return adType;
    }

    public int b() {
        return height;
    }

    public int f() {
        return width;
    }

    public String e() {
        return slotId;
    }

    /** Interstitial size: full screen, so no width or height. */
    public static class a_2 extends j0_2 {
        public a_2(String slotId) {
            super(0, 0, slotId, d.INTERSTITIAL);
        }
    }

    /** Video size. */
    public static class b_2 extends j0_2 {
        public b_2(int width, int height, String slotId) {
            super(width, height, slotId, d.VIDEO);
        }
    }
}
