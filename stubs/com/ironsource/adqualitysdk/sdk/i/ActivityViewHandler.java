// Stand-in for the ad-quality SDK core (the host that loads com.ironsource.adqualitysdk.sdk.i).
package com.ironsource.adqualitysdk.sdk.i;

import android.view.View;

/** The core's handle on a tracked activity's view: shows or hides it. */
public class ActivityViewHandler {
    private final View view;

    public ActivityViewHandler(View view) {
        this.view = view;
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
    }

    public void hide() {
        view.setVisibility(View.INVISIBLE);
    }
}
