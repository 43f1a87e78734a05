/*
 * Records touch, gesture, click and long-click activity on one WebView as JSON events that share a
 * per-instance session id, and snapshots the view's placement. The gesture callbacks built in
 * attachListeners, captureClick, captureTouch and the long-click listener each bump a SessionStats
 * counter and pass the new count to emitEvent. emitEvent appends to the events array when
 * EventMetricConfig allows the category under "wvl". captureTouch feeds the detector built by
 * attachListeners, so that call must come first. buildSessionSummary packages counters and events,
 * and reset, also run by detachListeners, drops the events, after which new ones are not stored.
 */
package app.webview.telemetry;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import app.logging.AppLogger;
import app.logging.LogCategory;
import app.logging.LogLevel;

import com.amazon.device.ads.k0_2;

import java.lang.ref.WeakReference;
import java.util.UUID;

import metric.EventMetricConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewEventTracker {

    /**
     * Supplies each event's typeIndex from the per-kind count and its globalIndex from the running
     * total.
     */
    private final SessionStats stats;
    /**
     * A random UUID fixed for this tracker and copied into every emitted event.
     */
    private final String sessionId;

    /**
     * Set to null by reset, which makes emitEvent stop storing events. buildSessionSummary then
     * puts null under "events", and org.json's put removes a key whose value is null, so the
     * summary has no events key.
     */
    private JSONArray events;
    private GestureDetector gestureDetector;
    /**
     * Replaced on every captureClick, so it holds only the latest click's payload.
     */
    private JSONObject clickPayload;
    /**
     * Filled in place by capturePlacement and returned as is by getPlacementPayload. reset sets it
     * to null, after which capturePlacement returns without doing anything.
     */
    private JSONObject placementPayload;
    /**
     * Held weakly so the tracker does not keep the WebView reachable. reset nulls it, after which
     * attachListeners returns early and sets no listener again.
     */
    private WeakReference<WebView> webViewRef;

    /**
     * The counting window of stats starts here, not in attachListeners.
     */
    public WebViewEventTracker(WeakReference<WebView> webViewRef) {
        stats = new SessionStats();
        sessionId = UUID.randomUUID().toString();
        events = new JSONArray();
        placementPayload = new JSONObject();

        this.webViewRef = webViewRef;
    }

    /**
     * Computed once at class initialization from k0_2.l(100). onFling compares deltas against it
     * with a strict greater-than.
     */
    private static final int swipeThresholdPx = k0_2.l(100);

    static int getSwipeThresholdPx() { return swipeThresholdPx; }

    /**
     * Codes other than the four named ones come out as "ACTION_" plus the number, so 5 becomes
     * "ACTION_5".
     */
    private String actionName(int action) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:  return "ACTION_DOWN";
            case MotionEvent.ACTION_UP:    return "ACTION_UP";
            case MotionEvent.ACTION_MOVE:  return "ACTION_MOVE";
            case MotionEvent.ACTION_CANCEL:return "ACTION_CANCEL";
            default:                       return "ACTION_" + action;
        }
    }

    // Records the event only when the "wvl" config allows this category and events were not
    // dropped by reset().
    private void emitEvent(String eventType, String category, int typeIndex, JSONObject payload) {
        try {
            if (events != null && EventMetricConfig
                    .getSharedInstance()
                    .hasPayload("wvl", category)) {
                // Adds the sequence key to the caller's payload object itself. Callers record in
                // stats before calling here, so globalIndex is the event's 1-based position among
                // all counted events. Counts made for categories the config filters out still
                // advance it, which leaves gaps in the stored sequence.
                JSONObject sequence = new JSONObject();
                sequence.put("typeIndex", typeIndex);
                sequence.put("globalIndex", stats.getTotalEvents());
                payload.put("sequence", sequence);

                JSONObject event = new JSONObject();
                // timestampMs is wall-clock time at emission. The MotionEvent times in payloads
                // count from device uptime, so the two clocks cannot be subtracted from each
                // other.
                long ts = System.currentTimeMillis();
                event.put("eventId", UUID.randomUUID().toString());
                event.put("eventType", eventType);
                event.put("category", category);
                event.put("timestampMs", ts);
                event.put("sessionId", sessionId);
                event.put("payload", payload);
                events.put(event);
            }
        } catch (JSONException ex) {
            AppLogger.log(LogLevel.FATAL,
                    LogCategory.EXCEPTION,
                    "Failed to emit event",
                    ex);
        }
    }

    /**
     * TOOL_TYPE_UNKNOWN and any type not listed both come out as "UNKNOWN".
     */
    private String toolTypeName(int toolType) {
        switch (toolType) {
            case MotionEvent.TOOL_TYPE_FINGER:  return "FINGER";
            case MotionEvent.TOOL_TYPE_STYLUS:  return "STYLUS";
            case MotionEvent.TOOL_TYPE_MOUSE:   return "MOUSE";
            case MotionEvent.TOOL_TYPE_ERASER:  return "ERASER";
            default:                            return "UNKNOWN";
        }
    }

    /**
     * Names the two negative LayoutParams constants, MATCH_PARENT (-1) and WRAP_CONTENT (-2). Any
     * other width or height is passed through k0_2.l and rendered as a string, so the JSON value
     * is a string in every case.
     */
    private static String sizeName(int size) {
        switch (size) {
            case ViewGroup.LayoutParams.MATCH_PARENT: return "MATCH_PARENT";
            case ViewGroup.LayoutParams.WRAP_CONTENT: return "WRAP_CONTENT";
            default:
                return String.valueOf(k0_2.l(size));
        }
    }

    /**
     * Coordinates are truncated to int before k0_2.l, and downTimeMs and eventTimeMs are copied
     * raw. On a JSONException the error is logged and the partly filled payload is still returned
     * and emitted.
     */
    private JSONObject buildGesturePayload(MotionEvent rawEvent) {
        JSONObject payload = new JSONObject();
        JSONObject meta = new JSONObject();
        try {
            payload.put("eventX", k0_2.l((int) rawEvent.getX()));
            payload.put("eventY", k0_2.l((int) rawEvent.getY()));
            meta.put("downTimeMs",
                    rawEvent.getDownTime()
            );
            meta.put("eventTimeMs",
                    rawEvent.getEventTime()
            );
            payload.put("motionEvent",meta);
        } catch (JSONException ex) {
            AppLogger.log(LogLevel.FATAL,
                    LogCategory.EXCEPTION,
                    "Failed to create gesture payload",
                    ex);
        }

        return payload;
    }

    /**
     * Throws instead of catching, so a failure here reaches the catch in onFling after the fling
     * counter was already bumped, and that fling is counted without an event.
     */
    private JSONObject buildSwipePayload(
            String direction,
            boolean isHorizontal,
            MotionEvent e1,
            MotionEvent e2,
            float dx,
            float dy,
            float vx,
            float vy
    ) throws JSONException {

        JSONObject payload = new JSONObject();
        JSONObject start = new JSONObject();
        JSONObject end = new JSONObject();
        JSONObject delta = new JSONObject();
        JSONObject velocity = new JSONObject();
        JSONObject thresholds = new JSONObject();

        start.put("x",
                k0_2.l((int) e1.getX())
        );
        start.put("y",
                k0_2.l((int) e1.getY())
        );
        start.put("eventTimeMs",
                e1.getEventTime()
        );

        end.put("x",
                k0_2.l((int) e2.getX())
        );
        end.put("y",
                k0_2.l((int) e2.getY())
        );
        end.put("eventTimeMs",
                e2.getEventTime()
        );

        delta.put("dx", dx);
        delta.put("dy", dy);

        velocity.put("vx", vx);
        velocity.put("vy", vy);

        // Records the same limits onFling tests: swipeThresholdPx for distance and a fixed 100
        // that onFling compares with the raw velocity.
        thresholds.put("swipeThresholdPx",
                swipeThresholdPx
        );
        thresholds.put("swipeVelocityThresholdPx",
                100
        );

        payload.put("direction", direction);
        payload.put("axis",
                isHorizontal ? "HORIZONTAL" : "VERTICAL"
        );
        payload.put("start", start);
        payload.put("end", end);
        payload.put("delta", delta);
        payload.put("velocity", velocity);
        payload.put("thresholds", thresholds);
        // Uses the two events' own times, so a fling from a MotionEvent at 1000 ms to one at 1180
        // ms reports 180.
        payload.put("durationMs",
                e2.getEventTime() - e1.getEventTime()
        );

        return payload;
    }

    /**
     * Only reached for ACTION_DOWN, ACTION_MOVE, ACTION_UP and ACTION_CANCEL, because captureTouch
     * returns for every other action.
     */
    private JSONObject buildTouchPayload(MotionEvent event, int action) {

        JSONObject payload = new JSONObject();
        try {
            payload.put("action",
                    actionName(action)
            );
            payload.put("actionCode",
                    action
            );
            payload.put("x",
                    k0_2.l((int) event.getX())
            );
            payload.put("y",
                    k0_2.l((int) event.getY())
            );
            payload.put("pointerCount",
                    event.getPointerCount()
            );
            // Reports only the first pointer's tool type, even when pointerCount is above 1.
            payload.put("pointerType",
                    toolTypeName(event.getToolType(0))
            );
            payload.put("size",
                    event.getSize()
            );
            payload.put("pressure",
                    event.getPressure()
            );
            payload.put("downTimeMs",
                    event.getDownTime()
            );
            payload.put("eventTimeMs",
                    event.getEventTime()
            );
            // Always true, since captureTouch passes each event to the detector before this
            // payload is built.
            payload.put("forwardedToGestureDetector",
                    true
            );

        } catch (JSONException ex) {
            AppLogger.log(LogLevel.FATAL,
                    LogCategory.EXCEPTION,
                    "Failed to create touch payload",
                    ex);
        }

        return payload;
    }

    /**
     * Any value other than the three View constants is reported as "UNKNOWN_" followed by the
     * number.
     */
    private static String visibilityName(int v) {
        switch (v) {
            case View.VISIBLE:   return "VISIBLE";
            case View.INVISIBLE: return "INVISIBLE";
            case View.GONE:      return "GONE";
            default:             return "UNKNOWN_" + v;
        }
    }


    /**
     * Does nothing when the "wvl" event is disabled or the WebView is gone, which leaves
     * gestureDetector null. The detector receives events only through captureTouch, and the
     * long-click listener is the only listener set on the view itself.
     */
    public void attachListeners(Context context) {
        if(
                !EventMetricConfig
                        .getSharedInstance()
                        .hasEvent("wvl") ||
                        webViewRef == null ||
                        webViewRef.get() == null){
            return;
        }

        gestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                // Counts before emitting, so typeIndex is this call's own count.
                int typeIndex = stats.recordDown();
                emitEvent("gesture.down", "GESTURE",  typeIndex, buildGesturePayload(e));
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int typeIndex = stats.recordLongPress();
                emitEvent("gesture.long_press", "GESTURE",  typeIndex, buildGesturePayload(e));
            }

            @Override
            public boolean onFling(
                    MotionEvent e1,
                    MotionEvent e2,
                    float vX,
                    float vY) {

                // Both ends are needed to compute deltas, so a fling with either event null
                // returns false without being counted.
                if (e1 == null || e2 == null) return false;

                try {
                    // Both ends pass through k0_2.l, the same call that produced swipeThresholdPx,
                    // before they are subtracted.
                    float dx = k0_2.l((int) e2.getX())
                            - k0_2.l((int) e1.getX());
                    float dy = k0_2.l((int) e2.getY())
                            - k0_2.l((int) e1.getY());

                    // Ties go to the vertical branch, so dx = 120, dy = -120 is tested as
                    // vertical.
                    boolean isHorizontal = Math.abs(dx) > Math.abs(dy);

                    String direction = null;
                    int typeIndex = 0;

                    // For example, dx = -250, dy = 40, vX = -800 is horizontal, and it counts as a
                    // LEFT fling if 250 exceeds swipeThresholdPx, since 800 exceeds 100. A fling
                    // that fails its axis's distance or velocity test leaves direction null and is
                    // neither counted nor emitted.
                    if (isHorizontal &&
                            Math.abs(dx) > getSwipeThresholdPx() &&
                            Math.abs(vX) > 100) {

                        direction = dx > 0 ? "RIGHT" : "LEFT";
                        typeIndex = (dx > 0)
                                ? stats.recordFlingRight()
                                : stats.recordFlingLeft();

                    } else if (!isHorizontal &&
                            Math.abs(dy) > getSwipeThresholdPx() &&
                            Math.abs(vY) > 100) {

                        direction = dy > 0 ? "DOWN" : "UP";
                        typeIndex = (dy > 0)
                                ? stats.recordFlingDown()
                                : stats.recordFlingUp();
                    }

                    if (direction == null) return false;

                    JSONObject payload = buildSwipePayload(
                            direction,
                            isHorizontal,
                            e1,
                            e2,
                            dx,
                            dy,
                            vX,
                            vY
                    );

                    emitEvent("gesture.fling.swipe", "SWIPE",  typeIndex, payload);
                    return true;

                } catch (Exception ex) {
                    AppLogger.log(LogLevel.FATAL,
                            LogCategory.EXCEPTION,
                            "Fling error",
                            ex);
                    return false;
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int typeIndex = stats.recordSingleTapUp();
                emitEvent("gesture.single_tap_up", "GESTURE", typeIndex, buildGesturePayload(e));
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                int typeIndex = stats.recordDoubleTap();
                emitEvent("gesture.double_tap", "GESTURE", typeIndex, buildGesturePayload(e));

                return true;
            }
                    // distanceX and distanceY are recorded as the detector passes them, and the
                    // direction labels follow the sign rule recordScroll uses: positive is RIGHT
                    // or DOWN, negative is LEFT or UP, and zero is NONE. Unlike onFling, this
                    // neither checks nor uses e1 and counts every call regardless of size.
                    @Override
                    public boolean onScroll(
                            MotionEvent e1,
                            MotionEvent e2,
                            float distanceX,
                            float distanceY
                    ) {
                        int typeIndex = stats.recordScroll(distanceX, distanceY);
                        JSONObject payload = new JSONObject();
                        JSONObject direction = new JSONObject();
                        try {
                            payload.put(
                                    "dx",
                                    distanceX
                            );
                            payload.put(
                                    "dy",
                                    distanceY
                            );

                            direction.put(
                                    "horizontal",
                                    distanceX == 0
                                            ? "NONE"
                                            : (distanceX > 0 ? "RIGHT" : "LEFT")
                            );

                            direction.put(
                                    "vertical",
                                    distanceY == 0
                                            ? "NONE"
                                            : (distanceY > 0 ? "DOWN" : "UP")
                            );
                            payload.put(
                                    "direction",
                                    direction
                            );
                        } catch (JSONException e){
                            AppLogger.log(LogLevel.FATAL,
                                    LogCategory.EXCEPTION,
                                    "Error in creating Scroll Payload",
                                    e);
                        }
                        // Emitted even when building the payload failed, carrying whatever keys
                        // were set.
                        emitEvent("gesture.scroll_change",
                                "SCROLL",
                                typeIndex,
                                payload
                        );
                        return true;
                    }
                });

        // The checks at the top guarantee the view was present when this method began, and the
        // weak reference is read again here rather than kept in a strong local.
        webViewRef.get().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int typeIndex = stats.recordLongClick();
                // The payload holds nothing but the sequence that emitEvent adds.
                emitEvent("view.long_click", "CLICK", typeIndex, new JSONObject());
                // Returning false leaves the long click unconsumed, so the WebView's own
                // long-click handling still runs.
                return false;
            }
        });

    }

    /**
     * Needs no detector, so it works without attachListeners. The payload holds only an empty
     * clickThru array plus the sequence emitEvent adds.
     */
    public void captureClick() {
        if(!EventMetricConfig.getSharedInstance().hasEvent("wvl")){
            return;
        }
        int clickCount = stats.recordClick();
        clickPayload = new JSONObject();
        JSONArray clickThru = new JSONArray();
        try{
            clickPayload.put("clickThru", clickThru);
        }  catch (JSONException ex) {
            AppLogger.log(LogLevel.FATAL,
                    LogCategory.EXCEPTION,
                    "Failed to collect click Event",
                    ex);
        }
        emitEvent("view.click", "CLICK", clickCount, clickPayload);
    }

    public void captureTouch(MotionEvent event) {
        if(!EventMetricConfig.getSharedInstance().hasEvent("wvl")){
            return;
        }
        try {
            // Requires the detector built by attachListeners; without it this call throws a
            // NullPointerException, the catch below logs it, and the touch is neither counted nor
            // emitted. Because the detector runs first, an ACTION_DOWN emits onDown before
            // touch.action_down: with nothing counted yet, onDown gets globalIndex 1 and the touch
            // event gets globalIndex 2.
            gestureDetector.onTouchEvent(event);

            // The masked action keeps ACTION_POINTER_DOWN and ACTION_POINTER_UP distinct from
            // ACTION_DOWN and ACTION_UP, so secondary pointers fall to the default branch.
            int action = event.getActionMasked();
            String eventType = null;
            int typeIndex = 0;

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    eventType = "touch.action_down";
                    typeIndex = stats.recordActionDown();
                    break;
                case MotionEvent.ACTION_MOVE:
                    eventType = "touch.action_move";
                    typeIndex = stats.recordActionMove();
                    break;
                case MotionEvent.ACTION_UP:
                    eventType = "touch.action_up";
                    typeIndex = stats.recordActionUp();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    eventType = "touch.action_cancel";
                    typeIndex = stats.recordActionCancel();
                    break;
                // Every other action reaches the detector but is neither counted nor emitted here.
                default:
                    return;
            }

            JSONObject payload = buildTouchPayload(event, action);

            emitEvent(
                    eventType,
                    "TOUCH",
                    typeIndex,
                    payload
            );
        } catch (Exception ex){
            AppLogger.log(LogLevel.FATAL,
                    LogCategory.EXCEPTION,
                    "Failed to capture Touch Event",
                    ex);
        }
    }

    /**
     * Does nothing while the "wvl" event is disabled, so the detector and stored events stay as
     * they are. If the WebView reference is null or cleared, only the detector is dropped and
     * counts and events are kept. Otherwise the long-click listener is removed and reset clears
     * everything before the detector is dropped.
     */
    public void detachListeners() {
        if(!EventMetricConfig.getSharedInstance().hasEvent("wvl")){
            return;
        }
        if(webViewRef == null) {
            gestureDetector = null;
            return;
        }
        if (webViewRef.get() == null) {
            gestureDetector = null;
            return;
        }
        try {
            // A failure here is logged under a plain Android log tag, and reset still runs
            // afterwards.
            webViewRef.get().setOnLongClickListener(null);
        } catch (Exception e){
            Log.e("WebViewListeners", "Failed to detach listeners", e);
        }

        reset();
        gestureDetector = null;
    }

    /**
     * Later capturePlacement calls change the object returned here; it is null after reset.
     */
    public JSONObject getPlacementPayload(){
        return placementPayload;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * durationMs runs from the window start to now, not to the last event, so a window that began
     * at 10000 ms and is read at 12500 ms gives 2500 even if the last event came earlier.
     * totalEvents repeats the totals.all value found inside sessionEventCounts.
     */
    public JSONObject buildSessionSummary() {
        JSONObject session = new JSONObject();
        long now = System.currentTimeMillis();
        long start = stats.getWindowStartMs();
        int total = stats.getTotalEvents();

        try {
            session.put("sessionStartMs", start);
            session.put("sessionEndMs", now);
            session.put("durationMs", now - start);
            session.put("totalEvents", total);
            session.put("sessionEventCounts", stats.toJson());
            session.put("events", events);
        } catch (JSONException ex){
            AppLogger.log(LogLevel.FATAL,
                    LogCategory.EXCEPTION,
                    "Failed to build session summary",
                    ex);
        }
        return session;
    }

    /**
     * Returns silently when "wvl" is off, the view is null, not attached to a window or without a
     * parent, or after reset. Each call overwrites the same keys in placementPayload. Positions
     * and sizes pass through k0_2.l, but the transform values are copied as the view reports them.
     */
    public void capturePlacement(WebView webView) {
        if(
                !EventMetricConfig
                        .getSharedInstance()
                        .hasEvent("wvl")
        ){
            return;
        }
        if (webView == null) {
            return;
        }
        if (!webView.isAttachedToWindow()) {
            return;
        }
        if (webView.getParent() == null) {
            return;
        }
        if (placementPayload == null) {
            return;
        }
        try {
            JSONObject bounds = new JSONObject();
            bounds.put("left", k0_2.l(webView.getLeft()));
            bounds.put("top",  k0_2.l(webView.getTop()));
            bounds.put("right", k0_2.l(webView.getRight()));
            bounds.put("bottom", k0_2.l(webView.getBottom()));
            placementPayload.put("bounds", bounds);

            JSONObject size = new JSONObject();
            size.put("width" , k0_2.l(webView.getWidth()));
            size.put("height", k0_2.l(webView.getHeight()));
            placementPayload.put("size", size);

            // Both location calls fill the array with x at index 0 and y at index 1, and the two
            // results differ when the window itself is offset on the screen.
            int[] screenXY = new int[2];
            webView.getLocationOnScreen(screenXY);
            JSONObject onScreen = new JSONObject();
            onScreen.put("x", k0_2.l(screenXY[0]));
            onScreen.put("y", k0_2.l(screenXY[1]));
            placementPayload.put("locationOnScreen", onScreen);

            int[] inWinXY = new int[2];
            webView.getLocationInWindow(inWinXY);
            JSONObject inWindow = new JSONObject();
            inWindow.put("x", k0_2.l(inWinXY[0]));
            inWindow.put("y", k0_2.l(inWinXY[1]));
            placementPayload.put("locationInWindow", inWindow);

            JSONObject transform = new JSONObject();
            transform.put("translationX", webView.getTranslationX());
            transform.put("translationY", webView.getTranslationY());
            transform.put("scaleX", webView.getScaleX());
            transform.put("scaleY", webView.getScaleY());
            transform.put("rotation", webView.getRotation());
            transform.put("alpha", webView.getAlpha());
            placementPayload.put("transform", transform);

            placementPayload.put("visibility", visibilityName(webView.getVisibility()));
            placementPayload.put("shown", webView.isShown());
            // The parent was checked non-null above. Its size and child count are added only for a
            // ViewGroup; otherwise the entry holds just the class name.
            ViewParent parentObject = webView.getParent();
            JSONObject parent = new JSONObject();
            parent.put("class", parentObject.getClass().getName());
            if (parentObject instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) parentObject;
                parent.put("width", k0_2.l(viewGroup.getWidth()));
                parent.put("height", k0_2.l(viewGroup.getHeight()));
                parent.put("childCount", viewGroup.getChildCount());
            }
            placementPayload.put("parent", parent);

            // The layoutParams key is written only when the view has layout parameters.
            ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
            if (layoutParams != null) {
                JSONObject layout = new JSONObject();
                layout.put("width", sizeName(layoutParams.width));
                layout.put("height", sizeName(layoutParams.height));
                placementPayload.put("layoutParams", layout);
            }

        } catch (JSONException ex) {
            AppLogger.log(LogLevel.FATAL,
                    LogCategory.EXCEPTION,
                    "Failed to build placement payload",
                    ex);
        }
    }

    /**
     * Zeroes the counters and restarts their window, and also drops events, placementPayload and
     * webViewRef. After this the tracker stores no events, captures no placement and cannot attach
     * listeners again, while the counters keep counting because stats stays.
     */
    public void reset(){
        stats.reset();
        events = null;
        placementPayload = null;
        webViewRef = null;
    }

}
