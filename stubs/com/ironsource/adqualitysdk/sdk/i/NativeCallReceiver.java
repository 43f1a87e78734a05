// Stand-in for the ad-quality SDK core (the host that loads com.ironsource.adqualitysdk.sdk.i).
package com.ironsource.adqualitysdk.sdk.i;

import android.view.View;

import java.util.ArrayList;

public interface NativeCallReceiver {
    View getRootView(Object context);

    void callNative(Object context, ArrayList<Object> parameters);
}
