/*
 * Checks two handler registries and an ActivityLifecycleBridge built from a JSON spec. One
 * registry's listener handler stores a listener on an ad object, and the other has exactly three
 * value handlers. The bridge is registered on the application and filters activities by target
 * class. It reports events through its callback and exposes flags and view helpers that the test
 * reads after each lifecycle step.
 */
package com.ironsource.adqualitysdk.sdk.i;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.webkit.WebView;

import com.amazon.device.ads.i0_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tv.superawesome.sdk.publisher.SAInterface;
import tv.superawesome.sdk.publisher.SAVideoActivity;
import tv.superawesome.sdk.publisher.n_2;

@RunWith(RobolectricTestRunner.class)
public class AdQualityPluginTest {

    /**
     * A subclass of the target activity, used to tell exact class matching apart from subclass
     * matching.
     */
    public static class OtherVideoActivity extends SAVideoActivity {
    }

    private static ArrayList<Object> params(Object... values) {
        return new ArrayList<Object>(Arrays.asList(values));
    }

    /**
     * The callback appends each event name, so events shows exactly what reached the bridge.
     */
    private static ActivityLifecycleBridge bridge(String target, boolean exact, List<String> events) throws Exception {
        JSONObject spec = new JSONObject().put("targetClass", target).put("exactClassMatch", exact);
        return new ActivityLifecycleBridge(spec, (activity, event) -> events.add(event));
    }

    @Test
    public void registriesAnswerTheCore() {
        JsClassRegistry registry = new JsClassRegistry("kids");
        assertNull(registry.findClass("no such key"));

        n_2 ad = new n_2();
        SAInterface listener = (placementId, event) -> { };
        // The handler takes the ad and then the listener, and stores that same listener instance
        // on the ad.
        registry.getHandlers().get(JsClassRegistry.listenerHandlerKey).handle(params(ad, listener), new HandlerContext());
        assertSame(listener, ad.listener);

        HashMap<String, MethodHandler> handlers = new AmazonClassRegistry("bids").getHandlers();
        assertEquals(new HashSet<>(Arrays.asList("j", "m", "q")), handlers.keySet());
        // Given an i0_2 built from three strings, this handler returns the second one. A null
        // context is accepted.
        assertEquals("bid-m", handlers.get(AmazonClassRegistry.valueMKey).handle(params(new i0_2("bid-j", "bid-m", "bid-q")), null));
    }

    @Test
    public void bridgeFollowsTheTargetActivity() throws Exception {
        List<String> events = new ArrayList<>();
        ActivityLifecycleBridge bridge = bridge(SAVideoActivity.class.getName(), false, events);
        Application app = RuntimeEnvironment.getApplication();
        // Registered on the application, the bridge sees every activity's lifecycle and must
        // filter by target itself. It is unregistered at the end.
        app.registerActivityLifecycleCallbacks(bridge);

        Robolectric.buildActivity(Activity.class).setup();
        // A plain Activity is not the target, so no event is reported.
        assertTrue(events.isEmpty());

        ActivityController<OtherVideoActivity> controller = Robolectric.buildActivity(OtherVideoActivity.class).setup();
        Activity activity = controller.get();
        WebView webView = new WebView(activity);
        activity.setContentView(webView);
        ArrayList<Object> found = new ArrayList<>();
        // found is expected to hold exactly the WebView set as the content view.
        bridge.callNative(activity, found);
        assertEquals(Arrays.asList((Object) webView), found);

        // Show and hide set the root view to VISIBLE and INVISIBLE, and they are also reported as
        // the show and hide events.
        bridge.showActivityView(activity);
        assertEquals(View.VISIBLE, bridge.getRootView(activity).getVisibility());
        bridge.hideActivityView(activity);
        assertEquals(View.INVISIBLE, bridge.getRootView(activity).getVisibility());

        controller.pause();
        assertTrue(bridge.paused);
        controller.stop().destroy();
        assertTrue(bridge.destroyed);
        assertEquals(Arrays.asList("created", "started", "resumed", "show", "hide", "paused", "stopped", "destroyed"), events);
        app.unregisterActivityLifecycleCallbacks(bridge);
    }

    @Test
    public void targetMatchingRules() throws Exception {
        // get() without setup, so the activity is never created; matching needs only its class.
        Activity subclass = Robolectric.buildActivity(OtherVideoActivity.class).get();
        List<String> events = new ArrayList<>();
        assertTrue(ActivityLifecycleBridge.isTargetActivity(bridge(SAVideoActivity.class.getName(), false, events), subclass));
        assertFalse(ActivityLifecycleBridge.isTargetActivity(bridge(SAVideoActivity.class.getName(), true, events), subclass));

        // A target class that cannot be found leaves the bridge disabled, and lifecycle calls then
        // report nothing.
        ActivityLifecycleBridge missing = bridge("no.such.Activity", false, events);
        assertFalse(missing.enabled);
        missing.onActivityResumed(subclass);
        assertTrue(events.isEmpty());
    }
}
