// Stand-in for the other ad SDK's (com.amazon.device.ads) bid result callback; that SDK cannot be had
// here.
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onSuccess(i0_2 response);

    void onFailure(b_2 error);
}
