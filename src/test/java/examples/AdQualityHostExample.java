/*
 * Drives the ad-quality core inside a Robolectric app. It builds a registry, takes its listener
 * handler and passes it an ad object and a listener lambda, then fires an event through the ad's
 * listener field. The test runs each handler of a second registry, in key order, against a
 * one-element response list. Finally it registers a lifecycle bridge for SAVideoActivity and sets
 * up an activity of that class with a WebView. The bridge then shows, searches and hides that
 * activity's view, and is unregistered once the activity is destroyed.
 */
package examples;

import android.app.Application;
import android.webkit.WebView;

import com.amazon.device.ads.i0_2;
import com.ironsource.adqualitysdk.sdk.i.ActivityLifecycleBridge;
import com.ironsource.adqualitysdk.sdk.i.AmazonClassRegistry;
import com.ironsource.adqualitysdk.sdk.i.HandlerContext;
import com.ironsource.adqualitysdk.sdk.i.JsClassRegistry;
import com.ironsource.adqualitysdk.sdk.i.MethodHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tv.superawesome.sdk.publisher.SAVideoActivity;
import tv.superawesome.sdk.publisher.n_2;

/** Plays the ad-quality SDK core: loads the registries, calls a handler, runs the lifecycle bridge. */
@RunWith(RobolectricTestRunner.class)
public class AdQualityHostExample {
    @Test
    public void run() throws Exception {
        JsClassRegistry registry = new JsClassRegistry("kids-ad");
        System.out.println("registry version: " + registry.getVersion());
        n_2 ad = new n_2();
        // Arguments go in by position as a mutable list, the ad first and the listener second,
        // together with a fresh HandlerContext for this call.
        registry.getHandlers().get(JsClassRegistry.listenerHandlerKey).handle(
                new ArrayList<Object>(Arrays.asList(ad, (tv.superawesome.sdk.publisher.SAInterface) (id, event) ->
                        System.out.println("publisher listener: " + id + " " + event))), new HandlerContext());
        ad.listener.onEvent(42, "adShown");
        AmazonClassRegistry bids = new AmazonClassRegistry("bids");
        System.out.println("bid registry version: " + bids.getVersion());
        ArrayList<Object> response = new ArrayList<Object>(Arrays.asList(new i0_2("bid-j", "bid-m", "bid-q")));
        // Copying into a TreeMap sorts the handlers by key, so the printed order does not depend
        // on the map getHandlers returns. Every handler gets the same list instance.
        for (Map.Entry<String, MethodHandler> handler : new TreeMap<>(bids.getHandlers()).entrySet()) {
            System.out.println("bid handler " + handler.getKey() + " (" + handler.getValue().getClass().getSimpleName()
                    + "): " + handler.getValue().handle(response, new HandlerContext()));
        }

        // targetClass holds the fully qualified name of the activity class that is built below.
        JSONObject spec = new JSONObject().put("targetClass", SAVideoActivity.class.getName());
        ActivityLifecycleBridge bridge = new ActivityLifecycleBridge(spec,
                (activity, event) -> System.out.println("bridge: " + event + " " + activity.getClass().getSimpleName()));
        Application app = RuntimeEnvironment.getApplication();
        app.registerActivityLifecycleCallbacks(bridge);
        ActivityController<SAVideoActivity> controller = Robolectric.buildActivity(SAVideoActivity.class).setup();
        // Sets a WebView as the activity's content, so the search that callNative runs below has a
        // view of that type in the tree.
        controller.get().setContentView(new WebView(controller.get()));
        bridge.showActivityView(controller.get());
        ArrayList<Object> found = new ArrayList<>();
        // callNative fills the empty list it is given, and the test then reads the number of views
        // found from that list.
        bridge.callNative(controller.get(), found);
        System.out.println("web views found: " + found.size());
        bridge.hideActivityView(controller.get());
        // The bridge is unregistered only after pause, stop and destroy, so it receives those
        // lifecycle callbacks for the activity.
        controller.pause().stop().destroy();
        app.unregisterActivityLifecycleCallbacks(bridge);
    }
}
