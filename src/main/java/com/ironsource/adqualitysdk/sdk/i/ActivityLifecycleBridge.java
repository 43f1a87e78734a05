/*
 * Turns Android activity lifecycle events into tasks run through TaskRunner, and scans an
 * activity's view tree for WebView instances when a native call arrives. The constructor parses
 * the JSON spec into an ActivityBridgeConfig, which then drives matching, scheduling and scanning.
 * The created, resumed, stopped, save-state and destroyed callbacks either run their task on the
 * spot or enqueue it, depending on config.runCallbacksImmediately. The started and paused
 * callbacks, and both show and hide view requests, are always posted.
 */
package com.ironsource.adqualitysdk.sdk.i;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.ironsource.adqualitysdk.sdk.StringFog;

import java.util.ArrayList;

import org.json.JSONObject;

public final class ActivityLifecycleBridge extends LifecycleBridgeBase implements NativeCallReceiver {

    /**
     * Both keys are computed once, when the class is loaded, through StringFog.decrypt.
     */
    public static final String tagKey = StringFog.decrypt("", "");
    public static final String tagAltKey = StringFog.decrypt("", "");

    /**
     * While this is null, isTargetActivity returns false for every activity.
     */
    public Class<?> targetClass;

    public ActivityViewHandler activityHandler;

    /**
     * These public flags all start false and are left for the tasks that receive this bridge to
     * read and set.
     */
    public boolean enabled = false;
    public boolean keepAlive = false;
    public boolean destroyed = false;
    public boolean paused = false;

    public ActivityBridgeConfig config;

    @Override
    public final CallbackTarget getCallback() {
        // The bridge is its own callback target, so callbacks come back to this object's methods.
        return this;
    }

    @Override
    public final BridgeState createState() {
        return new DefaultBridgeState();
    }

    public ActivityLifecycleBridge(JSONObject spec, BridgeHost host) {
        super(host);
        ActivityBridgeConfig bridgeConfig = new ActivityBridgeConfig(spec);
        // The same config object is stored as the inherited state and as the typed config field,
        // so both names see the same values.
        this.state = bridgeConfig;
        this.config = bridgeConfig;

        // The init task is scheduled only after config is set, so it runs against a parsed
        // configuration.
        TaskRunner.schedule(new BridgeInitTask(this));
    }

    /**
     * With exactClassMatch, only the identical class matches. Otherwise any subclass also matches:
     * a targetClass of Activity would match every activity.
     */
    public static boolean isTargetActivity(ActivityLifecycleBridge owner, Activity activity) {
        Class<?> activityClass = activity.getClass();
        boolean isTargetActivity = false;
        if (owner.targetClass != null) {
            if (owner.config.exactClassMatch) {
                isTargetActivity = owner.targetClass.equals(activityClass);
            } else {
                isTargetActivity = owner.targetClass.isAssignableFrom(activityClass);
            }
        }
        return isTargetActivity;
    }

    @Override
    public final void showActivityView(final Activity activity) {
        TaskRunner.post(new ShowActivityViewTask(this, activity));
    }

    @Override
    public final void hideActivityView(final Activity activity) {
        TaskRunner.post(new HideActivityViewTask(this, activity));
    }

    // Activity Lifecycle Callbacks

    @Override
    public final void onActivityCreated(final Activity activity, final Bundle savedInstanceState) {
        ActivityCreatedTask task = new ActivityCreatedTask(this, activity, savedInstanceState);
        // runNow runs the task at once, while enqueue defers it to TaskRunner's queue.
        if (config.runCallbacksImmediately) {
            TaskRunner.runNow(task);
        } else {
            TaskRunner.enqueue(task);
        }
    }

    @Override
    public final void onActivityStarted(final Activity activity) {
        // Unlike created or resumed, this event ignores runCallbacksImmediately and is always
        // posted.
        TaskRunner.post(new ActivityStartedTask(this, activity));
    }

    @Override
    public final void onActivityResumed(final Activity activity) {
        ActivityResumedTask task = new ActivityResumedTask(this, activity);
        if (config.runCallbacksImmediately) {
            TaskRunner.runNow(task);
        } else {
            TaskRunner.enqueue(task);
        }
    }

    @Override
    public final void onActivityPaused(final Activity activity) {
        TaskRunner.post(new ActivityPausedTask(this, activity));
    }

    @Override
    public final void onActivityStopped(final Activity activity) {
        ActivityStoppedTask task = new ActivityStoppedTask(this, activity);
        if (config.runCallbacksImmediately) {
            TaskRunner.runNow(task);
        } else {
            TaskRunner.enqueue(task);
        }
    }

    @Override
    public final void onActivitySaveInstanceState(final Activity activity, final Bundle outState) {
        ActivitySaveStateTask task = new ActivitySaveStateTask(this, activity, outState);
        if (config.runCallbacksImmediately) {
            TaskRunner.runNow(task);
        } else {
            TaskRunner.enqueue(task);
        }
    }

    @Override
    public final void onActivityDestroyed(final Activity activity) {
        ActivityDestroyedTask task = new ActivityDestroyedTask(this, activity);
        if (config.runCallbacksImmediately) {
            TaskRunner.runNow(task);
        } else {
            TaskRunner.enqueue(task);
        }
    }

    @Override
    public final View getRootView(Object context) {
        // The context must be an Activity, or the cast throws ClassCastException; the lookup
        // returns the content container view.
        return ((Activity) context).findViewById(android.R.id.content);
    }

    @Override
    public final void callNative(Object context, ArrayList<Object> parameters) {
        Activity activity = (Activity) context;
        // The scan looks for WebView instances in the activity, using the configured target, mode
        // and options, and the caller's parameters list is passed through unchanged.
        ViewScanner.scan(activity, WebView.class,
                config.scanTarget, config.scanMode, false, false, null, config.scanOptions, parameters);
    }
}
