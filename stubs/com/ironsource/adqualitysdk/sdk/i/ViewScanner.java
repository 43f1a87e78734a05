// Stand-in for the ad-quality SDK core (the host that loads com.ironsource.adqualitysdk.sdk.i).
package com.ironsource.adqualitysdk.sdk.i;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Walks the activity's view tree (from root, or the window's decor view) and adds each view of the
 * type to out. The core's target, mode, flags and options are taken and not used here.
 */
public final class ViewScanner {
    private ViewScanner() {
    }

    public static void scan(Activity activity, Class<? extends View> type, String target, int mode,
            boolean flagA, boolean flagB, View root, JSONObject options, ArrayList<Object> out) {
        collect(root != null ? root : activity.getWindow().getDecorView(), type, out);
    }

    private static void collect(View view, Class<? extends View> type, ArrayList<Object> out) {
        if (type.isInstance(view)) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, out);
            }
        }
    }
}
