// Stand-in for the other ad SDK's (com.amazon.device.ads) ad loader, reduced to the sizes it asks for.
// That SDK cannot be had here.
package com.amazon.device.ads;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class h0_2 {
    private final List<j0_2> sizes = new ArrayList<>();

    /** Takes over the other loader's sizes. */
    public h0_2(h0_2 loader) {
        if (loader != null) {
            sizes.addAll(loader.sizes);
        }
    }

    public List<j0_2> o() {
        return sizes;
    }

    public void setSizes(j0_2... adSizes) {
        sizes.clear();
        sizes.addAll(Arrays.asList(adSizes));
    }
}
